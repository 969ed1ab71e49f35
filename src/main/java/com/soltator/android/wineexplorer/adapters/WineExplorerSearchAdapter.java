/*
 * Each saved-search row shows its filter names resolved through the resolver, in a fixed order:
 * styles, then foods, grapes and countries. The name list is rebuilt on every bind, and a tap
 * opens the explorer with that row's search object.
 */
package com.soltator.android.wineexplorer.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.soltator.android.wineexplorer.fragments.WineExplorerFragment;
import com.soltator.android.wineexplorer.viewholders.SearchViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every saved search, newest first; a tap reopens the search with its filters.
 */
public class WineExplorerSearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    /** Turns stored keys into display names. */
    public interface SearchNameResolver {
        /**
         * Called once per stored id on every bind; the adapter keeps no cache of the names.
         */
        String getStyleName(Long id);

        String getFoodName(Long id);

        String getGrapeName(Long id);

        String getCountryName(String code);
    }

    public List<WineExplorerSearch> searches;
    private final SearchNameResolver resolver;

    public WineExplorerSearchAdapter(List<WineExplorerSearch> searches, SearchNameResolver resolver) {
        this.searches = searches;
        this.resolver = resolver;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final WineExplorerSearch search = searches.get(position);
        // For a search with style ids [3] and country codes ["fr"], and no food or grape ids, this
        // ends as [getStyleName(3), getCountryName("fr")].
        List<String> names = new ArrayList<>();
        // A null list means that filter was never set and adds no names, as an empty list does.
        if (search.getWine_style_ids() != null) {
            for (Long id : search.getWine_style_ids()) {
                names.add(resolver.getStyleName(id));
            }
        }
        if (search.getFood_pairing_ids() != null) {
            for (Long id : search.getFood_pairing_ids()) {
                names.add(resolver.getFoodName(id));
            }
        }
        if (search.getGrape_ids() != null) {
            for (Long id : search.getGrape_ids()) {
                names.add(resolver.getGrapeName(id));
            }
        }
        if (search.getCountry_codes() != null) {
            for (String code : search.getCountry_codes()) {
                names.add(resolver.getCountryName(code));
            }
        }
        holder.bind(search, names);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search is captured per bind, so the tap opens the row's own search even
                // after the holder is reused.
                WineExplorerFragment.startWineExplorer(v.getContext(), search);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }
}
