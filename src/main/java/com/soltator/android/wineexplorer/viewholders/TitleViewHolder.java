package com.soltator.android.wineexplorer.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltator.android.wineexplorer.R;

/**
 * A row of one text: a section header or a "show all" row.
 */
public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public TitleViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
