/*
 * Forwards any tap on the view it is attached to straight to the owning wine list activity's
 * openSortAndFilter.
 */
package com.android.vivino.activities;

import android.view.View;

final class BaseWineListClickListener implements View.OnClickListener {
    private final BaseWineListActivity activity;

    BaseWineListClickListener(final BaseWineListActivity baseWineListActivity) {
        activity = baseWineListActivity;
    }

    @Override
    public final void onClick(final View v) {
        activity.openSortAndFilter();
    }
}
