/*
 * Shows one "show all" row per entry of the public values list; a tap removes that entry and
 * passes it to the listener, so the row count drops by one.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.View;
import android.view.ViewGroup;

import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * "Show all" rows, one per value. A tapped row goes away and its value is handed to the listener.
 */
public class StringFilterBinder extends DataBinder<TitleViewHolder> {

    public interface StringFilterListener {
        void onShowAll(String value);
    }

    public final List<String> values = new ArrayList<>();
    private final StringFilterListener listener;

    public StringFilterBinder(DataBindAdapter dataBindAdapter, StringFilterListener listener) {
        super(dataBindAdapter);
        this.listener = listener;
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.show_all_item);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, final int position) {
        holder.title.setText(R.string.show_all);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove runs before onShowAll, so the listener already sees the shorter list.
                // With values [a, b, c], tapping row 1 hands over b and leaves [a, c].
                listener.onShowAll(values.remove(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the list size, so the count shrinks with each tap.
        return values.size();
    }
}
