package com.soltator.android.marketsection.cart;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.MainActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.jobqueue.JobTestBase;
import com.android.vivino.jsonModels.VCPriceCalculation;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.TextUtils;
import com.soltator.android.marketsection.activities.UpsellingActivity;
import com.soltator.android.marketsection.adapters.DealsAdapter;

import backend.BackendRule;
import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * From a market deal's price to the upselling screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AddToCartTest {

    /**
     * A per-test rule, so its before and after steps run around each test, not once for the class.
     */
    @Rule
    public final ExternalResource backend = new BackendRule();

    private MainActivity activity;
    /**
     * The picker found by tapPrice; a test that calls tapPrice again replaces it.
     */
    private QuantityPickerBottomSheetDialogFragment picker;
    /**
     * Set by addTwoBottles from the upselling intent, and 0 until then.
     */
    private long cartId;

    /** The started app's market tab; a tap on a deal's price. */
    @Before
    public void tapDealPrice() throws Exception {
        // A US cart needs its state to be valid.
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_state", "CA").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tapPrice();
    }

    private void tapPrice() throws Exception {
        RecyclerView market = (RecyclerView) activity.findViewById(soltator.web.app.R.id.market_list);
        // A one-element array, because the lambda below can only capture effectively final locals
        // but must hand the found list out.
        final RecyclerView[] deals = new RecyclerView[1];
        TestScreens.awaitRunningClock(() -> {
            // Each poll runs pending main looper work and lays the market out again, so rows added
            // since the last poll get views.
            layout(market);
            deals[0] = find(market, DealsAdapter.class);
            // Ready once a list backed by DealsAdapter exists and has deals.
            return deals[0] != null && deals[0].getAdapter().getItemCount() > 0;
        });
        layout(deals[0]);
        // The deal of price 1001: one bottle at least, then one at a time.
        int position = 0;
        // Walks the adapter's deals up to the one whose price id is 1001.
        while (((DealsAdapter) deals[0].getAdapter()).deals.get(position).price.id != 1001) {
            position++;
        }
        // The deals list was laid out just above, so a holder exists for that position when it
        // falls in the laid-out area.
        deals[0].findViewHolderForAdapterPosition(position).itemView.findViewById(soltator.web.app.R.id.price).performClick();
        // The wait ends when a picker is added and its window shows one bottle.
        TestScreens.awaitRunningClock(() -> picker(activity) != null && TestScreens.texts(picker(activity).getDialog().getWindow().getDecorView()).contains(bottles(1)));
        picker = picker(activity);
    }

    @Test
    public void priceTapOpensThePicker() {
        assertTrue(picker.getDialog().isShowing());
        // The picker offers the add-to-cart action.
        assertTrue(pickerTexts().contains(activity.getString(soltator.web.app.R.string.add_to_cart)));
    }

    @Test
    public void twoBottlesArePricedFromTheStandInsAnswer() throws Exception {
        click(soltator.web.app.R.id.plus);
        TestScreens.awaitRunningClock(() -> pickerTexts().contains(bottles(2)) && pickerTexts().contains(total(2)));
    }

    @Test
    public void aPlusTapWhosePriceFailsShowsTheCountItRollsBackTo() throws Exception {
        // The start's sync is done first, so none of its jobs fails and runs on into the next test.
        JobTestBase.awaitStartSync();
        BackendStandIn.stop();
        click(soltator.web.app.R.id.plus);
        // The picker goes back to showing one bottle.
        TestScreens.awaitRunningClock(() -> pickerTexts().contains(bottles(1)));
    }

    @Test
    public void aSizeWithoutAStoredVolumeIsNotOffered() throws Exception {
        // The magnum, a size the app has not loaded yet.
        DaoSession.volumeDao.deleteByKey(2L);
        // The picker is dismissed and the price tapped again, so the new picker is built after the
        // volume row is gone.
        picker.dismiss();
        tapPrice();
        // A maximum value of 0 leaves one entry, index 0, in the size picker.
        assertEquals(0, ((NumberPicker) picker.getDialog().findViewById(soltator.web.app.R.id.bottle_types)).getMaxValue());
    }

    @Test
    public void plusStillPricesAfterASizeIsRefusedForItsInventory() throws Exception {
        BackendStandIn.setInventory(1002, 0);
        click(soltator.web.app.R.id.plus);
        TestScreens.awaitRunningClock(() -> pickerTexts().contains(total(2)));
        NumberPicker sizes = (NumberPicker) picker.getDialog().findViewById(soltator.web.app.R.id.bottle_types);
        // Calls the picker's value-change listener directly, as if the size moved from index 0 to
        // 1.
        shadowOf(sizes).getOnValueChangeListener().onValueChange(sizes, 0, 1);
        // The refusal shows a dialog tagged quoteErrorDialog.
        TestScreens.awaitRunningClock(() -> activity.getSupportFragmentManager().findFragmentByTag("quoteErrorDialog") != null);
        // Three magnums are refused too: the count returns to two, which caps the next tap.
        click(soltator.web.app.R.id.plus);
        TestScreens.awaitRunningClock(() -> pickerTexts().contains(bottles(2)));
        click(soltator.web.app.R.id.plus);
        // The capped tap gives a toast right away, with no wait.
        assertEquals("Not enough bottles in stock", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartStoresTheCartAndOpensTheUpsellingScreen() throws Exception {
        UpsellingActivity upselling = addTwoBottles();
        CartBackend cart = cart();
        // Two bottles in the cached cart, and the server's copy of that cart must agree.
        assertEquals(2, cart.total_bottle_count);
        assertEquals(cart.total_bottle_count, ApiClient.getInstance().apiService.getCart(cart.id).execute().body().total_bottle_count);
        List<String> texts = TestScreens.texts(upselling.getWindow().getDecorView());
        // The plural string for bottles added, with count 2.
        assertTrue(texts.toString(), texts.contains(activity.getResources().getQuantityString(soltator.web.app.R.plurals.bottles_added_to_cart, 2, 2)));
        // The cart total as money() formats it.
        assertTrue(texts.toString(), texts.contains(money(cart.total_amount)));
        // Checkout goes on to the checkout's first screen with this cart.
        upselling.findViewById(soltator.web.app.R.id.checkout).performClick();
        Intent checkout = shadowOf(upselling).getNextStartedActivity();
        // The checkout screen is matched by its class name string, and the cart id arrives in
        // ARG_SHOPPING_CART_ID.
        assertEquals("com.soltator.checkout.CheckPrefilDataActivity", checkout.getComponent().getClassName());
        assertEquals(cart.id, checkout.getLongExtra("ARG_SHOPPING_CART_ID", 0));
    }

    @Test
    public void changingAnItemsQuantityUpdatesTheTotals() throws Exception {
        UpsellingActivity upselling = addTwoBottles();
        // The quantity picker row of the cart item on the upselling screen.
        View row = upselling.findViewById(soltator.web.app.R.id.cart_item_quantity_picker);
        row.performClick();
        // The item's picker opens showing its current two bottles.
        TestScreens.awaitRunningClock(() -> picker(upselling) != null && TestScreens.texts(picker(upselling).getDialog().getWindow().getDecorView()).contains(bottles(2)));
        QuantityPickerBottomSheetDialogFragment change = picker(upselling);
        change.getDialog().findViewById(soltator.web.app.R.id.plus).performClick();
        TestScreens.awaitRunningClock(() -> TestScreens.texts(change.getDialog().getWindow().getDecorView()).contains(bottles(3)));
        // change applies the new count to the cart.
        change.getDialog().findViewById(soltator.web.app.R.id.change).performClick();
        TestScreens.awaitRunningClock(() -> cart().total_bottle_count == 3);
        CartBackend cart = cart();
        // The cart is read once its count is 3, and the screen must then show that cart's total.
        TestScreens.awaitRunningClock(() -> TestScreens.texts(upselling.getWindow().getDecorView()).contains(money(cart.total_amount)));
        // 3 bottles at 48 each give a subtotal of 144, within 0.001.
        assertEquals(3 * 48f, cart.subtotal_amount, 0.001);
    }

    @Test
    public void showHideWinesHidesAndShowsTheItemRows() throws Exception {
        UpsellingActivity upselling = addTwoBottles();
        RecyclerView list = (RecyclerView) upselling.findViewById(soltator.web.app.R.id.market_list);
        String show = activity.getString(soltator.web.app.R.string.show_wines);
        String hide = activity.getString(soltator.web.app.R.string.hide_wines);
        // The action bar above the list and the button in it agree from the start.
        List<String> texts = TestScreens.texts(upselling.getWindow().getDecorView());
        // At the start the rows are shown, so only the hide label appears.
        assertTrue(texts.toString(), texts.contains(hide) && !texts.contains(show));

        upselling.findViewById(soltator.web.app.R.id.show_hide_wines).performClick();
        // After the tap the item rows leave the laid-out list, and the labels swap to show.
        TestScreens.awaitRunningClock(() -> {
            layout(list);
            return upselling.findViewById(soltator.web.app.R.id.cart_item_quantity_picker) == null;
        });
        texts = TestScreens.texts(upselling.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(show) && !texts.contains(hide));

        upselling.findViewById(soltator.web.app.R.id.show_hide_wines).performClick();
        // A second tap brings the rows back, and the hide label with them.
        TestScreens.awaitRunningClock(() -> {
            layout(list);
            return upselling.findViewById(soltator.web.app.R.id.cart_item_quantity_picker) != null;
        });
        texts = TestScreens.texts(upselling.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(hide) && !texts.contains(show));
    }

    @Test
    public void removingTheLastItemEmptiesTheCart() throws Exception {
        UpsellingActivity upselling = addTwoBottles();
        upselling.findViewById(soltator.web.app.R.id.cart_item_remove).performClick();
        // Idling the main looper lets the confirmation dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirms the removal with the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.awaitRunningClock(() -> cart().items.isEmpty());
        // The server's copy of the cart has no bottles left.
        assertEquals(0, ApiClient.getInstance().apiService.getCart(cartId).execute().body().total_bottle_count);
    }

    @Test
    public void addingWithoutNetworkShowsTheErrorAndKeepsThePicker() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity shadow now reports no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(soltator.web.app.R.id.add_to_cart);
        // click() idles the main looper, so the toast is already shown without a wait.
        assertEquals(activity.getString(soltator.web.app.R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // The picker stays added and visible after the failed add.
        assertTrue(picker.isAdded() && picker.getDialog().isShowing());
    }

    /** Two bottles added to the cart, and the upselling screen the picker starts. */
    private UpsellingActivity addTwoBottles() throws Exception {
        // Stores a Premium membership valid until one hour from now, since 3,600,000 ms is 60
        // minutes.
        MainApplication.getWineListPrefs().edit().putString("pref_key_membership", "Premium")
                .putLong("pref_key_valid_until", System.currentTimeMillis() + 3600000).commit();
        click(soltator.web.app.R.id.plus);
        TestScreens.awaitRunningClock(() -> pickerTexts().contains(total(2)));
        click(soltator.web.app.R.id.add_to_cart);
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity below takes
        // it.
        TestScreens.awaitRunningClock(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpsellingActivity.class.getName(), intent.getComponent().getClassName());
        UpsellingActivity upselling = Robolectric.buildActivity(UpsellingActivity.class, intent).setup().visible().get();
        RecyclerView list = (RecyclerView) upselling.findViewById(soltator.web.app.R.id.market_list);
        // Waits until the cart item row is laid out in the upselling list.
        TestScreens.awaitRunningClock(() -> {
            layout(list);
            return upselling.findViewById(soltator.web.app.R.id.cart_item_quantity_picker) != null;
        });
        // The cart id handed to upselling, or 0 if the extra is missing.
        cartId = intent.getLongExtra("ARG_SHOPPING_CART_ID", 0);
        assertNotNull(cart());
        return upselling;
    }

    /** The cart the upselling screen shows. */
    private CartBackend cart() {
        // Read from CartCache on each call, so polling conditions see the cart's latest state.
        return CartCache.findCartById(cartId);
    }

    private void click(int id) {
        picker.getDialog().findViewById(id).performClick();
        // Runs work that the click posts to the main looper before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> pickerTexts() {
        // Texts of the whole picker dialog window, not only its content view.
        return TestScreens.texts(picker.getDialog().getWindow().getDecorView());
    }

    /** The subtotal line for this count, as the stand-in prices the deal's price. */
    private String total(int bottles) throws Exception {
        VCPriceCalculation calculation = ApiClient.getInstance().apiService.calculatePrice(picker.getArguments().containsKey("checkout_price")
                ? ((com.android.vivino.jsonModels.CheckoutPrice) picker.getArguments().getSerializable("checkout_price")).id : 0, bottles, null, "us", null, false).execute().body();
        return activity.getString(soltator.web.app.R.string.total_price, money(calculation.subtotal_amount));
    }

    private String bottles(int count) {
        // The plural form is chosen by count and filled with it, so bottles(2) gives the form for
        // two.
        return activity.getResources().getQuantityString(soltator.web.app.R.plurals.num_bottles, count, count);
    }

    private static String money(Number amount) {
        // Formats a USD amount with the app's formatter that keeps zeroes, in the user locale,
        // matching how the screens print money.
        return TextUtils.avgPriceFormatterWithZeroes(amount.doubleValue(), java.util.Currency.getInstance("USD"), MainApplication.userLocale);
    }

    private static QuantityPickerBottomSheetDialogFragment picker(FragmentActivity activity) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only an added picker counts; returning null keeps the waits polling.
            if (fragment instanceof QuantityPickerBottomSheetDialogFragment && fragment.isAdded()) {
                return (QuantityPickerBottomSheetDialogFragment) fragment;
            }
        }
        return null;
    }

    private static RecyclerView find(View view, Class<?> adapterClass) {
        // The view itself is checked before its children, so the first match in depth-first order
        // wins.
        if (view instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) view).getAdapter())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), adapterClass);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no list under this view has an adapter of that class.
        return null;
    }

    private static void layout(View view) {
        // Pending main looper work runs before the measure, so updates posted since the last call
        // are in the layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 4000 pixel area; a RecyclerView creates holders only for rows that fit
        // in it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }


}
