/*
 * Inflates one recent search row and fills its three text views. The title and subtitle come from
 * static helpers of WineExplorerFragment, and the filter line is made by joining the names it is
 * given.
 */
package com.soltator.android.wineexplorer.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.fragments.WineExplorerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved search: its wine types, its price range and rating, and the names of its other filters.
 */
public final class SearchViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView subtitle;
    public final TextView filters;

    public SearchViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_item, parent, false));
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        filters = (TextView) itemView.findViewById(R.id.filters);
    }

    /** Empty names are left out of the filter line. */
    public void bind(WineExplorerSearch search, List<String> names) {
        WineExplorerFragment.setWineTypesText(itemView, title, search);
        WineExplorerFragment.setPriceAndRatingText(subtitle, search, search.getCurrency());
        List<String> shown = new ArrayList<>();
        for (String name : names) {
            // TextUtils.isEmpty is true for both null and empty strings, so both are dropped.
            if (!TextUtils.isEmpty(name)) {
                shown.add(name);
            }
        }
        // With names A, an empty string and B, the line reads "A, B"; with none left it is empty
        // and is hidden below.
        filters.setText(TextUtils.join(", ", shown));
        // GONE lets the row collapse when no filter names remain.
        filters.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
