package com.soltator.checkout;

import com.android.vivino.TestScreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendStandIn;

import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.soltator.android.marketsection.activities.UpsellingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A returning customer's cart, whose prefill holds a stored card, from the cart's Checkout to the
 * order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PlaceOrderTest {

    @Rule
    public final ExternalResource backend = CheckoutTestSupport.backend();

    private static final String ADDRESS = "{\"street\":\"1 Market St\",\"city\":\"San Francisco\",\"zip\":\"94105\",\"state\":\"CA\",\"country\":\"us\"}";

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
        TestScreens.await(() -> upselling.findViewById(soltator.web.app.R.id.checkout) != null);
        upselling.findViewById(soltator.web.app.R.id.checkout).performClick();
        CheckPrefilDataActivity prefill = Robolectric.buildActivity(CheckPrefilDataActivity.class,
                shadowOf(upselling).getNextStartedActivity()).setup().get();
        ShadowActivity shadow = shadowOf(prefill);
        TestScreens.await(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), next.getComponent().getClassName());

        activity = Robolectric.buildActivity(PlaceOrderActivity.class, next).setup().visible().get();
        total = (TextView) activity.findViewById(R.id.order_total);
        TestScreens.await(() -> activity.findViewById(R.id.progressBarContainer).getVisibility() != 0);
    }

    @Test
    public void storedCardShowsTheCartTotals() {
        assertEquals("$105.95", total.getText().toString());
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
        TestScreens.await(() -> "$96.35".equals(total.getText().toString()));
    }

    @Test
    public void placeOrderIsRefusedUnpaidAndGoesThroughWhenPaid() throws Exception {
        activity.findViewById(R.id.next).performClick();
        assertEquals("Your card was not charged: payment is not available.", CheckoutTestSupport.dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        BackendStandIn.setPaid(true);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.next).performClick();
        TestScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        OrderConfirmationActivity confirmed = Robolectric.buildActivity(OrderConfirmationActivity.class, confirmation).setup().get();
        assertEquals("$105.95", ((TextView) confirmed.findViewById(R.id.order_total)).getText().toString());
    }
}
