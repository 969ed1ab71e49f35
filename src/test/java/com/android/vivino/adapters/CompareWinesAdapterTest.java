/*
 * Robolectric tests for the compare screen's cards. Before each test, setup stores vintage 101, a
 * matched scan of it, compare 1 pointing at that scan, and compare 2 pointing at scan 99, which is
 * never stored. It then opens CompareWinesActivity and lays out its list. The pick helper clicks a
 * card's overflow button, finds the ListView inside the popup Robolectric recorded last, and
 * clicks the item with the wanted menu id without another layout. Together they check that adding
 * creates a user vintage that later gets a server id, that removing deletes the compare and its
 * card, that two removals in one frame each hit the right card, and the status text of a compare
 * whose scan is missing.
 */
package com.android.vivino.adapters;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vivino.activities.CompareWinesActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.othermodels.UploadStatus;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.QuickCompare;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.Vintage;

import com.android.vivino.activities.ListsTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import soltator.web.app.R;

/**
 * The compare screen's cards and their overflow menus, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CompareWinesAdapterTest {

    @Rule
    public final ExternalResource backend = ListsTestSupport.backend();

    /**
     * Both fields are reassigned by every open(), so a test that reopens the screen works on the
     * new activity and list from then on.
     */
    private CompareWinesActivity activity;
    private RecyclerView list;

    /** A matched scan of vintage 101, and a compare whose scan is gone. */
    @Before
    public void openCompares() {
        // Vintage 101 is stored by hand so that the matched scan below has a vintage to point at.
        Vintage vintage = new Vintage();
        vintage.setId(101L);
        vintage.setName("Grand Vin 2015");
        vintage.setYear("2015");
        DaoSession.vintageDao.insertOrReplace(vintage);
        // Scan 1 is matched, its upload is completed, and it refers to vintage 101, which is the
        // id the add test later expects on the user vintage.
        DaoSession.labelScanDao.insert(new LabelScan(1L, MatchStatus.Matched, UploadStatus.Completed, null, 101L, null));
        // Compare 1 refers to scan 1. Compare 2 refers to scan 99, which no test stores, so its
        // card has no scan behind it.
        DaoSession.quickCompareDao.insert(new QuickCompare(1L, 1L, null));
        DaoSession.quickCompareDao.insert(new QuickCompare(2L, 99L, null));
        // The screen is opened last so that it reads every row stored above.
        open();
    }

    /**
     * Builds a fresh activity and list, so rows a test stores after setup appear only once this
     * runs again.
     */
    private void open() {
        activity = Robolectric.buildActivity(CompareWinesActivity.class).setup().visible().get();
        list = (RecyclerView) activity.findViewById(R.id.list);
        layout();
    }

    private void layout() {
        ListsTestSupport.layout(list);
    }

    /** Opens the card's overflow menu and picks the item, within one frame: the list is not laid out. */
    private void pick(int position, int itemId) {
        // The position is an adapter position. After a removal with no layout pass, it can name a
        // different card than the one laid out at that index.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.overflow).performClick();
        // The overflow menu shows as a PopupWindow that Robolectric records on the application,
        // and the latest one is the menu just opened.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView());
        // Items are matched by menu id rather than by index, so the menu's order does not matter.
        // If no id matches, the test fails with an AssertionError.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick calls the list's item click listener directly with no row view,
                // so the choice is made without the popup being drawn.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    /**
     * Depth-first search for the first ListView at or below the given view. Returns null when
     * there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addMakesAUserVintageAndItsJobSendsIt() throws Exception {
        // Card 0 is compare 1, whose matched scan points at vintage 101.
        pick(0, R.id.action_add);
        final UserVintage added = DaoSession.quickCompareDao.load(1L).getUserVintage();
        assertNotNull(added);
        assertEquals(Long.valueOf(101L), added.getVintage_id());
        // The new user vintage starts without a server id. Polling until getId is set shows that a
        // background job sent it and wrote the id back.
        TestScreens.await(() -> DaoSession.userVintageDao.load(added.getLocal_id()).getId() != null);
    }

    @Test
    public void removeTakesTheCardAwayAndDeletesTheCompare() {
        pick(0, R.id.action_remove);
        // The list is laid out again before counting, because pick leaves it as last laid out.
        layout();
        // Two compares were stored, so one card remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(DaoSession.quickCompareDao.load(1L));
    }

    @Test
    public void aSecondRemovalBeforeTheListIsLaidOutRemovesItsOwnCard() {
        // A third scan that is still being analysed and has no vintage, plus compare 3 pointing at
        // it.
        DaoSession.labelScanDao.insert(new LabelScan(3L, MatchStatus.Analyzing, UploadStatus.Completed, null, null, null));
        DaoSession.quickCompareDao.insert(new QuickCompare(3L, 3L, null));
        // Reopened so the new compare appears: three cards, with compare 3 laid out at position 2.
        open();
        // Removes card 0, which is compare 1, with no layout pass, so the laid-out holders keep
        // their old positions.
        pick(0, R.id.action_remove);
        // Compare 3's scan card is at position 1 now, though still laid out at 2.
        pick(1, R.id.action_remove);
        layout();
        // Compare 3 must be the one deleted and compare 2 must remain, which shows the second pick
        // followed the adapter position and not the stale layout.
        assertNull(DaoSession.quickCompareDao.load(3L));
        assertNotNull(DaoSession.quickCompareDao.load(2L));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aCompareWithoutItsScanShowsTheUploadingText() {
        // Position 1 is compare 2, whose scan 99 was never stored.
        TextView status = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.match_status);
        assertEquals(activity.getString(R.string.uploading_photo_string), status.getText().toString());
    }

}
