package com.android.vivino.jsonModels;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.VintageTopListRanking;
import com.android.vivino.databasemanager.vivinomodels.VintageTopListRankingDao;
import com.android.vivino.restmanager.jsonModels.TopListItem;
import com.android.vivino.restmanager.vivinomodels.TopListBackend;

import java.util.List;

/**
 * Stores the top lists the server sends.
 */
public final class TopListHelper {

    private TopListHelper() {
    }

    public static void saveTopList(TopListBackend topList) {
        DaoSession.topListDao.insertOrReplace(topList);
    }

    /**
     * Stores each vintage's rank on the list, 1 for its first item; earlier ranks on the list go.
     */
    public static void saveVintageTopListRatings(List<TopListItem> items, Long topListId) {
        DaoSession.vintageTopListRankingDao.queryBuilder().where(VintageTopListRankingDao.Properties.Top_list_id.eq(topListId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                DaoSession.vintageTopListRankingDao.insert(new VintageTopListRanking(null, items.get(i).getVintage().getId(), topListId, i + 1));
            }
        }
    }
}
