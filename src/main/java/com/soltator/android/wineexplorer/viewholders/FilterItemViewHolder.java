/*
 * Holds the icon, name and selection views of one filter row, each looked up once from the given
 * row view; a row without one of these ids leaves that field null.
 */
package com.soltator.android.wineexplorer.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltator.android.wineexplorer.R;

/**
 * Reusable view holder for filter list items.
 *
 */
public final class FilterItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView  name;
    public ImageView selection;

    public FilterItemViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.name);
        selection = (ImageView) itemView.findViewById(R.id.selection);
    }
}
