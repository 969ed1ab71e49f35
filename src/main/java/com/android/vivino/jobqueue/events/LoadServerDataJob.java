/*
 * Refreshes locally stored reference data from the API into the DAO tables: countries, currencies,
 * wine style levels, grapes, foods, wine styles, wine types, volumes and keywords. Each kind keeps
 * a next-update stamp in the wine list preferences. A kind is refetched when its stamp has passed
 * or its table is empty; the data is written inside a DaoSession transaction and stamped five days
 * ahead. runJob calls the loaders in a fixed sequence and posts ServerDataLoadedEvent at the end.
 * expireCache backdates the stamps so the next run fetches everything again.
 */
package com.android.vivino.jobqueue.events;

import android.content.SharedPreferences;
import android.util.Log;

import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.DbCurrency;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodToWineStyle;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.GrapeToRegion;
import com.android.vivino.databasemanager.vivinomodels.GrapeToRegionDao;
import com.android.vivino.databasemanager.vivinomodels.GrapeToWineStyle;
import com.android.vivino.databasemanager.vivinomodels.Keyword;
import com.android.vivino.databasemanager.vivinomodels.KeywordDao;
import com.android.vivino.databasemanager.vivinomodels.Region;
import com.android.vivino.databasemanager.vivinomodels.Volume;
import com.android.vivino.databasemanager.vivinomodels.WineStyleFacts;
import com.android.vivino.databasemanager.vivinomodels.WineStyleRelated;
import com.android.vivino.jobqueue.NetworkJob;
import com.android.vivino.jsonModels.CountryHelper;
import com.android.vivino.jsonModels.RegionHelper;
import com.android.vivino.jsonModels.WineImageHelper;
import com.android.vivino.restmanager.vivinomodels.CountryBackend;
import com.android.vivino.restmanager.vivinomodels.FoodBackend;
import com.android.vivino.restmanager.vivinomodels.WineStyleBackend;
import com.android.vivino.restmanager.vivinomodels.WineStyleLevelBackend;
import com.android.vivino.restmanager.vivinomodels.WineTypeBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.winedetails.events.ServerDataLoadedEvent;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class LoadServerDataJob extends NetworkJob {

    private static final String TAG = LoadServerDataJob.class.getSimpleName();

    public LoadServerDataJob() {
        super(LoadServerDataJob.class.getSimpleName());
    }

    /**
     * Each loader catches its own IOException, so a network failure in one kind is logged and the
     * later kinds still load. Anything other than a caught IOException leaves runJob early and
     * skips the final event.
     */
    @Override public final void runJob() throws Throwable {
        {
            // A missing countries key defaults to now, so updateTime <= now holds and a first run
            // fetches. An empty country table also forces a fetch before the stamp expires.
            long now = System.currentTimeMillis();
            long updateTime = MainApplication.getWineListPrefs().getLong("countries_next_update", now);
            if (updateTime <= now || DaoSession.countryDao.count() == 0) {
                try {
                    Response<CountryBackend[]> apiResponse = ApiClient.getInstance().apiService.getCountries(false, true).execute();
                    if (apiResponse.isSuccessful()) {
                        // All countries are saved in one transaction. If saveCountry throws,
                        // endTransaction runs without the success mark and the whole batch is
                        // rolled back.
                        DaoSession.beginTransaction();
                        try {
                            CountryBackend[] countries = apiResponse.body();
                            for (CountryBackend country : countries) {
                                CountryHelper.saveCountry(country);
                            }
                            DaoSession.setTransactionSuccessful();
                        } finally {
                            DaoSession.endTransaction();
                        }
                        // 1000L * 60 * 60 * 24 * 5 = 432,000,000 ms, which is five days. The stamp
                        // is written only after a successful response, so a failed status keeps
                        // the expired value and the next run fetches again.
                        MainApplication.getWineListPrefs().edit().putLong("countries_next_update", System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 5).apply();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "IOException: " + e);
                }
            }
        }

        loadCurrencies();

        loadWineStyleLevels();

        loadGrapes();

        loadFoods();

        loadWineStyles();

        loadWineTypes();

        loadVolumes();

        long now = System.currentTimeMillis();
        boolean forceUpdate = false;
        // Besides an expired stamp and an empty table, a table in which no row has a non-null
        // Transliteration also forces a full reload.
        long updateTime = MainApplication.getWineListPrefs().getLong("keywords_next_update", System.currentTimeMillis());
        if (updateTime <= now || DaoSession.keywordDao.count() == 0 || DaoSession.keywordDao.queryBuilder().where(KeywordDao.Properties.Transliteration.isNotNull()).count() == 0) {
            forceUpdate = true;
        }

        if (forceUpdate) {
            try {
                Response<ResponseBody> apiResponse = ApiClient.getInstance().keywordsApi.getKeywords().execute();
                // A non-success response throws a RuntimeException. The IOException catch below
                // does not handle it, so runJob ends before ServerDataLoadedEvent is posted.
                if (!apiResponse.isSuccessful()) {
                    throw new RuntimeException("keyword response: " + apiResponse.code());
                }
                // loadKeywords closes the body in its own finally block, so it is not closed here.
                loadKeywords(apiResponse.body());
            } catch (IOException e) {
                Log.e(TAG, "error loading keywords", e);
            }
        }

        // Posted after every loader has returned, whether each fetch succeeded, was skipped as
        // fresh or failed with a logged IOException.
        EventBus.getDefault().post(new ServerDataLoadedEvent());
    }

    /**
     * Replaces the whole keyword table in one transaction: deleteAll, one fixed first row, then
     * each array element streamed from the body through JsonReader, one object at a time. If
     * parsing throws before the success mark, the transaction ends unmarked and the deleteAll is
     * rolled back with it, leaving the old keywords in place.
     */
    private static void loadKeywords(ResponseBody body) {
        DaoSession.beginTransaction();
        DaoSession.keywordDao.deleteAll();
        // Every reload inserts a keyword row with empty text and weight Integer.MAX_VALUE ahead of
        // the server's rows.
        Keyword emptyKeyword = new Keyword();
        emptyKeyword.setWeight(Integer.MAX_VALUE);
        emptyKeyword.setKeyword("");
        DaoSession.keywordDao.insert(emptyKeyword);
        JsonReader jsonReader;
        try {
            jsonReader = new JsonReader(body.charStream());
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                Keyword keyword = ApiClient.gson.fromJson(jsonReader, Keyword.class);
                // Non-breaking spaces (U+00A0) in each keyword become plain spaces before the
                // insert.
                keyword.setKeyword(keyword.getKeyword().replaceAll("\u00A0", " "));
                DaoSession.keywordDao.insert(keyword);
            }
            // The success mark comes before endArray and close. If either of those throws an
            // IOException, the rows still commit, but the catch skips the keywords_next_update
            // stamp and the next run reloads them.
            DaoSession.setTransactionSuccessful();
            jsonReader.endArray();
            jsonReader.close();
            // 1000 * 60 * 60 * 24 * 5 is int arithmetic, and 432,000,000 stays below
            // Integer.MAX_VALUE (2,147,483,647), so the five-day offset is exact.
            MainApplication.getWineListPrefs().edit().putLong("keywords_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
        } catch (IOException e) {
            Log.e(TAG, "error loading keywords", e);
        } finally {
            // The transaction is ended and the body closed on every path, including parse errors
            // that propagate.
            DaoSession.endTransaction();
            body.close();
        }
    }

    /**
     * Skips only when the stamp is in the future and the table has rows. Otherwise it fetches and
     * replaces the whole volume table in one transaction.
     */
    private static void loadVolumes() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("volumes_next_update", System.currentTimeMillis());
        if (updateTime > now && DaoSession.volumeDao.count() != 0) {
            return;
        }
        Response<List<Volume>> apiResponse;
        try {
            apiResponse = ApiClient.getInstance().apiService.getVolumes().execute();
            if (apiResponse.isSuccessful()) {
                DaoSession.beginTransaction();
                try {
                    DaoSession.volumeDao.deleteAll();
                    for (Volume volume : apiResponse.body()) {
                        DaoSession.volumeDao.insert(volume);
                    }
                    DaoSession.setTransactionSuccessful();
                    // The stamp is written inside the try, before endTransaction, so an exception
                    // during the inserts skips it.
                    MainApplication.getWineListPrefs().edit().putLong("volumes_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
                } finally {
                    DaoSession.endTransaction();
                }
            }
        } catch (IOException e) {
            // A network failure here happens before any transaction opens, so the existing volume
            // rows stay untouched.
            Log.e(TAG, "IOException: " + e);
        }
    }

    /**
     * Sets every stamp to one millisecond in the past, so each loader's freshness check fails on
     * the next run. Every kind is then refetched even when its table has rows. apply writes the
     * whole batch asynchronously.
     */
    public static void expireCache() {
        SharedPreferences.Editor editor = MainApplication.getWineListPrefs().edit();
        editor.putLong("winestyle_level_next_update", System.currentTimeMillis() - 1);
        editor.putLong("winestyles_next_update", System.currentTimeMillis() - 1);
        editor.putLong("wine_types_next_update", System.currentTimeMillis() - 1);
        editor.putLong("foods_next_update", System.currentTimeMillis() - 1);
        editor.putLong("grapes_next_update", System.currentTimeMillis() - 1);
        editor.putLong("volumes_next_update", System.currentTimeMillis() - 1);
        editor.putLong("currencies_next_update", System.currentTimeMillis() - 1);
        editor.putLong("countries_next_update", System.currentTimeMillis() - 1);
        editor.putLong("keywords_next_update", System.currentTimeMillis() - 1);
        editor.putLong("userstyles_next_update", System.currentTimeMillis() - 1);
        editor.apply();
    }

    /**
     * Upserts levels with insertOrReplace and deletes nothing first, so rows the server no longer
     * returns stay in the table.
     */
    private static void loadWineStyleLevels() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("winestyle_level_next_update", System.currentTimeMillis());
        if (updateTime > now && DaoSession.wineStyleLevelDao.count() != 0) {
            return;
        }

        Response<List<WineStyleLevelBackend>> apiResponse;
        try {
            apiResponse = ApiClient.getInstance().apiService.getWineStyleLevels().execute();
            if (apiResponse.isSuccessful()) {
                DaoSession.beginTransaction();
                try {
                    for (WineStyleLevelBackend wineStyleLevel : apiResponse.body()) {
                        // Copies the nested thresholds.ratings_count into a flat field before the
                        // row is saved.
                        wineStyleLevel.setThresholds_ratings_count(wineStyleLevel.thresholds.ratings_count);
                        DaoSession.wineStyleLevelDao.insertOrReplace(wineStyleLevel);
                    }
                    DaoSession.setTransactionSuccessful();
                } finally {
                    DaoSession.endTransaction();
                }
                // Stamped after endTransaction, so the stamp is only reached when the inserts did
                // not throw.
                MainApplication.getWineListPrefs().edit().putLong("winestyle_level_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();

            }
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

    /**
     * synchronized locks this job instance, so concurrent calls on the same job cannot interleave.
     * The static loaders take no lock.
     */
    private synchronized void loadWineStyles() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("winestyles_next_update", System.currentTimeMillis());
        if (updateTime > now && DaoSession.wineStyleDao.count() != 0) {
            return;
        }
        Response<ResponseBody> apiResponse = null;
        // The transaction opens before the request, so the four deleteAll calls and the network
        // fetch share it. If the response is not successful, or an IOException is caught before
        // the success mark, endTransaction runs unmarked and the deletes are rolled back, keeping
        // the old link tables.
        DaoSession.beginTransaction();
        try {
            DaoSession.wineStyleFactsDao.deleteAll();
            DaoSession.grapeToWineStyleDao.deleteAll();
            DaoSession.wineStyleRelatedDao.deleteAll();
            DaoSession.foodToWineStyleDao.deleteAll();
            apiResponse = ApiClient.getInstance().apiService.getWineStyles().execute();
            if (apiResponse.isSuccessful()) {
                ResponseBody body = apiResponse.body();
                JsonReader jsonReader = new JsonReader(body.charStream());
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    WineStyleBackend wineStyle = ApiClient.gson.fromJson(jsonReader, WineStyleBackend.class);
                    // Each nested list may be absent from the JSON, so each one is null-checked
                    // before its link rows are written.
                    if (wineStyle.grapes != null) {
                        for (WineStyleBackend.MyGrape grape : wineStyle.grapes) {
                            GrapeToWineStyle grapeToWinestyle = new GrapeToWineStyle(null, grape.typically, grape.getId(), wineStyle.getId());
                            DaoSession.grapeToWineStyleDao.insertOrReplace(grapeToWinestyle);
                        }
                    }
                    if (wineStyle.interesting_facts != null) {
                        for (String fact : wineStyle.interesting_facts) {
                            WineStyleFacts wineStyleFacts = new WineStyleFacts(null, wineStyle.getId(), fact);
                            DaoSession.wineStyleFactsDao.insertOrReplace(wineStyleFacts);
                        }
                    }
                    if (wineStyle.related_wine_styles != null) {
                        for (Long relatedWinestyleId : wineStyle.related_wine_styles) {
                            // Related pairs use plain insert. Any exception from one pair is
                            // swallowed, so the remaining pairs and styles still load.
                            try {
                                WineStyleRelated wineStyleRelated = new WineStyleRelated(wineStyle.getId(), relatedWinestyleId);
                                DaoSession.wineStyleRelatedDao.insert(wineStyleRelated);
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (wineStyle.food != null) {
                        for (Food food : wineStyle.food) {
                            FoodToWineStyle foodToWinestyle = new FoodToWineStyle(null, food.getId(), wineStyle.getId());
                            DaoSession.foodToWineStyleDao.insertOrReplace(foodToWinestyle);
                        }
                    }
                    if (wineStyle.region != null) {
                        // saveRegion may return null, and the style's region_id is set only from a
                        // saved region.
                        Region region = RegionHelper.saveRegion(wineStyle.region);
                        if (region != null) {
                            wineStyle.setRegion_id(region.getId());
                        }
                        if (wineStyle.region.grapes != null) {
                            // The region's grape links are deleted and rewritten from this style's
                            // list. The last style in the array that carries a grape list for a
                            // region therefore decides that region's grape set.
                            DaoSession.grapeToRegionDao.queryBuilder().where(GrapeToRegionDao.Properties.RegionId.eq(wineStyle.region.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
                            for (Long grape : wineStyle.region.grapes) {
                                DaoSession.grapeToRegionDao.insertOrReplace(new GrapeToRegion(null, grape, wineStyle.region.getId()));
                            }
                        }
                    }
                    // An image is saved only when it has variations; background_image_id then
                    // holds the image location.
                    if (wineStyle.background_image != null) {
                        if (wineStyle.background_image.variations != null) {
                            WineImageHelper.saveWineImage(wineStyle.background_image);
                            wineStyle.setBackground_image_id(wineStyle.background_image.getLocation());
                        }
                    }
                    DaoSession.wineStyleDao.insertOrReplace(wineStyle);
                    // detach drops the saved style from the DAO identity scope, so the loop does
                    // not keep every parsed style cached.
                    DaoSession.wineStyleDao.detach(wineStyle);
                }
                DaoSession.setTransactionSuccessful();
                // The success mark and the stamp both come before endArray and close. If those
                // throw, the styles still commit and the five-day stamp is already written.
                MainApplication.getWineListPrefs().edit().putLong("winestyles_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
                jsonReader.endArray();
                jsonReader.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        } finally {
            // endTransaction runs on every path and commits only if the success mark was reached.
            // The response body is closed whenever one was received.
            DaoSession.endTransaction();
            if (apiResponse != null && apiResponse.body() != null) {
                apiResponse.body().close();
            }
        }
    }

    /**
     * Replaces the whole wine type table in one transaction, saving each background image first
     * when it has variations.
     */
    private synchronized void loadWineTypes() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("wine_types_next_update", System.currentTimeMillis());
        if (updateTime > now && DaoSession.wineTypeDao.count() != 0) {

            return;

        }
        Response<List<WineTypeBackend>> apiResponse;
        try {
            apiResponse = ApiClient.getInstance().apiService.getWineTypes().execute();
            if (apiResponse.isSuccessful()) {
                DaoSession.beginTransaction();
                try {
                    DaoSession.wineTypeDao.deleteAll();
                    for (WineTypeBackend wineType : apiResponse.body()) {
                        if (wineType.background_image != null) {
                            if (wineType.background_image.variations != null) {
                                WineImageHelper.saveWineImage(wineType.background_image);
                                wineType.setBackground_image_id(wineType.background_image.getLocation());
                            }
                        }
                        DaoSession.wineTypeDao.insertOrReplace(wineType);
                        DaoSession.wineTypeDao.detach(wineType);
                    }

                    DaoSession.setTransactionSuccessful();
                } finally {
                    DaoSession.endTransaction();
                }
                // Reached only when the loop and endTransaction completed without throwing.
                MainApplication.getWineListPrefs().edit().putLong("wine_types_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

    /**
     * Uses the inverse of the skip test in the other loaders: it fetches when the stamp has passed
     * or the table is empty. Currencies are upserted without a deleteAll, so ones no longer
     * returned stay stored.
     */
    private static void loadCurrencies() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("currencies_next_update", System.currentTimeMillis());
        if (updateTime <= now || DaoSession.dbCurrencyDao.count() == 0) {
            Response<List<DbCurrency>> apiResponse;
            try {
                apiResponse = ApiClient.getInstance().apiService.getDbCurrencies().execute();
                if (apiResponse.isSuccessful()) {
                    DaoSession.beginTransaction();
                    try {
                        for (DbCurrency dbCurrency : apiResponse.body()) {
                            DaoSession.dbCurrencyDao.insertOrReplace(dbCurrency);
                        }
                        DaoSession.setTransactionSuccessful();
                    } finally {
                        DaoSession.endTransaction();
                    }
                    MainApplication.getWineListPrefs().edit().putLong("currencies_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e);
            }

        }
    }

    /**
     * Same freshness rule as currencies, but the food table is cleared first and refilled with
     * plain insert. A failed response leaves the table as it was.
     */
    private static void loadFoods() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("foods_next_update", now);
        if (updateTime <= now || DaoSession.foodDao.count() == 0) {
            Response<List<FoodBackend>> apiResponse;
            try {
                apiResponse = ApiClient.getInstance().apiService.getFoods().execute();
                if (apiResponse.isSuccessful()) {
                    DaoSession.beginTransaction();
                    try {
                        DaoSession.foodDao.deleteAll();
                        for (FoodBackend food : apiResponse.body()) {
                            if (food.background_image != null) {
                                if (food.background_image.variations != null) {
                                    WineImageHelper.saveWineImage(food.background_image);
                                    food.setBackground_image_id(food.background_image.getLocation());
                                }
                            }
                            DaoSession.foodDao.insert(food);
                            DaoSession.foodDao.detach(food);
                        }
                        DaoSession.setTransactionSuccessful();
                    } finally {
                        DaoSession.endTransaction();
                    }
                    MainApplication.getWineListPrefs().edit().putLong("foods_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e);
            }

        }

    }

    /**
     * Skips while the stamp is in the future and rows exist. Otherwise the grape table is cleared
     * and refilled from the array response in one transaction, and a non-success status leaves the
     * old rows.
     */
    private static void loadGrapes() {
        long now = System.currentTimeMillis();
        long updateTime = MainApplication.getWineListPrefs().getLong("grapes_next_update", now);
        if (updateTime > now && DaoSession.grapeDao.count() != 0) {
            return;
        }
        Response<Grape[]> apiResponse;
        try {
            apiResponse = ApiClient.getInstance().apiService.getAllGrapes().execute();
            if (apiResponse.isSuccessful()) {
                DaoSession.beginTransaction();
                try {
                    DaoSession.grapeDao.deleteAll();
                    for (Grape grape : apiResponse.body()) {
                        DaoSession.grapeDao.insert(grape);
                    }
                    DaoSession.setTransactionSuccessful();
                } finally {
                    DaoSession.endTransaction();
                }
                MainApplication.getWineListPrefs().edit().putLong("grapes_next_update", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5).apply();
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e);
        }
    }

}
