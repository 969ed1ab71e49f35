/*
 * Runs on the UI thread after prices arrive. It marks the level as loaded so ratings show,
 * refreshes each vintage in the adapter from the database and redraws the list. It then re-enables
 * the level buttons.
 */
package com.soltator.android.marketsection.binders;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;

import java.util.List;

final class UpdateVintagesRunnable implements Runnable {
    final TopListPriceCallback callback;

    UpdateVintagesRunnable(TopListPriceCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Keyed by level index, so returning to this level later starts with ratings already
            // shown.
            callback.topListCallback.listener.binder.loadedHolders.put(callback.topListCallback.position, true);
            callback.topListCallback.listener.binder.adapter.setShowRatings(callback.topListCallback.listener.binder.loadedHolders.get(callback.topListCallback.position,
                    false));
            List<Vintage> vintages = callback.topListCallback.listener.binder.adapter.vintages;

            if (vintages != null) {
                for (Vintage v : vintages) {
                    v.refresh();
                    // Vintages still without price availability after the refresh are loaded again
                    // through loadDeep.
                    if (v.getPriceAvailability() == null) {
                        DaoSession.vintageDao.loadDeep(v.getId());
                        DaoSession.vintageDao.loadDeep(v.getId());
                    }
                }
            }

            callback.topListCallback.listener.binder.adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }

        // The loop sits after the catch, so an exception during the refresh still leaves the
        // buttons enabled.
        for (int i = 0; i < callback.topListCallback.group.getChildCount(); i++) {
            callback.topListCallback.group.getChildAt(i).setEnabled(true);
        }
    }
}
