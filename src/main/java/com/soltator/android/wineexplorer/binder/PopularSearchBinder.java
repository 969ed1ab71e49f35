/*
 * Shows the popular searches as a single row holding a nested vertical RecyclerView, whose
 * PopularSearchAdapter is built from the list and source this binder was given. The list is kept
 * by reference, so refresh updates it in place. It then asks the outer adapter to rebind, which
 * installs a fresh inner adapter over the same list.
 */
package com.soltator.android.wineexplorer.binder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.PopularSearchAdapter;
import com.soltator.android.wineexplorer.enums.PopularSearch;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.List;

/**
 * One row holding the list of popular searches.
 */
public class PopularSearchBinder extends DataBinder<PopularSearchBinder.ViewHolder> {

    protected final List<PopularSearch> searches;
    private final PopularSearchAdapter.PopularSearchFrom from;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView recyclerView;

        ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_search_binder, parent, false));
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // A LinearLayoutManager defaults to vertical, so the searches stack as rows inside the
            // nested list.
            recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        }
    }

    public PopularSearchBinder(DataBindAdapter dataBindAdapter, List<PopularSearch> searches, PopularSearchAdapter.PopularSearchFrom from) {
        super(dataBindAdapter);
        this.searches = searches;
        this.from = from;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // A new adapter is set on every bind, so nothing from a previous bind is reused.
        holder.recyclerView.setAdapter(new PopularSearchAdapter(searches, from));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /** Applies the current price range to the searches and redraws them. */
    public void refresh() {
        PopularSearch.applyPriceRange(searches);
        // This rebind makes the nested list show the searches with the price range just applied.
        notifyBinderDataSetChanged();
    }
}
