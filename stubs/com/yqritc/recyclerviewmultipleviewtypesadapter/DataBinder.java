package com.yqritc.recyclerviewmultipleviewtypesadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Replacement for the recyclerview-multiple-viewtypes-adapter library, which no registry serves:
 * one view type of a DataBindAdapter. It makes and binds its own rows and tells its adapter when
 * they change, with positions counted within the binder.
 */
public abstract class DataBinder<T extends RecyclerView.ViewHolder> {

    public final DataBindAdapter dataBindAdapter;

    public DataBinder(DataBindAdapter dataBindAdapter) {
        this.dataBindAdapter = dataBindAdapter;
    }

    public abstract T newViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T holder, int position);

    public abstract int getItemCount();

    public final void notifyBinderDataSetChanged() {
        dataBindAdapter.notifyDataSetChanged();
    }

    public final void notifyBinderItemChanged(int position) {
        dataBindAdapter.notifyItemChanged(dataBindAdapter.getPosition(this, position));
    }

    public final void notifyBinderItemInserted(int position) {
        dataBindAdapter.notifyItemInserted(dataBindAdapter.getPosition(this, position));
    }

    public final void notifyBinderItemRemoved(int position) {
        dataBindAdapter.notifyItemRemoved(dataBindAdapter.getPosition(this, position));
    }
}
