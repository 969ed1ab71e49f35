/*
 * Fills the recommended-merchants band. When the remote value for shop_recommended_merchants is
 * not 0, loadData fetches merchants for the user's country and region with a blocking call. It
 * replaces all locally stored merchants with the result in one transaction, posts the show event
 * with the stored count and creates a MerchantAdapter for the band position. newViewHolder
 * attaches whichever MerchantAdapter loadData last created, so it relies on loadData having run.
 * It also shows a show-all button that opens AllMerchantsActivity once more than five merchants
 * are stored.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.jsonModels.MerchantHelper;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.activities.AllMerchantsActivity;
import com.soltator.android.marketsection.adapters.MerchantAdapter;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.List;

/**
 * Binder for the merchants band.
 */
public class RecommendedMerchantsBinder extends BaseBandBinder {

    /**
     * Replaced on each successful loadData; null until the first one.
     */
    private MerchantAdapter merchantAdapter;
    final Activity activity;

    public RecommendedMerchantsBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager,
                                      Activity activity) {
        super(viewTypeManager);

        this.activity = activity;
    }

    @Override
    public final synchronized void loadData(MarketSection marketSection) throws IOException {
        
        setMarketSection(marketSection);
        
        // Only a value of exactly 0 hides the band; any other value goes on to the request.
        if (AnalyticsHelper.getLongValue(Key.shop_recommended_merchants) == 0) {
            onEmpty();
            return;
        }
        
        String countryCode = ApiClient.getInstance().getPreferences()
                .getString("pref_key_country", null);
        String region = ApiClient.getInstance().getPreferences().getString("pref_key_state", null);
        // The stored state preference is turned into a region code for the request; both location
        // values may be null when unset.
        String regionCode = Address.getStateCode(region, activity);

        retrofit2.Response<List<MerchantBackend>> response = ApiClient.getInstance().apiService
                .getMerchants(null, 0, 50, countryCode, regionCode).execute();

        if (response.isSuccessful()) {

            List<MerchantBackend> merchants = response.body();
            //Change model in a transaction
            DaoSession.beginTransaction();
            try {

                // All rows are deleted first. A successful but empty response therefore leaves no
                // stored merchants, while the band still ends in onLoaded with a count of 0. If
                // saving throws, the transaction ends without being marked successful.
                DaoSession.merchantDao.deleteAll();

                if (merchants != null && !merchants.isEmpty()) {
                    MerchantHelper.saveMerchants(merchants);
                }

                DaoSession.setTransactionSuccessful();
            } finally {
                DaoSession.endTransaction();
            }

            //Tracking
            MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type",
                    "Recommended merchants", "Number of merchants", DaoSession.merchantDao.count(),
                    "Position of the band", getBandPosition(0));
            // Built after the transaction has ended and given the same band position the events
            // report.
            merchantAdapter = new MerchantAdapter(activity, getBandPosition(0));
            onLoaded();
        } else {
            onEmpty();
        }
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {

        // A fresh holder is inflated on each call. Its show-all button starts hidden and is shown
        // only in the branch below.
        RecyclerView.ViewHolder holder = new MerchantsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_merchants, parent, false));

        ((MerchantsViewHolder) holder).recyclerView.setAdapter(merchantAdapter);
        ((MerchantsViewHolder) holder).showAllButton.setVisibility(View.GONE);

        // The count is read when the holder is created. With 5 or fewer stored merchants the
        // button stays hidden; with 6 or more it is shown and wired.
        if (DaoSession.merchantDao.count() > 5) {
            ((MerchantsViewHolder) holder).showAllButton.setVisibility(View.VISIBLE);
            ((MerchantsViewHolder) holder).showAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Tracking
                    MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND, "Band type",
                            "Recommended merchants", "Action", "Show all merchants",
                            "Position of the band", getBandPosition(0));

                    // Opens the full merchant list after the action event is posted.
                    activity.startActivity(new Intent(activity, AllMerchantsActivity.class));
                }
            });
        }

        return holder;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * View holder for merchants.
     */
    static final class MerchantsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Inner list of merchants, given merchantAdapter in newViewHolder.
         */
        RecyclerView recyclerView;
        View showAllButton;

        public MerchantsViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            showAllButton = view.findViewById(R.id.show_all_merchants);
        }
    }
}
