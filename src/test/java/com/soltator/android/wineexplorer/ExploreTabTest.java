/*
 * Tests the explore tab of MainActivity under Robolectric on a tall w400dp-h2000dp screen, with
 * one backend resource from ExplorerTestSupport shared by the whole class. Before each test a
 * France country row and two recent searches are inserted. The red one, for fr, is created at 1000
 * and the white one, with no country, at 2000. The activity is then started, its start sync
 * awaited and tab 1 selected. Tests read texts from the explore list and click tiles and rows.
 * They build the intents the activity recorded into the results, more-filters and picker screens
 * and check those screens' extras. Filter conflicts are checked through each row's alpha and the
 * blocking_filters extra that the pickers return.
 */
package com.soltator.android.wineexplorer;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vivino.activities.MainActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.jobqueue.JobTestBase;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.wineexplorer.activities.FilterSelectCountryActivity;
import com.soltator.android.wineexplorer.activities.FilterSelectRegionalStyleActivity;
import com.soltator.android.wineexplorer.activities.MoreFiltersActivity;
import com.soltator.android.wineexplorer.activities.WineExplorerResultsActivity;
import com.soltator.android.wineexplorer.adapters.WineExplorerMainAdapter;
import com.soltator.android.wineexplorer.enums.PopularSearch;
import com.soltator.android.wineexplorer.fragments.WineExplorerFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;

