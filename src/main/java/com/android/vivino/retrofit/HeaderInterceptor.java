/*
 * Adds app, device, user, language and country query parameters and cache headers to each request
 * passing through this OkHttp interceptor, then hands it on with chain.proceed. Values are read
 * again on each call from the ApiClient, Build constants, MainApplication and CacheManager. The
 * request variable is only replaced after the last build step, so a failure partway through sends
 * the original request with none of the additions.
 */
package com.android.vivino.retrofit;

import android.os.Build;
import android.util.Log;

import com.android.vivino.MainApplication;
import com.android.vivino.database.CacheManager;
import com.android.vivino.database.Parameter;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HeaderInterceptor implements Interceptor {

    private ApiClient apiClient;

    private static final String TAG = HeaderInterceptor.class.getSimpleName();

    /**
     * The client supplies the app version, platform, user id, offline flag and preferences. If it is
     * null, the lookups throw, and the catch below lets the request go out unchanged.
     */
    public HeaderInterceptor(ApiClient apiClient){
        this.apiClient = apiClient;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        try {
            // Both builders start from the incoming request, so existing parameters and headers
            // are kept; addQueryParameter appends, so a name already present ends up with two
            // values.
            HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
            Request.Builder requestBuilder = request.newBuilder();

            httpUrlBuilder.addQueryParameter(Parameter.APP_VERSION.toString(), apiClient.appVersion);
            httpUrlBuilder.addQueryParameter(Parameter.APP_PLATFORM.toString(), apiClient.platform);
            httpUrlBuilder.addQueryParameter(Parameter.APP_PHONE.toString(), Build.BRAND + " " + Build.MODEL + " " + Build.DEVICE + " " + Build.VERSION.RELEASE);
            httpUrlBuilder.addQueryParameter(Parameter.OS_VERSION.toString(), Build.VERSION.RELEASE);
            httpUrlBuilder.addQueryParameter(Parameter.COUNTRY_CODE.toString(), ApiClient.getInstance().getPreferences().getString("pref_key_country", "us"));

            long userId = apiClient.getUserId();
            // Ids of zero or below are left out, so the user id parameter only appears for a
            // positive id.
            if (userId > 0) {
                httpUrlBuilder.addQueryParameter(Parameter.USER_ID.toString(), Long.toString(userId));
            }

            httpUrlBuilder.addQueryParameter(Parameter.UUID.toString(), MainApplication.getUuid());
            String lang = apiClient.getPreferences().getString("localeCode", Locale.getDefault().getLanguage());
            // A saved or device language not in SUPPORTED_LANGUAGES falls back to "en".
            if (!ApiClient.SUPPORTED_LANGUAGES.contains(lang)) {
                lang = "en";
            }
            httpUrlBuilder.addQueryParameter(Parameter.LANGUAGE.toString(), lang);

            // Cache headers are added before Cache-Control, and addHeader appends rather than
            // replaces.
            for (Map.Entry<String, String> header : CacheManager.getCacheHeaders().entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }

            // Offline requests are served from cache only and accept entries up to 28 days stale
            // (60*60*24*28 = 2,419,200 seconds); online requests must revalidate with the server.
            if (ApiClient.isOffline(apiClient.offline)) {
                requestBuilder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28);
            } else {
                requestBuilder.addHeader("Cache-Control", "max-age=0, private, must-revalidate");
            }

            // The rebuilt URL has to be set on the request builder, or the added query parameters
            // would be dropped.
            requestBuilder.url(httpUrlBuilder.build());
            request = requestBuilder.build();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }

        return chain.proceed(request);
    }
}
