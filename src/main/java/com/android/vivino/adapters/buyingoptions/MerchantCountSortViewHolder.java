/*
 * Holds the row that shows the merchant count and the active sort order; updateSortOption sets the
 * order label from the activity's sortByRecommended flag, which SortOptionClickListener flips.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.activities.BuyingOptionsActivity;

import soltator.web.app.R;

public final class MerchantCountSortViewHolder extends RecyclerView.ViewHolder {
    public final TextView merchantCount;
    public final TextView sortBy;
    public final TextView sortByOption;

    public MerchantCountSortViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.buying_option_merchant_count_and_sorting_option, parent, false));

        merchantCount = (TextView) itemView.findViewById(R.id.merchant_count);
        sortBy = (TextView) itemView.findViewById(R.id.sort_by);
        sortByOption = (TextView) itemView.findViewById(R.id.sort_by_option);
    }

    /**
     * The flag is read from the activity on each call, so this must run again after the flag
     * changes: true shows "recommended", false shows "lowest price".
     */
    public final void updateSortOption(BuyingOptionsActivity activity) {
        if (activity.sortByRecommended) {
            sortByOption.setText(R.string.recommended);
        } else {
            sortByOption.setText(R.string.lowest_price);
        }
    }
}
