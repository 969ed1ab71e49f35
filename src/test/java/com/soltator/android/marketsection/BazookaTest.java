/*
 * Loads the market bazooka banner through MarketBazookaBinder for a given country and checks the
 * outcome it reports to its MarketSection. load() sets the country preference, starts loadData,
 * and waits until onLoadSuccess or onLoadError has added an entry to outcomes. In the US the
 * running banner is shown with its message and BazookaState.visible is true; in France the banner
 * that has not started gives an error and leaves it false.
 */
package com.soltator.android.marketsection;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.binders.BazookaState;
import com.soltator.android.marketsection.binders.MarketBazookaBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The bazooka banner, from the Realtime Database stand-in's tree: in the US one banner has ended
 * and one runs; in France the only one has not started.
 */
@RunWith(RobolectricTestRunner.class)
public class BazookaTest {

    /** What the band reported. */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Records each callback in outcomes, so the test can see which one the binder called.
     */
    private final MarketSection section = new MarketSection() {
        @Override
        public void onLoadSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onLoadError() {
            outcomes.add("error");
        }
    };

    private MarketBazookaBinder load(String country) throws Exception {
        // The country is written before loading, since it decides which banners apply.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", country).commit();
        MarketBazookaBinder bazooka = new MarketBazookaBinder(new ListBindAdapter());
        bazooka.loadData(section);
        // loadData does not report at once, so the test waits until a callback has recorded an
        // outcome.
        TestScreens.awaitRunningClock(() -> !outcomes.isEmpty());
        return bazooka;
    }

    @Test
    public void showsTheBannerThatRunsNow() throws Exception {
        MarketBazookaBinder bazooka = load("us");

        assertEquals("success", outcomes.get(0));
        assertTrue(BazookaState.visible.get());
        // A holder built for a plain FrameLayout shows the running banner's text in its message
        // view.
        RecyclerView.ViewHolder holder = bazooka.newViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Spring sale: up to 20% off whites and rosés",
                ((TextView) holder.itemView.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void hidesABannerThatHasNotStarted() throws Exception {
        load("fr");

        assertEquals("error", outcomes.get(0));
        assertFalse(BazookaState.visible.get());
    }
}
