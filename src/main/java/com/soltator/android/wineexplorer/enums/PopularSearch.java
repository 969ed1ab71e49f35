/*
 * Defines a fixed set of ready-made wine searches, each with an image resource, a title resource
 * and a WineExplorerSearch built once when the enum is loaded. The constructor starts from the
 * default search and overwrites only the criteria a constant supplies, so null or empty lists keep
 * the defaults. pickRandom shuffles the constants, keeps five and passes them to applyPriceRange,
 * which writes the current currency and default price bounds into their searches. Each constant
 * holds a single shared search object, so those price settings stay on it for every later reader
 * of that constant.
 */
package com.soltator.android.wineexplorer.enums;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.soltator.android.wineexplorer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Our list of popular searches
 *
 */
public enum PopularSearch {
    /**
     * Cabernet sauvignon wines from us
     */
    CABERNET_SAUVIGNON_WINES_FROM_US(R.drawable.imgcabernet_sauvignon_wines_from_us, R.string.cabernet_sauvignon_wines_from_us,
                                     toList(WineType.RED), 3.5f, null, toList(2L), toList("us"), null),
    /**
     * Sparkling wines from france
     */
    SPARKLING_WINES_FROM_FRANCE(R.drawable.imgsparkling_wines_from_france, R.string.sparkling_wines_from_france,
                                toList(WineType.SPARKLING), 4.0f, null, null, toList("fr"), null),
    /**
     * Italian chianti wines
     */
    ITALIAN_CHIANTI_WINES(R.drawable.imgitalian_chianti_wines, R.string.italian_chianti_wines,
                          toList(WineType.RED), 3.0f, toList(68L, 69L), null, null, null),
    /**
     * Italian amarone wines
     */
    ITALIAN_AMARONE_WINES(R.drawable.imgitalian_amarone_wines, R.string.italian_amarone_wines,
                          toList(WineType.RED), 3.0f, toList(3L), null, null, null),
    /**
     * Argentinian malbec wines
     */
    ARGENTINIAN_MALBEC_WINES(R.drawable.imgargentinian_malbec_wines, R.string.argentinian_malbec_wines,
                             toList(WineType.RED), 3.0f, toList(98L), null, null, null),
    /**
     * Bordeaux red wines
     */
    BORDEAUX_RED_WINES(R.drawable.imgbordeaux_red_wines, R.string.bordeaux_red_wines,
                       toList(WineType.RED), 3.0f, toList(19L), null, null, null),
    /**
     * White from us
     */
    WHITE_FROM_US(R.drawable.imgwhite_from_us, R.string.white_from_us,
                  toList(WineType.WHITE), 3.0f, null, null, toList("us"), null),
    /**
     * Red from italy
     */
    RED_FROM_ITALY(R.drawable.imgred_from_italy, R.string.red_from_italy,
                  toList(WineType.RED), 3.0f, null, null, toList("it"), null),
    /**
     * White from italy
     */
    WHITE_FROM_ITALY(R.drawable.imgwhite_from_italy, R.string.white_from_italy,
                   toList(WineType.WHITE), 3.0f, null, null, toList("it"), null),
    /**
    * Red from spain
    */
    RED_FROM_SPAIN(R.drawable.imgred_from_spain, R.string.red_from_spain,
                   toList(WineType.RED), 3.0f, null, null, toList("es"), null),
    /**
     * Red from argentina
     */
    RED_FROM_ARGENTINA(R.drawable.imgred_from_argentina, R.string.red_from_argentina,
                   toList(WineType.RED), 3.0f, null, null, toList("ar"), null),
    /**
     * Cabernet sauvignon wines for beef
     */
    CABERNET_SAUVIGNON_WINES_FOR_BEEF(R.drawable.imgcabernet_sauvignon_wines_for_beef,
                                      R.string.cabernet_sauvignon_wines_for_beef, null, 3.0f, null,
                                      toList(2L),null, toList(4L)),
    /**
     * Chardonnay wines for fish
     */
    CHARDONNAY_WINES_FOR_FISH(R.drawable.imgchardonnay_wines_for_fish,
                              R.string.chardonnay_wines_for_fish, null, 3.0f, null,
                              toList(5L),null, toList(12L));

    /**
     * Built once per constant and mutable: applyPriceRange changes it in place, so every holder of
     * the constant sees the change.
     */
    public final WineExplorerSearch search;
    public final int                imageRes;
    public final int                titleRes;

    /**
     * Arguments in order are image, title, wine types, minimum average rating, wine style ids,
     * grape ids, country codes and food pairing ids; for example WHITE_FROM_US sets only the white
     * type, a 3.0 minimum rating and the country code "us".
     */
    private PopularSearch(int imageRes, int titleRes,
                          ArrayList<WineType> wineTypes,
                          float minimumAverageRating,
                          ArrayList<Long> wineStyles,
                          ArrayList<Long> grapes,
                          ArrayList<String> countries,
                          ArrayList<Long> foodPairings)
    {
        this.imageRes = imageRes;
        this.titleRes = titleRes;

        // Starting from the default search means any criterion left null or empty below keeps
        // whatever the default holds.
        WineExplorerSearch s = CurrencyOptions.newDefaultSearch();
        if (wineTypes != null && !wineTypes.isEmpty()) {
            s.setWine_types(wineTypes);
        }
        // The rating is a primitive, so unlike the lists it is written for every constant.
        s.setAverage_rating(minimumAverageRating);
        if (wineStyles != null && !wineStyles.isEmpty()) {
            s.setWine_style_ids(wineStyles);
        }
        if (grapes != null && !grapes.isEmpty()) {
            s.setGrape_ids(grapes);
        }
        if (countries != null && !countries.isEmpty()) {
            s.setCountry_codes(countries);
        }
        if (foodPairings != null && !foodPairings.isEmpty()) {
            s.setFood_pairing_ids(foodPairings);
        }
        search = s;
    }

    /**
     * Returns a new modifiable ArrayList, matching the constructor's ArrayList parameters;
     * toList(68L, 69L) yields the two-element list [68, 69].
     */
    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> toList(T...values) {
        ArrayList<T> list = new ArrayList<>();
        for (T e : values) {
            list.add(e);
        }
        return list;
    }

    /**
     * @return five randomly picked popular searches, with the price range applied
     */
    public static List<PopularSearch> pickRandom() {
        // values() returns a fresh array, so shuffling this fixed-size view of it leaves the
        // enum's declared order untouched.
        List<PopularSearch> list = Arrays.asList(values());
        Collections.shuffle(list);

        // Keeps the first five of the thirteen shuffled constants; the sublist is backed by the
        // shuffled array, so it cannot grow or shrink.
        list = list.subList(0, 5);
        // Prices are written only into the five picked searches; the other constants keep whatever
        // was last set on them.
        applyPriceRange(list);
        return list;
    }

    /**
     * Applies the default price range to a list of popular searches. Does nothing on a null or
     * empty list or when no price range with a currency and defaults is available.
     *
     * @param list to apply a price range to
     */
    public static void applyPriceRange(List<PopularSearch> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        PriceRange priceRange = CurrencyOptions.getPriceRange(false);
        if (priceRange == null || priceRange.currency == null || priceRange.defaults == null) {
            return;
        }
        // Every search in the list gets the same currency and bounds; the defaults are cast to
        // float for the setters, so a minimum of 10 becomes 10.0f.
        for (PopularSearch v : list) {
            v.search.setCurrency(priceRange.currency);
            v.search.setPrice_range_minimum((float) priceRange.defaults.minimum);
            v.search.setPrice_range_maximum((float) priceRange.defaults.maximum);
        }
    }
}
