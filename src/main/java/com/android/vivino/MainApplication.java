/*
 * Base Application class that exposes app-wide static helpers through the single instance set in
 * its constructor. It keeps OAuth tokens and their expiry in the "supervolley" preferences, reads
 * membership and a persistent UUID from "wine_list", and reads the country from ApiClient's
 * preferences. Tracking calls are forwarded to getTracker(), except postEvent, which goes through
 * the EventBus. The preference helpers depend on CoreApplication.appContext, and the toast and
 * network helpers depend on instance, so they work only once those fields are set. Toasts share
 * one field, so each new toast cancels the previous one.
 */
package com.android.vivino;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.vivino.database.CacheManager;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.SubscriptionName;
import com.android.vivino.databasemanager.vivinomodels.User;
import com.android.vivino.jsonModels.Membership;
import com.android.vivino.retrofit.ApiClient;
import com.birbit.android.jobqueue.JobManager;
import com.soltator.android.CoreApplication;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.android.vivino.jobqueue.events.ArgsEvent;
import com.android.vivino.trackers.AdjustParam;
import com.android.vivino.trackers.SoltatorAdjustEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings("ConstantConditions")
public abstract class MainApplication extends com.soltator.android.CoreApplication {

    private static final String TAG = MainApplication.class.getSimpleName();

    public static Locale appLocale = Locale.ENGLISH;
    public static Locale userLocale = Locale.ENGLISH;

    /**
     * Android creates the Application object before any other component, so from then on the
     * static instance is available to showToast, isNetworkConnected and getInstance.
     */
    public MainApplication() {
        instance = this;
    }

    private static SharedPreferences getSupervolleyPrefs() {
        return CoreApplication.appContext.getSharedPreferences("supervolley", MODE_PRIVATE);
    }

    public static SharedPreferences getWineListPrefs() {
        return CoreApplication.appContext.getSharedPreferences("wine_list", MODE_PRIVATE);
    }

    /**
     * The boxed id is checked for null before it is unboxed into isUserId, which would otherwise
     * throw NullPointerException.
     */
    public static boolean isLoggedInUser(User user) {
        return user != null && user.getId() != null && isUserId(user.getId());
    }

    public static boolean isUserId(long userId) {
        return ApiClient.getInstance().getUserId() == userId;
    }

    public static User getCurrentUser() {
        return DaoSession.userDao.load(ApiClient.getInstance().getUserId());
    }

    /**
     * Both name comparisons ignore case. Pro is returned whatever the expiry. Premium is returned
     * only while the current time is before validUntil, so a missing validUntil (0) gives FREE.
     * Any other or empty name also gives FREE.
     */
    public static Membership getMembership() {
        String membership = getWineListPrefs().getString("pref_key_membership", null);
        long validUntil = getWineListPrefs().getLong("pref_key_valid_until", 0);
        if (!TextUtils.isEmpty(membership)) {
            if (SubscriptionName.Pro.toString().equalsIgnoreCase(membership)) {
                return Membership.PRO;
            } else if (SubscriptionName.Premium.toString().equalsIgnoreCase(membership) && System.currentTimeMillis() < validUntil) {
                return Membership.PREMIUM;
            }
        }
        return Membership.FREE;
    }

    public static String getOauthToken() {
        return getSupervolleyPrefs().getString("oauth_token", null);
    }

    public static void setOauthToken(String newOauthToken) {
        getSupervolleyPrefs()
                .edit()
                .putString("oauth_token", newOauthToken)
                .apply();
    }

    public static String getRefreshToken() {
        return getSupervolleyPrefs().getString("refresh_token", null);
    }

    public static void setRefreshToken(String newRefreshToken) {
        getSupervolleyPrefs()
                .edit()
                .putString("refresh_token", newRefreshToken)
                .apply();
    }

    /**
     * Besides removing both tokens, this empties the CacheManager cache. The stored token_expires
     * value is left in place.
     */
    public static void clearTokens() {
        getSupervolleyPrefs()
                .edit()
                .remove("oauth_token")
                .remove("refresh_token")
                .apply();
        CacheManager.getInstance().clear();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        logOverrideReminder();

    }

    public static MainApplication getInstance() {
        return instance;
    }

    private static MainApplication instance;


