/*
 * Fills a RecyclerView from a chain of section binders that load one after another. Subclasses
 * register binders in createBinders; onCreate then adds a LoadingBinder whose runnable takes the
 * binder at loadPosition, advances the index, times the load and calls loadData with this
 * fragment. onLoadSuccess hides the loading row and shows it again after the platform's short
 * animation time. onLoadError re-shows or retries the row while binders remain and removes it
 * after the last one. reloadData resets every binder and restarts from index 0, and pause, resume
 * and destroy are passed on to each BaseBinder.
 */
package com.soltator.android.marketsection;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.views.VivinoSwipeRefreshLayout;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.soltator.android.CoreApplication;
import com.soltator.android.marketsection.binders.LoadingBinder;
import com.soltator.android.marketsection.binders.MarketSectionBinder;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.soltator.android.marketsection.adapters.StableIdMultiTypeAdapter;
import com.soltator.android.views.CustomLinearLayoutManager;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class LazyLoadingListFragment extends Fragment implements MarketSection
{
    /**
     * Optional: a layout without the swipe layout is accepted, and every use of this field is
     * null-checked.
     */
    protected VivinoSwipeRefreshLayout refreshLayout;
    /**
     * Set in onCreateView; reloadData and both load callbacks post to it, so they need the view to
     * exist first.
     */
    protected RecyclerView recyclerView;
    /**
     * The loading row is itself one of the adapter's binders, which is why the end-of-list check
     * in onLoadError subtracts one from the size.
     */
    private LoadingBinder loadingBinder;
    protected StableIdMultiTypeAdapter binderAdapter = new StableIdMultiTypeAdapter();
    /**
     * Staging list for subclasses: binders put here reach the adapter only when passed to
     * addBinders, so they can be reordered before that.
     */
    protected final List<MarketSectionBinder> binders = new LinkedList<>(Collections.synchronizedList(new ArrayList<MarketSectionBinder>()));


    static String logTag = "LazyLoadingListFragment";

    /**
     * Binder most recently taken by the loading runnable; onLoadSuccess acts on it and reloadData
     * releases it.
     */
    MarketSectionBinder currentBinder;
    /**
     * Start time in milliseconds of the current load, used for the duration logged in
     * onLoadSuccess.
     */
    long loadStartTime;
    /**
     * Index of the next binder to load.
     */
    int loadPosition = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // createBinders runs first, so every subclass binder is added to the adapter before the
        // loading binder.
        createBinders();

        loadingBinder = new LoadingBinder(binderAdapter, new Runnable()
        {
            /**
             * Loads the next binder in the list and measures how long its loading takes.
             */
            @Override
            public final synchronized void run()
            {
                // Indexes the adapter's full binder list, which includes the loading binder
                // itself.
                List items = LazyLoadingListFragment.this.binderAdapter.binders;

                // Once loadPosition has reached the list size there is nothing left to take, so
                // the run only logs and returns.
                if (LazyLoadingListFragment.this.loadPosition >= items.size())
                {
                    Log.w(LazyLoadingListFragment.logTag, "How did that happen ?");
                    return;
                }

                // Post-increment: the binder at the old index is loaded, and loadPosition already
                // points at the next one, which onLoadError compares against the list size.
                LazyLoadingListFragment.this.currentBinder = (MarketSectionBinder)items.get(LazyLoadingListFragment.this.loadPosition++);
                LazyLoadingListFragment.this.loadStartTime = System.currentTimeMillis();
                try
                {
                    CoreApplication.getTracker().logEvent("binder", LazyLoadingListFragment.this.currentBinder.getClass().getSimpleName());
                    String traceName = "load_data_" + LazyLoadingListFragment.this.currentBinder.getClass().getSimpleName();
                    FirebasePerformance.getInstance();
                    // The Firebase Performance trace is named after the binder class, for example
                    // load_data_TrendingBinder, and covers only the time spent inside the loadData
                    // call.
                    Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
                    trace.start();
                    LazyLoadingListFragment.this.currentBinder.loadData(LazyLoadingListFragment.this);
                    trace.stop();
                }
                catch (IOException e)
                {
                    // A load that throws is routed to onLoadError, just like an error the binder
                    // reports, so the chain carries on past it.
                    Log.e(LazyLoadingListFragment.logTag, "IOException: " + e);
                    LazyLoadingListFragment.this.onLoadError();
                }
            }
        });
        // The cast requires LoadingBinder to be a MarketSectionBinder; reloadData later casts
        // every adapter binder the same way.
        binderAdapter.addBinder((MarketSectionBinder) loadingBinder);

        // Shows the loading row with loadPosition at 0, so loading starts from the first binder.
        resetLoadingBinder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // getLayoutId lets subclasses swap the layout; the layout must contain market_list, while
        // swipeRefreshLayout may be absent.
        View view = inflater.inflate(getLayoutId(), container, false);

        refreshLayout = (VivinoSwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.market_list);

        // Only this exact class name gets the custom layout manager here; a subclass of it would
        // not match.
        if (getClass().getName().equals("com.soltator.android.marketsection.UpsellingFragment"))
        {
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        }
        recyclerView.setAdapter(binderAdapter);
        recyclerView.setHasFixedSize(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setNestedScrollingEnabled(true);
        }

        if (refreshLayout != null)
        {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // A swipe does a soft reload; the spinner is cleared again in onLoadSuccess.
                    refresh();
                }
            });
        }

        return view;
    }

    /**
     * Called from onCreate before the loading binder exists; the order in which binders are added
     * through addBinder or addBinders becomes the load order.
     */
    protected abstract void createBinders();

    protected final void addBinder(MarketSectionBinder binder)
    {
        binderAdapter.addBinder(binder);
    }

    protected final void addBinders(List<MarketSectionBinder> binders)
    {
        for (MarketSectionBinder binder : binders)
        {
            binderAdapter.addBinder(binder);
        }
    }

    public final void refresh()
    {
        reloadData(false);
    }

    /**
     * Runs entirely inside a message posted to recyclerView, so onCreateView must already have
     * run.
     */
    public final void reloadData(final boolean hardReset)
    {
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (LazyLoadingListFragment.this.recyclerView != null)
                {
                    // Clearing the recycled view pool keeps views built for the old data from
                    // being reused.
                    LazyLoadingListFragment.this.recyclerView.getRecycledViewPool().clear();
                }
                if (currentBinder != null)
                {
                    // Only the binder that was loading is released; after that every binder, the
                    // loading one included, is reset.
                    currentBinder.release();
                }
                for (DataBinder dataBinder : binderAdapter.binders) // reset all binders ...
                {
                    ((MarketSectionBinder)dataBinder).reset();
                }
                CoreApplication.getTracker().logEvent("hardReset", hardReset ? "true" : "false");
                // With hardReset, resetLoadingBinder waits until the adapter has been set again in
                // the second posted message; otherwise it runs straight after
                // notifyDataSetChanged.
                if (hardReset)
                {
                    // Freeze the layout and re-attach the adapter on the next frame
                    recyclerView.setLayoutFrozen(true);
                    recyclerView.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            recyclerView.setAdapter(binderAdapter);
                            recyclerView.setLayoutFrozen(false);
                            resetLoadingBinder();
                        }
                    });
                }
                else
                {
                    binderAdapter.notifyDataSetChanged();
                    resetLoadingBinder();
                }
            }
        });
    }

    /**
     * Restarts the load chain: loadPosition goes back to 0, and the loading row is marked visible
     * and pending and then inserted at its own position 0.
     */
    private void resetLoadingBinder()
    {
        loadPosition = 0;
        loadingBinder.visible = true;
        loadingBinder.pending = true;
        loadingBinder.notifyBinderItemInserted(0);
    }

    public int getLayoutId()
    {
        return R.layout.fragment_market;
    }

    /**
     * Only binders that are BaseBinder get the pause call, and it happens before the fragment's
     * own super.onPause.
     */
    @Override
    public void onPause()
    {
        if (binderAdapter != null)
        {
            List<DataBinder> binders = binderAdapter.binders;
            if (binders != null)
            {
                for (DataBinder dataBinder : binders)
                {
                    if (dataBinder instanceof BaseBinder)
                    {
                        ((BaseBinder)dataBinder).onPause();
                    }
                }
            }
        }
        super.onPause();
    }

    /**
     * Binders are resumed before super.onResume, mirroring onPause.
     */
    @Override
    public void onResume()
    {
        if (binderAdapter != null)
        {
            List<DataBinder> binders = binderAdapter.binders;
            if (binders != null)
            {
                for (DataBinder dataBinder : binders)
                {
                    if (dataBinder instanceof BaseBinder)
                    {
                        ((BaseBinder)dataBinder).onResume();
                    }
                }
            }
        }
        super.onResume();
    }

    /**
     * BaseBinders are destroyed first; a subclass that overrides this runs its own cleanup before
     * calling here.
     */
    @Override
    public void onDestroy()
    {
        if (binderAdapter != null)
        {
            List<DataBinder> binders = binderAdapter.binders;
            if (binders != null)
            {
                for (DataBinder dataBinder : binders)
                {
                    if (dataBinder instanceof BaseBinder)
                    {
                        ((BaseBinder)dataBinder).onDestroy();
                    }
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onLoadSuccess()
    {
        // The logged duration is now minus loadStartTime; a load started at 1000 ms that succeeds
        // at 1450 ms logs "onSuccess: <binder class> -> 450".
        String successLogMsg = "onSuccess: " + currentBinder.getClass().getSimpleName() + " -> " + (System.currentTimeMillis() - loadStartTime);
        CoreApplication.getTracker().logMessage(successLogMsg);
        recyclerView.post(new Runnable()
        {
            @Override
            public synchronized void run()
            {
                // isAdded skips the work if the fragment was detached while this message waited in
                // the queue.
                if (isAdded())
                {
                    loadingBinder.visible = false;
                    // The loading row is removed first; then the loaded binder is told it has
                    // loaded and its position is set to 0.
                    loadingBinder.notifyBinderItemRemoved(0);
                    currentBinder.onLoaded();
                    currentBinder.setPosition(0);
                    // Ends a pull-to-refresh started from the swipe listener.
                    if (refreshLayout != null && refreshLayout.isRefreshing())
                    {
                        refreshLayout.setRefreshing(false);
                    }

                    // For that fragment only, the cart items binder is reset right after loading,
                    // and its own adapter is told to redraw.
                    if (LazyLoadingListFragment.this.getClass().getName().equals("com.soltator.android.marketsection.UpsellingFragment") &&
                            currentBinder.getClass().getName().equals("com.soltator.android.marketsection.binders.cart.CartItemsBinder"))
                    {
                        currentBinder.reset();
                        ((DataBinder)currentBinder).dataBindAdapter.notifyDataSetChanged();
                    }

                    // After the platform's short animation time the loading row is inserted again,
                    // marked pending, for the next binder.
                    recyclerView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isAdded())
                            {
                                // A count of 0 means the row is still removed; the check keeps it
                                // from being inserted twice when a reset has already re-added it.
                                if (loadingBinder.getItemCount() == 0)
                                {
                                    loadingBinder.visible = true;
                                    loadingBinder.pending = true;
                                    CoreApplication.getTracker().logMessage("loadingSpinnerBinder.notifyBinderItemInserted");
                                    loadingBinder.notifyBinderItemInserted(0);
                                }
                            }
                        }
                    }, getResources().getInteger(android.R.integer.config_shortAnimTime));
                }
            }
        });
    }

    @Override
    public final void onLoadError()
    {
        recyclerView.post(new Runnable()
        {
            @Override
            public synchronized void run()
            {
                if (isAdded())
                {
                    // loadPosition already points past the failed binder. With 5 adapter binders,
                    // a failure that leaves loadPosition at 3 continues because 3 < 4; one that
                    // leaves it at 4 fails the check, and the loading row is removed.
                    if (loadPosition < binderAdapter.binders.size() - 1)
                    {
                        recyclerView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (isAdded())
                                {
                                    // If the row is gone it is inserted again as pending; if it is
                                    // still shown, it is asked to retry instead.
                                    if (loadingBinder.getItemCount() == 0)
                                    {
                                        loadingBinder.visible = true;
                                        loadingBinder.pending = true;
                                        loadingBinder.notifyBinderItemInserted(0);
                                    } else
                                    {
                                        loadingBinder.retry();
                                    }
                                }
                            }
                        }, getResources().getInteger(android.R.integer.config_shortAnimTime));
                    }
                    else
                    {
                        recyclerView.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (isAdded())
                                {
                                    // Removes the row only while it is present, so a repeated
                                    // error cannot remove it twice.
                                    if (loadingBinder.getItemCount() == 1)
                                    {
                                        loadingBinder.visible = false;
                                        loadingBinder.notifyBinderItemRemoved(0);
                                    }
                                }
                            }
                        }, getResources().getInteger(android.R.integer.config_shortAnimTime));
                    }
                }
            }
        });
    }
}
