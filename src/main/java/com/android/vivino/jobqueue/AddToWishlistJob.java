/*
 * Adds a vintage to the user's wishlist, marking it locally first and on the server when the job
 * runs. onAdded stamps wishlisted_at on every local user vintage with the same vintage id and
 * posts events for them before any request is made. runJob creates the user vintage on the server
 * if it has no server id, then sends the wishlist flag. onCancel clears the stamp on those same
 * rows. The two local passes select rows by vintage id, while runJob works only on the single row
 * named by the local key.
 */
package com.android.vivino.jobqueue;

import android.util.Log;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.jobqueue.events.ListIdEvent;
import com.android.vivino.jobqueue.events.UserVintageListEvent;
import com.android.vivino.jobqueue.events.IdPairFlagEvent;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.requestbodies.AddWineBody;
import com.android.vivino.requestbodies.Price;
import com.android.vivino.requestbodies.WishlistUserVintageBody;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.retrofit.ApiClient;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;

public class AddToWishlistJob extends NetworkPersistJob {

    private static final String TAG = AddToWishlistJob.class.getSimpleName();
    /**
     * vintageId may be null; onAdded and onCancel then change nothing, while runJob still runs.
     */
    private final Long vintageId;
    private final long localId;

    public AddToWishlistJob(UserVintage userVintage) {
        // The class name serves as the group id, so every wishlist job shares one group.
        super(AddToWishlistJob.class.getName());
        vintageId = userVintage.getVintage_id();
        localId = userVintage.getLocal_id();
    }

    @Override
    public final void onAdded() {
        if (vintageId != null) {
            List<UserVintage> userVintages = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Vintage_id.eq(vintageId)).build().list();

            if (userVintages != null) {
                for (UserVintage uv : userVintages) {
                    uv.setWishlisted_at(new Date());
                    uv.update();
                }
            }

            // The event carries the vintage id, the local key and true for the new wishlisted
            // state.
            postEvent(new IdPairFlagEvent(vintageId, localId, true));

            postEvent(new UserVintageListEvent(userVintages));

        }
    }

    @Override
    public final void runJob() throws Throwable {
        UserVintage userVintage = DaoSession.userVintageDao.load(localId);

        if (userVintage == null)
            return;

        if (userVintage.getId() == null) {
            // If user vintage was not created yet we need to do that

            Price price = null;

            if (userVintage.getLocal_price() != null)
                price = new Price(userVintage.getLocal_price());

            Long labelId = userVintage.getLabel_id();

            AddWineBody addWineBody = new AddWineBody(userVintage.getPlace(), labelId, price, userVintage.getPersonal_note());
            // Creation uses the vintage id captured when the job was built, not the one on the
            // reloaded row.
            Response<UserVintageBackend> response = ApiClient.getInstance().apiService.addWine(ApiClient.getInstance().getUserId(), vintageId, addWineBody).execute();

            if (response.isSuccessful()) {
                // Created
                UserVintageBackend createdVintage = response.body();
                createdVintage.setLocal_id(localId);
                createdVintage.setLocal_review(userVintage.getLocal_review());
                createdVintage.setDrinkingWindow(userVintage.getDrinkingWindow());
                // The review and drinking window are set on the server copy before saving, so the
                // save keeps those local fields; refresh then loads the server id into userVintage
                // for the wishlist call.
                UserVintageHelper.saveUserVintage(createdVintage);
                userVintage.refresh();
                EventBus.getDefault().post(new ListIdEvent(userVintage.getLocal_id()));
            } else {
                throw new RuntimeException("user vintage response: " + response.code());
            }
        }

        WishlistUserVintageBody wishlistUserVintageBody = new WishlistUserVintageBody(true);

        // A refused call throws, so the job runs again. Otherwise the local timestamp is set again.
        Response<UserVintageBackend> wishlistResponse = ApiClient.getInstance().apiService.wishlistUserVintage(userVintage.getId(), wishlistUserVintageBody).execute();
        if (!wishlistResponse.isSuccessful()) {
            throw new RuntimeException("wishlist response: " + wishlistResponse.code());
        }

        userVintage.setWishlisted_at(new Date());
        userVintage.update();
    }

    @Override
    protected final void onCancel(int cancelReason, Throwable throwable) {
        Log.e(TAG, "cancelled");
        if (vintageId != null) {
            List<UserVintage> userVintages = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Vintage_id.eq(vintageId)).build().list();

            if (userVintages != null) {
                for (UserVintage uv : userVintages) {
                    // Setting the stamp to null undoes onAdded for every local row of the vintage,
                    // and the event then reports the changed rows.
                    uv.setWishlisted_at(null);
                    uv.update();
                }

                UserVintageListEvent userVintageListEvent = new UserVintageListEvent(userVintages);

                EventBus.getDefault().post(userVintageListEvent);
            }
        }
    }
}
