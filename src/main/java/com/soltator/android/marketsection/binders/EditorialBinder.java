/*
 * Shows one market row per editorial top list, each with a title, description, header image and a
 * horizontal list of wines. loadData fetches the lists synchronously and sizes the per-position
 * tracking flags and read-more dialogs to match. bindViewHolder fills a row, logs its first
 * display and turns a tap over the description area into a read-more dialog. It then fills the
 * wine list from a static one-day cache of items keyed by list id, or else from an asynchronous
 * backend call. That call saves the list, its ratings and vintages in one database transaction and
 * then refreshes prices on a worker thread. Scroll listeners fade the description as the wines
 * slide over it, remember the first visible wine per position, and post load-more events when a
 * list comes to rest at its end.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.TopListHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.jsonModels.TopListItem;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.retrofit.ApiClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.ReadMoreDialogFragment;
import com.soltator.android.marketsection.adapters.VintageUnavailableAdapter;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.essentials.ObjectCache;
import org.greenrobot.eventbus.EventBus;

/**
 * Touch, scroll-end and offset state sits on the binder rather than on a holder, so every row of
 * this band reads and writes the same fields.
 */
public class EditorialBinder extends BaseBinder {


    /**
     * Static, so all binder instances share it and it outlives reset: strong references, at most
     * 500 lists, each entry dropping out one day (86,400,000 ms) after it is put, keyed by top
     * list id.
     */
    static ObjectCache<Long, List<TopListItem>> topListCache = new ObjectCache<>(ObjectCache.ReferenceType.STRONG, 500, TimeUnit.DAYS.toMillis(1));

    /**
     * Positions passed to bindViewHolder index this list; loadData and reset replace it as a whole
     * rather than editing it.
     */
    protected List<TopListBackend> topLists = new ArrayList<>();
    /**
     * Maps a row position to the first visible wine index of that row; keyed by position, not by
     * list id.
     */
    Map<Integer, Integer> scrollOffsets = new HashMap<>();
    /**
     * Distance in pixels a move must exceed to count as a drag: moving from x=100 to x=107 is 7 >
     * 5, so it is a drag.
     */
    int touchSlop = 5;
    /**
     * Moved to the latest x on every move event, so the slop is measured between consecutive
     * events rather than from the down point.
     */
    int touchStartX;
    /**
     * Set by a move beyond the slop and cleared on every up event, so it spans exactly one
     * gesture.
     */
    boolean wasDragged;
    /** 0 means the list is not scrolled to the end;
     * 1 means scrolled to the end;
     * 2 means scrolled to the end twice.
     */
    int scrollState = 0;
    /** For tracking */
    private boolean[] trackedPositions;
    /** For displaying */
    DialogFragment[] readMoreDialogs;

