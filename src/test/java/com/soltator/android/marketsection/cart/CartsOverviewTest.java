/*
 * Drives the market section's cart screens under Robolectric, with BackendRule applied around each
 * test. addToCart creates a cart through the API client and writes it to CartCache, so the screens
 * find carts as the app would leave them. The first test starts MainActivity and clicks the view
 * labelled with the carts-overview string. It builds the recorded intent into
 * CartsOverviewActivity, checks two merchants' rows and checks the intent fired by one row's
 * go-to-cart button. The second test caches a cart whose items are null and expects
 * ShoppingCartActivity to be finishing.
 */
package com.soltator.android.marketsection.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.TestScreens;
import com.android.vivino.activities.ListsTestSupport;
import com.android.vivino.activities.MainActivity;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.requestbodies.PostCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.activities.CartsOverviewActivity;
import com.soltator.android.marketsection.activities.ShoppingCartActivity;
import com.soltator.android.marketsection.adapters.CartsOverviewAdapter;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import soltator.web.app.R;

/**
 * The carts overview, from the market's action, over the carts of two merchants.
 */
@RunWith(RobolectricTestRunner.class)
public class CartsOverviewTest {

    @Rule
    public final ExternalResource backend = new BackendRule();

    @Test
    public void listsTheCartsAndGoToCartOpensTheOneTapped() throws Exception {
        // The two carts differ in price and vintage id; their rows are later found by each cart's
        // index in the adapter's list, not by a fixed position.
        CartBackend harbor = addToCart(1001, 101);
        CartBackend valley = addToCart(1004, 103);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs the tasks queued on the main looper during setup, so the window's views exist
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> action = new ArrayList<>();
        // Collects every view in the window whose text matches the carts-overview string; the test
        // clicks the first one found.
        main.getWindow().getDecorView().findViewsWithText(action, main.getString(R.string.shopping_carts_overview), View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        // Robolectric records the started intent instead of launching it, so the overview screen
        // is built from that intent by hand.
        CartsOverviewActivity overview = Robolectric.buildActivity(CartsOverviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // The list is taken as the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) overview.findViewById(android.R.id.content)).getChildAt(0);

        List<CartBackend> carts = ((CartsOverviewAdapter) list.getAdapter()).carts;
        assertTrue(TestScreens.texts(ListsTestSupport.row(list, carts.indexOf(harbor))).contains("Harbor Wine Shop"));
        View valleyRow = ListsTestSupport.row(list, carts.indexOf(valley));
        assertTrue(TestScreens.texts(valleyRow).contains("Valley Cellar Direct"));
        // The button in the valley row must open that cart, not the first one.
        valleyRow.findViewById(R.id.go_to_cart_button).performClick();
        Intent cart = shadowOf(overview).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        // 0 is returned when the extra is missing, which would fail against a real cart id.
        assertEquals(valley.id, cart.getLongExtra("ARG_SHOPPING_CART_ID", 0));
    }

    @Test
    public void aCartAnsweredWithoutItsItemsClosesItsScreen() throws Exception {
        CartBackend cart = addToCart(1001, 101);
        // Items are cleared after the API call and the cart is saved again, so the cache holds a
        // cart without items.
        cart.items = null;
        CartCache.saveCart(cart);

        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class).putExtra("ARG_SHOPPING_CART_ID", cart.id)).setup().visible().get();
        View list = screen.findViewById(R.id.market_list);
        // The check measures and lays out the list at exactly 1080 by 4000 pixels before each read
        // of its texts, so its rows can be bound.
        TestScreens.awaitRunningClock(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return TestScreens.texts(list).contains("Harbor Wine Shop");
        });
        // The assertion is on the screen finishing, whatever the list showed while it was checked.
        assertTrue(screen.isFinishing());
    }

    /** A bottle added to a cart, kept as the quantity picker keeps it. */
    private static CartBackend addToCart(long priceId, long vintageId) throws Exception {
        // Adds one bottle for the given price and vintage, with "us" and "CA" as the last two
        // arguments; execute() makes the call synchronously and body() is the parsed cart.
        CartBackend cart = ApiClient.getInstance().apiService.addItemToCart(new PostCartBody(priceId, null, vintageId, 1), "us", "CA").execute().body();
        // Both tests depend on this cache write, since the second one edits and re-saves the same
        // cart.
        CartCache.saveCart(cart);
        return cart;
    }
}
