/*
 * Shows server-side personal recommendations as a horizontal band. loadData goes on only when the
 * remote value for market_ml_recommendations is exactly 1. It then calls the recommendations
 * endpoint synchronously, stores the results locally in one transaction, loads them into the
 * inherited adapter, asks PriceHelper to refresh their prices and posts the show event. Every
 * other outcome ends in onEmpty. newViewHolder reuses the promos layout, personalises title and
 * picture from the stored first name and current user, and posts LoadMoreEvent when the inner list
 * comes to rest at its end.
 */
package com.soltator.android.marketsection.binders;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.User;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.transformations.BorderedCircleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.BandHeaderAdapter;
import com.soltator.android.marketsection.events.LoadMoreEvent;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder for the ML recommendations band.
 */
public class MlRecommendationsBinder extends BaseBandBinder {
    /**
     * Being static, this one transformation is shared by all instances and is applied to the user
     * picture in newViewHolder.
     */
    private static Transformation imageTransformer = new BorderedCircleTransformation(5);

    /**
     * End-of-list counter for the scroll listener: 0 while the last item is out of view, 1 after
     * LoadMoreEvent(false) was posted, 2 after LoadMoreEvent(true). At 2 nothing more is posted
     * until the user scrolls away.
     */
    int scrollState = 0;

    public MlRecommendationsBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager,
                                   FragmentActivity activity, FragmentManager fragmentManager) {
        super(viewTypeManager);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final synchronized void loadData(MarketSection marketSection) throws IOException {
        
        setMarketSection(marketSection);

        if (AnalyticsHelper.getLongValue(Key.market_ml_recommendations) == 1) {
            // When no price range is configured, both bounds are sent as null.
            PriceRange priceRange = CurrencyOptions.getPriceRange(true);
            // execute() is Retrofit's blocking call, so loadData holds its thread until the
            // response arrives. A network IOException leaves the method through its throws clause.
            retrofit2.Response<List<VintageBackend>> response = ApiClient.getInstance().apiService
                    .getUserRecommendations(MainApplication.getLocale(),
                            priceRange != null ? priceRange.defaults.minimum : null,
                            priceRange != null ? priceRange.defaults.maximum : null, 20).execute();

            if (response.isSuccessful()) {
                List<VintageBackend> vintages = response.body();

                if (vintages.size() > 0) {

                    List<Vintage> dbVintages = null;

                    // If saveVintages throws, setTransactionSuccessful is skipped and the finally
                    // block ends the transaction without marking it successful. The exception then
                    // propagates before dbVintages is ever used.
                    DaoSession.beginTransaction();
                    try {
                        dbVintages = VintageHelper.saveVintages(vintages);
                        DaoSession.setTransactionSuccessful();
                    } finally {
                        DaoSession.endTransaction();
                    }

                    loadVintages(dbVintages, activity, fragmentManager,
                            CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);

                    // Collects the local ids of the saved rows, presized to the list, for
                    // PriceHelper.refreshPrices.
                    List<Long> dbVintageIds = new ArrayList<>(dbVintages.size());
                    for (Vintage vintage : dbVintages) {
                        dbVintageIds.add(vintage.getId());
                    }
                    PriceHelper.refreshPrices(dbVintageIds);

                    adapter.loaded = true;
                    setVintages(dbVintages);

                    // The band type label here is the same one createHeaderAdapter passes, so band
                    // and header events share it.
                    MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type",
                            "Recommended for you - ML", "Position of the band", getBandPosition(0),
                            "Layout", getLayoutName(adapter));
                    onLoaded();
                } else {
                    onEmpty();
                }
            } else {
                onEmpty();
            }
        } else {
            onEmpty();
        }
    }

    @Override
    protected final VintageListAdapter createHeaderAdapter() {
        return new BandHeaderAdapter(activity, "Recommended for you - ML",
                CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET,
                fragmentManager);
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {

        // Reuses PromosBinder's holder and the market_promos layout; its wines list is given this
        // binder's adapter.
        PromosBinder.PromosViewHolder holder = new PromosBinder.PromosViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.market_promos, parent, false));

        holder.wines.setAdapter(adapter);
        // Nested scrolling is off, so the inner list's scrolls are not passed on to a scrolling
        // parent.
        holder.wines.setNestedScrollingEnabled(false);
        holder.wines.setHasFixedSize(true);
        holder.wines.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a settled list counts; dragging and settling states are ignored, as is a
                // null adapter.
                if (adapter == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }

                // The cast needs the layout to give the list a LinearLayoutManager. With four
                // items the test is last visible position == 3. With an empty adapter both sides
                // are -1 (NO_POSITION), so the end branch is taken.
                if (((LinearLayoutManager) holder.wines.getLayoutManager())
                        .findLastVisibleItemPosition() == adapter.getItemCount() - 1) {

                    if (scrollState == 0) {

                        EventBus.getDefault().post(new LoadMoreEvent(false));

                        scrollState = 1;
                    } else if (scrollState == 1) {

                        EventBus.getDefault().post(new LoadMoreEvent(true));

                        scrollState = 2;
                    }

                } else {
                    // Leaving the end resets the counter, so the next arrival posts
                    // LoadMoreEvent(false) again.
                    scrollState = 0;
                }
            }
        });

        // These are the defaults. Below, the title is replaced when a first name is stored, and
        // the picture when the current user has an image id.
        holder.title.setText(activity.getString(R.string.recommended_for_you_title));
        holder.subtitle.setText(activity.getString(R.string.recommended_for_you_subtitle));
        holder.picture.setImageResource(R.drawable.market_recommendations_fallback);

        String userName =
                MainApplication.getWineListPrefs().getString("pref_key_first_name", "");
        if (!TextUtils.isEmpty(userName)) {
            holder.title.setText(activity.getString(R.string.recommended_for_you_user_title,
                    userName));
        }

        User currentUser = MainApplication.getCurrentUser();
        if (currentUser != null) {
            String imageId = currentUser.getImage_id();
            if (imageId != null) {
                if (!imageId.contains("http")) {
                    if (!imageId.contains(":")) {
                        imageId = "http:" + imageId;
                    } else {
                        imageId = "http" + imageId;
                    }
                }
                
                // Picasso scales the image to the view, crops it centred and draws the bordered
                // circle. If loading fails, it shows the same fallback drawable set above.
                com.squareup.picasso.RequestCreator request = Picasso.get().load(imageId);
                request.fit();
                request.centerCrop().error(R.drawable.market_recommendations_fallback).transform(imageTransformer)
                        .into(holder.picture, null);
            }
        }
        return holder;
    }

    /**
     * Nothing happens on bind; all setup, including the scroll listener, is done once in
     * newViewHolder.
     */
    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
