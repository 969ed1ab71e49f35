/*
 * Builds a band of wines the user has already rated that currently have a 'vc' price. loadData
 * maps the user's ratings, asks the price service about every rated vintage with a local record,
 * and writes the returned prices back inside one database transaction. It keeps the vintages whose
 * price type is 'vc'. With at least two of them, capped at fifty, it hands them and the ratings to
 * the shared adapter and reports loaded; otherwise the band is hidden. The view holder reuses the
 * similar-wines layout, attaching that adapter and showing ratedImage in place of the thumbnail.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityBackend;
import com.android.vivino.restmanager.jsonModels.PriceAvailabilityResponse;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.WorthTastingAgainAdapter;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binder for the worth tasting again band.
 */
public class WorthTastingAgainBinder extends SimilarWinesBinder {


    /**
     * Maps vintage id to the user's own rating, in the order of the rated list; rebuilt on every
     * load and handed to the adapter through setUserRatings.
     */
    private LinkedHashMap<Long, Float> ratings = new LinkedHashMap<>();

    public WorthTastingAgainBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(dataBindAdapter, activity, fragmentManager);
    }

    @Override
    public final String getBandType() {
        return "Worth tasting again";
    }

    @Override
    public final String getBandTitle() {
        return getHostContext().getString(R.string.worth_tasting_again);
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // Delegates so the overridden setup below applies to every holder this binder creates.
        return createSimilarWinesViewHolder(parent);
    }

    @Override
    public final SimilarWinesViewHolder createSimilarWinesViewHolder(ViewGroup parent) {
        SimilarWinesViewHolder similarWinesViewHolder = super.createSimilarWinesViewHolder(parent);
        similarWinesViewHolder.similarWinesList.setAdapter(adapter);
        // INVISIBLE rather than GONE keeps the thumbnail's space in the layout.
        similarWinesViewHolder.thumbnail.setVisibility(View.INVISIBLE);
        similarWinesViewHolder.ratedImage.setVisibility(View.VISIBLE);
        return similarWinesViewHolder;
    }

    @Override
    public final VintageListAdapter createHeaderAdapter() {
        return new WorthTastingAgainAdapter(activity, fragmentManager);
    }

    @Override
    public final void bindSimilarWines(SimilarWinesViewHolder holder) {

    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public synchronized final void loadData(MarketSection section) throws IOException {
        setMarketSection(section);

        int MAX_RATINGS_TO_DISPLAY = 50;
        
        List<UserVintage> ratedWines = UserVintageHelper.getUserVintages();
        List<Vintage> worthTastingAgain = new ArrayList<>();
        // Cleared first so ratings from a previous load do not linger when the user's rated list
        // has shrunk.
        ratings.clear();
        if (!ratedWines.isEmpty()) {
            int MAX_USER_RATINGS = 500;
            // Only the first 500 rated entries get a rating. A vintage id seen twice keeps its
            // first position but takes the later rating, and an entry without a local review maps
            // to 0.0.
            for (int i = 0; i < ratedWines.size() && i < MAX_USER_RATINGS; i++) {
                ratings.put(ratedWines.get(i).getVintage_id(), ratedWines.get(i).getLocal_review() != null ? ratedWines.get(i).getLocal_review().getRating() : 0.0f);
            }
            
            List<Long> vintages = new ArrayList<>();
            for (UserVintage v : ratedWines) {
                // Unlike the ratings loop, this one covers every rated entry, but skips those
                // without a vintage id or a local vintage record.
                if (v.getVintage_id() != null && v.getLocal_vintage() != null){
                    vintages.add(v.getVintage_id());
                }
            }
            PriceAvailabilityResponse response = PriceHelper.fetchPriceAvailability(vintages);
            // A null response or one without a vintage map leaves the band hidden.
            if (response != null && response.vintages != null) {
                Map<Long, PriceAvailabilityBackend> priceAvailabilityBackendResponse = response.vintages;
                // All price writes for this response share one transaction; if any step throws,
                // setTransactionSuccessful is skipped and endTransaction still runs in finally.
                DaoSession.beginTransaction();
                try {
                    for (long v : priceAvailabilityBackendResponse.keySet()) {
                        // Vintages returned by the service but absent from the local database are
                        // neither updated nor shown.
                        Vintage vintageEntity = DaoSession.vintageDao.load(v);
                        if (vintageEntity != null) {
                            PriceAvailabilityBackend priceAvailabilityBackend = priceAvailabilityBackendResponse.get(v);
                            // Update price and availability on local vintages
                            PriceHelper.storePriceAvailability(v, priceAvailabilityBackend, response.market);

                            // The price is stored for every returned vintage found locally, but
                            // only those whose price type is 'vc' join the band; an entry with a
                            // null body or price is stored and then skipped.
                            if (priceAvailabilityBackend != null && priceAvailabilityBackend.price != null && PriceAvailabilityType.vc.equals(priceAvailabilityBackend.price.type)) {
                                // only add vintage which has the PriceAvailabilityType 'vc'
                                worthTastingAgain.add(vintageEntity);
                            }
                        }
                    }
                    DaoSession.setTransactionSuccessful();
                } finally {
                    DaoSession.endTransaction();
                }
                int MIN_VINTAGES_COUNT = 2;
                // Worked example: 60 qualifying vintages are trimmed to the first 50, while a
                // single one is too few and the band is hidden.
                if (worthTastingAgain.size() >= MIN_VINTAGES_COUNT) {
                    if (worthTastingAgain.size() > MAX_RATINGS_TO_DISPLAY) {
                        // Cap max ratings display size
                        worthTastingAgain.subList(MAX_RATINGS_TO_DISPLAY, worthTastingAgain.size()).clear();
                    }
                    // Adapter settings and setVintages follow loadVintages, and the show event is
                    // posted before onLoaded.
                    loadVintages(worthTastingAgain, activity, fragmentManager, CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);
                    adapter.bandType = getBandType();
                    // Years come from the full rated list, not just the first 500 entries used for
                    // ratings.
                    adapter.storeUserVintageYears(ratedWines);
                    adapter.setUserRatings(ratings);
                    adapter.showReviews = true;
                    setVintages(worthTastingAgain);
                    MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type", "Worth tasting again", "Position of the band", getBandPosition(0), "Layout", getLayoutName(adapter));

                    // Let everyone know that this module has content
                    onLoaded();
                    return;
                }
            }
        }
        
        // If we get this far we have to hide the module
        onEmpty();
    }
}