/**
 * The started app's explore tab against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ExploreTabTest {

    /**
     * Set in openExploreTab before every test, together with the list.
     */
    private MainActivity activity;
    private RecyclerView list;

    @ClassRule
    public static final ExternalResource BACKEND = ExplorerTestSupport.backend();

    @Before
    public void openExploreTab() throws Exception {
        // Country id 2 with code fr and name France, so the recent search saved with code fr can
        // be shown by name.
        DaoSession.countryDao.insertOrReplace(new Country(2L, "fr", "France", 2));
        // Created at 1000, before the white search at 2000, so this one is listed second among the
        // recent searches.
        DaoSession.wineExplorerSearchDao.insert(search(WineType.RED, "fr", 1000));
        DaoSession.wineExplorerSearchDao.insert(search(WineType.WHITE, null, 2000));
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The start's sync done, so none of it runs on into the next test's app.
        JobTestBase.awaitStartSync();
        ((TabLayout) activity.findViewById(soltator.web.app.R.id.tabs)).getTabAt(1).select();
        // The recycler view only exists once the selected tab has created its view.
        TestScreens.await(() -> activity.findViewById(R.id.recycler_view) != null);
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /**
     * One wine type, USD, prices 10 to 40 and rating 3.5, with empty lists for the other filters;
     * the country list holds the code only when one is given.
     */
    private static WineExplorerSearch search(WineType type, String country, long createdAt) {
        return new WineExplorerSearch(null, new ArrayList<>(Arrays.asList(type)), Currency.getInstance("USD"), 10f, 40f, 3.5f,
                new ArrayList<>(), new ArrayList<>(), country == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(country)),
                new ArrayList<>(), new ArrayList<>(), new Date(createdAt));
    }

    @Test
    public void showsWineTypesPopularAndRecentSearches() throws Exception {
        List<String> texts = TestScreens.texts(list);
        // Each wine type named in the stub data file must appear in the list's texts.
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data/wine_types.json")), StandardCharsets.UTF_8);
        for (JsonElement type : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data")) {
            String name = type.getAsJsonObject().get("name").getAsString();
            assertTrue(name + " in " + texts, texts.contains(name));
        }
        // Newest first, each with its price range and rating, the country named from the table.
        int recent = texts.indexOf(activity.getString(R.string.recent_searches));
        // After the header: White and its range line, then Red, its range line and France, which
        // is the older search's country.
        assertEquals(Arrays.asList("White", "$10 - $40, 3.5+", "Red", "$10 - $40, 3.5+", "France"), texts.subList(recent + 1, recent + 6));
        WineExplorerMainAdapter adapter = (WineExplorerMainAdapter) list.getAdapter();
        // The last adapter position holds the popular searches, whose inner list is checked for
        // five entries.
        RecyclerView popular = (RecyclerView) list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.findViewById(R.id.recycler_view);
        assertEquals(5, popular.getAdapter().getItemCount());
    }

    @Test
    public void quickSearchTileOpensItsResults() throws Exception {
        // The inner list at position 1 holds the quick-search tiles; the first one searches red
        // wine.
        RecyclerView tiles = (RecyclerView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        ExplorerTestSupport.click(tiles, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ArrayList<>(Arrays.asList(WineType.RED)), intent.getSerializableExtra("wine_types"));
        // The red search must list at least two wines.
        assertTrue(results(intent).size() >= 2);
    }

    /** The wines the results screen lists for the search intent. */
    private static List<String> results(Intent intent) throws Exception {
        // The recorded intent is built into the results screen; the test waits for its adapter to
        // have items, then lays the list out before reading texts.
        WineExplorerResultsActivity results = Robolectric.buildActivity(WineExplorerResultsActivity.class, intent).setup().get();
        RecyclerView wines = (RecyclerView) results.findViewById(R.id.recycler_view);
        TestScreens.await(() -> wines.getAdapter().getItemCount() > 0);
        ExplorerTestSupport.layout(wines);
        return TestScreens.texts(wines);
    }

    /** The explore home's filter row. */
    private View filterRow() throws Exception {
        // Position 1 is taken as the row holding the pairing and style tabs and the more-filters
        // control.
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void exploreHomeShowsFoodAndStyleTilesFromTheStandInForTheUsersCountry() throws Exception {
        View filter = filterRow();
        RecyclerView tiles = (RecyclerView) filter.findViewById(R.id.recycler_view);
        // The pairing tab switches the tiles, which are laid out again before their texts are
        // read.
        filter.findViewById(R.id.tab_pairing).performClick();
        ExplorerTestSupport.layout(tiles);
        assertEquals(Arrays.asList("Beef", "Mushrooms", activity.getString(R.string.all_pairings)), TestScreens.texts(tiles));
        filter.findViewById(R.id.tab_style).performClick();
        ExplorerTestSupport.layout(tiles);
        assertEquals(Arrays.asList("Valley Cabernet Sauvignon", "Argentinian Malbec", activity.getString(R.string.all_styles)), TestScreens.texts(tiles));

        // A French shopper is shown the styles featured in France.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "fr").commit();
        // commit() wrote the country preference synchronously, and the tiles are laid out again to
        // pick up France's single featured style.
        ExplorerTestSupport.layout(tiles);
        assertEquals(Arrays.asList("Limestone Red", activity.getString(R.string.all_styles)), TestScreens.texts(tiles));
    }

    @Test
    public void popularSearchesListTheWinesTheyAreNamedFor() throws Exception {
        // Each popular search must list exactly the one wine it is named for.
        WineExplorerFragment.startWineExplorer(activity, PopularSearch.CABERNET_SAUVIGNON_WINES_FOR_BEEF.search);
        assertEquals(Arrays.asList("Ridge Hollow Valley Cabernet 2019"), results(shadowOf(activity).getNextStartedActivity()));
        WineExplorerFragment.startWineExplorer(activity, PopularSearch.ARGENTINIAN_MALBEC_WINES.search);
        assertEquals(Arrays.asList("Bodega Alto Cerro Malbec 2019"), results(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void foodTileAndCountrySearchListOnlyTheMatchingWines() throws Exception {
        View filter = filterRow();
        filter.findViewById(R.id.tab_pairing).performClick();
        // The first pairing tile, shown as Beef in the earlier test.
        ExplorerTestSupport.click((RecyclerView) filter.findViewById(R.id.recycler_view), 0);
        assertEquals(Arrays.asList("Ridge Hollow Valley Cabernet 2019", "Bodega Alto Cerro Malbec 2019"),
                results(shadowOf(activity).getNextStartedActivity()));
        // The older recent search: French reds at $10 - $40, 3.5+.
        ExplorerTestSupport.click(list, 4);
        // Five wines of the same producer, in the order the results screen lists them.
        assertEquals(Arrays.asList("Domaine des Collines Second Vin 2018", "Domaine des Collines Reserve 2016", "Domaine des Collines Les Terrasses 2019",
                "Domaine des Collines Clos du Moulin 2017", "Domaine des Collines Limestone Red 2020"),
                results(shadowOf(activity).getNextStartedActivity()));
    }

    /**
     * Opens more filters from the filter row, builds the recorded intent into MoreFiltersActivity
     * and returns its list.
     */
    private RecyclerView moreFilters() throws Exception {
        filterRow().findViewById(R.id.more_filters).performClick();
        MoreFiltersActivity filters = Robolectric.buildActivity(MoreFiltersActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return (RecyclerView) filters.findViewById(R.id.recycler_view);
    }

    /**
     * The alpha of the name view in the row with the given label: 1 when selectable, 0.5 when
     * greyed in these tests.
     */
    private static float alpha(RecyclerView rows, String name) {
        return ExplorerTestSupport.row(rows, name).findViewById(R.id.name).getAlpha();
    }

    @Test
    public void styleTapInMoreFiltersGreysTheCountriesItConflictsWith() throws Exception {
        RecyclerView rows = moreFilters();
        // France starts fully opaque; after the style tap, France and the United States drop to
        // 0.5 while Italy stays at 1.
        assertEquals(1f, alpha(rows, "France"), 0);
        ExplorerTestSupport.row(rows, "Hillside Sangiovese").performClick();
        assertEquals(0.5f, alpha(rows, "France"), 0);
        assertEquals(0.5f, alpha(rows, "United States"), 0);
        assertEquals(1f, alpha(rows, "Italy"), 0);
    }

    @Test
    public void countryGreyedByTheWineTypesNamesThemAsTheConflict() throws Exception {
        RecyclerView rows = moreFilters();
        MoreFiltersActivity filters = (MoreFiltersActivity) rows.getContext();
        ArrayList<View> white = new ArrayList<>();
        // The White type toggle is found by its text in the first row.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewsWithText(white, "White", View.FIND_VIEWS_WITH_TEXT);
        white.get(0).performClick();
        // Styles, food, grapes, countries, vintages: the fourth "show all" opens the country picker.
        ExplorerTestSupport.click(rows, ExplorerTestSupport.showAllRows(rows).get(3));
        // The country picker is started for a result, so its intent comes from the for-result
        // record.
        Intent intent = shadowOf(filters).getNextStartedActivityForResult().intent;
        FilterSelectCountryActivity picker = Robolectric.buildActivity(FilterSelectCountryActivity.class, intent).setup().visible().get();

        // Only the United States have a white style, so Argentina is greyed by the wine type alone.
        ExplorerTestSupport.click(ExplorerTestSupport.popularPage(picker), 0);
        // confirmConflict returns the conflict message, which must name the wine type filter as
        // the cause.
        String message = ExplorerTestSupport.confirmConflict();
        assertTrue(message, message.contains(activity.getString(R.string.wine_type)));
        // The picker's result names TYPES as the only blocking filter.
        assertEquals(Arrays.asList(WineExplorerHelper.Filter.TYPES), ExplorerTestSupport.done(picker).getSerializableExtra("blocking_filters"));
    }

    @Test
    public void greyedStyleAsksAndOnConfirmTheConflictingCountriesAreDropped() throws Exception {
        RecyclerView rows = moreFilters();
        MoreFiltersActivity filters = (MoreFiltersActivity) rows.getContext();
        // France is chosen first, so the style picked next conflicts with it.
        ExplorerTestSupport.row(rows, "France").performClick();
        // The first show-all row opens the regional style picker.
        ExplorerTestSupport.click(rows, ExplorerTestSupport.showAllRows(rows).get(0));
        ShadowActivity.IntentForResult picker = shadowOf(filters).getNextStartedActivityForResult();
        FilterSelectRegionalStyleActivity styles = Robolectric.buildActivity(FilterSelectRegionalStyleActivity.class, picker.intent).setup().visible().get();

        // The Italian style is greyed by the chosen France.
        RecyclerView styleRows = (RecyclerView) styles.findViewById(R.id.recycler_view);
        ExplorerTestSupport.row(styleRows, "Hillside Sangiovese").performClick();
        String message = ExplorerTestSupport.confirmConflict();
        assertTrue(message, message.contains(activity.getString(R.string.country)));
        // Selected, and no longer greyed by the countries it drops.
        assertEquals(1f, alpha(styleRows, "Hillside Sangiovese"), 0);
        Intent result = ExplorerTestSupport.done(styles);
        // Style id 3 is selected, with countries reported as the blocking filter.
        assertEquals(Arrays.asList(3L), result.getSerializableExtra("selected_regional_styles"));
        assertEquals(Arrays.asList(WineExplorerHelper.Filter.COUNTRIES), result.getSerializableExtra("blocking_filters"));

        // Delivers the picker's result to more filters as if the picker had finished with
        // RESULT_OK.
        shadowOf(filters).receiveResult(picker.intent, Activity.RESULT_OK, result);
        filters.findViewById(R.id.find_wines).performClick();
        Intent search = shadowOf(filters).getNextStartedActivity();
        // The confirmed conflict removed France, so no country codes are sent while style 3 is
        // kept.
        assertEquals(Arrays.asList(), search.getSerializableExtra("country_codes"));
        assertEquals(Arrays.asList(3L), search.getSerializableExtra("wine_style_ids"));

        // A second tap unticks it.
        ExplorerTestSupport.row(styleRows, "Hillside Sangiovese").performClick();
        // The second tap hides the selection mark and leaves the result's selected styles empty.
        assertEquals(View.GONE, ExplorerTestSupport.row(styleRows, "Hillside Sangiovese").findViewById(R.id.selection).getVisibility());
        assertEquals(Arrays.asList(), ExplorerTestSupport.done(styles).getSerializableExtra("selected_regional_styles"));
    }

    @Test
    public void recentSearchReopensWithItsFilters() throws Exception {
        // Row 3 is the newest recent search, row 4 the older one with its country.
        ExplorerTestSupport.click(list, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extras carry the saved search's type, country, minimum price, rating and currency.
        assertEquals(new ArrayList<>(Arrays.asList(WineType.RED)), intent.getSerializableExtra("wine_types"));
        assertEquals(new ArrayList<>(Arrays.asList("fr")), intent.getSerializableExtra("country_codes"));
        // The float extras are compared as boxed values, 10f and 3.5f.
        assertEquals(10f, intent.getSerializableExtra("price_range_minimum"));
        assertEquals(3.5f, intent.getSerializableExtra("average_rating"));
        assertEquals(Currency.getInstance("USD"), intent.getSerializableExtra("recent_history_currency"));
    }
}
