package com.android.vivino.adapters.sortfilter;

import android.view.View;

import com.android.vivino.adapters.FilterOption;

import java.util.Iterator;

/**
 * Handles a tap on a filter row and writes the resulting checked state back to its FilterOption.
 */
final class FilterClickListener implements View.OnClickListener {

    private final SortFilterAdapter.FilterViewHolder holder;
    private final SortFilterAdapter adapter;

    FilterClickListener(SortFilterAdapter adapter, SortFilterAdapter.FilterViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override public final void onClick(View v) {

        // The holder position goes through wrapper.getBinderPosition before it is used as an index
        // into items.
        int position = adapter.wrapper.getBinderPosition(holder.getAdapterPosition());

        // With singleSelect, tapping a checked row does nothing; tapping another unchecks every
        // option and redraws the section before this row toggles.
        if (adapter.singleSelect) {
            if (adapter.items.get(position).checked) {
                // Don't allow unclicking
                return;
            }

            Iterator<FilterOption> iterator = adapter.items.iterator();

            while (iterator.hasNext()) {
                FilterOption filterOption = iterator.next();
                filterOption.checked = false;
            }

            adapter.notifyBinderDataSetChanged();
        }

        // The item's flag copies the view's state after the toggle, so the two agree.
        holder.text.toggle();

        boolean checked = holder.text.isChecked();

        adapter.items.get(position).checked = checked;
    }
}
