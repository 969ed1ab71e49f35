/*
 * Drives LazyLoadingListFragment subclasses under Robolectric to check how their bands load. Band
 * is a test binder whose load can block on a latch or throw, and ThreeBands and TwoBands place
 * such bands in a section. show() attaches a section to a fresh activity, and rows() reads each
 * binder's row count for the assertions. The random-order test instead starts MainActivity twice:
 * once with the market_random_order value as found, and once with it set to "1" through reflection
 * into AnalyticsHelper's static map. It then compares the binder classes of the market fragment
 * from the two runs.
 */
package com.soltator.android.marketsection;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.activities.MainActivity;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.soltator.android.marketsection.binders.HeaderBinder;
import com.soltator.android.marketsection.binders.LoadingBinder;
import com.soltator.android.marketsection.binders.MarketBazookaBinder;
import com.soltator.android.marketsection.binders.OrderHistoryBinder;
import com.soltator.android.marketsection.binders.ProfileBinder;
import com.soltator.android.marketsection.binders.PromoCouponBinder;
import com.soltator.android.marketsection.binders.RecommendedMerchantsBinder;
import com.soltator.android.marketsection.binders.SuperCardBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * How the section loads its bands: one after another, past the ones that fail, in a fixed or a
 * shuffled order.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /** Holds the first band of TwoBands in its load until opened. */
    static final CountDownLatch GATE = new CountDownLatch(1);

    /** A band that has a row of its text, or fails to load. */
    static final class Band extends BaseBinder {
        /**
         * True makes loadData throw an IOException after any gate wait, so the band never reaches
         * onLoaded; the tests expect such a band to count zero rows.
         */
        private final boolean fails;
        /**
         * Null for every band except the first of TwoBands, which gets GATE. A set gate makes
         * loadData block on the loading thread until the latch is opened.
         */
        private CountDownLatch gate;

        Band(DataBindAdapter adapter, boolean fails) {
            super(adapter);
            this.fails = fails;
        }

        @Override
        public void loadData(MarketSection section) throws IOException {
            // The section is stored before any wait or failure, so even a band that throws has it
            // set.
            setMarketSection(section);
            if (gate != null) {
                try {
                    // Blocks until GATE is counted down. A latch of count one cannot be reset, so
                    // once the second test opens it, any later await returns at once.
                    gate.await();
                } catch (InterruptedException e) {
                    // An interrupt while waiting is reported as a load failure, through the same
                    // IOException path as a failing band.
                    throw new IOException(e);
                }
            }
            if (fails) {
                throw new IOException("no network");
            }
            // Reached only by a band that neither failed nor was interrupted; the tests expect it
            // to count one row.
            onLoaded();
        }

        @Override
        public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
            // TextView only gives the holder a view.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        /**
         * Nothing is bound, because the tests look only at row counts and not at row content.
         */
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    public static final class ThreeBands extends LazyLoadingListFragment {
        @Override
        protected void createBinders() {
            // Loaded, failed, loaded: the failing band sits between two good ones so the test can
            // see whether the load moves past it.
            addBinder(new Band(binderAdapter, false));
            addBinder(new Band(binderAdapter, true));
            addBinder(new Band(binderAdapter, false));
        }
    }

    public static final class TwoBands extends LazyLoadingListFragment {
        @Override
        protected void createBinders() {
            Band slow = new Band(binderAdapter, false);
            // Only this band waits on the shared latch; the second band loads at once when its
            // turn comes.
            slow.gate = GATE;
            addBinder(slow);
            addBinder(new Band(binderAdapter, false));
        }
    }

    private static <T extends LazyLoadingListFragment> T show(T section) {
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window, so a fragment added to android.R.id.content gets a view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow adds the fragment synchronously, so its binders exist when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, section).commitNow();
        return section;
    }

    private static List<Integer> rows(LazyLoadingListFragment section) {
        List<Integer> rows = new ArrayList<>();
        // One entry per binder in adapter order. This includes binders the fragment holds besides
        // the ones a subclass adds, such as the one at index 3 in ThreeBands whose count the test
        // waits to drop to zero.
        for (DataBinder band : section.binderAdapter.binders) {
            rows.add(band.getItemCount());
        }
        return rows;
    }

    @Test
    public void aBandThatFailsIsDroppedAndTheNextLoads() throws Exception {
        ThreeBands section = show(new ThreeBands());

        // Waits until the position has reached the binder after the three added bands and that
        // binder shows no row; with three bands added, that binder is at index 3.
        TestScreens.awaitRunningClock(() -> section.loadPosition >= 3 && section.binderAdapter.binders.get(3).getItemCount() == 0);

        // Worked through: band 0 loaded (1 row), band 1 threw (0), band 2 loaded (1), and binder 3
        // is empty (0).
        assertEquals(Arrays.asList(1, 0, 1, 0), rows(section));
    }

    @Test
    public void theSpinnerDrawnAgainWhileABandLoadsStartsNoOtherLoad() throws Exception {
        TwoBands section = show(new TwoBands());
        // Position 1 means the first band's load has begun and is blocked on GATE.
        TestScreens.awaitRunningClock(() -> section.loadPosition == 1);

        // The list is redrawn, the spinner with it, while the first band still loads.
        section.binderAdapter.notifyDataSetChanged();
        // Runs the main looper 100 ms ahead so the redraw and any work it posts happen. The sleep
        // after it gives any background load that might have started real time to move the
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(200);
        // Still 1: redrawing while the first band waits did not move on to the second band.
        assertEquals(1, section.loadPosition);

        GATE.countDown();
        // After the gate opens, both bands load and the binder at index 2 empties, which gives one
        // row, one row, none.
        TestScreens.awaitRunningClock(() -> section.loadPosition >= 2 && section.binderAdapter.binders.get(2).getItemCount() == 0);
        assertEquals(Arrays.asList(1, 1, 0), rows(section));
    }

    @Test
    public void randomOrderShufflesOnlyTheMiddleBands() throws Exception {
        // The value is read once before AnalyticsHelper's private values map is taken by
        // reflection below.
        AnalyticsHelper.getLongValue(Key.market_random_order);
        Field field = AnalyticsHelper.class.getDeclaredField("values");
        field.setAccessible(true);
        // get(null) works because values is static. The map is changed in place, so the app's
        // later reads of the key see the new string.
        @SuppressWarnings("unchecked")
        Map<String, String> values = (Map<String, String>) field.get(null);
        // Built with the value as it stands, for the reference order; only create and start are
        // run before the binders are read.
        List<Class<?>> fixedOrder = bands(Robolectric.buildActivity(MainActivity.class).create().start().get());
        // Set to "1" only around the second build, and put back to "0" in finally so a failing
        // build does not leave it set.
        values.put(Key.market_random_order.name(), "1");
        List<Class<?>> shuffled;
        try {
            shuffled = bands(Robolectric.buildActivity(MainActivity.class).create().start().get());
        } finally {
            values.put(Key.market_random_order.name(), "0");
        }

        List<Class<?>> first = Arrays.asList(MarketBazookaBinder.class, OrderHistoryBinder.class, ProfileBinder.class,
                SuperCardBinder.class, PromoCouponBinder.class);
        List<Class<?>> last = Arrays.asList(RecommendedMerchantsBinder.class, HeaderBinder.class, LoadingBinder.class);
        // The first five and the last three binder classes must keep their places; only the span
        // between them may move.
        assertEquals(first, shuffled.subList(0, 5));
        assertEquals(last, shuffled.subList(shuffled.size() - 3, shuffled.size()));
        List<Class<?>> middle = shuffled.subList(5, shuffled.size() - 3);
        List<Class<?>> fixedMiddle = fixedOrder.subList(5, fixedOrder.size() - 3);
        // The middle span holds the same classes, compared as sets so order is ignored and
        // duplicates count once. The list comparison after it then requires a different order.
        assertEquals(new HashSet<>(fixedMiddle), new HashSet<>(middle));
        assertNotEquals(fixedMiddle, middle);
    }

    private static List<Class<?>> bands(MainActivity activity) {
        // The market fragment is looked up by its tag "market" in the activity's support fragment
        // manager.
        MarketSectionFragment market = (MarketSectionFragment) activity.getSupportFragmentManager().findFragmentByTag("market");
        List<Class<?>> bands = new ArrayList<>();
        for (DataBinder band : market.binderAdapter.binders) {
            bands.add(band.getClass());
        }
        return bands;
    }
}
