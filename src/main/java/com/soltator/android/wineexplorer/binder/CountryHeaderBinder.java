/*
 * Turns each country of the public countries list into a section header row showing its name; the
 * owner fills the list and the row count follows its size.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.Country;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * One header row per country of the regional styles list.
 */
public class CountryHeaderBinder extends DataBinder<TitleViewHolder> {

    public final List<Country> countries = new ArrayList<>();

    public CountryHeaderBinder(DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.section_header_item);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, int position) {
        // An index past the list's end throws, so the adapter's count and the list must stay in
        // step.
        holder.title.setText(countries.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}
