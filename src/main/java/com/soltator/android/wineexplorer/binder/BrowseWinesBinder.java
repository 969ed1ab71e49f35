/*
 * Supplies the single header row of the explore screen to a multi-view-type adapter, inflating the
 * browse wines header layout and setting its fixed title.
 */
package com.soltator.android.wineexplorer.binder;

import android.app.Activity;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

/**
 * The header of the explore screen.
 */
public class BrowseWinesBinder extends DataBinder<TitleViewHolder> {

    public BrowseWinesBinder(Activity activity, DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.browse_wines_header);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, int position) {
        holder.title.setText(R.string.browse_wines);
    }

    @Override
    public int getItemCount() {
        // Always one row, so the header appears once whatever data the adapter holds.
        return 1;
    }
}
