/*
 * Robolectric tests that start the wishlist activity with either a user id or a user seo extra,
 * and check the rows it shows, its up button, and a price click that leads to a cart. The helper
 * open builds and shows the activity, then polls until the list exists and its adapter reports two
 * items. Because every test goes through it, each one can read rows 0 and 1 directly. The last
 * test first starts MainActivity so that price data for vintage 101 is stored. Only then does it
 * open the wishlist and click that row's price.
 */
package com.android.vivino.activities;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.TextUtils;
import com.android.vivino.databasemanager.vivinomodels.Vintage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Currency;

import soltator.web.app.R;

/**
 * The wishlist screen, started by its own intent, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class WishListedWinesActivityTest {

    /**
     * ExternalResource runs its setup before each test method and its teardown after it, so every
     * activity built here lives inside it.
     */
    @Rule
    public final ExternalResource backend = ListsTestSupport.backend();

    private WishListedWinesActivity open(Intent intent) throws Exception {
        final WishListedWinesActivity activity = Robolectric.buildActivity(WishListedWinesActivity.class, intent).setup().visible().get();
        // The view is looked up before its adapter is read, because the lambda is polled from the
        // start. Polling stops once exactly two rows are bound, which is the count every test here
        // relies on.
        TestScreens.await(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == 2);
        return activity;
    }

    private static RecyclerView list(WishListedWinesActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.wishlist);
    }

    @Test
    public void listsTheUsersWishlistedWinesAndUpClosesIt() throws Exception {
        // User 1's wishlist must come back as vintages 101 and then 103, in that order. The test
        // compares the rows by the names already stored locally under those ids.
        WishListedWinesActivity activity = open(new Intent().putExtra("arg_user_id", 1L));
        // The list is laid out before name() and row() read views out of its rows.
        ListsTestSupport.layout(list(activity));
        assertEquals(Arrays.asList(DaoSession.vintageDao.load(101L).getName(), DaoSession.vintageDao.load(103L).getName()),
                Arrays.asList(name(activity, 0), name(activity, 1)));
        // Each row shows its vintage's rating as the server sent it.
        assertTrue(TestScreens.texts(ListsTestSupport.row(list(activity), 0)).contains("4.2"));

        // RoboMenuItem with the home id plays the toolbar's up arrow, and selecting it must finish
        // the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSeoNameFindsTheUserWithoutAnId() throws Exception {
        // There is no assertion because open() fails the test unless two rows arrive, so finding
        // the user by seo name alone must still load a two-row wishlist.
        open(new Intent().putExtra("arg_user_seo", "demo-user"));
    }

    /**
     * SimilarWinesAdapter: a wine's price opens the quantity picker with the market price the
     * started app's market stored, the stand-in's cheapest, whose "Add to cart" makes a cart there.
     */
    @Test
    public void aPriceOpensTheQuantityPickerWhoseAddToCartMakesACart() throws Exception {
        // MainActivity is started and kept running so that it stores price availability. The next
        // line polls until vintage 101's row exists, before the wishlist opens.
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        TestScreens.awaitRunningClock(() -> DaoSession.priceAvailabilityDao.load(101L) != null);
        WishListedWinesActivity activity = open(new Intent().putExtra("arg_user_id", 1L));
        // The price is clicked only after bottle sizes are loaded.
        ListsTestSupport.awaitBottleSizes();
        // Row 0 is vintage 101, as the first test shows. The click goes on its price container,
        // not on the row itself.
        ListsTestSupport.row(list(activity), 0).findViewById(com.soltator.android.views.R.id.price_container).performClick();
        TestScreens.await(() -> ListsTestSupport.picker(activity) != null);
        QuantityPickerBottomSheetDialogFragment picker = ListsTestSupport.picker(activity);
        assertEquals(101L, picker.getArguments().getLong("vintage_id"));
        // The expected text is the total_price string filled with 48.0 USD, formatted with zeroes
        // in the user's locale. The picker's decor view is then polled until some text in it
        // equals this string.
        String total = activity.getString(R.string.total_price,
                TextUtils.avgPriceFormatterWithZeroes(48.0, Currency.getInstance("USD"), MainApplication.userLocale));
        TestScreens.await(() -> TestScreens.texts(picker.getDialog().getWindow().getDecorView()).contains(total));

        picker.getDialog().findViewById(R.id.add_to_cart).performClick();
        // Add to cart completes asynchronously, so the test waits for the next started activity,
        // whose intent carries the new cart's id.
        TestScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        long cartId = shadowOf(activity).getNextStartedActivity().getLongExtra("ARG_SHOPPING_CART_ID", 0);
        // The cart is fetched back through the app's own API client and must hold exactly one
        // bottle. A missing extra would read as cart id 0.
        assertEquals(1, ApiClient.getInstance().apiService.getCart(cartId).execute().body().total_bottle_count);
    }

    /**
     * Reads the wine name of the row at the given adapter position, which only works after the
     * list has been laid out.
     */
    private static String name(WishListedWinesActivity activity, int position) {
        return ((android.widget.TextView) ListsTestSupport.row(list(activity), position)
                .findViewById(com.soltator.android.views.R.id.wine_name_text)).getText().toString();
    }
}
