/*
 * Refreshes the shared wine-style catalogue and one user's per-style stats from the API into the
 * local database, then broadcasts the user's rated styles over the EventBus. When the job is
 * queued, onAdded posts the rows already stored. runJob then does three things in order. It
 * rewrites the catalogue and style levels at most once every five days, replaces the user's style
 * rows with the server list, and for the signed-in user adds an empty row for each catalogue style
 * that lacks one. It ends by posting the refreshed list for the resolved user id.
 */
package com.android.vivino.jobqueue;

import android.util.Log;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodToWineStyle;
import com.android.vivino.databasemanager.vivinomodels.FoodToWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.GrapeToRegion;
import com.android.vivino.databasemanager.vivinomodels.GrapeToRegionDao;
import com.android.vivino.databasemanager.vivinomodels.GrapeToWineStyle;
import com.android.vivino.databasemanager.vivinomodels.GrapeToWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.RankingDao;
import com.android.vivino.databasemanager.vivinomodels.Region;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleFacts;
import com.android.vivino.databasemanager.vivinomodels.WineStyleFactsDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyleRelated;
import com.android.vivino.jobqueue.events.WineStyleListEvent;
import com.android.vivino.jsonModels.RegionHelper;
import com.android.vivino.jsonModels.WineImageHelper;
import com.android.vivino.restmanager.vivinomodels.UserWineStyleBackend;
import com.android.vivino.restmanager.vivinomodels.WineStyleBackend;
import com.android.vivino.restmanager.vivinomodels.WineStyleLevelBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class LoadUserStylesJob  extends NetworkJob {
  private static final String TAG = LoadUserStylesJob.class.getSimpleName();

  private final long userId;

  /**
   * Reads the signed-in user's id once, at construction, so the job keeps that id even if the
   * account changes before it runs.
   */
  public LoadUserStylesJob() {
    this(ApiClient.getInstance().getUserId());
  }

  public LoadUserStylesJob(long userId) {
    super(10, SECONDARY_QUEUE);
    this.userId = userId;
  }


  @Override
  public final void onAdded() {
    // Same filter as the list posted at the end of runJob: only rows with a non-zero style id and at
    // least one rating, most rated first. Posting it here shows stored data before any network
    // call.
    List<UserWineStyle> storedStyles = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(userId), UserWineStyleDao.Properties.Style_id.notEq(0), UserWineStyleDao.Properties.Style_id.isNotNull()).where(UserWineStyleDao.Properties.Ratings_count.gt(0)).orderDesc(UserWineStyleDao.Properties.Ratings_count).build().list();
    EventBus.getDefault().post(new WineStyleListEvent(storedStyles, userId) );
  }

  @Override
  public final void runJob() throws Throwable {
    long now = System.currentTimeMillis();

    // The default of 0 makes the first run always fetch. After a successful catalogue write, the
    // next fetch is pushed five days ahead (432000000 ms = 5 × 86400000).
    if (MainApplication.getWineListPrefs().getLong("userstyles_next_update",0) <= now) {

      Response<List<WineStyleBackend>> response = ApiClient.getInstance().apiService.getWineStylesNoStream().execute();

      if (response.isSuccessful()) {

        List<WineStyleBackend> wines = response.body();
        // The whole catalogue rewrite is one transaction. If any step throws, the exception is
        // only logged, setTransactionSuccessful is skipped, and endTransaction rolls back,
        // deleteAll included. The old catalogue then survives, and because the next-update time is
        // not written, the next run tries again.
        DaoSession.session.getDatabase().beginTransaction();
        try {
          DaoSession.wineStyleDao.deleteAll();
          for (WineStyleBackend wineStyle : wines) {
            if ((wineStyle.grapes != null)) {
              for (WineStyleBackend.MyGrape grape : wineStyle.grapes) {
                // Grape links are never cleared here. A count check per (grape, style) pair stops
                // repeated runs from inserting the same link twice.
                long existing = DaoSession.grapeToWineStyleDao.queryBuilder().where(GrapeToWineStyleDao.Properties.GrapeId.eq(grape.getId()), GrapeToWineStyleDao.Properties.WineStyleId.eq(wineStyle.getId())).count();
                if (existing == 0) {
                  GrapeToWineStyle grapeLink = new GrapeToWineStyle(null, grape.typically, grape.getId(), wineStyle.getId());
                  DaoSession.grapeToWineStyleDao.insert(grapeLink);
                }
              }
            }
            if (wineStyle.interesting_facts != null) {
              // Facts are replaced, not merged, and only when the server sent a list. A null list
              // leaves the stored facts for that style untouched.
              DaoSession.wineStyleFactsDao.queryBuilder().where(WineStyleFactsDao.Properties.Style_id.eq(wineStyle.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
              for (String interesting_fact : wineStyle.interesting_facts) {
                WineStyleFacts wfs = new WineStyleFacts(null, wineStyle.getId(), interesting_fact);
                DaoSession.wineStyleFactsDao.insert(wfs);
              }
            }
            if (wineStyle.related_wine_styles != null) {
              for (Long related_style_id : wineStyle.related_wine_styles) {
                // Each related-style insert is wrapped on its own, so a failing insert is ignored
                // and the rest of the list is still stored.
                try {
                  DaoSession.wineStyleRelatedDao.insert(new WineStyleRelated(wineStyle.getId(), related_style_id));
                } catch (Exception ignored) {
                }
              }
            }
            if (wineStyle.food != null)
              for (Food food : wineStyle.food) {
                long existing = DaoSession.foodToWineStyleDao.queryBuilder().where(FoodToWineStyleDao.Properties.FoodId.eq(food.getId()), FoodToWineStyleDao.Properties.WineStyleId.eq(wineStyle.getId())).count();
                if (existing == 0) {
                  FoodToWineStyle foodLink = new FoodToWineStyle(null, food.getId(), wineStyle.getId());
                  DaoSession.foodToWineStyleDao.insert(foodLink);
                }
              }
            if (wineStyle.region != null) {
              // The region id is set on the style only when saveRegion returns a row. The region's
              // grape links are then replaced as a set, keyed by the id carried in the backend
              // region.
              Region region = RegionHelper.saveRegion(wineStyle.region);
              if (region != null) {
                wineStyle.setRegion_id(region.getId());
              }
              if (wineStyle.region.grapes != null) {
                DaoSession.grapeToRegionDao.queryBuilder().where(GrapeToRegionDao.Properties.RegionId.eq(wineStyle.region.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
                for (Long grape : wineStyle.region.grapes) {
                  GrapeToRegion gtr = new GrapeToRegion(null, grape, wineStyle.region.getId());
                  DaoSession.grapeToRegionDao.insert(gtr);
                }
              }

            }
            // An image without variations is not saved, and the style's background image id stays
            // as the server sent it.
            if ((wineStyle.background_image != null) && (wineStyle.background_image.variations != null)) {
              WineImageHelper.saveWineImage(wineStyle.background_image);
              wineStyle.setBackground_image_id(wineStyle.background_image.getLocation());
            }
            // The backend object is written as the entity itself and then detached. The session
            // cache then does not keep this transient response object as the stored style.
            DaoSession.wineStyleDao.insertOrReplace(wineStyle);
            DaoSession.wineStyleDao.detach(wineStyle);
            DaoSession.clearIdentityScope();
          }
          DaoSession.session.getDatabase().setTransactionSuccessful();
          MainApplication.getWineListPrefs().edit().putLong("userstyles_next_update", System.currentTimeMillis() + 432000000L).apply();
        } catch (Exception e) {
          Log.e(TAG, "Exception: " + e);
        } finally {
          DaoSession.session.getDatabase().endTransaction();
        }
      }

      try {
        // Levels are fetched inside the same five-day gate, whether or not the catalogue write
        // succeeded. Failures here are logged and do not stop the user-style fetch below. The
        // nested threshold count is copied into its flat column before each level is stored.
        Response<List<WineStyleLevelBackend>> levelsResponse = ApiClient.getInstance().apiService.getWineStyleLevels().execute();
        if (levelsResponse.isSuccessful()) {
          List<WineStyleLevelBackend> levels = levelsResponse.body();
          for (WineStyleLevelBackend level : levels) {
            level.setThresholds_ratings_count(level.thresholds.ratings_count);
            DaoSession.wineStyleLevelDao.insertOrReplace(level);
          }
          MainApplication.getWineListPrefs().edit().putLong("winestyle_level_next_update", System.currentTimeMillis() + 432000000L).apply();
        }
      } catch (Exception e) {
        Log.e(TAG, "Exception: " + e);
      }
    }

    // A userId of 0 stands for the signed-in user: the rows below are fetched and kept under that
    // id.
    long id = userId == 0 ? ApiClient.getInstance().getUserId() : userId;
    Response<List<UserWineStyleBackend>> userStylesResponse = ApiClient.getInstance().apiService.getUserStyles(id).execute();
    if (userStylesResponse.isSuccessful()) {

      List<UserWineStyleBackend> userWineStyleBackends = userStylesResponse.body();
      UserWineStyleDao userWineStyleDao = DaoSession.userWineStyleDao;
      RankingDao rankingDao = DaoSession.rankingDao;
      if (userWineStyleBackends != null) {
        // The delete of this user's old rows runs inside the transaction. An insert failure rolls
        // it back along with the new rows, and because there is no catch, the exception leaves
        // runJob. A null body leaves the stored rows as they were.
        DaoSession.wineStyleDao.getDatabase().beginTransaction();
        DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        try {
          for (UserWineStyleBackend userWineStyleBackend : userWineStyleBackends) {
            if (userWineStyleBackend.rankings != null) {
              // Country and friends rankings are stored as their own rows first. The generated
              // keys are then put on the user style so the two stay linked.
              if (userWineStyleBackend.rankings.country != null) {
                long insert = rankingDao.insert(userWineStyleBackend.rankings.country);
                userWineStyleBackend.setRanking_country_id(insert);
              }
              if (userWineStyleBackend.rankings.friends != null) {
                long insert = rankingDao.insert(userWineStyleBackend.rankings.friends);
                userWineStyleBackend.setRanking_friends_id(insert);
              }
            }
            userWineStyleBackend.setUser_id(id);
            userWineStyleDao.insertOrReplace(userWineStyleBackend);
          }
          DaoSession.wineStyleDao.getDatabase().setTransactionSuccessful();
        } finally {
          DaoSession.wineStyleDao.getDatabase().endTransaction();
        }
      }
    }

    // Compares the constructor's userId, not the resolved id, so a job built with 0 runs this step
    // only if the signed-in id is itself 0.
    if(userId == ApiClient.getInstance().getUserId()) {
      addMissingUserStyles();
    }

    // Same filter as the list posted in onAdded, but with the resolved id, so a job built with 0
    // posts under the signed-in user's real id.
    List<UserWineStyle> storedStyles = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(id), UserWineStyleDao.Properties.Style_id.notEq(0), UserWineStyleDao.Properties.Style_id.isNotNull()).where(UserWineStyleDao.Properties.Ratings_count.gt(0)).orderDesc(UserWineStyleDao.Properties.Ratings_count).build().list();
    EventBus.getDefault().post(new WineStyleListEvent(storedStyles, id));
  }

  /**
   * Adds a user wine style for every stored wine style the user has none for.
   */
  private void addMissingUserStyles() {
    // Works on the constructor's userId field. The caller only reaches this step when that field
    // equals the signed-in id.
    List<UserWineStyle> userWineStyles = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.User_id.eq(userId)).build().list();

    List<WineStyle> wineStyles = DaoSession.wineStyleDao.loadAll();

    // Shortcut that assumes one user row per style: 30 styles and 30 user rows returns at once,
    // while 30 styles and 28 rows goes on to the loop.
    if (wineStyles.size() == userWineStyles.size()) {
      return;
    }

    Map<Long, WineStyle> styleIdStyleMap = new HashMap<Long, WineStyle>();
    for (UserWineStyle userWineStyle : userWineStyles) {
      // Maps each stored style id to the style reached through the row's relation. A style whose
      // relation resolves to null counts as missing below and gets another row.
      styleIdStyleMap.put(userWineStyle.getStyle_id(), userWineStyle.getWineStyle());
    }

    for (WineStyle style : wineStyles) {
      WineStyle wineStyle = styleIdStyleMap.get(style.getId());
      if (wineStyle == null) {
        // Found missing bracket
        UserWineStyle missingStyle = new UserWineStyle();
        missingStyle.setUser_id(userId);
        missingStyle.setWineStyle(style);
        DaoSession.userWineStyleDao.insert(missingStyle);
      }
    }
  }
}
