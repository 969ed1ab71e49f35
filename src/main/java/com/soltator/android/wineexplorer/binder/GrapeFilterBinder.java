/*
 * Binds each grape of the public grapes list to a filter row with a fixed grape icon, its name and
 * a selection marker answered by the listener. A tap passes the grape to the listener and calls
 * notifyBinderItemChanged, so the row is bound again and its marker reflects the change.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The grape rows of the filter list; a tap toggles the grape.
 */
public class GrapeFilterBinder extends DataBinder<FilterItemViewHolder> {

    public interface GrapeFilterListener {
        void onGrapeSelected(Grape grape);

        boolean isSelected(Grape grape);
    }

    public final List<Grape> grapes = new ArrayList<>();
    private final GrapeFilterListener listener;

    public GrapeFilterBinder(DataBindAdapter dataBindAdapter, GrapeFilterListener listener) {
        super(dataBindAdapter);
        this.listener = listener;
    }

    @Override
    public FilterItemViewHolder newViewHolder(ViewGroup parent) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void bindViewHolder(FilterItemViewHolder holder, final int position) {
        // Captured at bind time, so the click handler toggles the grape this row was last bound
        // to.
        final Grape grape = grapes.get(position);
        holder.icon.setImageResource(R.drawable.icon_grape);
        holder.name.setText(grape.getName());
        // The marker is hidden with GONE rather than INVISIBLE, so it takes no space when the
        // grape is not selected.
        holder.selection.setVisibility(listener.isSelected(grape) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGrapeSelected(grape);
                notifyBinderItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return grapes.size();
    }
}