    /**
     * Runs on each bind and on each rebind of a recycled holder, so all listeners are set again
     * here and capture this position and this list.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EditorialViewHolder viewHolder = (EditorialViewHolder) holder;

        // Before the first load, or after reset, there is nothing to show; returning here keeps
        // get(position) from throwing.
        if (topLists.isEmpty()) {
            return;
        }

        final TopListBackend topList = topLists.get(position);
        // trackedPositions is null until loadData succeeds, so nothing is logged before then.
        if (trackedPositions != null) {
            if (!trackedPositions[position]) {
                MainApplication.getInstance().postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND.eventId,
                        "Band type", "Editorial",
                        "Name", topList.getName(),
                        "Position of the band", getBandPosition(0));
                // Set after posting, so scrolling this row off and back on does not log it again
                // until loadData makes a new array.
                trackedPositions[position] = true;
            }
        }

        viewHolder.title.setText(topList.getName());
        // Names the list this holder shows now, for a response that comes after a rebind.
        viewHolder.wineList.setTag(topList.getId());
        viewHolder.description.setText(topList.getDescription());
        if (VintageHelper.getVariationImage(topList.image.variations) != null ) {
            RequestCreator creator = Picasso.get().load(VintageHelper.getVariationImage(topList.image.variations));
            // fit() resizes the image to the ImageView's bounds, which makes Picasso wait until
            // the view is measured.
            creator.fit();
            creator.into(viewHolder.image, null);
        }

        // A tap (not a drag) over the description area opens "read more"
        viewHolder.wineList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index, so the pointer variants land in the
                // same cases as the primary ones.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        touchStartX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_OUTSIDE:
                        // With a down at x=40 and a move to x=48, |40-48| = 8 > 5 marks a drag.
                        if (Math.abs(touchStartX - (int) event.getX()) > touchSlop) {
                            wasDragged = true;
                        }
                        touchStartX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        if (!wasDragged) {
                            // x is relative to the wine list, so only taps from its left edge up
                            // to the button's width count: with a 120-pixel button, a tap at x=80
                            // opens the dialog and one at x=200 does not.
                            if (event.getX() < viewHolder.readMoreButton.getWidth()) {
                                viewHolder.readMoreButton.performClick();
                            }
                        }
                        wasDragged = false;
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so the listener only
                // watches and scrolling still works.
                return false;
            }
        });
        viewHolder.readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MainApplication.getInstance().postEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId,
                        "Band type", "Editorial",
                        "Action", "Read more",
                        "Name", topList.getName(),
                        "Position of the band", getBandPosition(0));
                // Any dialog already shown under the shared tag is removed in the same
                // transaction, and the back stack entry lets Back undo the show.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment prev = fragmentManager.findFragmentByTag("ReadMoreDialogFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // One dialog per position, made on the first tap and reused after that; a new load
                // creates a fresh array and so fresh dialogs.
                if (readMoreDialogs[position] == null) {
                    // Create and show the dialog
                    readMoreDialogs[position] = ReadMoreDialogFragment.newInstance(
                        topList.getName(), topList.getDescription(), topList.getUpdated_at(), topList.author);
                }
                // Showing a fragment that is already added would throw, so a double tap shows it
                // only once.
                if (!readMoreDialogs[position].isAdded()) {
                    readMoreDialogs[position].show(ft, "ReadMoreDialogFragment");
                }
            }
        });

        // One listener per holder: the one of an earlier bind would save its offset under an old
        // position and post load-more events of its own.
        viewHolder.wineList.clearOnScrollListeners();
        viewHolder.wineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new listener is made on each bind, so the distance counts from zero from that
                // bind onward; negative dx on scrolling back reduces it.
                scrolledX += dx;
                // With a 300-pixel description group, 150 pixels scrolled gives alpha 0.5 and the
                // group is half faded; from 300 pixels on it is fully clear.
                float alpha = Math.min(scrolledX / (float) viewHolder.descriptionGroup.getWidth(), 1f);
                viewHolder.descriptionGroup.setAlpha(1f - alpha);
            }

            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a list that has come to rest and has an adapter updates the offset and the
                // scroll-end state.
                if (viewHolder.wineList.getAdapter() != null && newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Stored only when the list comes to rest, and read back at the end of
                    // bindViewHolder.
                    scrollOffsets.put(position, ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    LinearLayoutManager lm = (LinearLayoutManager)viewHolder.wineList.getLayoutManager();
                    // The end counts as reached when the last item is visible: with 20 wines, that
                    // is index 19.
                    if(lm.findLastVisibleItemPosition() == viewHolder.wineList.getAdapter().getItemCount() - 1){
                        
                        // The first stop at the end posts LoadMoreEvent(false), the second posts
                        // LoadMoreEvent(true), and later stops post nothing until a stop away from
                        // the end sets the state back to 0.
                        if (scrollState == 0){
                            EventBus.getDefault().post(new LoadMoreEvent(false));
                            scrollState = 1;
                            
                        } else if(scrollState == 1) {
                            EventBus.getDefault().post(new LoadMoreEvent(true));
                            scrollState = 2;
                        }
                    } else {
                        scrollState = 0;
                    }
                }
            }

            // Declared after the methods but still set to 0 when each listener instance is
            // created.
            float scrolledX = 0f;

        });


        // Cache hit: the wine list is filled during the bind, with no network call.
        if (topListCache.containsKey(topList.getId())) {
            //use cache
            List<TopListItem> items = topListCache.get(topList.getId());
            List<Vintage> vintages = new ArrayList<>();
            // A cached null or empty item list yields an empty vintage list.
            if (items != null && !items.isEmpty()) {
                for (TopListItem item : items) {
                    vintages.add(item.getVintage());
                }
            }
    
            loadVintages(vintages, activity, fragmentManager, CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);
            setVintages(adapter, adapter.vintages);
            viewHolder.wineList.setAdapter(adapter);
            
        } else {
            //Load from backend
            retrofit2.Call<TopListBackend> call = ApiClient.getInstance().apiService.getTopList(topList.getId().toString());
            // Cache miss: enqueue returns at once and Retrofit calls back on the main thread on
            // Android, so the row first shows whatever its wine list already held.
            call.enqueue(new retrofit2.Callback<TopListBackend>() {
                @Override
                public final void onResponse(retrofit2.Call<TopListBackend> call, retrofit2.Response<TopListBackend> response) {
                    // An unsuccessful response leaves the row untouched.
                    if (response.isSuccessful()) {
                        final TopListBackend retrievedTopList = response.body();
        
                        TopListHelper.saveTopList(retrievedTopList);
        
                        final List<Vintage> vintages = new ArrayList<>();
        
                        // If any save throws, setTransactionSuccessful is skipped and the finally
                        // block still ends the transaction, so the ratings and vintages are
                        // written together or not at all.
                        DaoSession.beginTransaction();
                        try {
                            TopListHelper.saveVintageTopListRatings(retrievedTopList.items, retrievedTopList.getId());
                            // Only non-empty item lists go into the cache, so a list with no items
                            // is fetched again on each bind.
                            if (retrievedTopList.items != null && !retrievedTopList.items.isEmpty()) {
                                
                                //add to the toplist cache
                                topListCache.put(retrievedTopList.getId(), retrievedTopList.items);
                                
                                for (TopListItem item : retrievedTopList.items) {
                                    // Save the vintage
                                    VintageBackend vintage = item.getVintage();
                                    VintageHelper.saveVintage(vintage);
                                    vintages.add(vintage);
                                }
                            }
                            DaoSession.setTransactionSuccessful();
                        } finally {
                            DaoSession.endTransaction();
                        }
        
                        loadVintages(vintages, activity, fragmentManager, CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);
            
                        if (adapter != null) {
                            // Ids are copied before the worker starts, so it reads a fixed list.
                            // The adapter reference is captured too, so that adapter is the one
                            // refreshed even if adapter is replaced meanwhile.
                            final List<Long> vintageIds = new ArrayList<>();
                
                            // A null vintage list gives an empty id list for the price refresh.
                            if (adapter.vintages != null) {
                                for (Vintage vintage : adapter.vintages) {
                                    vintageIds.add(vintage.getId());
                                }
                            }
                
                            final VintageListAdapter adapterToRefresh = adapter;
                            // Refreshing prices runs on a worker thread; the notify is posted back
                            // through the view, which runs it on the main thread, where adapter
                            // changes must happen.
                            new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    // Try to refresh vintage prices
                                    PriceHelper.refreshPrices(vintageIds);
                                    viewHolder.wineList.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            adapterToRefresh.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }).start();
                        }
                        setVintages(adapter, adapter.vintages);
                        // A holder rebound to another list meanwhile keeps that list's wines.
                        if (topList.getId().equals(viewHolder.wineList.getTag())) {
                            // The tag was set at bind time to the list id, so a holder bound to
                            // another list since then does not get this adapter.
                            viewHolder.wineList.setAdapter(adapter);
                        }
                    }
                }
    
                @Override
                public final void onFailure(retrofit2.Call<TopListBackend> call, Throwable t) {
                }
            });
        }

        // Scroll to the last position before we were unbound
        Integer scrollOffset = scrollOffsets.get(position);
        // Null until this position's wine list has come to rest at least once.
        if (scrollOffset != null) {
            viewHolder.wineList.getLayoutManager().scrollToPosition(scrollOffset);
        }

    }

    /**
     * Keeps the activity and fragment manager that bindViewHolder passes to loadVintages and uses
     * to show read-more dialogs.
     */
    public EditorialBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, Activity activity, FragmentManager fragmentManager) {
        super(viewTypeManager);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected final VintageListAdapter createHeaderAdapter() {
        return new VintageUnavailableAdapter(activity);
    }

    /**
     * No rows until the next load brings the lists again.
     */
    @Override
    public final void reset() {
        // The tracking flags and read-more dialogs stay until the next successful load replaces
        // them, and the static list cache is kept.
        super.reset();
        topLists = new ArrayList<>();
    }

    /**
     * One row per top list, once shown: loadData replaces the lists off the main thread, and the
     * list learns of the rows only when the band is shown.
     */
    @Override
    public final int getItemCount() {
        return visible ? topLists.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached, since the RecyclerView
        // adds the view itself.
        return new EditorialViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_editorial_top_list, parent, false));
    }

    /**
     * Blocks on the network through execute(), which throws IOException on a failed connection;
     * that reaches the caller with neither onLoaded nor onEmpty called. Synchronized, so two loads
     * on one binder cannot interleave.
     */
    @Override
    public final synchronized void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);
        // The country falls back to "us" and the state to null when the preferences hold no value.
        retrofit2.Call<List<TopListBackend>> call = ApiClient.getInstance().apiService.getTopLists(MainApplication.getLocale(), "editorial", ApiClient.getInstance().getPreferences().getString("pref_key_country", "us"), ApiClient.getInstance().getPreferences().getString("pref_key_state", null), false);
        retrofit2.Response<List<TopListBackend>> response = call.execute();

        if (response.isSuccessful()) {
            topLists = response.body();
            // Both arrays are sized to the new lists, so after each load every list is logged once
            // more and gets a new dialog.
            trackedPositions = new boolean[topLists.size()];
            readMoreDialogs = new DialogFragment[topLists.size()];
            
            if (topLists.size() > 0) {
                onLoaded();
            } else {
                onEmpty();
            }
        } else {
            onEmpty();
        }
    }

    /**
     * Finds the row's views once, when the holder is created, so binds do no view lookups.
     */
    static final class EditorialViewHolder extends RecyclerView.ViewHolder {

        RecyclerView wineList;
        TextView title;
        TextView description;
        Button readMoreButton;
        LinearLayout descriptionGroup;
        ImageView image;

        public EditorialViewHolder(View view) {
            super(view);
            descriptionGroup = (LinearLayout) view.findViewById(R.id.description_group);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            image = (ImageView) view.findViewById(R.id.image);
            readMoreButton = (Button) view.findViewById(R.id.read_more);
            wineList = (RecyclerView) view.findViewById(R.id.wines);
        }
    }
}
