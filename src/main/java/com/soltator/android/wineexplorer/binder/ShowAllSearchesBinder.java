/*
 * Adds one "show all" row that starts RecentSearchesActivity from the row's own context when
 * tapped.
 */
package com.soltator.android.wineexplorer.binder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.activities.RecentSearchesActivity;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

/**
 * The "show all" row under the recent searches; it opens the full list.
 */
public class ShowAllSearchesBinder extends DataBinder<TitleViewHolder> {

    public ShowAllSearchesBinder(DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.show_all_item);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, int position) {
        holder.title.setText(R.string.show_all);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain startActivity with no request code, so no result comes back; the intent
                // carries no new-task flag, so the context is expected to be an Activity.
                v.getContext().startActivity(new Intent(v.getContext(), RecentSearchesActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always a single row, independent of how many recent searches exist.
        return 1;
    }
}
