package com.soltator.android.wineexplorer;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.android.vivino.activities.MainActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.soltator.android.wineexplorer.activities.WineExplorerResultsActivity;
import com.soltator.android.wineexplorer.adapters.WineExplorerMainAdapter;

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

    private MainActivity activity;
    private RecyclerView list;

    @ClassRule
    public static final ExternalResource BACKEND = ExplorerTestSupport.backend();

    @Before
    public void openExploreTab() throws Exception {
        DaoSession.countryDao.insertOrReplace(new Country(2L, "fr", "France", 2));
        DaoSession.wineExplorerSearchDao.insert(search(WineType.RED, "fr", 1000));
        DaoSession.wineExplorerSearchDao.insert(search(WineType.WHITE, null, 2000));
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((TabLayout) activity.findViewById(soltator.web.app.R.id.tabs)).getTabAt(1).select();
        TestScreens.await(() -> activity.findViewById(R.id.recycler_view) != null);
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private static WineExplorerSearch search(WineType type, String country, long createdAt) {
        return new WineExplorerSearch(null, new ArrayList<>(Arrays.asList(type)), Currency.getInstance("USD"), 10f, 40f, 3.5f,
                new ArrayList<>(), new ArrayList<>(), country == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(country)),
                new ArrayList<>(), new ArrayList<>(), new Date(createdAt));
    }

    @Test
    public void showsWineTypesPopularAndRecentSearches() throws Exception {
        List<String> texts = TestScreens.texts(list);
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data/wine_types.json")), StandardCharsets.UTF_8);
        for (JsonElement type : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data")) {
            String name = type.getAsJsonObject().get("name").getAsString();
            assertTrue(name + " in " + texts, texts.contains(name));
        }
        // Newest first, each with its price range and rating, the country named from the table.
        int recent = texts.indexOf(activity.getString(R.string.recent_searches));
        assertEquals(Arrays.asList("White", "$10 - $40, 3.5+", "Red", "$10 - $40, 3.5+", "France"), texts.subList(recent + 1, recent + 6));
        WineExplorerMainAdapter adapter = (WineExplorerMainAdapter) list.getAdapter();
        RecyclerView popular = (RecyclerView) list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView.findViewById(R.id.recycler_view);
        assertEquals(5, popular.getAdapter().getItemCount());
    }

    @Test
    public void quickSearchTileOpensItsResults() throws Exception {
        RecyclerView tiles = (RecyclerView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        ExplorerTestSupport.click(tiles, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ArrayList<>(Arrays.asList(WineType.RED)), intent.getSerializableExtra("wine_types"));
        WineExplorerResultsActivity results = Robolectric.buildActivity(WineExplorerResultsActivity.class, intent).setup().get();
        RecyclerView wines = (RecyclerView) results.findViewById(R.id.recycler_view);
        TestScreens.await(() -> wines.getAdapter().getItemCount() > 0);
        assertTrue(wines.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void recentSearchReopensWithItsFilters() throws Exception {
        // Row 3 is the newest recent search, row 4 the older one with its country.
        ExplorerTestSupport.click(list, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ArrayList<>(Arrays.asList(WineType.RED)), intent.getSerializableExtra("wine_types"));
        assertEquals(new ArrayList<>(Arrays.asList("fr")), intent.getSerializableExtra("country_codes"));
        assertEquals(10f, intent.getSerializableExtra("price_range_minimum"));
        assertEquals(3.5f, intent.getSerializableExtra("average_rating"));
        assertEquals(Currency.getInstance("USD"), intent.getSerializableExtra("recent_history_currency"));
    }
}
