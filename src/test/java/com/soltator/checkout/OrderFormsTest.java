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
import android.widget.TextView;

import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.jsonModels.PurchaseOrderBody;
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

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    @Test
    public void withoutPrefillReviewAsksTheAgeAndGoesToShipping() throws Exception {
        CheckPrefilDataActivity prefill = Robolectric.buildActivity(CheckPrefilDataActivity.class,
                CheckoutTestSupport.intent(CheckPrefilDataActivity.class, cart.id)).setup().get();
        TestScreens.await(() -> shadowOf(prefill).peekNextStartedActivity() != null);
        Intent review = shadowOf(prefill).getNextStartedActivity();
        assertEquals(YourOrderActivity.class.getName(), review.getComponent().getClassName());

        YourOrderActivity activity = Robolectric.buildActivity(YourOrderActivity.class, review).setup().visible().get();
        activity.findViewById(R.id.next).performClick();
        TestScreens.await(() -> activity.getSupportFragmentManager().findFragmentByTag("notificationDialog") != null);
        DialogFragment question = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("notificationDialog");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ApiClient.getInstance().getPreferences().getBoolean("pref_key_is_age_verified", false));
        Intent shipping = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShippingActivity.class.getName(), shipping.getComponent().getClassName());
    }

    @Test
    public void usAddressNeedsAZip() throws Exception {
        ShippingActivity activity = Robolectric.buildActivity(ShippingActivity.class,
                CheckoutTestSupport.intent(ShippingActivity.class, cart.id).putExtra("PURCHASE_ORDER", new PurchaseOrderBody())).setup().get();
        type(activity, R.id.full_name, "Ann Lee");
        type(activity, R.id.address, "1 Market St");
        type(activity, R.id.city, "San Francisco");
        type(activity, R.id.state, "California");
        type(activity, R.id.phone, "4155550100");
        type(activity, R.id.email, "ann@example.com");
        activity.findViewById(R.id.next).performClick();
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.textInputLayoutZip));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.zip, "94105");
        activity.findViewById(R.id.next).performClick();
        TestScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        Address address = ((PurchaseOrderBody) billing.getSerializableExtra("PURCHASE_ORDER")).shipping.address;
        assertEquals("94105", address.zip);
        assertEquals("CA", address.state);
    }

    private BillingActivity billing() {
        PurchaseOrderBody order = new PurchaseOrderBody();
        order.shipping = new Shipping();
        order.shipping.name = "Ann Lee";
        order.shipping.address = new Address();
        order.shipping.address.street = "1 Market St";
        order.shipping.address.city = "San Francisco";
        order.shipping.address.zip = "94105";
        order.shipping.address.state = "CA";
        order.shipping.address.country = "us";
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class,
                CheckoutTestSupport.intent(BillingActivity.class, cart.id).putExtra("PURCHASE_ORDER", order)).setup().visible().get();
        ((SwitchCompat) activity.findViewById(R.id.sameAddress)).setChecked(true);
        type(activity, R.id.credit_card, "4242424242424242");
        return activity;
    }

    @Test
    public void billingRefusesAnExpiredCardAndAWrongCvc() {
        BillingActivity activity = billing();
        type(activity, R.id.month, "01");
        type(activity, R.id.year, "20");
        type(activity, R.id.cvc, "12");
        activity.findViewById(R.id.next).performClick();

        String invalid = activity.getString(R.string.invalid);
        assertEquals(invalid, error(activity, R.id.year_til));
        assertEquals(invalid, error(activity, R.id.month_til));
        assertEquals(invalid, error(activity, R.id.container_cvc));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("commonnotificationDialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newCardShowsTheStripeFailure() throws Exception {
        // No connection leaves the machine: the card service is asked through a closed local port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            BillingActivity activity = billing();
            type(activity, R.id.month, "12");
            type(activity, R.id.year, "40");
            type(activity, R.id.cvc, "123");
            activity.findViewById(R.id.next).performClick();

            TestScreens.await(() -> activity.getSupportFragmentManager().findFragmentByTag("commonnotificationDialog") != null);
            DialogFragment failure = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("commonnotificationDialog");
            String message = ((TextView) failure.getDialog().findViewById(android.R.id.message)).getText().toString();
            assertTrue(message, message.contains("Stripe"));
            assertFalse(shadowOf(activity).getNextStartedActivity() != null);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
