/*
 * Handles a level choice in the band's radio group. It picks the matching list from the binder,
 * stores the chosen index in preferences, fills the header texts and starts an asynchronous fetch
 * of that list's wines through TopListCallback. The level buttons stay disabled from the choice
 * until TopListCallback or UpdateVintagesRunnable enables them again, or until no list can be
 * found.
 */
package com.soltator.android.marketsection.binders;

import android.view.View;
import android.widget.RadioGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.R;

final class LevelCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ComputationalTopListBinder binder;
    final ComputationalTopListBinder.TopListHolder holder;

    LevelCheckedListener(ComputationalTopListBinder binder, ComputationalTopListBinder.TopListHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Disable the level buttons until the selected list has been handled
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }

        // Any id other than the first three buttons maps to index 3.
        int levelIndex = checkedId == R.id.level1 ? 0 :
                checkedId == R.id.level2 ? 1 :
                        checkedId == R.id.level3 ? 2 : 3;

        // A missing level falls back to index 1. If that is missing too, nothing loads and the
        // buttons are enabled again.
        if (binder.topLists[levelIndex] == null) {
            if (binder.topLists[1] == null) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    group.getChildAt(i).setEnabled(true);
                }
                return;
            }
            levelIndex = 1;
        }

        // When the fallback applies, index 1 is what gets stored, so the next newViewHolder starts
        // on it.
        if (checkedId != View.NO_ID) {
            MainApplication.getWineListPrefs().edit().putInt(binder.getLevelPreferenceKey(), levelIndex).apply();
        }

        final TopListBackend list = binder.topLists[levelIndex];
        if (list == null) return;

        binder.prepareHolder(holder);
        holder.titleView.setText(binder.getTitle());
        holder.subtitleView.setText(binder.getUpdatedEveryText());
        holder.descriptionView.setText(list.getName());
        // The level index is passed on so the callbacks can key loadedHolders by level.
        ApiClient.getInstance().apiService.getTopList(list.getId().toString()).enqueue(new TopListCallback(this, levelIndex, group));
    }
}
