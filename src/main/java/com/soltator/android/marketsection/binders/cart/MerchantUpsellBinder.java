/*
 * Fills a "Best you like" wine band with wines from one merchant in a style the user rates well.
 * loadData picks candidate styles from the local database and fetches the merchant's wines for one
 * of them through a job run on the calling thread. It filters the result and, if any wines remain,
 * stores prices, vintages and the style name before reporting loaded and logging the band view. No
 * qualifying style, no wines left after filtering, or a failed fetch all end in onEmpty().
 */
package com.soltator.android.marketsection.binders.cart;

import com.android.vivino.retrofit.ApiClient;
import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadExplorerMerchantWinesJob;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.soltator.android.marketsection.binders.WineStyleBinder;
import com.soltator.android.tracking.CoreTracker;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class MerchantUpsellBinder extends WineStyleBinder {

    /**
     * Used as the job's merchant and as the band's header id.
     */
    private final long merchantId;

    private WineShowHelper showHelper = WineShowHelper.MERCHANT_STOREFRONT;

    public MerchantUpsellBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, long merchantId, int trackingEvent, WineShowHelper showHelper) {
        super(dataBindAdapter, activity, fragmentManager, trackingEvent);
        this.merchantId = merchantId;
        this.showHelper = showHelper;
    }

    @Override
    public final WineShowHelper getShowHelper() {
        return showHelper;
    }

    @Override
    public final Long getHeaderId() {
        return merchantId;
    }

    @Override
    public final void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);
        // Selects the current user's styles that have a nonzero, non-null style id, more than 3
        // ratings and an average above 3.8, at most 5 rows.
        List<UserWineStyle> userWineStyles = DaoSession.userWineStyleDao.queryBuilder()
                .where(UserWineStyleDao.Properties.User_id.eq(ApiClient.getInstance().getUserId()),
                        UserWineStyleDao.Properties.Style_id.notEq(0), UserWineStyleDao.Properties.Style_id.isNotNull(),
                        UserWineStyleDao.Properties.Ratings_count.gt(3), UserWineStyleDao.Properties.Ratings_average.gt(3.8f))
                .limit(5).build().list();
        if (!userWineStyles.isEmpty()) {
            LoadExplorerMerchantWinesJob loadWinesJob = new LoadExplorerMerchantWinesJob(merchantId);
            // Every path inside the loop returns, so only the first style after shuffling is
            // fetched; the shuffle decides which one.
            Collections.shuffle(userWineStyles);
            for (UserWineStyle userWineStyle : userWineStyles) {
                loadWinesJob.setStyleId(userWineStyle.getStyle_id());
                // A price range is applied only when the currency options return one; otherwise
                // none is set here.
                PriceRange priceRange = CurrencyOptions.getPriceRange(true);
                if (priceRange != null) {
                    loadWinesJob.setPriceRange(priceRange);
                }
                loadWinesJob.setPagination(50, 5);
                try {
                    // Runs synchronously here, so loadData blocks until the fetch ends.
                    loadWinesJob.runJob();
                    // Vintages are filtered before the empty check, so a fetch whose wines are all
                    // filtered out ends in onEmpty().
                    List<Vintage> list = filterVintages(loadWinesJob.vintages);
                    if (list != null && !list.isEmpty()) {
                        // Prices, vintages and style name are all set before onLoaded(), so the band
                        // never renders with a partial set.
                        prices = loadWinesJob.pricesByVintageId;
                        vintages = list;
                        styleName = userWineStyle.getWineStyle().getName();
                        trackBandShown(userWineStyle.getWineStyle().getId());
                        onLoaded();
                    } else {
                        onEmpty();
                    }
                    return;
                } catch (IOException ex) {
                    onEmpty();
                    return;
                }
            }
        } else {
            onEmpty();
        }
    }

    @Override
    protected final void trackBandShown(Long wineStyleId) {
        // The attributes are alternating key/value pairs, so their count has to stay even.
        MarketEvents.postEvent(CoreTracker.TrackingEvent.MERCHANT_STOREFRONT_SHOW_BAND,
                "Band type", "Best you like", "Style_id", wineStyleId, "Position of the band",
                        getBandPosition(0), "Layout", getLayoutName(adapter));
    }

    @Override
    public final String getTitle() {
        return "Best you like";
    }
}
