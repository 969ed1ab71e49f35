/*
 * Finds one wine style that the user has stocked in the cellar before but now holds little of, and
 * shows that style's wines as a market band. loadData runs one SQL query that groups cellar
 * vintages by style and keeps the styles that match the rule. The query fills styleName and
 * cellarCount, and formatSubtitle later reads both, so loadData has to run before the subtitle is
 * formatted. A matching style goes to the inherited bindStyleWines as a one-item list. When
 * nothing matches, loadData ends in onEmpty.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserCellarDao;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.VintageDao;
import com.android.vivino.databasemanager.vivinomodels.WineDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.android.vivino.helpers.WineShowHelper;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.WineStyleBinder;
import com.soltator.android.tracking.CoreTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cellar band binder.
 */
public class CellarBandBinder extends WineStyleBinder {

    /**
     * The summed current cellar count of the chosen style, set by loadData. It stays 0 when no row
     * matched, and formatSubtitle compares it with 0.
     */
    private int cellarCount;

    private static String TAG = CellarBandBinder.class.getSimpleName();

    public CellarBandBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, Activity activity, FragmentManager fragmentManager) {
        // The tracking event id is fixed to the market action band for this binder and is not
        // taken from the caller.
        super(viewTypeManager, activity, fragmentManager, CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId);
    }

    @Override
    public final WineShowHelper getShowHelper() {
        return WineShowHelper.MARKET;
    }

    @Override
    public final String formatSubtitle(String title) {
        // The title argument is ignored; the subtitle uses the style name that loadData stored in
        // styleName. A cellar count of 0 picks the "you are out" text, and any other count picks
        // "almost out".
        return activity.getString(cellarCount == 0 ? R.string.you_are_out : R.string.you_are_almost_out, this.styleName);
    }

    @Override
    public final int getIconResId() {
        return R.drawable.list_img_cellar;
    }

    @Override
    public final void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);

        // Find a style from our cellar.
        Long styleId = null;
        // CURRENT is an inner join that gives each vintage the user holds one cellar count from
        // USER_VINTAGE. HISTORY is a LEFT JOIN that sums the 'add' and 'consume' rows of
        // USER_CELLAR for each vintage and keeps the latest created_at. Example: a style with
        // current counts 1 and 1 (sum 2) and added counts 2 and 3 (sum 5) passes HAVING. A current
        // sum of 3, or an added sum of 3, fails it. The ascending ORDER BY with LIMIT 1 keeps the
        // style whose newest cellar entry is the oldest.
        Cursor cursor = DaoSession.rawQuery("SELECT " +
                "WS." + WineStyleDao.Properties.Id.columnName + ", " +
                "WS." + WineStyleDao.Properties.Name.columnName + ", " +
                "SUM(CURRENT.CELLAR_COUNT) current_cellar_count, " +
                "SUM(HISTORY.added), " +
                "MAX(HISTORY.LAST_UPDATED_AT) " +
                "FROM VINTAGE V " +
                    "JOIN( " +
                    "    SELECT V." + VintageDao.Properties.Id.columnName + ", UV." + UserVintageDao.Properties.Cellar_count.columnName +
                    "    FROM USER_VINTAGE UV " +
                    "    JOIN VINTAGE V ON V." + VintageDao.Properties.Id.columnName + " = UV." + UserVintageDao.Properties.Vintage_id.columnName +
                    "    GROUP BY V." + VintageDao.Properties.Id.columnName + ") " +
                " AS CURRENT ON " +
                "V." + VintageDao.Properties.Id.columnName + " = CURRENT.ID " +
                "LEFT JOIN(" +
                "    SELECT " +
                "V." + VintageDao.Properties.Id.columnName + ", " +
                "SUM(CASE WHEN CH." + UserCellarDao.Properties.Type.columnName + " = 'add' THEN count ELSE 0 END) added, " +
                "SUM(CASE WHEN CH." + UserCellarDao.Properties.Type.columnName + " = 'consume' THEN count ELSE 0 END) consumed, " +
                "MAX(CH." + UserCellarDao.Properties.Created_at.columnName + ") as LAST_UPDATED_AT " +
                "    FROM VINTAGE V" +
                "    JOIN USER_CELLAR CH ON CH." + UserCellarDao.Properties.Local_cellar_id.columnName + " = V." + VintageDao.Properties.Id.columnName +
                "    GROUP BY V." + VintageDao.Properties.Id.columnName + ") AS HISTORY ON " +
                "V." + VintageDao.Properties.Id.columnName + " = HISTORY.ID " +
                "JOIN WINE W ON " +
                " W." + WineDao.Properties.Id.columnName + " = V." + VintageDao.Properties.Wine_id.columnName + " " +
                "JOIN WINE_STYLE WS ON " +
                "WS." + WineStyleDao.Properties.Id.columnName + " = W." + WineDao.Properties.Style_id.columnName + " " +
                "GROUP BY WS." + WineStyleDao.Properties.Id.columnName + " " +
                "HAVING " +
                "SUM(CURRENT.CELLAR_COUNT) <= 2 " +
                "AND SUM(HISTORY.added) > 3 " +
                "ORDER BY MAX(HISTORY.LAST_UPDATED_AT) " +
                "LIMIT 1");
        try {
            // With LIMIT 1 the loop runs at most once. With no row, styleId stays null and
            // styleName and cellarCount keep their earlier values.
            if (cursor.moveToFirst()) {
                do {
                    styleId = cursor.getLong(cursor.getColumnIndex(WineStyleDao.Properties.Id.columnName));
                    styleName = cursor.getString(cursor.getColumnIndex(WineStyleDao.Properties.Name.columnName));
                    // The alias current_cellar_count is read by its literal name because it is a
                    // computed column with no DAO property.
                    cellarCount = cursor.getInt(cursor.getColumnIndex("current_cellar_count"));
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup or read throws.
            cursor.close();
        }

        // A null styleId means the query returned no row, so the band reports itself empty.
        if (styleId != null) {
            List<Long> list = new ArrayList<>(1);
            list.add(styleId);
            bindStyleWines(list);
        } else {
            onEmpty();
        }
    }

    @Override
    public final String getTitle() {
        return "Cellar Band";
    }

}
