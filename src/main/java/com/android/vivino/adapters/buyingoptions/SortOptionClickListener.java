/*
 * Switches the buying-options sort order between recommended and lowest price; the order state
 * lives on the activity, not in this listener.
 */
package com.android.vivino.adapters.buyingoptions;

import android.view.View;

import com.android.vivino.activities.BuyingOptionsActivity;

public final class SortOptionClickListener implements View.OnClickListener {

    final MerchantCountSortViewHolder holder;
    final BuyingOptionsActivity activity;

    public SortOptionClickListener(MerchantCountSortViewHolder holder, BuyingOptionsActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    /**
     * Each tap flips between recommended and lowest-price order, refreshes the label, then calls
     * showCheckoutMerchants.
     */
    @Override public final void onClick(View v) {
        // The flag is flipped first because updateSortOption reads it from the activity.
        activity.sortByRecommended = !activity.sortByRecommended;
        holder.updateSortOption(activity);
        activity.showCheckoutMerchants();
    }
}
