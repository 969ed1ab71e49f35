/*
 * Loads the wines a merchant has on sale and shows them as a horizontal "On sale right now" band.
 * loadData runs the merchant wines job on the calling thread and filters the result with the
 * inherited filterVintages. It then fills the adapter with the vintages and their checkout prices,
 * posts a show-band tracking event and reports loaded. An empty result or an IOException reports
 * empty. newViewHolder attaches the binder's adapter to the inner list. bindViewHolder watches
 * that list and posts load-more events through EventBus as the user reaches its end.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadExplorerMerchantWinesJob;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.MarketBandAdapter;
import com.soltator.android.marketsection.binders.BaseBandBinder;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class SimilarWinesBinder extends BaseBandBinder {

    private final long merchantId;
    private int eventType;
    private WineShowHelper showHelper;

    static String TAG = SimilarWinesBinder.class.getSimpleName();
    /**
     * Load-more progress, shared by every holder of this binder. 0 means not at the end. 1 means
     * LoadMoreEvent(false) was posted. 2 means LoadMoreEvent(true) was posted, and no further
     * events are posted until the list scrolls away from the end and resets to 0.
     */
    int loadMoreState = 0;

    public SimilarWinesBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, Activity activity, FragmentManager fragmentManager, long merchantId, int eventType, WineShowHelper showHelper) {
        super(viewTypeManager);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.merchantId = merchantId;
        this.eventType = eventType;
        this.showHelper = showHelper;
    }

    @Override
    public final void loadData(MarketSection marketSection) {
        setMarketSection(marketSection);

        LoadExplorerMerchantWinesJob job = new LoadExplorerMerchantWinesJob(merchantId);
        job.setPagination(50, 3);
        job.withPrice = true;
        job.priceFilterEnabled = false;
        try {
            // runJob runs synchronously here. Its IOException is caught below and reported as
            // empty.
            job.runJob();

            List<Vintage> vintages = filterVintages(job.vintages);

            if (vintages != null && !vintages.isEmpty()) {
                loadVintages(vintages, activity, fragmentManager, eventType, showHelper);
                // These adapter calls follow loadVintages and act on the adapter it prepared. The
                // band type uses the same literal that is reported to tracking.
                adapter.bandType = "On sale right now";
                adapter.setCheckoutPrices(job.pricesByVintageId);
                adapter.setBandId(merchantId);

                MarketEvents.postEvent(CoreTracker.TrackingEvent.MERCHANT_STOREFRONT_SHOW_BAND,
                        "Band type", "On sale right now", "Layout", getLayoutName(adapter));

                onLoaded();
            } else {
                onEmpty();
            }
        } catch (IOException e) {
            onEmpty();
        }
    }

    @Override
    protected final VintageListAdapter createHeaderAdapter() {
        return new MarketBandAdapter(activity, fragmentManager, "On sale right now", eventType, showHelper);
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_similar_wines, parent, false);
        SimilarWinesViewHolder holder = new SimilarWinesViewHolder(view);
        holder.similarWinesView.setAdapter(adapter);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SimilarWinesViewHolder viewHolder = (SimilarWinesViewHolder) holder;
        // The title shown on screen comes from a string resource, while tracking and the adapter
        // use the fixed English literal.
        viewHolder.titleView.setText(activity.getString(R.string.on_sale_right_now));
        viewHolder.thumbnailView.setImageResource(R.drawable.market_section_priceagent);
        viewHolder.ratedImageView.setVisibility(View.GONE);

        // Turning off nested scrolling keeps the horizontal inner list from passing its scroll to
        // the enclosing list. Fixed size lets it skip remeasuring when items change.
        viewHolder.similarWinesView.setNestedScrollingEnabled(false);
        viewHolder.similarWinesView.setHasFixedSize(true);
        // One listener per holder, however often it is bound.
        viewHolder.similarWinesView.clearOnScrollListeners();
        viewHolder.similarWinesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 10 items the last index is 9, and stopping with position 9
                    // visible counts as reaching the end. With no items both values are -1
                    // (RecyclerView.NO_POSITION), so an empty list also counts as the end.
                    final int lastItemCount = adapter.getItemCount() - 1;
                    // The cast assumes the layout gives this list a LinearLayoutManager. Any other
                    // manager throws ClassCastException.
                    final int lastVisibleItem = ((LinearLayoutManager) viewHolder.similarWinesView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItem == lastItemCount) {
                        if (loadMoreState == 0) {
                            // First time at the end of the band.
                            EventBus.getDefault().post(new LoadMoreEvent(false));
                            loadMoreState = 1;
                        } else if (loadMoreState == 1) {
                            // At the end of the band again.
                            EventBus.getDefault().post(new LoadMoreEvent(true));
                            loadMoreState = 2;
                        }
                    } else {
                        // Reset.
                        loadMoreState = 0;
                    }
                }
            }
        });
        // Re-applies the adapter's current vintages to the adapter. Unlike the listener, this line
        // dereferences adapter without a null check, so loadData must have prepared it first.
        setVintages(adapter, adapter.vintages);
    }

    final static class SimilarWinesViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView thumbnailView;
        RecyclerView similarWinesView;
        ImageView ratedImageView;

        SimilarWinesViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_image);
            titleView = (TextView) view.findViewById(R.id.similar_wine_title);
            similarWinesView = (RecyclerView) view.findViewById(R.id.similar_wines);
            // itemView is the same view passed to super, and the id comes from the views module's
            // R class.
            ratedImageView = (ImageView) itemView.findViewById(com.soltator.android.views.R.id.market_rated_image);
        }
    }
}
