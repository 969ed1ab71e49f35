/*
 * Drives SortAndFilterActivity by tapping rows at fixed adapter positions, then reads the HashMap
 * it returns under "selection", keyed by ReturnType. It also drives BaseWineListActivity over
 * wines inserted through the DAOs. There it checks name order, a filter applied from a simulated
 * result, and a search that takes effect only after a delay. The tall screen qualifier lets every
 * row be laid out at once.
 */
package com.android.vivino.activities;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.Wine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import soltator.web.app.R;

/**
 * The sort and filter screen, and the wine list that opens it and applies what it returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SortAndFilterActivityTest {

    // Rows: 0 sort title, 1 name, 2 rating, 3 type title, 4 red, 5 white, 6 sparkling, 7 rosé,
    // 8 dessert, 9 show all.
    private static final int NAME = 1;
    /**
     * These positions follow the row order in the comment above and must change with it.
     */
    private static final int RATING = 2;
    private static final int RED = 4;
    private static final int WHITE = 5;
    private static final int SHOW_ALL = 9;

    /**
     * Both fields are set by open, so each test must call it first.
     */
    private SortAndFilterActivity activity;
    private RecyclerView list;

    /**
     * setup and visible are both needed, so the list is attached and can be laid out for row
     * lookups.
     */
    private void open(Intent intent) {
        activity = Robolectric.buildActivity(SortAndFilterActivity.class, intent).setup().visible().get();
        list = (RecyclerView) activity.findViewById(R.id.sort_filter_list);
    }

    /**
     * row lays the list out first; without that, the view holder for the position may not exist
     * yet.
     */
    private void tap(int position) {
        ListsTestSupport.row(list, position).performClick();
    }

    /**
     * Taps Done, asserts that the activity answered OK and is finishing, and then returns the
     * selection map.
     */
    private HashMap done() {
        activity.findViewById(R.id.sort_filter_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        return (HashMap) shadow.getResultIntent().getSerializableExtra("selection");
    }

    @Test
    public void returnsTheTickedSelectionWithOneSortOrder() {
        open(new Intent());
        tap(RATING);
        tap(WHITE);
        tap(RED);
        HashMap selection = done();
        assertEquals(Collections.singletonList(1), selection.get(SortAndFilterActivity.ReturnType.SORT));
        assertEquals(Arrays.asList(WineType.RED.number(), WineType.WHITE.number()), selection.get(SortAndFilterActivity.ReturnType.WINE_TYPE));
    }

    @Test
    public void aTickedSortOrderStaysTickedAndATypeUnticks() {
        // The handed selection ticks red only, so tapping red unticks it.
        HashMap handed = new HashMap();
        handed.put(SortAndFilterActivity.ReturnType.WINE_TYPE, new ArrayList<>(Collections.singletonList(WineType.RED.number())));
        open(new Intent().putExtra("selection", handed));
        tap(NAME);
        tap(RED);
        HashMap selection = done();
        // Tapping name gives the sort [0], and the unticked type leaves an empty list under
        // WINE_TYPE rather than no entry.
        assertEquals(Collections.singletonList(0), selection.get(SortAndFilterActivity.ReturnType.SORT));
        assertEquals(Collections.emptyList(), selection.get(SortAndFilterActivity.ReturnType.WINE_TYPE));
    }

    @Test
    public void showAllShowsTheHiddenTypes() {
        open(new Intent());
        // The row count is the same after show all, so the extra type appears without new adapter
        // rows; the check reads the visible texts instead.
        int rows = list.getAdapter().getItemCount();
        tap(SHOW_ALL);
        ListsTestSupport.layout(list);
        assertEquals(rows, list.getAdapter().getItemCount());
        // Index 5 of wine_type_names is read as a type not shown before show all is tapped.
        assertTrue(TestScreens.texts(list).contains(activity.getResources().getStringArray(R.array.wine_type_names)[5]));
    }

    @Test
    public void theWineListAppliesTheSearchAndTheReturnedSelection() {
        // The vintage ids and names are out of step (11 Bravo, 12 Alpha, 13 Charlie), so the
        // expected Alpha, Bravo, Charlie proves the list sorts by name.
        DaoSession.wineDao.insertOrReplace(wine(1L, WineType.RED));
        DaoSession.wineDao.insertOrReplace(wine(2L, WineType.WHITE));
        DaoSession.vintageDao.insertOrReplace(vintage(11L, "Bravo red", 1L));
        DaoSession.vintageDao.insertOrReplace(vintage(12L, "Alpha white", 2L));
        DaoSession.vintageDao.insertOrReplace(vintage(13L, "Charlie red", 1L));
        BaseWineListActivity wines = Robolectric.buildActivity(BaseWineListActivity.class).setup().visible().get();
        RecyclerView wineList = (RecyclerView) wines.findViewById(R.id.wine_list);
        ListsTestSupport.layout(wineList);
        assertEquals(Arrays.asList("Alpha white", "Bravo red", "Charlie red"), names(wineList));

        wines.findViewById(R.id.wine_list_sort_filter).performClick();
        // The click must start SortAndFilterActivity for a result; the test then answers it with
        // receiveResult instead of running that screen.
        Intent started = shadowOf(wines).getNextStartedActivityForResult().intent;
        assertEquals(SortAndFilterActivity.class.getName(), started.getComponent().getClassName());
        HashMap selection = new HashMap();
        selection.put(SortAndFilterActivity.ReturnType.SORT, new ArrayList<>(Collections.singletonList(0)));
        // Sort 0 with red only should drop Alpha white and keep the other two in name order.
        selection.put(SortAndFilterActivity.ReturnType.WINE_TYPE, new ArrayList<>(Collections.singletonList(WineType.RED.number())));
        shadowOf(wines).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("selection", selection));
        ListsTestSupport.layout(wineList);
        assertEquals(Arrays.asList("Bravo red", "Charlie red"), names(wineList));

        ((EditText) wines.findViewById(R.id.wine_list_search)).setText("char");
        ListsTestSupport.layout(wineList);
        // Right after the text changes the list still holds both red wines, so the search is not
        // applied at once.
        assertEquals(2, names(wineList).size());
        // Advancing the main looper by 300 ms runs the pending search, leaving only Charlie red
        // for "char".
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        ListsTestSupport.layout(wineList);
        assertEquals(Collections.singletonList("Charlie red"), names(wineList));
    }

    /**
     * Only id and type are set, which is all the wine list needs to filter by type.
     */
    private static Wine wine(long id, WineType type) {
        Wine wine = new Wine();
        wine.setId(id);
        wine.setType_id(type);
        return wine;
    }

    /**
     * Each vintage is linked to its wine by wine_id, and that link decides its type.
     */
    private static Vintage vintage(long id, String name, long wineId) {
        Vintage vintage = new Vintage();
        vintage.setId(id);
        vintage.setName(name);
        vintage.setWine_id(wineId);
        return vintage;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is fetched through row, so the list is laid out again before each read.
            names.add(((android.widget.TextView) ListsTestSupport.row(list, i).findViewById(R.id.wine_name)).getText().toString());
        }
        return names;
    }
}
