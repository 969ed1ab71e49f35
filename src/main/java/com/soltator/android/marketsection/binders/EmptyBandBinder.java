package com.soltator.android.marketsection.binders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Space;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * A band that nothing says the content of: it loads nothing and hides, so it never has a row.
 */
abstract class EmptyBandBinder extends BaseBinder {

    EmptyBandBinder(DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(new Space(parent.getContext())) {
        };
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
