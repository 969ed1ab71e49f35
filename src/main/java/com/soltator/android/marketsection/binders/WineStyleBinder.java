/*
 * Fills a style band with wines from styles the current user rates highly. loadData picks up to
 * five of the user's qualifying styles and hands their ids to the inherited bindStyleWines; with
 * none it reports the band empty.
 */
package com.soltator.android.marketsection.binders;

import com.android.vivino.retrofit.ApiClient;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.helpers.WineShowHelper;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WineStyleBinder extends BaseStyleBinder {
    public WineStyleBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, int trackingEvent) {
        super(dataBindAdapter, activity, fragmentManager, trackingEvent);
    }

    @Override
    public String formatSubtitle(String vintageSubtitle) {
        // A null or empty subtitle yields null rather than a sentence with a blank style name.
        if (!TextUtils.isEmpty(vintageSubtitle)) {
            return activity.getString(R.string.because_you_like_wine, vintageSubtitle);
        }
        return null;
    }

    @Override
    public WineShowHelper getShowHelper() {
        return WineShowHelper.MARKET;
    }

    @Override
    public synchronized void loadData(MarketSection section) throws IOException {
        setMarketSection(section);
        // Both thresholds are strict: a style with 4 ratings averaging 3.9 passes, while one with
        // exactly 3 ratings or exactly a 3.8 average is left out. No ordering is set, so which
        // five rows come back when more qualify is up to the database.
        List<UserWineStyle> userWineStyleList = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(ApiClient.getInstance().getUserId()), UserWineStyleDao.Properties.Style_id.notEq(0), UserWineStyleDao.Properties.Style_id.isNotNull(), UserWineStyleDao.Properties.Ratings_count.gt(3), UserWineStyleDao.Properties.Ratings_average.gt(3.8f)).limit(5).build().list();
        if (!userWineStyleList.isEmpty()) {
            final List<Long> styleIds = new ArrayList<>();
            for (UserWineStyle style : userWineStyleList) {
                // The ids are passed on in the query's row order.
                styleIds.add(style.getStyle_id());
            }
            bindStyleWines(styleIds);
        } else {
            onEmpty();
        }
    }

    @Override
    public String getTitle() {
        return "Best of the style you like";
    }

    @Override
    public Long getHeaderId() {
        return null;
    }
}
