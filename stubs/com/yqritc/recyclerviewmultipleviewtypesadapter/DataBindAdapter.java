package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Replacement for the recyclerview-multiple-viewtypes-adapter library, which no registry serves:
 * a RecyclerView adapter whose rows come from several DataBinders, one binder a view type.
 */
public abstract class DataBindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The binder that shows the rows of this view type. */
    public abstract <T extends DataBinder> T getDataBinder(int viewType);

    /** The row's position within its binder. */
    public abstract int getBinderPosition(int position);

    /** The adapter position of a binder's row. */
    public abstract int getPosition(DataBinder binder, int binderPosition);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDataBinder(viewType).newViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getDataBinder(holder.getItemViewType()).bindViewHolder(holder, getBinderPosition(position));
    }
}
