/*
 * Supplies checkable filter options as one section of a multi-type recycler adapter. It owns the
 * items list that FilterClickListener updates on taps. It shows at most
 * FilterSectionAdapter.maxVisibleItems rows until showAll is set, and draws each option with its
 * count and icon. The wrapper is kept so the click listener can turn a recycler position into an
 * index into items.
 */
package com.android.vivino.adapters.sortfilter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.android.vivino.activities.SortAndFilterActivity;
import com.android.vivino.adapters.FilterOption;
import com.android.vivino.adapters.FilterSectionAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import java.util.List;

import soltator.web.app.R;

public class SortFilterAdapter extends DataBinder {
    final DataBindAdapter wrapper;
    public final List<FilterOption> items;
    public boolean showAll = false;
    public SortAndFilterActivity.ReturnType returnType;
    /**
     * When true, a tap first clears every other option, and a checked row cannot be unchecked.
     */
    boolean singleSelect;

    /**
     * The icon comes from the drawable if there is one, otherwise from the resource id. With
     * neither, the image view is cleared, so a recycled row shows no earlier icon.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder vh = (FilterViewHolder) holder;
        FilterOption item = this.items.get(position);

        // Only the first row of the section hides its divider.
        vh.divider.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

        // A positive count is appended in grey through HTML: name Red with count 12 shows "Red
        // (12)" with "(12)" greyed. A count of zero or less shows the bare name.
        if (item.count > 0) {
            vh.text.setText(Html.fromHtml(item.name + " <font color=#a8a5a3>(" + item.count + ")</font>"));
        } else {
            vh.text.setText(item.name);
        }

        if (item.iconDrawable != null) {
            vh.icon.setImageDrawable(item.iconDrawable);

        } else if (item.iconResId != null) {
            vh.icon.setImageResource(item.iconResId);

        } else {
            vh.icon.setImageDrawable(null);
        }
        vh.text.setChecked(item.checked);
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        FilterViewHolder filterViewHolder = new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.binder_element, parent, false));

        // Each holder gets its own listener tied to this adapter. The listener looks up the row's
        // position at tap time, so recycled holders still change the right item.
        filterViewHolder.itemView.setOnClickListener(new FilterClickListener(this, filterViewHolder));

        return filterViewHolder;
    }

    public SortFilterAdapter(DataBindAdapter wrapper, List<FilterOption> items, boolean singleSelect, SortAndFilterActivity.ReturnType returnType) {
        super(wrapper);
        this.wrapper = wrapper;
        this.items = items;
        this.singleSelect = singleSelect;
        this.returnType = returnType;
    }

    public final FilterOption getItem(int position) {
        return items.get(position);
    }

    /**
     * Assigning showAll does not notify the wrapper; the new count applies when the recycler next
     * asks. With 8 items and a limit of 5, 5 rows show until showAll is true.
     */
    @Override
    public final int getItemCount() {
        if (this.showAll) {
            return this.items.size();
        } else {
            return Math.min(items.size(), FilterSectionAdapter.maxVisibleItems);
        }
    }

    static final class FilterViewHolder extends RecyclerView.ViewHolder {

        final CheckedTextView text;
        final ImageView icon;
        final View divider;

        FilterViewHolder(View itemView) {
            super(itemView);

            text = (CheckedTextView) itemView.findViewById(android.R.id.text1);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            divider = itemView.findViewById(R.id.divider);
        }
    }

}
