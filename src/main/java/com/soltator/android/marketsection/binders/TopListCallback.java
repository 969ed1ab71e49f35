/*
 * Receives the fetched top list for one level and saves the list and its vintages to the local
 * database. It hands the vintages to the binder's adapter and attaches that adapter to the
 * holder's wines list. It then requests price availability, whose result reaches
 * UpdateVintagesRunnable through TopListPriceCallback, and that runnable re-enables the level
 * buttons. On an unsuccessful response or a failed call, the buttons are enabled here instead.
 */
package com.soltator.android.marketsection.binders;

import android.widget.RadioGroup;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.TopListHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.jsonModels.TopListItem;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.tracking.CoreTracker;

import java.util.ArrayList;
import java.util.List;

final class TopListCallback implements retrofit2.Callback<TopListBackend> {
    final LevelCheckedListener listener;
    /**
     * Zero-based level index, used as the key into the binder's loadedHolders.
     */
    final int position;
    final RadioGroup group;

    TopListCallback(LevelCheckedListener listener, int position, RadioGroup group) {
        this.listener = listener;
        this.position = position;
        this.group = group;
    }

    @Override
    public final void onResponse(retrofit2.Call<TopListBackend> call, retrofit2.Response<TopListBackend> response) {
        if (response.isSuccessful()) {
            final TopListBackend topList = response.body();

            TopListHelper.saveTopList(topList);
            final List<Long> vintageIds = new ArrayList<>(50);
            final List<Vintage> vintages = new ArrayList<>(50);

            // The transaction is marked successful only after every item is saved. The finally
            // block ends it even when a save throws.
            DaoSession.beginTransaction();
            try {
                for (TopListItem topListItem : topList.items) {
                    final Vintage vintage = VintageHelper.saveVintage(topListItem.getVintage());
                    vintages.add(vintage);
                    vintageIds.add(vintage.getId());
                }

                DaoSession.setTransactionSuccessful();
            } finally {
                DaoSession.endTransaction();
            }

            listener.binder.vintagesLoaded = true;
            listener.binder.loadVintages(vintages, listener.binder.activity, listener.binder.fragmentManager, CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);

            MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND,
                            "Band type", listener.binder.getBandTitle(),
                            "Position of the band", listener.binder.getBandPosition(0),
                            "Layout", ComputationalTopListBinder.getLayoutName(listener.binder.adapter));

            listener.binder.adapter.bandType = listener.binder.getBandTitle();
            // Ratings show only if prices for this level arrived on an earlier load. On the first
            // load this is false until UpdateVintagesRunnable sets it.
            listener.binder.adapter.setShowRatings(listener.binder.loadedHolders.get(position, false));

            listener.binder.adapter.notifyDataSetChanged();

            // Looks up prices for the ids saved above. The answer comes back later through
            // TopListPriceCallback and refreshes the vintages.
            PriceHelper.loadPriceAvailability(vintageIds, new TopListPriceCallback(this));

            BaseBinder.setVintages(listener.binder.adapter, listener.binder.adapter.vintages);

            listener.holder.winesList.setAdapter(listener.binder.adapter);
            listener.holder.winesList.setNestedScrollingEnabled(false);
            listener.holder.winesList.setHasFixedSize(true);
        } else {
            // No list to show: the level buttons come back as after a failure.
            onFailure(call, null);
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<TopListBackend> call, Throwable t) {
        // Re-enables every level button so the user can choose again. The throwable is not used,
        // which lets onResponse pass null.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(true);
        }
    }
}