    /**
     * Stored to be globally cancelled
     */
    private static Toast toast;

    /**
     * Synchronized so that the cancel-and-replace of the shared toast cannot interleave between
     * two callers; both overloads lock on the class.
     */
    public static synchronized void showToast(int toastId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(instance, toastId, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static synchronized void showToast(String toastMessage) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(instance, toastMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static long getTokenExpires() {
        return getSupervolleyPrefs().getLong("token_expires", 0);
    }

    public static void setTokenExpires(long expires) {
        getSupervolleyPrefs()
                .edit()
                .putLong("token_expires", expires)
                .apply();
    }

    /**
     * Called from onCreate; it logs a warning unless a subclass overrides it.
     */
    public void logOverrideReminder() {
        Log.w(TAG, "Remember to override this method in MyApplication !");
    }

    /**
     * Not assigned in this class, so getJobManager returns null until a subclass sets it.
     */
    protected static JobManager jobManager;

    public static JobManager getJobManager() {
        return jobManager;
    }

    /**
     * Returns false if the instance, the connectivity service or the active network is missing;
     * otherwise it reports whether that network is connected.
     */
    public static boolean isNetworkConnected() {
        if (instance != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    return networkInfo.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * The comma-separated market list is sorted so binarySearch can be used on it. The match is
     * exact and case-sensitive with no trimming: "fr,us" finds "us", but "fr, us" does not. A null
     * market list or an empty country gives false.
     */
    public static boolean isShopAvailable(){
        String markets = AnalyticsHelper.getString(Key.shop_markets);
        String country =  ApiClient.getInstance().getPreferences().getString("pref_key_country", "");

        boolean isShopAvailable = false;

        if(markets != null && !TextUtils.isEmpty(country)){
            String[] split = markets.split(",");
            Arrays.sort(split);
            int position = Arrays.binarySearch(split, country);
            isShopAvailable = position >= 0;
        }

        return isShopAvailable;
    }

    public static Context getAppContext() {
        return CoreApplication.appContext;
    }

    public static String getLocale() {
        return userLocale.getLanguage();
    }

    /**
     * Defaults to "us" when no country is stored, whereas isShopAvailable defaults to "" and then
     * returns false.
     */
    public static String getCountryCode() {
        return ApiClient.getInstance().getPreferences().getString("pref_key_country", "us");
    }

    /**
     * A random id made on first use and kept, so every request of this installation carries it.
     */
    public static synchronized String getUuid() {
        // Because the method is synchronized, two concurrent first calls cannot each make a
        // different id. apply() updates the in-memory preferences at once, so the next read sees
        // the new id.
        String uuid = getWineListPrefs().getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            getWineListPrefs().edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public void trackEvent(int eventId, Object... properties) {
        getTracker().trackEvent(eventId, properties);
    }

    public void trackEvent(String eventName, Object... properties) {
        getTracker().trackEvent(eventName, properties);
    }

    public void trackEventWithProperties(int eventId, Serializable[] properties) {
        // The cast to Object[] makes the array itself the varargs array, so each property is
        // passed on separately instead of the whole array being one element.
        getTracker().trackEvent(eventId, (Object[]) properties);
    }

    public void trackAdjustEvent(SoltatorAdjustEvent event, AdjustParam... params) {
        // The same cast spreads the AdjustParam values; the event is identified by its enum name.
        getTracker().trackEvent(event.name(), (Object[]) params);
    }

    /** An attribution event with its revenue and currency, either of which may be null. */
    public void trackAdjustEvent(SoltatorAdjustEvent event, Double revenue, String currency, AdjustParam... params) {
        // Here params follows the four revenue and currency entries, so it is passed on as a
        // single nested array element rather than spread out.
        getTracker().trackEvent(event.name(), "Revenue", revenue, "Currency", currency, params);
    }

    public void trackAddToCart(long vintageId, int bottleCount, long priceId) {
        getTracker().trackEvent("add_to_cart", "Vintage", vintageId, "Bottles", bottleCount, "Price", priceId);
    }

    /**
     * Posts to the EventBus instead of calling the tracker, using the same ArgsEvent shape as
     * CameraFlowTracker.track.
     */
    public void postEvent(int eventId, Serializable... properties) {
        EventBus.getDefault().post(new ArgsEvent(eventId, properties));
    }
}
