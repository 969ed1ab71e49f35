/*
 * Takes a debounced search string, stores it on the wine list activity as the current query, then
 * posts refreshList to the main thread so the list reloads with that query.
 */
package com.android.vivino.activities;

import com.soltator.android.helpers.Debouncer;

final class BaseWineListUpdater implements Debouncer.ValueChangedListener {
    private final BaseWineListActivity activity;

    BaseWineListUpdater(final BaseWineListActivity baseWineListActivity) {
        activity = baseWineListActivity;
    }

    @Override
    public final void onValueChanged(final String s) {
        activity.searchQuery = s;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.refreshList();
            }
        });
    }
}
