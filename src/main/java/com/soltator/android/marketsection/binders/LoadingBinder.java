package com.soltator.android.marketsection.binders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltator.android.marketsection.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The spinner below the bands shown so far. Each time it is drawn, the next band loads, on a
 * thread of its own.
 */
public final class LoadingBinder extends BaseBinder {

    private final Runnable loadNext;

    public LoadingBinder(DataBindAdapter dataBindAdapter, Runnable loadNext) {
        super(dataBindAdapter);
        this.loadNext = loadNext;
    }

    /** Draws the spinner again, which loads the next band. */
    public void retry() {
        notifyBinderItemChanged(0);
    }

    /**
     * Never reused: a spinner shown again is bound again, which loads the next band.
     */
    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_loading, parent, false)) {
        };
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        new Thread(loadNext).start();
    }
}
