package com.soltator.checkout;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.soltator.android.marketsection.activities.UpsellingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.time.Duration;

/**
 * A returning customer's cart, whose prefill holds a stored card, from the cart's Checkout to the
 * order, and the shipping and billing screens the order opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlaceOrderTest {

    @Rule
    public final ExternalResource backend = CheckoutTestSupport.backend();

    /**
     * The same address serves as both the shipping and the billing address of the prefill.
     */
    private static final String ADDRESS = "{\"street\":\"1 Market St\",\"city\":\"San Francisco\",\"zip\":\"94105\",\"state\":\"CA\",\"country\":\"us\"}";

    /**
     * Replaced on every setup, including the second setup that
     * aPremiumMembersNextOrderIsChargedTheTotalItShows runs itself.
     */
    private PlaceOrderActivity activity;
    private TextView total;

    @Before
    public void openPlaceOrderFromPrefill() throws Exception {
        CartBackend cart = CheckoutTestSupport.cart();
        BackendStandIn.setPrefill("{\"shipping\":{\"name\":\"Ann Lee\",\"phone\":\"4155550100\",\"email\":\"ann@example.com\",\"address\":" + ADDRESS + "},"
                + "\"billing\":{\"name\":\"Ann Lee\",\"brand\":\"Visa\",\"last4\":\"4242\",\"exp_month\":12,\"exp_year\":2030,\"stripe_customer_id\":\"cus_1\",\"address\":" + ADDRESS + "}}");
        // The cart's Checkout starts the flow.
        UpsellingActivity upselling = Robolectric.buildActivity(UpsellingActivity.class,
                CheckoutTestSupport.intent(UpsellingActivity.class, cart.id)).setup().visible().get();
        // The Checkout button may not exist right after setup, so the test waits for it before
        // clicking.
        TestScreens.await(() -> upselling.findViewById(soltator.web.app.R.id.checkout) != null);
        upselling.findViewById(soltator.web.app.R.id.checkout).performClick();
        // Robolectric only records started intents, so each next screen is built by hand from the
        // intent the previous one started.
        CheckPrefilDataActivity prefill = Robolectric.buildActivity(CheckPrefilDataActivity.class,
                shadowOf(upselling).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(prefill);
        // Peeking leaves the intent in place, so the next line can still take it.
        TestScreens.await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        // A prefill with a stored card goes straight to the order screen.
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());

        activity = Robolectric.buildActivity(PlaceOrderActivity.class, next).setup().visible().get();
        total = (TextView) activity.findViewById(R.id.order_total);
        awaitShippingOptions();
    }

    /** The next stand-in numbers its carts from the start again; a cart's premium choice is not its. */
    @After
    public void forgetPremiumChoices() {
        OrderPriceFragment.premiumSelections.clear();
    }

    /** The shipping options are loaded once the progress is hidden. */
    private void awaitShippingOptions() throws Exception {
        // Called after setup and after a refused order, because both load the shipping options
        // behind this progress view.
        TestScreens.await(() -> activity.findViewById(R.id.progressBarContainer).getVisibility() != View.VISIBLE);
    }

    @Test
    public void storedCardShowsTheCartTotals() {
        assertEquals("$105.95", total.getText().toString());
        // Only the stored card's last four digits are shown, taken from the prefill's last4.
        assertEquals("4242", ((TextView) activity.findViewById(R.id.credit_card)).getText().toString());
    }

    @Test
    public void promoCodeChangesTheTotalOrShowsTheServersMessage() throws Exception {
        activity.findViewById(R.id.add_promo_code).performClick();
        ((EditText) activity.findViewById(R.id.promo_code)).setText("NOPE");
        activity.findViewById(R.id.apply_promo_code).performClick();
        assertEquals("The code NOPE is not valid", CheckoutTestSupport.dialogMessage());
        assertEquals("$105.95", total.getText().toString());

        ((EditText) activity.findViewById(R.id.promo_code)).setText("WELCOME10");
        activity.findViewById(R.id.apply_promo_code).performClick();
        // The new total comes from the server's answer, so the test waits for it rather than
        // asserting at once.
        TestScreens.await(() -> "$96.35".equals(total.getText().toString()));
    }

    @Test
    public void placeOrderIsRefusedUnpaidAndGoesThroughWhenPaid() throws Exception {
        assertEquals("$105.95", placeOrderRefusedUnpaidThenPaid());
    }

    /** Places the order, refused as unpaid, then again paid: the confirmation's total. */
    private String placeOrderRefusedUnpaidThenPaid() throws Exception {
        activity.findViewById(R.id.next).performClick();
        assertEquals("Your card was not charged: payment is not available.", CheckoutTestSupport.dialogMessage());
        // A refused order starts no confirmation screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Paid is set before the dialog is dismissed, so the reload it triggers and the next order
        // both see a paying backend.
        BackendStandIn.setPaid(true);
        ShadowDialog.getLatestDialog().dismiss();
        // The refusal reloads the cart and its shipping options.
        awaitShippingOptions();
        return placeOrder();
    }

    /** Places the order: the confirmation's total. */
    private String placeOrder() throws Exception {
        activity.findViewById(R.id.next).performClick();
        // The confirmation starts only after the server answers, so the test waits for the intent.
        TestScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        OrderConfirmationActivity confirmed = Robolectric.buildActivity(OrderConfirmationActivity.class, confirmation).setup().get();
        return ((TextView) confirmed.findViewById(R.id.order_total)).getText().toString();
    }

    /** Types the delivery instructions into their dialog and saves them. */
    private void saveDeliveryInstructions(String text) {
        activity.findViewById(R.id.delivery_instructions).performClick();
        // Runs the posted work that shows the dialog before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save click's work run before the caller reads the instructions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliveryInstructionsSavedEmptyAreNoLongerSent() {
        saveDeliveryInstructions("Leave it with the neighbour");
        assertEquals("Leave it with the neighbour", activity.priceFragment.getDeliveryInstructions());
        saveDeliveryInstructions("");
        // Saving empty text stores an empty string; the earlier text is not kept.
        assertEquals("", activity.priceFragment.getDeliveryInstructions());
    }

    @Test
    public void findMyLocationWithNoLocationShowsTheMessageAndHidesTheProgress() throws Exception {
        // With the permission granted, the screen goes on to the lookup instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.shippingInformationLayout).performClick();
        ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        shipping.findViewById(R.id.find_my_location).performClick();
        // The address is filled in, so the screen asks before the lookup overwrites it.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String notFound = shipping.getString(R.string.location_error);
        TestScreens.await(() -> TestScreens.texts(shipping.getWindow().getDecorView()).contains(notFound));
        // The progress bar is hidden by fading it to alpha 0, not by changing its visibility.
        assertEquals(0f, shipping.findViewById(R.id.progress_bar).getAlpha(), 0f);
    }

    @Test
    public void aScannedCardFillsNumberExpiryAndCvc() throws Exception {
        activity.findViewById(R.id.paymentInformationLayout).performClick();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        billing.findViewById(R.id.edit_card).performClick();
        // Lets main-looper work posted with delays of up to a second run before the scan button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        billing.findViewById(R.id.scan_card_big_button).performClick();
        Intent scan = shadowOf(billing).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        // The scan result arrives as the CreditCard extra of a successful result, as card.io
        // delivers it.
        shadowOf(billing).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("io.card.payment.scanResult", new CreditCard("4242424242424242", 12, 2030, "123", null, null)));
        // The scanned number fills the field in full, unmasked, and the month is not zero-padded.
        assertEquals("4242424242424242", ((TextView) billing.findViewById(R.id.credit_card)).getText().toString());
        assertEquals("12", ((TextView) billing.findViewById(R.id.month)).getText().toString());
        assertEquals("2030", ((TextView) billing.findViewById(R.id.year)).getText().toString());
        assertEquals("123", ((TextView) billing.findViewById(R.id.cvc)).getText().toString());
    }

    @Test
    public void premiumShippingIsOfferedToAFreeUserAndRefusedUnpaid() throws Exception {
        View premium = activity.priceFragment.premiumShippingContainer;
        assertEquals(View.VISIBLE, premium.getVisibility());
        premium.performClick();
        assertEquals("$96.00", total.getText().toString());

        // The premium order is refused unpaid at the subscription, and paid it is charged the
        // premium shipping.
        assertEquals("$96.00", placeOrderRefusedUnpaidThenPaid());
    }

    @Test
    public void aPremiumMembersNextOrderIsChargedTheTotalItShows() throws Exception {
        // Premium is bought with this order; the next cart holds the same two bottles.
        activity.priceFragment.premiumShippingContainer.performClick();
        placeOrderRefusedUnpaidThenPaid();
        // Calls the setup again, which replaces the activity and total fields and stores the
        // prefill with the card once more.
        openPlaceOrderFromPrefill();
        assertEquals("$96.00", total.getText().toString());
        // The order is charged the free-shipping total the screen shows, without choosing premium
        // again.
        assertEquals("$96.00", placeOrder());
    }
}
