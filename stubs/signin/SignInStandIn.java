package signin;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.restmanager.vivinomodels.UserBackend;
import com.android.vivino.retrofit.ApiClient;

import java.io.IOException;

import retrofit2.Response;

/**
 * Stand-in for the sign-in service, which is not rebuilt here. With no user signed in, it signs in
 * the backend stand-in's user (stubs/backend/data/user.json): it fetches that user by seo name
 * through the app's API and stores what the app reads of a signed-in user, the user_id preference,
 * the User row and the user's shipping country and state (pref_key_country, pref_key_state). It
 * sets no membership, premium or subscription state.
 */
public final class SignInStandIn {

    private static final String TAG = SignInStandIn.class.getSimpleName();

    /** The seo name of the backend stand-in's user. */
    private static final String SEO_NAME = "demo-user";

    private SignInStandIn() {
    }

    public static void signInIfSignedOut() {
        SharedPreferences preferences = ApiClient.getInstance().getPreferences();
        if (preferences.contains("user_id")) {
            return;
        }
        try {
            Response<UserBackend> response = ApiClient.getInstance().keywordsApi.getUserInfoSeo(SEO_NAME, false, false).execute();
            if (!response.isSuccessful()) {
                Log.w(TAG, "Sign-in refused: " + response.code());
                return;
            }
            UserBackend user = response.body();
            DaoSession.userDao.insertOrReplace(user);
            preferences.edit().putLong("user_id", user.getId())
                    .putString("pref_key_country", user.shipping_country)
                    .putString("pref_key_state", user.shipping_state).commit();
        } catch (IOException e) {
            Log.w(TAG, "Sign-in failed", e);
        }
    }
}
