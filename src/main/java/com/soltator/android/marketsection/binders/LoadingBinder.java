package com.soltator.android.marketsection.binders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltator.android.marketsection.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The spinner below the bands shown so far. Each time it is shown, its next draw loads the next
 * band, on a thread of its own; drawing it again while that band loads starts nothing.
 */
public final class LoadingBinder extends BaseBinder {

    private final Runnable loadNext;

    /** Set each time the spinner is shown; the draw that starts a load clears it. */
    public boolean pending;

    public LoadingBinder(DataBindAdapter dataBindAdapter, Runnable loadNext) {
        super(dataBindAdapter);
        this.loadNext = loadNext;
    }

    /** Draws the spinner again, which loads the next band. */
    public void retry() {
        pending = true;
        notifyBinderItemChanged(0);
    }

    /**
     * Never reused: a spinner shown again is bound again.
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
        if (pending) {
            pending = false;
            new Thread(loadNext).start();
        }
    }
}
