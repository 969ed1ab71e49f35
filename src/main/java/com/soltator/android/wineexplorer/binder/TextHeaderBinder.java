/*
 * Shows one section header per entry of the public titleIds list, each entry a string resource id
 * the owner adds.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Section titles of the explore screen, one row per string resource id.
 */
public class TextHeaderBinder extends DataBinder<TitleViewHolder> {

    public final List<Integer> titleIds = new ArrayList<>();

    public TextHeaderBinder(DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.section_header_item);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, int position) {
        // The Integer unboxes to the setText(int) overload, which looks the id up as a string
        // resource; an id that is not one throws.
        holder.title.setText(titleIds.get(position));
    }

    @Override
    public int getItemCount() {
        return titleIds.size();
    }
}
