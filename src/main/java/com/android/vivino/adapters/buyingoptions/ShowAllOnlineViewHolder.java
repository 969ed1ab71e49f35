/*
 * Inflates the "show all online shops" row without attaching it; it keeps no views, so any click
 * handling goes on itemView from the caller.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import soltator.web.app.R;

public final class ShowAllOnlineViewHolder extends RecyclerView.ViewHolder {
    public ShowAllOnlineViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.buying_option_show_all_online_shops, parent, false));
    }
}
