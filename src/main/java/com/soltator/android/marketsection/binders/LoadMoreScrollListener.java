/*
 * Watches the wines list and posts load-more events through EventBus each time scrolling stops on
 * the last item, counting with the binder's loadMoreState. The first stop at the end posts
 * LoadMoreEvent(false) and the second posts LoadMoreEvent(true). Further stops post nothing until
 * a stop away from the end resets the count.
 */
package com.soltator.android.marketsection.binders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soltator.android.marketsection.events.LoadMoreEvent;

import org.greenrobot.eventbus.EventBus;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final ComputationalTopListBinder binder;
    final ComputationalTopListBinder.TopListHolder holder;

    LoadMoreScrollListener(ComputationalTopListBinder binder, ComputationalTopListBinder.TopListHolder holder) {
        this.binder = binder;
        this.holder = holder;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Without an adapter there is no item count to compare against.
        if (this.binder.adapter == null) {
            return;
        }

        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        } else if (((LinearLayoutManager) this.holder.winesList.getLayoutManager()).findLastVisibleItemPosition() == this.binder.adapter.getItemCount() - 1) {
            if (this.binder.loadMoreState == 0) {
                EventBus.getDefault().post(new LoadMoreEvent(false));
                this.binder.loadMoreState = 1;
            } else if (this.binder.loadMoreState == 1) {
                EventBus.getDefault().post(new LoadMoreEvent(true));
                this.binder.loadMoreState = 2;
            }
        } else {
            this.binder.loadMoreState = 0;
        }
    }
}
