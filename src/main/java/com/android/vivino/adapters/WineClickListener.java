package com.android.vivino.adapters;

import android.view.View;

import com.android.vivino.adapters.buyingoptions.WineMatchViewHolder;

/**
 * Opens the scan of a scan-status card, at the position the card was bound with.
 */
final class WineClickListener implements View.OnClickListener {

    private final CompareWinesAdapter adapter;
    private final WineMatchViewHolder holder;
    private final int position;

    WineClickListener(CompareWinesAdapter adapter, WineMatchViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.handleItemClick(holder.wineImage, position);
    }
}
