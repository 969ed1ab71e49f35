/*
 * Shows a band of a merchant's wines filtered by wine type, under a heading and a randomly chosen
 * landscape image. The heading resource sets the type filter: the best reds string selects red,
 * the best whites string selects white, and any other heading adds no type. loadData runs up to
 * two synchronous merchant wine jobs. The first uses the user's price range; the second uses
 * bounds from zero to a default maximum. The first non-empty filtered result goes to showResults,
 * which applies it on the UI thread. bindWineTypeView also posts load-more events as the user
 * reaches the end of the inner list.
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
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadExplorerMerchantWinesJob;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.BandHeaderAdapter;
import com.soltator.android.marketsection.binders.BaseBandBinder;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.greenrobot.eventbus.EventBus;

public class WineTypeBinder extends BaseBandBinder {

    /**
     * Sets both the heading text and, through getWineTypeIds, the wine type filter.
     */
    private int headingResId;
    private String heading;
    /**
     * Chosen once in the constructor, so a binder always shows the same image.
     */
    private final int imageResId;
    private final long merchantId;
    private int eventType;
    private WineShowHelper showHelper;

    private static String TAG = WineTypeBinder.class.getSimpleName();

    /**
     * Same states as in the other bands: 0 means not at the end, 1 means the first event was
     * posted, 2 means the second was posted.
     */
    private int loadMoreState = 0;

    /**
     * loadData tries the user's price range first, then a default price range, and hides the band
     * if both return nothing.
     */
    public WineTypeBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, Activity activity, FragmentManager fragmentManager, long merchantId,
                   int headingResId, int eventType, WineShowHelper showHelper) {
        super(viewTypeManager);

        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.merchantId = merchantId;
        this.eventType = eventType;
        this.showHelper = showHelper;

        // Make sure landscape images is not empty.
        ensureLandscapeImages();

        // Pick random landscape image.
        int index = new Random().nextInt(landscapeImages.size());
        // Example: with five entries, nextInt(5) returns 0 to 4. Index 2 picks landscape_3 and
        // leaves four entries.
        int landscapeImage = landscapeImages.get(index);
        landscapeImages.remove(index);

        // Ensure list of landscape images again.
        // Also make sure that the picked image is not picked again right away.
        if (landscapeImages.isEmpty()) {
            ensureLandscapeImages();
            // The cast to Integer calls remove(Object), which removes that drawable id. Without
            // it, remove(int) would treat the resource id as a list index.
            landscapeImages.remove((Integer)landscapeImage);
        }

        this.imageResId = landscapeImage;

        // The heading is resolved once here; the header adapter and the tracking label both use
        // it.
        this.heading = activity.getString(headingResId);
        this.headingResId = headingResId;
    }

    /**
     * Field initializers run before the constructor body, so the list starts null in every
     * instance and the constructor's first ensureLandscapeImages call creates it.
     */
    private ArrayList<Integer> landscapeImages = null;
    private void ensureLandscapeImages() {
        if (landscapeImages == null) {
            landscapeImages = new ArrayList<>();
        }

        // Refills the list with the five drawables only when it is empty, so a list that still has
        // entries keeps its remaining choices.
        if (landscapeImages.isEmpty()) {
            landscapeImages.add(R.drawable.landscape_1);
            landscapeImages.add(R.drawable.landscape_2);
            landscapeImages.add(R.drawable.landscape_3);
            landscapeImages.add(R.drawable.landscape_4);
            landscapeImages.add(R.drawable.landscape_5);
        }
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    public WineTypeViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_wine_type_binder, parent, false);
        WineTypeViewHolder holder = new WineTypeViewHolder(view);
        // Attaches whatever the adapter field holds at inflation time to the inner list.
        holder.winesView.setAdapter(adapter);
        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWineTypeView((WineTypeViewHolder) holder, position);
    }

    public void bindWineTypeView(final WineTypeViewHolder wineTypeViewHolder, int position) {

        wineTypeViewHolder.imageView.setImageResource(imageResId);
        // setText(int) resolves the string resource itself, so the on-screen text follows the
        // current locale even though heading was cached at construction.
        wineTypeViewHolder.headingView.setText(headingResId);
        wineTypeViewHolder.subHeadingView.setVisibility(View.GONE);
        // One listener per holder, however often it is bound.
        wineTypeViewHolder.winesView.clearOnScrollListeners();
        wineTypeViewHolder.winesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same end check as in the similar wines band: the last index of a list with n
                    // items is n-1. An empty list gives -1, which equals NO_POSITION, so it also
                    // counts as the end.
                    final int lastItemCount = adapter.getItemCount() - 1;
                    final int lastVisibleItem = ((LinearLayoutManager) wineTypeViewHolder.winesView
                            .getLayoutManager()).findLastVisibleItemPosition();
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
    }

    @Override
    public void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);

        // An IOException from either runJob call is caught and reported as empty.
        try {
            LoadExplorerMerchantWinesJob job = new LoadExplorerMerchantWinesJob(merchantId);
            job.setPagination(50, 5);
            // Filter by color. Down below we may filter by price.
            job.wineTypeIds = getWineTypeIds();

            // If we have a price band set, filter by that.
            PriceRange priceRange = CurrencyOptions.getPriceRange(true);
            // getPriceRange(true) can return null. In that case the first job filters by wine type
            // only.
            if (priceRange != null) {
                job.setPriceRange(priceRange);
            }

            job.runJob();
            List<Vintage> vintages = filterVintages(job.vintages);
            if (vintages != null && !vintages.isEmpty()) {
                showResults(job, vintages);
                // Returning here skips the fallback. The band changes themselves are still waiting
                // on the UI thread.
                return;
            }

            // A new job is built so the first job's price range does not carry over into the
            // fallback request.
            job = new LoadExplorerMerchantWinesJob(merchantId);
            job.setPagination(50, 0);
            // Filter by color again.
            job.wineTypeIds = getWineTypeIds();

            // Get a default price range.
            PriceRange defaultPriceRange = CurrencyOptions.getPriceRange(false);
            // Example: a default maximum of 40 gives bounds 0 to 40. If the default range or its
            // price_range is null, the fallback filters by wine type only.
            if (defaultPriceRange != null && defaultPriceRange.price_range != null) {
                // Limit prices to between zero and the default maximum.
                job.setPriceBounds(0f, defaultPriceRange.price_range.maximum);
            }

            job.runJob();
            vintages = filterVintages(job.vintages);
            if (vintages != null && !vintages.isEmpty()) {
                showResults(job, vintages);
                return;
            }

            // Reached only when both attempts return no vintages after filtering.
            onEmpty();
        } catch (IOException e) {
            onEmpty();
        }
    }

    /**
     * Gets the wine type ids.
     */
    private List<Integer> getWineTypeIds() {
        List<Integer> result = new ArrayList<>();
        // Compares resource ids. Any other heading returns an empty list.
        if (headingResId == R.string.best_reds_for_you) {
            result.add(WineType.RED.number());
        } else if (headingResId == R.string.best_whites_for_you) {
            result.add(WineType.WHITE.number());
        }
        return result;
    }

    /**
     * The adapter and band changes are posted to the activity's UI thread. loadData returns before
     * they are applied.
     */
    private synchronized void showResults(final LoadExplorerMerchantWinesJob job, final List<Vintage> vintages) {
        // runOnUiThread runs the block at once when called on the UI thread and queues it
        // otherwise. The job and vintages are captured as final values for the block.
        activity.runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                // Vintages are loaded with the market action band event id and the market show
                // helper. The eventType and showHelper given to the constructor reach only the
                // header adapter, through createHeaderAdapter.
                loadVintages(vintages, activity, fragmentManager, CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);
                adapter.setBandId(merchantId);
                adapter.setCheckoutPrices(job.pricesByVintageId);
                BaseBandBinder.setVintages(adapter, vintages);
                // The tracking label is the resolved heading text, so it changes with the app
                // language.
                MarketEvents.postEvent(CoreTracker.TrackingEvent.MERCHANT_STOREFRONT_SHOW_BAND,
                        "Band type", heading, "Layout", getLayoutName(adapter));
                onLoaded();
            }
        });
    }

    @Override
    protected final VintageListAdapter createHeaderAdapter() {
        // The header adapter gets the heading, eventType and showHelper that were set in the
        // constructor.
        return new BandHeaderAdapter(activity, heading, eventType, showHelper, fragmentManager);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its binder.
     */
    final class WineTypeViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView headingView;
        TextView subHeadingView;
        RecyclerView winesView;

        public WineTypeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            headingView = (TextView) itemView.findViewById(R.id.heading);
            subHeadingView = (TextView) itemView.findViewById(R.id.sub_heading);
            winesView = (RecyclerView) itemView.findViewById(R.id.wines);
        }
    }
}
