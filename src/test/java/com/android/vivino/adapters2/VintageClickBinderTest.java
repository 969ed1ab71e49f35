/*
 * A single Robolectric test of the buy badge on the wine list's rows. It stores vintages 101 and
 * 102, gives only 101 a market price and USD price availability, then opens BaseWineListActivity
 * and lays out its list. The row for 102 must have its badge GONE. Vintage 101's badge is visible
 * and, once bottle sizes are loaded, clicking it opens a quantity picker for that vintage.
 */
package com.android.vivino.adapters2;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vivino.activities.BaseWineListActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.vivinomodels.MarketPrice;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;

import com.android.vivino.activities.ListsTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Currency;

import soltator.web.app.R;

/**
 * The buy badge of the wine list's rows, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class VintageClickBinderTest {

    @Rule
    public final ExternalResource backend = ListsTestSupport.backend();

    @Test
    public void theBadgeOfAWineSoldHereOpensTheQuantityPicker() throws Exception {
        // Vintage 101 is sold here; vintage 102 has no market price.
        DaoSession.vintageDao.insertOrReplace(vintage(101L, "A 101"));
        DaoSession.vintageDao.insertOrReplace(vintage(102L, "B 102"));
        // Only vintage 101 gets a market price, with 48 as its first amount, and a price
        // availability in USD, so only its row should show the badge.
        DaoSession.marketPriceDao.insertOrReplace(new MarketPrice(101L, 48f, 55f, PriceAvailabilityType.vc));
        DaoSession.priceAvailabilityDao.insertOrReplace(new PriceAvailability(101L, Currency.getInstance("USD"), 101L, null));
        // The activity is started after the rows are stored, so both vintages are present when its
        // list binds.
        BaseWineListActivity activity = Robolectric.buildActivity(BaseWineListActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.wine_list);
        ListsTestSupport.layout(list);
        // Row 1 is vintage 102. Its badge is GONE rather than INVISIBLE, so it takes no space.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buy_badge).getVisibility());

        View badge = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buy_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is clicked only after bottle sizes are loaded, as in the other picker tests.
        ListsTestSupport.awaitBottleSizes();
        badge.performClick();
        TestScreens.await(() -> ListsTestSupport.picker(activity) != null);
        // The picker's vintage_id argument must be the vintage whose badge was clicked.
        assertEquals(101L, ListsTestSupport.picker(activity).getArguments().getLong("vintage_id"));
    }

    /**
     * Only the id and the name are set, and every other field is left at its default.
     */
    private static Vintage vintage(long id, String name) {
        Vintage vintage = new Vintage();
        vintage.setId(id);
        vintage.setName(name);
        return vintage;
    }

}
