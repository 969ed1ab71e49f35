package com.soltator.checkout;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendStandIn;

import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.jsonModels.Payment;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderPreFill;
import com.android.vivino.jsonModels.Shipping;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A new customer's way through review, shipping and billing, and what each form refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFormsTest {

    @Rule
    public final ExternalResource backend = CheckoutTestSupport.backend();

    private CartBackend cart;

    @Before
    public void createCart() throws Exception {
        cart = CheckoutTestSupport.cart();
    }

    /**
     * Sets the text directly, with no key events, as if the user had typed it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Gives the error shown under the field, or null when the field passed its check.
     */
    private static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    @Test
    public void withoutPrefillReviewAsksTheAgeAndGoesToShipping() throws Exception {
        // With no prefill, the screen goes on to the order review.
        CheckPrefilDataActivity prefill = Robolectric.buildActivity(CheckPrefilDataActivity.class,
                CheckoutTestSupport.intent(CheckPrefilDataActivity.class, cart.id)).setup().get();
        // The review starts only after the screen's own loading, so the test waits for it.
        TestScreens.await(() -> shadowOf(prefill).peekNextStartedActivity() != null);
        Intent review = shadowOf(prefill).getNextStartedActivity();
        assertEquals(YourOrderActivity.class.getName(), review.getComponent().getClassName());

        YourOrderActivity activity = Robolectric.buildActivity(YourOrderActivity.class, review).setup().visible().get();
        activity.findViewById(R.id.next).performClick();
        // Pressing next asks for the user's age in a dialog fragment tagged notificationDialog.
        TestScreens.await(() -> activity.getSupportFragmentManager().findFragmentByTag("notificationDialog") != null);
        DialogFragment question = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notificationDialog");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted before the preferences and the started activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // A positive answer stores the age as verified and then opens shipping.
        assertTrue(ApiClient.getInstance().getPreferences().getBoolean("pref_key_is_age_verified", false));
        Intent shipping = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShippingActivity.class.getName(), shipping.getComponent().getClassName());
    }

    @Test
    public void usAddressNeedsAZip() throws Exception {
        // An empty PurchaseOrderBody starts the shipping form blank.
        ShippingActivity activity = Robolectric.buildActivity(ShippingActivity.class,
                CheckoutTestSupport.intent(ShippingActivity.class, cart.id).putExtra("PURCHASE_ORDER", new PurchaseOrderBody())).setup().get();
        type(activity, R.id.full_name, "Ann Lee");
        type(activity, R.id.address, "1 Market St");
        type(activity, R.id.city, "San Francisco");
        // The state is typed as a full name; the address sent on holds "CA", so the screen turns
        // the name into the code.
        type(activity, R.id.state, "California");
        type(activity, R.id.phone, "4155550100");
        type(activity, R.id.email, "ann@example.com");
        activity.findViewById(R.id.next).performClick();
        // Without a zip the screen marks the field as required and starts nothing.
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.textInputLayoutZip));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.zip, "94105");
        activity.findViewById(R.id.next).performClick();
        // Once the form is valid, billing starts only after the screen's further work, hence the
        // wait.
        TestScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        // The order travels to billing as a Serializable extra and carries the typed address.
        Address address = ((PurchaseOrderBody) billing.getSerializableExtra("PURCHASE_ORDER")).shipping.address;
        assertEquals("94105", address.zip);
        assertEquals("CA", address.state);
    }

    /** Ann Lee's shipping in San Francisco. */
    private static Shipping shipping() {
        // A complete US shipping, used both as an earlier step for billing and as a prefill.
        Shipping shipping = new Shipping();
        shipping.name = "Ann Lee";
        shipping.phone = "4155550100";
        shipping.email = "ann@example.com";
        shipping.address = new Address();
        shipping.address.street = "1 Market St";
        shipping.address.city = "San Francisco";
        shipping.address.zip = "94105";
        shipping.address.state = "CA";
        shipping.address.country = "us";
        return shipping;
    }

    /**
     * Opens billing for an order with the given earlier payment and this shipping, turns on the
     * same-address switch and types the card number; expiry and CVC are left to each test.
     */
    private BillingActivity billing(Payment earlierPayment) {
        PurchaseOrderBody order = new PurchaseOrderBody();
        order.payment = earlierPayment;
        order.shipping = shipping();
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class,
                CheckoutTestSupport.intent(BillingActivity.class, cart.id).putExtra("PURCHASE_ORDER", order)).setup().visible().get();
        ((SwitchCompat) activity.findViewById(R.id.sameAddress)).setChecked(true);
        type(activity, R.id.credit_card, "4242424242424242");
        return activity;
    }

    @Test
    public void billingRefusesAnExpiredCardAndAWrongCvc() {
        BillingActivity activity = billing(null);
        // A past expiry and a two-digit CVC each fail the screen's local checks.
        type(activity, R.id.month, "01");
        type(activity, R.id.year, "20");
        type(activity, R.id.cvc, "12");
        activity.findViewById(R.id.next).performClick();

        String invalid = activity.getString(R.string.invalid);
        assertEquals(invalid, error(activity, R.id.year_til));
        assertEquals(invalid, error(activity, R.id.month_til));
        assertEquals(invalid, error(activity, R.id.container_cvc));
        // No failure dialog means the local checks stopped the submit before any card request.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("commonnotificationDialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newCardShowsTheStripeFailure() throws Exception {
        nextShowsTheStripeFailure(null);
    }

    /** An order paid once before, with no stored card shown: the card typed now is the one sent. */
    @Test
    public void aCardTypedOverAnEarlierPaymentGoesToStripe() throws Exception {
        // The earlier payment carries a token, yet the typed card is the one sent, so the same
        // failure must show.
        Payment earlier = new Payment();
        earlier.stripe_token = "src_earlier";
        nextShowsTheStripeFailure(earlier);
    }

    /**
     * Types a valid expiry and CVC, presses next and expects the card service's failure dialog
     * with no new screen.
     */
    private void nextShowsTheStripeFailure(Payment earlierPayment) throws Exception {
        // No connection leaves the machine: the card service is asked through a closed local port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // These are JVM-wide properties, so the finally block clears them even when an assertion
        // fails, keeping them out of later tests.
        System.setProperty("https.proxyPort", "9");
        try {
            BillingActivity activity = billing(earlierPayment);
            type(activity, R.id.month, "12");
            // A future expiry and a three-digit CVC pass the local checks, so the card request is
            // made and fails.
            type(activity, R.id.year, "40");
            type(activity, R.id.cvc, "123");
            activity.findViewById(R.id.next).performClick();

            // The failure arrives after the request, in a dialog fragment tagged
            // commonnotificationDialog.
            TestScreens.await(() -> activity.getSupportFragmentManager().findFragmentByTag("commonnotificationDialog") != null);
            DialogFragment failure = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commonnotificationDialog");
            String message = ((TextView) failure.getDialog().findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("Stripe"));
            // Nothing started: after the failure the user stays on billing.
            assertFalse(shadowOf(activity).getNextStartedActivity() != null);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void aPrefillWithoutACardOpensBillingWithTheCardForm() throws Exception {
        // The prefill has a shipping but no payment.
        PurchaseOrderPreFill prefill = new PurchaseOrderPreFill();
        prefill.shipping = shipping();
        ShippingActivity shipping = Robolectric.buildActivity(ShippingActivity.class, CheckoutTestSupport.intent(ShippingActivity.class, cart.id)
                .putExtra("PURCHASE_ORDER", new PurchaseOrderBody()).putExtra("PURCHASE_ORDER_PREFILL", prefill)).setup().get();
        // Next is pressed without typing, so the shipping form is filled from the prefill.
        shipping.findViewById(R.id.next).performClick();
        TestScreens.await(() -> shadowOf(shipping).peekNextStartedActivity() != null);

        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(shipping).getNextStartedActivity()).setup().get();
        // With no stored card in the prefill, billing shows the card form and starts with the
        // same-address switch on.
        assertEquals(View.VISIBLE, billing.findViewById(R.id.credit_card_view).getVisibility());
        assertTrue(((SwitchCompat) billing.findViewById(R.id.sameAddress)).isChecked());
    }

    @Test
    public void shippingOptionsStartedWithoutExtrasOfferStandardShipping() {
        // Started without extras, the options screen falls back to its default choices.
        Activity options = Robolectric.buildActivity(ShippingOptionsActivity.class).setup().visible().get();
        ListView list = (ListView) options.findViewById(android.R.id.list);
        // Row 0 is the header.
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.shipping_option_radio_button)).isChecked());
        // Only the standard option is checked; the option after it is not.
        assertFalse(((RadioButton) list.getChildAt(2).findViewById(R.id.shipping_option_radio_button)).isChecked());
    }

    @Test
    public void reviewShowsTheGeneralErrorWhenExpressShippingAnswersWithAnEmptyBody() throws Exception {
        BackendStandIn.setUnavailable("api/express-shipping");
        YourOrderActivity activity = Robolectric.buildActivity(YourOrderActivity.class,
                CheckoutTestSupport.intent(YourOrderActivity.class, cart.id)).setup().visible().get();
        // dialogMessage waits for the dialog to show before reading its message.
        assertEquals(activity.getString(R.string.oops_error), CheckoutTestSupport.dialogMessage());
    }

    @Test
    public void checkoutClosesWithTheErrorWhenTheCartCannotBeFetched() throws Exception {
        // The cached cart has no items yet, so the screen fetches it, and the server is down.
        cart.items.clear();
        // The cart request for this id fails, so the fetch the empty cart triggers cannot succeed.
        BackendStandIn.setUnavailable("api/carts/" + cart.id);
        CheckPrefilDataActivity prefill = Robolectric.buildActivity(CheckPrefilDataActivity.class,
                CheckoutTestSupport.intent(CheckPrefilDataActivity.class, cart.id)).setup().get();
        // The screen closes itself after the failed fetch, shortly after setup.
        TestScreens.await(prefill::isFinishing);
        // It shows the general error in a toast and starts no other screen.
        assertEquals(prefill.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(prefill).getNextStartedActivity());
    }
}
