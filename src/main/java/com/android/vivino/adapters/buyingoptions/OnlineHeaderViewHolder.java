/*
 * Inflates the online-shops header row without attaching it to the parent and keeps its divider so
 * the caller can show or hide it.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import soltator.web.app.R;

public final class OnlineHeaderViewHolder extends RecyclerView.ViewHolder {
    public View divider;

    public OnlineHeaderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.buying_option_online_header, parent, false));

        divider = itemView.findViewById(R.id.divider);
    }
}
