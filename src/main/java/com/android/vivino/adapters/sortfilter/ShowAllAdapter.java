/*
 * Supplies an optional single "show all" row to a multi-type recycler adapter. It starts visible,
 * and hideAll removes it for good, since nothing here sets visible back to true. A tap runs
 * whatever clickListener held when the row was created.
 */
package com.android.vivino.adapters.sortfilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import soltator.web.app.R;

public final class ShowAllAdapter extends DataBinder {

    public View.OnClickListener clickListener;
    private boolean visible;

    @Override public int getItemCount() {
        return this.visible ? 1 : 0;
    }

    /**
     * visible is cleared before notifyBinderItemRemoved(0), so getItemCount already reports 0 by
     * the time it runs.
     */
    public final void hideAll() {
        this.visible = false;
        notifyBinderItemRemoved(0);
    }

    public ShowAllAdapter(DataBindAdapter wrapper) {
        super(wrapper);
        this.visible = true;
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        ShowAllViewHolder showAllViewHolder = new ShowAllViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.binder_show_all, parent, false));

        // The listener is read only here, so it must be assigned before the row is first created.
        // A later assignment does not reach existing holders, and a null listener leaves the row
        // with no click handler.
        showAllViewHolder.itemView.setOnClickListener(this.clickListener);

        return showAllViewHolder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    static final class ShowAllViewHolder extends RecyclerView.ViewHolder {

        ShowAllViewHolder(View itemView) {
            super(itemView);
        }
    }
}
