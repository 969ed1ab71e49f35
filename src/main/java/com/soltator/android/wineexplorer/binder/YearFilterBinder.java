/*
 * Binds each year of the public items list to a filter row with a fixed vintage icon, the year as
 * text and a selection marker answered by the callback. A tap passes the year to callback.select
 * and rebinds that row, so the marker follows the callback's new answer.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The vintage year rows of the filter list; a tap toggles the year.
 */
public class YearFilterBinder extends DataBinder<FilterItemViewHolder> {

    public interface YearFilterCallback {
        void select(Integer item);

        boolean isSelected(Integer item);
    }

    public final List<Integer> items = new ArrayList<>();
    private final YearFilterCallback callback;

    public YearFilterBinder(DataBindAdapter dataBindAdapter, YearFilterCallback callback) {
        super(dataBindAdapter);
        this.callback = callback;
    }

    @Override
    public FilterItemViewHolder newViewHolder(ViewGroup parent) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void bindViewHolder(FilterItemViewHolder holder, final int position) {
        // The year is captured here, so the click handler selects the year the row was bound to.
        final Integer year = items.get(position);
        holder.icon.setImageResource(R.drawable.icon_vintage);
        // String.valueOf gives plain digits, such as 2015; a null entry would show as the text
        // null.
        holder.name.setText(String.valueOf(year));
        holder.selection.setVisibility(callback.isSelected(year) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.select(year);
                notifyBinderItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
