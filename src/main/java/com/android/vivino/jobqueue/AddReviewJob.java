/*
 * Records a user's rating and note for a user vintage: locally as soon as the job is built, and on
 * the server when it runs. The constructor stores the review, updates or creates the user's row
 * for the wine's style, and may post a ListIdEvent. runJob creates the user vintage on the server
 * if it has no server id yet, then posts the review and links the local review to both server ids.
 * It then replaces the local wine style and its rankings with the server's copy. onCancel deletes
 * the local review row.
 */
package com.android.vivino.jobqueue;

import android.util.Log;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.RankingDao;
import com.android.vivino.databasemanager.vivinomodels.Review;
import com.android.vivino.databasemanager.vivinomodels.ReviewDao;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageDao;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.databasemanager.vivinomodels.WineDao;
import com.android.vivino.jobqueue.events.WineStyleListEvent;
import com.android.vivino.jobqueue.events.ListIdEvent;
import com.android.vivino.jobqueue.events.OptionalIdEvent;
import com.android.vivino.jobqueue.events.UserVintageListEvent;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.requestbodies.Price;
import com.android.vivino.restmanager.vivinomodels.ReviewBackend;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.restmanager.vivinomodels.UserWineStyleBackend;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.network.NetworkUtil;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;
import org.greenrobot.greendao.query.QueryBuilder;

public class AddReviewJob extends NetworkPersistJob {

    private static final String TAG = AddReviewJob.class.getSimpleName();
    /**
     * note and rating are copied when the job is built, so runJob sends these values even if the
     * stored review changes later.
     */
    private final String note;
    private final float rating;
    private final long localReviewId;
    private final Long localVintageId;


    @SuppressWarnings("ConstantConditions")
    public AddReviewJob(UserVintage vintage, Review localReview) {
        super(SECONDARY_QUEUE);
        this.note = localReview.getNote();
        this.rating = localReview.getRating();
        // The review is stored before the job is queued, so runJob can reload it by localReviewId
        // and onCancel can remove it.
        DaoSession.reviewDao.insertOrReplace(localReview);

        // update the wine style table
        localVintageId = vintage.getLocal_id();
        UserVintage storedVintage = DaoSession.userVintageDao.load(localVintageId);
        // The style update runs only when the whole chain is present locally: user vintage, then
        // vintage, then wine, then style id.
        if (storedVintage.getLocal_vintage() != null && storedVintage.getLocal_vintage().getLocal_wine() != null && storedVintage.getLocal_vintage().getLocal_wine().getStyle_id() != null) {
            UserWineStyle style = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.Style_id.eq(storedVintage.getLocal_vintage().getLocal_wine().getStyle_id()),
                    UserWineStyleDao.Properties.User_id.eq(ApiClient.getInstance().getUserId())).limit(1).build().unique();
            if (style == null) {
                // When this user has no row for the style, the new row gets the next local key,
                // which is the highest Local_id plus one: 7 gives 8, and an empty table gives 1.
                // It starts with one rating equal to this review's rating.
                UserWineStyle maxLocalId = DaoSession.userWineStyleDao.queryBuilder()
                        .orderDesc(UserWineStyleDao.Properties.Local_id)
                        .limit(1).build().unique();
                long local = 1;
                if (maxLocalId != null) {
                    local = maxLocalId.getLocal_id() + 1;
                }
                style = new UserWineStyle(local, storedVintage.getLocal_vintage().getLocal_wine().getStyle_id(), 1L, ApiClient.getInstance().getUserId(), 1, localReview.getRating(), null, null);

            } else {
                style.setRatings_count(style.getRatings_count() + 1);
                // An existing row gets one more rating, and its average is recomputed from the
                // stored reviews of that style instead of being adjusted step by step.
                style.setRatings_average(computeAverageRating(storedVintage.getLocal_vintage().getLocal_wine().getStyle_id()));
            }
            DaoSession.userWineStyleDao.insertOrReplace(style);

        }


