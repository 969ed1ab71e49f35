package com.android.vivino.retrofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vivino.Config;
import com.android.vivino.database.CacheManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import soltator.web.app.R;

/**
 * The one client of the app's backend: the REST interfaces, the shared Gson, the app's default
 * preferences and the signed-in user's id. The base URL is the string resource api_base_url.
 */
public class ApiClient {

    /**
     * The language codes of Config.LanguageId, lower-case. Any other language is sent as "en".
     */
    public static final List<String> SUPPORTED_LANGUAGES;
    static {
        List<String> languages = new ArrayList<>();
        for (Config.LanguageId id : Config.LanguageId.values()) {
            languages.add(id.name().toLowerCase(Locale.ENGLISH));
        }
        SUPPORTED_LANGUAGES = Collections.unmodifiableList(languages);
    }

    public static final Gson gson = new Gson();

    private static ApiClient instance;

    private final Context context;

    public String appVersion;

    public String platform = "android";

    /**
     * Set to read answers from the cache only.
     */
    public boolean offline;

    public final SoltatorApiInterface apiService;

    public final SoltatorRestInterface keywordsApi;

    private ApiClient(Context context) {
        this.context = context;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
        CacheManager.init(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(CacheManager.getInstance().cache)
                .addInterceptor(new HeaderInterceptor(this))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .client(client)
                // On the main thread, as Retrofit does on Android; the JVM would answer on OkHttp's.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiService = retrofit.create(SoltatorApiInterface.class);
        keywordsApi = retrofit.create(SoltatorRestInterface.class);
    }

    /**
     * Creates the one instance; the Application calls it in onCreate.
     */
    public static void init(Context context) {
        instance = new ApiClient(context.getApplicationContext());
    }

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * The signed-in user's id, 0 when nobody is signed in.
     */
    public long getUserId() {
        return getPreferences().getLong("user_id", 0);
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True when the flag is set or the device has no connected network.
     */
    public static boolean isOffline(boolean offline) {
        if (offline) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
        return networkInfo == null || !networkInfo.isConnected();
    }
}
