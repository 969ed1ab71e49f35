/*
 * Builds a "because you liked" band. loadData finds the newest user vintage from the last 90 days
 * whose joined review rates it above 4. It asks LoadSimilarWinesJob for similar vintages, passes
 * them to loadVintages, posts the show event and calls onLoaded. The found row is kept in the
 * inherited lastVintage field, which getBandTitle and the parent's holder setup read, so the title
 * stays empty until loadData has found a match. This query replaces the parent's rule of a 15-day
 * window and no review.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Review;
import com.android.vivino.databasemanager.vivinomodels.ReviewDao;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.LoadSimilarWinesJob;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.adapters.BandHeaderAdapter;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Similar wines band for last rated wine.
 */
public final class LastRatedWineBinder extends SimilarWinesBinder {
    public LastRatedWineBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager,
                               Activity activity, FragmentManager fragmentManager) {
        super(viewTypeManager , activity, fragmentManager);
    }

    @Override
    protected final String getBandTitle() {
        // Each link of the chain is checked, so a missing vintage, local vintage or wine gives an
        // empty title instead of a NullPointerException.
        if (lastVintage != null && lastVintage.getLocal_vintage() != null
                && lastVintage.getLocal_vintage().getLocal_wine() != null) {
            Wine wine = lastVintage.getLocal_vintage().getLocal_wine();

            String wineName = wine.getName();
            // A missing winery yields an empty name, so the joined text then starts with a space.
            // With winery "Castello" and wine "Chianti", the format receives "Castello Chianti".
            String wineryName =
                    wine.getLocal_winery() != null ? wine.getLocal_winery().getName() : "";
            return String.format(getHostContext().getString(R.string.because_you_liked),
                    wineryName + " " + wineName);
        }

        return "";
    }

    @Override
    public final synchronized void loadData(MarketSection marketSection) throws IOException {
        
        setMarketSection(marketSection);


        QueryBuilder<UserVintage> qb = DaoSession.userVintageDao.queryBuilder();

        // The cutoff is now minus 7,776,000,000 ms (90 × 86,400,000), so only rows created after
        // that moment count.
        qb.where(UserVintageDao.Properties.Created_at
                .gt(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90)));
        // Inner join from Review_id to the review's Local_id. Rows without a matching review drop
        // out, and the rating must be strictly above 4.
        qb.join(UserVintageDao.Properties.Review_id, Review.class, ReviewDao.Properties.Local_id)
                .where(ReviewDao.Properties.Rating.gt(4));
        qb.orderDesc(UserVintageDao.Properties.Id);

        // With the highest Id first and a limit of one, unique() returns that single row, or null
        // when nothing matches.
        lastVintage = qb.limit(1).build().unique();

        if (lastVintage == null || lastVintage.getVintage_id() == null) {
            onEmpty();
            return;
        }

        LoadSimilarWinesJob job = new LoadSimilarWinesJob(lastVintage.getVintage_id());

        // An IOException from the job is dropped here. The band then rests on whatever
        // similarVintages holds, and an empty list ends in onEmpty.
        try {
            job.runJob();
        } catch (IOException ignored) {
        }

        List<Vintage> vintages = job.similarVintages;

        if (vintages.isEmpty()) {
            onEmpty();
            return;
        }

        loadVintages(vintages, activity, fragmentManager,
                CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET);


        MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND.eventId,
                "Band type", getBandType(), "Position of the band", getBandPosition(0), "Layout",
                getLayoutName(adapter));
        onLoaded();
    }

    @Override
    public final VintageListAdapter createHeaderAdapter() {
        return new BandHeaderAdapter(activity, getBandType(),
                CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET,
                fragmentManager);
    }

    @Override
    public final String getBandType() {
        // This label is sent as the band type in the show event and given to the header adapter.
        return "Similar wines for last rated wine";
    }
}
