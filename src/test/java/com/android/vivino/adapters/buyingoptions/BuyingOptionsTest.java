/*
 * Robolectric tests of BuyingOptionsActivity opened for a single vintage id. The helper open()
 * builds the screen and polls until its list holds the expected number of rows. One test listens
 * on the default EventBus while a retailer row is clicked, then checks the single cart update, the
 * price click counted by BackendStandIn, and the URL of the started intent. Another clicks a
 * shop's buy button and checks which CheckoutPrice the quantity picker receives. The last test
 * calls VcItemViewHolder.showDiscount directly on views made in code, to find where the discount
 * line starts to show.
 */
package com.android.vivino.adapters.buyingoptions;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vivino.activities.BuyingOptionsActivity;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.jobqueue.events.CartUpdateEvent;
import com.android.vivino.jsonModels.CheckoutPrice;

import com.android.vivino.activities.ListsTestSupport;

import backend.BackendStandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soltator.web.app.R;

/**
 * The buying options screen's rows against the backend stand-in, and the discount line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BuyingOptionsTest {

    @Rule
    public final ExternalResource backend = ListsTestSupport.backend();

    /**
     * Filled by onEvent only while this test object is registered on the default EventBus.
     */
    private final List<CartUpdateEvent> cartUpdates = new ArrayList<>();

    /**
     * EventBus finds this method by its annotation and delivers each posted CartUpdateEvent to it.
     */
    @Subscribe
    public void onEvent(CartUpdateEvent event) {
        cartUpdates.add(event);
    }

    private static BuyingOptionsActivity open(long vintageId, int rows) throws Exception {
        final BuyingOptionsActivity activity = Robolectric.buildActivity(BuyingOptionsActivity.class,
                new Intent().putExtra("vintage_id", vintageId)).setup().visible().get();
        // The count covers every row, including the sort row and any headers, so callers pass the
        // full row count and not just the number of offers.
        TestScreens.await(() -> list(activity).getAdapter().getItemCount() == rows);
        return activity;
    }

    private static RecyclerView list(BuyingOptionsActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    private static View row(BuyingOptionsActivity activity, int position) {
        return ListsTestSupport.row(list(activity), position);
    }

    @Test
    public void openingARetailerPostsTheCartUpdateAndSendsThePriceClick() throws Exception {
        // Registered before the activity opens, so any cart update posted by the click is caught.
        EventBus.getDefault().register(this);
        // Vintage 104 in the US: the sort row, the online header and one online offer, price 1008.
        BuyingOptionsActivity activity = open(104L, 3);
        // Row 2 is the one online offer, after the sort row and the online header.
        row(activity, 2).performClick();
        // The click is recorded asynchronously, so the test polls until BackendStandIn has counted
        // one click for price 1008.
        TestScreens.await(() -> BackendStandIn.priceClicks(1008L) == 1);
        // The test unregisters once the click is counted, and the assertions read the events
        // gathered up to then.
        EventBus.getDefault().unregister(this);
        assertEquals(1, cartUpdates.size());
        assertEquals("http://valley-cellar.example/chianti?size=750&ref=soltator", cartUpdates.get(0).url);
        // The started activity's data must be the same URL the event carried, so the retailer page
        // opens at that address.
        assertEquals(cartUpdates.get(0).url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShopsPriceOpensTheQuantityPicker() throws Exception {
        // Vintage 101 in the US: the sort row and one shop, its cheapest price 1001.
        final BuyingOptionsActivity activity = open(101L, 2);
        ListsTestSupport.awaitBottleSizes();
        // Row 1 is the shop. Its buy button container, not the whole row, is what opens the
        // picker.
        row(activity, 1).findViewById(R.id.vc_buy_button_container).performClick();
        TestScreens.await(() -> ListsTestSupport.picker(activity) != null);
        // The picker receives the whole CheckoutPrice as a serializable argument, and its id must
        // be 1001, the shop's cheapest price.
        assertEquals(1001L, ((CheckoutPrice) ListsTestSupport.picker(activity).getArguments().getSerializable("checkout_price")).id.longValue());
    }

    @Test
    public void showDiscountShowsFromTenPercentOff() {
        // Views made in code, not inflated from a layout, are passed straight to the static
        // method.
        View container = new FrameLayout(RuntimeEnvironment.getApplication());
        View arrow = new View(RuntimeEnvironment.getApplication());
        TextView message = new TextView(RuntimeEnvironment.getApplication());

        // These prices are 5 and 10 percent off. The message reads 10, so the larger discount is
        // the one shown, and 10 percent is enough for it to appear.
        VcItemViewHolder.showDiscount(container, arrow, message, Arrays.asList(price(100f, 95f), price(100f, 90f)));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.now_percentage_lower, 10), message.getText().toString());

        // A lone 9 percent discount, from 100 to 91, sets both the container and the arrow to
        // GONE, so 10 percent is the lowest discount that shows.
        VcItemViewHolder.showDiscount(container, arrow, message, Arrays.asList(price(100f, 91f)));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, arrow.getVisibility());
    }

    /**
     * Builds a price with only its earlier price and its current amount set.
     */
    private static CheckoutPrice price(float from, float amount) {
        CheckoutPrice price = new CheckoutPrice();
        price.discount_from_price = from;
        price.amount = amount;
        return price;
    }


}
