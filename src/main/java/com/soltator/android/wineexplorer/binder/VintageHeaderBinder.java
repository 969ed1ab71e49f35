/*
 * Shows the title row for each filter section, reusing FilterHeaderBinder.sections so its rows
 * match that binder's "show all" rows one for one in count and order.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.ViewGroup;

import com.android.vivino.helpers.WineExplorerHelper.MainFilter;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.List;

/**
 * The title row opening each section of the filter list.
 */
public class VintageHeaderBinder extends DataBinder<TitleViewHolder> {

    private final List<FilterHeaderBinder.Section> sections;

    public VintageHeaderBinder(DataBindAdapter dataBindAdapter, MainFilter mainFilter) {
        super(dataBindAdapter);
        // Built from the same main filter, so with STYLE the rows are FOOD, GRAPES, COUNTRIES and
        // VINTAGES.
        this.sections = FilterHeaderBinder.sections(mainFilter);
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.section_header_item);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, int position) {
        // titleRes is the string resource each Section constant carries.
        holder.title.setText(sections.get(position).titleRes);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }
}
