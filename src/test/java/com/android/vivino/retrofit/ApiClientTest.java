/*
 * Calls the cart and price endpoints through ApiClient's Retrofit service against BackendStandIn
 * and checks the decoded models. setUp starts the server on the port of the api_base_url string
 * resource, so ApiClient's requests reach it, and sets user 1 and country us; tearDown stops it so
 * the next test can start it again. The tests cover rounding a quantity up to a sales step, cart
 * totals after a coupon and express shipping, and a 402 refusal at checkout that leaves the cart
 * in place.
 */
package com.android.vivino.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendStandIn;

import com.android.vivino.jsonModels.ErrorResponse;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderFull;
import com.android.vivino.jsonModels.VCPriceCalculation;
import com.android.vivino.requestbodies.PostCartBody;
import com.android.vivino.requestbodies.PutCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;

import java.io.IOException;
import java.util.Currency;

import okhttp3.HttpUrl;
import retrofit2.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soltator.web.app.R;

/**
 * Calls through ApiClient to the backend stand-in at the configured base URL.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private SoltatorApiInterface api;

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The port is taken from the configured base URL, so requests built from that URL land on
        // this server.
        BackendStandIn.start(HttpUrl.parse(context.getString(R.string.api_base_url)).port());
        ApiClient.init(context);
        // commit writes synchronously, so the user and country are stored before the first call.
        ApiClient.getInstance().getPreferences().edit().putLong("user_id", 1).putString("pref_key_country", "us").commit();
        api = ApiClient.getInstance().apiService;
    }

    @After
    public void tearDown() {
        BackendStandIn.stop();
    }

    private CartBackend addTwoBottles() throws IOException {
        // Puts two bottles in a cart for us/CA and returns the cart the server sends back, with a
        // 96.00 subtotal.
        return api.addItemToCart(new PostCartBody(1001, null, 101, 2), "us", "CA").execute().body();
    }

    @Test
    public void priceCalculationIsDecodedIntoTheModel() throws IOException {
        Response<VCPriceCalculation> response = api.calculatePrice(1003, 3, null, "us", "CA", false).execute();
        assertTrue(response.isSuccessful());
        VCPriceCalculation calculation = response.body();
        // Price 1003 sells from 2 bottles in steps of 2, so 3 becomes 4 at 22.50.
        assertEquals(4, calculation.quantity);
        // 4 × 22.50 gives the 90.00 subtotal; the 9.95 shipping is a separate amount.
        assertEquals(90f, calculation.subtotal_amount, 0.001f);
        assertEquals(9.95f, calculation.shipping_amount, 0.001f);
        assertEquals(Currency.getInstance("USD"), calculation.currency);
        assertEquals(Long.valueOf(1), calculation.bottle_type_id);
    }

    @Test
    public void updatedCartIsReadBackWithNewTotals() throws IOException {
        CartBackend cart = addTwoBottles();
        // Two bottles give 96.00; adding 9.95 shipping gives the 105.95 total.
        assertEquals(96f, cart.subtotal_amount, 0.001f);
        assertEquals(105.95f, cart.total_amount, 0.001f);

        // Applies coupon WELCOME10 and express shipping; the reply is ignored and the cart is read
        // again.
        api.updateCart(cart.id, new PutCartBody("WELCOME10", "us", "CA", true)).execute();
        CartBackend read = api.getCart(cart.id).execute().body();

        assertEquals("WELCOME10", read.coupon_discount.code);
        assertTrue(read.express_shipping);
        assertEquals(2, read.total_bottle_count);
        // The coupon takes 10% off 96.00, giving 86.40; express shipping is 19.95, so the total is
        // 86.40 + 19.95 = 106.35.
        assertEquals(86.4f, read.subtotal_amount, 0.001f);
        assertEquals(19.95f, read.shipping_amount, 0.001f);
        assertEquals(106.35f, read.total_amount, 0.001f);
    }

    @Test
    public void checkoutIsRefusedAsUnpaid() throws IOException {
        CartBackend cart = addTwoBottles();

        Response<PurchaseOrderFull> response = api.checkoutCart(cart.id, new PurchaseOrderBody()).execute();

        // 402 is the refusal for an unpaid order; the error body is decoded with ApiClient's
        // shared Gson and must carry a message.
        assertEquals(402, response.code());
        ErrorResponse error = ApiClient.gson.fromJson(response.errorBody().string(), ErrorResponse.class);
        assertFalse(error.getError().getMessage().isEmpty());
        // The cart can still be read after the refused checkout.
        assertTrue(api.getCart(cart.id).execute().isSuccessful());
    }
}
