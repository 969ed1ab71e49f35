package com.android.vivino.database;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Cache;

/**
 * Holds the HTTP response cache of the API client, kept in the app's cache folder.
 */
public class CacheManager {

    private static final String TAG = CacheManager.class.getSimpleName();

    private static CacheManager instance;

    public final Cache cache;

    private CacheManager(Cache cache) {
        this.cache = cache;
    }

    /**
     * Opens the cache; ApiClient.init calls it once.
     */
    public static void init(Context context) {
        instance = new CacheManager(new Cache(new File(context.getCacheDir(), "http"), 10L * 1024 * 1024));
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Drops every cached response.
     */
    public void clear() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

    /**
     * Headers sent with every request besides the query parameters; there are none.
     */
    public static Map<String, String> getCacheHeaders() {
        return Collections.emptyMap();
    }
}