        localReviewId = localReview.getLocal_id();
        // only when a network connection is available
        if (vintage.getId() == null && new com.birbit.android.jobqueue.network.NetworkUtilImpl(MainApplication.getAppContext()).getNetworkStatus(MainApplication.getAppContext()) != NetworkUtil.DISCONNECTED){

            EventBus.getDefault().post(new ListIdEvent(vintage.getLocal_id()));
        }
    }

    /**
     * Averages every stored review that has a user vintage id and whose vintage's wine has the
     * given style. Each review is joined to its vintage by VintageId, the vintage to its wine by
     * Wine_id, and the wine is filtered on Style_id. Ratings 4.0, 3.5 and 3.0 give 3.5; with no
     * matching review the result is 0 and no division takes place.
     */
    public static float computeAverageRating(long style_id) {
        QueryBuilder query = DaoSession.reviewDao.queryBuilder().where(ReviewDao.Properties.User_vintage_id.isNotNull());

        query.join(query.join(ReviewDao.Properties.VintageId, Vintage.class, VintageDao.Properties.Id),
                VintageDao.Properties.Wine_id, Wine.class, WineDao.Properties.Id)
                .where(WineDao.Properties.Style_id.eq(style_id));
        List<Review> reviews = query.build().list();
        if (reviews.size() > 0) {
            float avg = 0;
            for (Review review : reviews) {
                avg += review.getRating();
            }
            return avg / reviews.size();
        }
        return 0;
    }

    @Override
    public final void runJob() throws Throwable {
        // A missing review ends the job without any request.
        Review localReview = DaoSession.reviewDao.load(localReviewId);

        if (localReview != null) {
            UserVintage userVintage = DaoSession.userVintageDao.load(localVintageId);

            // If the user vintage was deleted locally, the leftover review is removed as well and
            // nothing is sent.
            if (userVintage == null) {
                localReview.delete();
                return;
            }

            ReviewBackend createdReview = null;
            if (userVintage.getId() == null) {
                // If user vintage was not created yet we need to do that

                Response<UserVintageBackend> response = null;
                Price price = null;
                if (userVintage.getLocal_price() != null)
                    price = new Price(userVintage.getLocal_price());

                Long labelId = userVintage.getLabel_id();

                // The review's own vintage id selects the vintage for the new user vintage; the
                // local price is included when set, otherwise null.
                response = ApiClient.getInstance().apiService.addWine(ApiClient.getInstance().getUserId(), localReview.getVintageId(), new AddWineBody(userVintage.getPlace(), labelId, price,
                        userVintage.getPersonal_note())).execute();

                if (response.isSuccessful()) {

                    UserVintageBackend createdVintage = response.body();
                    createdVintage.setLocal_id(userVintage.getLocal_id());

                    createdVintage.setDrinkingWindow(userVintage.getDrinkingWindow());
                    UserVintageHelper.saveUserVintage(createdVintage);
                    createdVintage.update();
                    // refresh rereads the row that saveUserVintage wrote, which gives userVintage
                    // the server id that createReview uses next.
                    userVintage.refresh();

                    Response<ReviewBackend> reviewResponse = ApiClient.getInstance().apiService.createReview(userVintage.getId(), rating, note).execute();
                    if (reviewResponse.isSuccessful()) {
                        createdReview = reviewResponse.body();
                    } else {
                        // A failure at either step throws, so the review keeps no server id and
                        // the next run tries again. If the user vintage was already created, that
                        // next run takes the else branch below.
                        throw new RuntimeException("review response: " + reviewResponse.code());
                    }
                    EventBus.getDefault().post(new ListIdEvent(userVintage.getLocal_id()));
                } else {
                    throw new RuntimeException("user vintage response: " + response.code());
                }
            } else {
                // If user vintage did already exist on the server, we can just add the review straight away

                Response<ReviewBackend> response = ApiClient.getInstance().apiService.createReview(userVintage.getId(), rating, note).execute();
                if (response.isSuccessful()) {
                    createdReview = response.body();
                } else {
                    throw new RuntimeException("review response: " + response.code());
                }
            }

            // On success the local review takes the server review id and the user vintage's server
            // id, and the user vintage points at the review. Two events then report the changed
            // user vintage and its vintage id.
            if (createdReview != null) {
                localReview.setId(createdReview.getId());
                localReview.setUser_vintage_id(userVintage.getId());
                localReview.update();

                userVintage.setLocal_review(localReview);
                userVintage.update();

                EventBus.getDefault().post(new UserVintageListEvent(Collections.singletonList(userVintage)));
                EventBus.getDefault().post(new OptionalIdEvent(userVintage.getVintage_id()));
            }

            // The user's figures for the wine's style are then fetched from the server, replacing
            // the count and average estimated locally in the constructor.
            if (userVintage.getLocal_vintage() != null){
                if (userVintage.getLocal_vintage() != null && userVintage.getLocal_vintage().getLocal_wine() != null &&
                        userVintage.getLocal_vintage().getLocal_wine().getStyle_id() != null) {

                    Response<UserWineStyleBackend> response = ApiClient.getInstance().apiService.getUserStyle(ApiClient.getInstance().getUserId(), userVintage.getLocal_vintage().
                            getLocal_wine().getStyle_id()).execute();

                    if (response.isSuccessful()) {
                        // Updated
                        UserWineStyleBackend wineStyle = response.body();

                        if (wineStyle != null) {
                            UserWineStyleDao wineStyleDao = DaoSession.userWineStyleDao;
                            RankingDao rankingDao = DaoSession.rankingDao;
                            UserWineStyle oldStyle = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.Style_id.eq(wineStyle.getStyle_id()),
                                    UserWineStyleDao.Properties.User_id.eq(ApiClient.getInstance().getUserId())).limit(1).build().unique();
                            // The old local row and the rankings it points to are deleted before
                            // the server copy is inserted, so no old ranking rows remain.
                            if (oldStyle != null) {
                                // we need to delete the old rankings;
                                if (oldStyle.getCountryRanking() != null)
                                    oldStyle.getCountryRanking().delete();
                                if (oldStyle.getFriendsRanking() != null)
                                    oldStyle.getFriendsRanking().delete();
                                oldStyle.delete();
                            }

                            if (wineStyle.rankings != null) {
                                if (wineStyle.rankings.country != null) {
                                    // Each ranking is inserted as its own row, and the returned
                                    // row id is stored on the style as its link to that row.
                                    long id = rankingDao.insert(wineStyle.rankings.country);
                                    wineStyle.setRanking_country_id(id);
                                }
                                if (wineStyle.rankings.friends != null) {
                                    long id = rankingDao.insert(wineStyle.rankings.friends);
                                    wineStyle.setRanking_friends_id(id);
                                }
                            }

                            // The server copy is stamped with the current user id, which the
                            // lookups above and below filter on.
                            wineStyle.setUser_id(ApiClient.getInstance().getUserId());
                            wineStyleDao.insertOrReplace(wineStyle);
                        }

                        // Collects the user's styles that have a real style id and at least one
                        // rating, most-rated first, and posts them together with the user id.
                        List<UserWineStyle> styles = DaoSession.userWineStyleDao.queryBuilder()
                                .where(UserWineStyleDao.Properties.User_id.eq(ApiClient.getInstance().getUserId()),
                                        UserWineStyleDao.Properties.Style_id.notEq(0),
                                        UserWineStyleDao.Properties.Style_id.isNotNull(),
                                        UserWineStyleDao.Properties.Ratings_count.gt(0)).orderDesc(UserWineStyleDao.Properties.Ratings_count)
                                .build().list();
                        WineStyleListEvent event = new WineStyleListEvent(styles, ApiClient.getInstance().getUserId());
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    }

    @Override
    protected final void onCancel(int cancelReason, Throwable throwable) {
        // Cancelling deletes the local review if it still exists.
        Log.e(TAG, "cancelled");
        Review review = DaoSession.reviewDao.load(localReviewId);
        if (review != null){
            review.delete();
        }
    }
}
