/*
 * Drives the country and food pairing pickers and the more-filters screen under Robolectric, over
 * countries, foods and one regional style that the @Before method writes straight into the DAOs
 * before each test. Each test taps list rows through ExplorerTestSupport, which lays the
 * RecyclerView out and idles the main looper first, then reads the picker's result intent or the
 * next started activity. The country tests cover the chosen codes, the conflict dialog when a
 * country has none of the chosen styles, and how MoreFiltersActivity passes its styles to the
 * picker and takes the picker's answer into the saved search and the results intent.
 */
package com.soltator.android.wineexplorer;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.soltator.android.wineexplorer.ExplorerTestSupport.done;
import static com.soltator.android.wineexplorer.ExplorerTestSupport.popularPage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.soltator.android.wineexplorer.activities.FilterSelectCountryActivity;
import com.soltator.android.wineexplorer.activities.FilterSelectFoodPairingActivity;
import com.soltator.android.wineexplorer.activities.MoreFiltersActivity;
import com.soltator.android.wineexplorer.activities.WineExplorerResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The country and food pairing pickers on rows inserted through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPickersTest {

    /**
     * insertOrReplace keys on the id, so running again before each test rewrites these rows
     * instead of adding copies.
     */
    @Before
    public void fillTables() {
        DaoSession.countryDao.insertOrReplace(new Country(1L, "us", "United States", 3));
        DaoSession.countryDao.insertOrReplace(new Country(2L, "fr", "France", 2));
        DaoSession.countryDao.insertOrReplace(new Country(3L, "it", "Italy", 1));
        DaoSession.foodDao.insertOrReplace(food(1L, "Beef"));
        DaoSession.foodDao.insertOrReplace(food(2L, "Fish"));
        DaoSession.foodDao.insertOrReplace(food(3L, "Pasta"));
        // The only style belongs to "fr", so once style 1 is chosen every country but France has
        // none of the chosen styles; the conflict tests depend on this.
        WineStyle style = new WineStyle();
        style.setId(1L);
        style.setName("Left Bank Red");
        style.setCountry("fr");
        style.setWine_type_id(WineType.RED);
        DaoSession.wineStyleDao.insertOrReplace(style);
    }

    /**
     * Sets only the id and the name; every other field of the food keeps its default.
     */
    private static Food food(long id, String name) {
        Food food = new Food();
        food.setId(id);
        food.setName(name);
        return food;
    }

    @Test
    public void countryPickerReturnsTheSelectedCodes() {
        FilterSelectCountryActivity activity = Robolectric.buildActivity(FilterSelectCountryActivity.class).setup().get();
        // The picker has more than one CountryFragment page; popularPage finds the one whose
        // arguments mark it POPULAR.
        RecyclerView page = popularPage(activity);
        // The popular page lists by name: France, Italy, United States.
        ExplorerTestSupport.click(page, 0);
        // Taps at 0 and 2 pick France and United States and leave Italy at 1, so the expected
        // codes are "fr" then "us".
        ExplorerTestSupport.click(page, 2);
        assertEquals(Arrays.asList("fr", "us"), done(activity).getStringArrayListExtra("selected_country_codes"));
    }

    @Test
    public void afterTextSearchTheConfirmedConflictingCountryIsTheShownOne() throws Exception {
        // Style 1 arrives as already chosen; the list goes in an ArrayList because putExtra needs
        // a Serializable.
        Intent intent = new Intent().putExtra("selected_regional_styles", new ArrayList<>(Arrays.asList(1L)));
        FilterSelectCountryActivity activity = Robolectric.buildActivity(FilterSelectCountryActivity.class, intent).setup().visible().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.tabanim_toolbar);
        // The toolbar menu may not be inflated right after setup, and findItem returns null until
        // it is.
        TestScreens.await(() -> toolbar.getMenu().findItem(R.id.search) != null);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search))).setQuery("ital", false);
        RecyclerView page = popularPage(activity);

        // Italy has no style among the chosen ones, so it is greyed out and asks to drop them.
        ExplorerTestSupport.click(page, 0);
        // Reads the dialog's message before pressing its positive button, then waits until the
        // dialog has closed.
        String message = ExplorerTestSupport.confirmConflict();
        assertTrue(message, message.contains(activity.getString(R.string.regional_styles)));

        // Confirming changes the rows, and findViewHolderForAdapterPosition only finds rows that
        // have been laid out.
        ExplorerTestSupport.layout(page);
        View row = page.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Italy", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The selection marker shows that confirming the conflict also selected Italy.
        assertEquals(View.VISIBLE, row.findViewById(R.id.selection).getVisibility());
        Intent result = done(activity);
        assertEquals(Arrays.asList("it"), result.getStringArrayListExtra("selected_country_codes"));
        // blocking_filters tells the caller which chosen filter the user agreed to drop, here the
        // styles.
        assertEquals(Arrays.asList(WineExplorerHelper.Filter.STYLES), result.getSerializableExtra("blocking_filters"));
    }

    @Test
    public void moreFiltersTakesTheCountryPickerResultIntoTheSearch() {
        // The saved search holds style 1, so the screen built from it hands that style to the
        // country picker.
        WineExplorerSearch saved = CurrencyOptions.newDefaultSearch();
        saved.getWine_style_ids().add(1L);
        CurrencyOptions.saveWineExplorerSearch(saved);
        MoreFiltersActivity activity = Robolectric.buildActivity(MoreFiltersActivity.class).setup().get();
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Styles, food, grapes, countries, vintages: the fourth "show all" opens the country picker.
        ExplorerTestSupport.click(filters, ExplorerTestSupport.showAllRows(filters).get(3));
        // Pops the recorded start so receiveResult can answer that exact intent.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterSelectCountryActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(Arrays.asList(1L), picker.intent.getSerializableExtra("selected_regional_styles"));

        // Mimics the picker's answer after a confirmed conflict: Italy chosen, styles to be
        // dropped.
        Intent result = new Intent().putExtra("selected_country_codes", new ArrayList<>(Arrays.asList("it")))
                .putExtra("blocking_filters", new ArrayList<>(Arrays.asList(WineExplorerHelper.Filter.STYLES)));
        // Delivers the answer through the activity's onActivityResult, as a returning picker
        // would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        activity.findViewById(R.id.find_wines).performClick();
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("it"), results.getSerializableExtra("country_codes"));
        // The STYLES entry in blocking_filters made the screen clear style 1 from the search.
        assertEquals(Arrays.asList(), results.getSerializableExtra("wine_style_ids"));
        // The changed search is also stored; reading get(0) expects a single saved search row.
        assertEquals(Arrays.asList("it"), DaoSession.wineExplorerSearchDao.loadAll().get(0).getCountry_codes());
    }

    @Test
    public void foodPickerReturnsIdsInMultiSelectAndOpensResultsInSingleSelect() {
        // Without BUNDLE_KEY_SINGLE_SELECTION the picker collects taps until done is pressed.
        FilterSelectFoodPairingActivity multi = Robolectric.buildActivity(FilterSelectFoodPairingActivity.class).setup().get();
        RecyclerView foods = (RecyclerView) multi.findViewById(R.id.recycler_view);
        ExplorerTestSupport.click(foods, 0);
        // Rows list Beef, Fish, Pasta, so positions 0 and 2 are ids 1 and 3.
        ExplorerTestSupport.click(foods, 2);
        assertEquals(Arrays.asList(1L, 3L), done(multi).getSerializableExtra("selected_food_ids"));

        // In single selection a tap opens the results at once instead of returning a result.
        Intent single = new Intent().putExtra("BUNDLE_KEY_SINGLE_SELECTION", true);
        FilterSelectFoodPairingActivity picker = Robolectric.buildActivity(FilterSelectFoodPairingActivity.class, single).setup().get();
        // Position 1 is Fish, id 2.
        ExplorerTestSupport.click((RecyclerView) picker.findViewById(R.id.recycler_view), 1);
        Intent results = shadowOf(picker).getNextStartedActivity();
        assertEquals(WineExplorerResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(Arrays.asList(2L), results.getSerializableExtra("food_pairing_ids"));
        // Besides the intent extra, the tapped food is written into the stored explorer search.
        assertEquals(Arrays.asList(2L), CurrencyOptions.getWineExplorerSearch().getFood_pairing_ids());
    }
}
