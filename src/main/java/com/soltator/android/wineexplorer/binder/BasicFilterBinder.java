/*
 * A one-row binder inside a DataBindAdapter. The chosen types live in filterView, seeded from the
 * search in the constructor and changed by taps. Each bind rebuilds the row's toggles from
 * WINE_TYPES and marks the chosen ones. A tap flips its type, clearing the others first in
 * single-type mode, and then asks the whole adapter to rebind.
 */
package com.soltator.android.wineexplorer.binder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.winedetails.WineTypeLabels;
import com.soltator.android.wineexplorer.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The first row of the filter list: one toggle per wine type. In single-type mode a tap selects
 * only that type.
 */
public class BasicFilterBinder extends DataBinder<RecyclerView.ViewHolder> {

    /**
     * Fixes the order of the toggles in the row; the list is fixed-size.
     */
    private static final List<WineType> WINE_TYPES = Arrays.asList(
            WineType.RED, WineType.WHITE, WineType.SPARKLING, WineType.ROSE, WineType.DESSERT, WineType.FORTIFIED);

    /** The wine types chosen in this row, starting from the search's. */
    public static final class BasicFilterView {
        /**
         * Kept in the order chosen; taps add a type only when it is absent.
         */
        private final List<WineType> selected = new ArrayList<>();

        /** A copy, so callers may change it freely. */
        public ArrayList<WineType> getWineTypes() {
            return new ArrayList<>(selected);
        }
    }

    public final BasicFilterView filterView = new BasicFilterView();
    private final boolean isMultiType;

    public BasicFilterBinder(DataBindAdapter dataBindAdapter, WineExplorerSearch search, boolean isMultiType) {
        super(dataBindAdapter);
        this.isMultiType = isMultiType;
        // A search without wine types starts with nothing chosen.
        if (search.getWine_types() != null) {
            filterView.selected.addAll(search.getWine_types());
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the toggles are
        // added at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_filter_row, parent, false)) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup row = (ViewGroup) holder.itemView;
        // A holder can be bound many times; without clearing, each bind would add six more
        // toggles.
        row.removeAllViews();
        for (final WineType wineType : WINE_TYPES) {
            TextView toggle = (TextView) LayoutInflater.from(row.getContext()).inflate(R.layout.wine_type_toggle, row, false);
            toggle.setText(WineTypeLabels.getLocalizedWineTypeName(wineType, row.getContext()));
            toggle.setSelected(filterView.selected.contains(wineType));
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (filterView.selected.contains(wineType)) {
                        filterView.selected.remove(wineType);
                    } else {
                        // In single-type mode with [RED] chosen, a tap on WHITE gives [WHITE]; in
                        // multi-type mode it gives [RED, WHITE]. A tap on a chosen type removes it
                        // in either mode, so the selection may end empty.
                        if (!isMultiType) {
                            filterView.selected.clear();
                        }
                        filterView.selected.add(wineType);
                    }
                    // Styles and countries are dimmed by the chosen types, so every row is redrawn.
                    notifyBinderDataSetChanged();
                }
            });
            row.addView(toggle);
        }
    }

    @Override
    public int getItemCount() {
        // Always a single row holding every toggle.
        return 1;
    }
}
