package com.android.vivino.adapters;

import android.view.View;

import com.android.vivino.adapters.buyingoptions.WineCardViewHolder;

/**
 * Opens the wine of a compare card, at the position the card was bound with.
 */
final class MenuClickListener implements View.OnClickListener {

    private final CompareWinesAdapter adapter;
    private final WineCardViewHolder holder;
    private final int position;

    MenuClickListener(CompareWinesAdapter adapter, WineCardViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.handleItemClick(holder.wineImageView, position);
    }
}
