package com.soltator.android.marketsection;

import android.util.Log;

import com.google.firebase.perf.metrics.Trace;
import com.soltator.android.CoreApplication;
import com.soltator.android.marketsection.binders.MarketSectionBinder;

import java.io.IOException;
import java.util.List;

final class LazyLoadingListFragment$3$1
implements Runnable
{
    final LazyLoadingListFragment$3 outer;

    LazyLoadingListFragment$3$1(LazyLoadingListFragment$3 callback)
    {
        outer = callback;
    }

    /**
     * Loads the next binder in the list and measures how long its loading takes.
     */
    @Override
    public final synchronized void run()
    {
        new StringBuilder("get binder from position: ").append(((LazyLoadingListFragment)outer.this$0).loadPosition);
        List items = outer.this$0.binderAdapter.items;

        // Nothing is loaded once every item has been taken. This also covers a run arriving after
        // loadPosition reached the end.
        if (((LazyLoadingListFragment)outer.this$0).loadPosition >= items.size())
        {
            Log.w(LazyLoadingListFragment.logTag, "How did that happen ?");
            return;
        }

        // Post-increment: loadPosition already names the next binder while this one loads, which
        // onLoadError relies on.
        outer.this$0.currentBinder = (MarketSectionBinder)items.get(((LazyLoadingListFragment)outer.this$0).loadPosition++);
        ((LazyLoadingListFragment)outer.this$0).loadStartTime = System.currentTimeMillis();
        try
        {
            new StringBuilder("Calling loadData for ").append(outer.this$0.currentBinder.getClass().getSimpleName());
            CoreApplication.getTracker().logEvent("binder", outer.this$0.currentBinder.getClass().getSimpleName());
            String traceName = "load_data_" + outer.this$0.currentBinder.getClass().getSimpleName();
            com.google.firebase.perf.a_2.a();
            Trace trace = com.google.firebase.perf.a_2.b(traceName);
            // The trace stops when load returns, so it measures only the time spent inside that
            // call.
            trace.start();
            outer.this$0.currentBinder.load(outer.this$0);
            trace.stop();
        }
        catch (IOException e)
        {
            Log.e(LazyLoadingListFragment.logTag, "IOException: " + e);
            // Only IOException is routed to onLoadError. Any other exception leaves run uncaught.
            outer.this$0.onLoadError();
        }
    }
}
