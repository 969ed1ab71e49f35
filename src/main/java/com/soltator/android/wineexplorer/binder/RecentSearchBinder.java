/*
 * Binds each stored search in the public searches list to a SearchViewHolder, building filter
 * names from its style, food, grape and country fields through the formatter taken from the main
 * adapter. Fields that are null or empty add no name, and the holder drops any name the formatter
 * returns empty. A tap hands the search to the listener.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.soltator.android.wineexplorer.adapters.WineExplorerMainAdapter;
import com.soltator.android.wineexplorer.viewholders.SearchViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent searches of the explore screen. Their filters are named by the formatter the main
 * adapter hands it.
 */
public class RecentSearchBinder extends DataBinder<SearchViewHolder> {

    public interface RecentSearchListener {
        void onSearchSelected(WineExplorerSearch search);
    }

    /** Names the stored ids and codes of a search. */
    public interface RecentSearchFormatter {
        String formatStyles(ArrayList<Long> styleIds);

        String formatFoods(ArrayList<Long> foodIds);

        String formatGrapes(ArrayList<Long> grapeIds);

        String formatCountries(ArrayList<String> countryCodes);
    }

    public final List<WineExplorerSearch> searches = new ArrayList<>();
    private final RecentSearchListener listener;
    private final RecentSearchFormatter formatter;

    public RecentSearchBinder(WineExplorerMainAdapter adapter, RecentSearchListener listener) {
        super(adapter);
        this.listener = listener;
        // Read once here, so the main adapter's recentSearchFormatter must already be set when
        // this binder is built; a later change to that field is not seen.
        this.formatter = adapter.recentSearchFormatter;
    }

    @Override
    public SearchViewHolder newViewHolder(ViewGroup parent) {
        return new SearchViewHolder(parent);
    }

    @Override
    public void bindViewHolder(SearchViewHolder holder, int position) {
        final WineExplorerSearch search = searches.get(position);
        // Names are added in a fixed order: styles, foods, grapes, countries. A search with two
        // food ids and one country code yields two entries, the formatted foods followed by the
        // formatted countries.
        List<String> names = new ArrayList<>();
        if (search.getWine_style_ids() != null && !search.getWine_style_ids().isEmpty()) {
            names.add(formatter.formatStyles(search.getWine_style_ids()));
        }
        if (search.getFood_pairing_ids() != null && !search.getFood_pairing_ids().isEmpty()) {
            names.add(formatter.formatFoods(search.getFood_pairing_ids()));
        }
        if (search.getGrape_ids() != null && !search.getGrape_ids().isEmpty()) {
            names.add(formatter.formatGrapes(search.getGrape_ids()));
        }
        if (search.getCountry_codes() != null && !search.getCountry_codes().isEmpty()) {
            names.add(formatter.formatCountries(search.getCountry_codes()));
        }
        holder.bind(search, names);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured search is passed, so the listener gets the search this row was
                // bound to.
                listener.onSearchSelected(search);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }
}
