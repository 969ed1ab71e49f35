/*
 * Entry point of checkout. It resolves the cart id from a deep link path such as /checkout/42 or
 * from an extra, fetches the cart first if the cached copy has no items, then requests the
 * purchase order prefill. A complete and consistent prefill goes straight to PlaceOrderActivity;
 * otherwise YourOrderActivity opens with whatever prefill data is usable. Any result from that
 * child, or a new intent carrying arg_close, finishes this activity. onDestroy cancels a pending
 * prefill request, clears the checkout preference keys and posts CheckoutClosedEvent.
 */
package com.soltator.checkout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.jsonModels.Payment;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderPreFill;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.checkout.events.CheckoutClosedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckPrefilDataActivity extends AppCompatActivity {

    private static final String TAG = CheckPrefilDataActivity.class.getSimpleName();

    /**
     * Held so onDestroy can cancel a request still in flight; set to null once a response arrives.
     */
    private Call<PurchaseOrderPreFill> prefillCall;
    private long cartId;
    /**
     * Set by onNewIntent and reported through CheckoutClosedEvent when this activity is destroyed.
     */
    private boolean newIntentReceived;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        if ( intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // matches() needs the whole path to fit the pattern. "/checkout/42" yields cart id 42,
            // while "/checkout/42/x" adds nothing. A digit run beyond the range of long makes
            // parseLong throw.
            Pattern pattern = Pattern.compile( "\\/checkout\\/(\\d+)");
            Matcher matcher = pattern.matcher( data.getPath() );
            if ( matcher.matches() && matcher.groupCount() == 1 ) {
                intent.putExtra( "ARG_SHOPPING_CART_ID", Long.parseLong(  matcher.group(1) ) );
            }
        }

        MainApplication.getWineListPrefs().edit().putBoolean( "pref_vc_flow_visited", true ).apply();
        // Cleared at the start of each flow; the prefill response sets it again from the billing
        // customer id.
        CartCache.cartLabel = null;

        // Read after the deep link step, so a link alone is enough to supply ARG_SHOPPING_CART_ID.
        final Bundle arguments = getIntent().getExtras();

        // With no extras, an arg_close request or no cart id, the activity closes before any
        // layout or network work is done.
        if ( null == arguments) {
            supportFinishAfterTransition();
            return;
        }

        if ( arguments.getBoolean( "arg_close", false ) ) {
            supportFinishAfterTransition();
            return;
        }

        if ( !arguments.containsKey( "ARG_SHOPPING_CART_ID" ) ) {
            supportFinishAfterTransition();
            return;
        }

        cartId = arguments.getLong( "ARG_SHOPPING_CART_ID" );

        setContentView( R.layout.activity_check_prefil_data );

        final CartBackend cart = CartCache.findCartById( cartId );

        // A cached cart with no items is fetched from the server before prefill starts. A failed
        // fetch shows its error and closes this screen.
        if ( cart.items.isEmpty() ) {
            ApiClient.getInstance().apiService.getCart( cartId ).enqueue( new Callback<CartBackend>() {
                @Override
                public void onResponse( Call<CartBackend> apiCall, Response<CartBackend> apiResponse ) {
                    // The response can arrive after the screen has begun closing; in that case it
                    // is ignored.
                    if ( isFinishing() ) {
                        return;
                    }

                    if ( apiResponse.isSuccessful() ) {
                        final CartBackend cart = apiResponse.body();
                        // The fetched cart is cached so later checkout screens can find it by id.
                        CartCache.saveCart( cart );

                        startPrefillFlow( cart );
                    } else {
                        CartHelper.showErrorResponse( CheckPrefilDataActivity.this, apiResponse );
                        supportFinishAfterTransition();
                    }
                }

                @Override
                public void onFailure( Call<CartBackend> apiCall, Throwable t ) {
                    Log.e( TAG, "onFailure: " + t );
                    CartHelper.showNetworkError( CheckPrefilDataActivity.this );
                    supportFinishAfterTransition();
                }
            } );
        }

        else {
            startPrefillFlow( cart );
        }
    }

    private void startPrefillFlow( final CartBackend cart ) {
        // Start time of the flow, removed again in onDestroy.
        ApiClient.getInstance().getPreferences().edit().putLong( "checkout_flow_start_time", System.currentTimeMillis() ).apply();
        prefillCall = ApiClient.getInstance().apiService.getPurchaseOrderPrefill();
        prefillCall.enqueue( new Callback<PurchaseOrderPreFill>() {
            @Override
            public void onResponse( Call<PurchaseOrderPreFill> apiCall, Response<PurchaseOrderPreFill> apiResponse ) {
                prefillCall = null;
                // An unsuccessful response is treated the same as having no prefill data.
                final PurchaseOrderPreFill prefillData = apiResponse.isSuccessful() ? apiResponse.body() : null;

                // Stores whether a prefill body came back; the tracking event below reads this
                // value back.
                ApiClient.getInstance().getPreferences().edit().putBoolean( "returning_customer", ( prefillData != null ) ).apply();

                String customerEmail = ApiClient.getInstance().getPreferences().getString( "prefs_email", null );

                // An email ending with the staff suffix checked here is replaced by the
                // prefs_vc_email value.
                if ( !TextUtils.isEmpty( customerEmail ) && customerEmail.endsWith( "@staff.example" ) ) {
                    customerEmail = ApiClient.getInstance().getPreferences().getString( "prefs_vc_email", null );
                }

                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHOW_REVIEW_ORDER_SCREEN, "Cart Id", cartId, "Existing customer", ApiClient.getInstance().getPreferences().getBoolean( "returning_customer", false ) );

                // True only when both countries are present and differ, ignoring case. Cart "us"
                // with prefill "US" is no mismatch; "us" with "ca" is. A missing value on either
                // side counts as no mismatch.
                final boolean countryMismatch =
                        null != prefillData &&
                        null != prefillData.shipping &&
                        null != prefillData.shipping.address &&
                        !TextUtils.isEmpty( cart.shipping_country ) &&
                        !TextUtils.isEmpty( prefillData.shipping.address.country ) &&
                        !cart.shipping_country.equalsIgnoreCase( prefillData.shipping.address.country );

                // Direct route to order placement. It needs prefill data with matching countries,
                // both the remember-card and save-address preferences (each defaulting to true),
                // full shipping contact details, complete shipping and billing addresses, card
                // details and a customer id.
                if ( null != prefillData && !countryMismatch && ApiClient.getInstance().getPreferences().getBoolean( "REMEMBER_THIS_CARD", true ) && ApiClient.getInstance().getPreferences().getBoolean( "save_address", true ) &&
                        null != prefillData.shipping &&
                        !TextUtils.isEmpty( prefillData.shipping.name ) &&
                        !TextUtils.isEmpty( prefillData.shipping.phone ) &&
                        !TextUtils.isEmpty( prefillData.shipping.email ) &&
                        isAddressComplete( cart, prefillData.shipping.address ) &&
                        null != prefillData.billing &&
                        !TextUtils.isEmpty( prefillData.billing.name ) &&
                        !TextUtils.isEmpty( prefillData.billing.brand ) &&
                        0 != prefillData.billing.exp_month &&
                        0 != prefillData.billing.exp_year &&
                        !TextUtils.isEmpty( prefillData.billing.last4 ) &&
                        !TextUtils.isEmpty( prefillData.billing.stripe_customer_id ) &&
                        isAddressComplete( cart, prefillData.billing.address ) )
                {

                    final PurchaseOrderBody purchaseOrder = new PurchaseOrderBody();
                    purchaseOrder.shipping = prefillData.shipping;

                    if ( TextUtils.isEmpty( purchaseOrder.shipping.email ) ) {
                        purchaseOrder.shipping.email =customerEmail;
                    }

                    // The payment takes its phone from shipping and its name and address from
                    // billing.
                    purchaseOrder.payment = new Payment();
                    purchaseOrder.payment.phone = prefillData.shipping.phone;
                    purchaseOrder.payment.name =prefillData.billing.name;
                    purchaseOrder.payment.address = prefillData.billing.address;

                    Intent intent = new Intent( CheckPrefilDataActivity.this, PlaceOrderActivity.class );

                    if ( null != prefillData.billing &&
                            !TextUtils.isEmpty( prefillData.billing.last4 ) &&
                            0 != prefillData.billing.exp_month &&
                            0 != prefillData.billing.exp_year &&
                            !TextUtils.isEmpty( prefillData.billing.brand ) )
                    {
                        // Wraps the card summary (last four digits, expiry month and year, and
                        // brand) so the next screen can show the saved card.
                        intent.putExtra( "ARG_BILLING_STATE", new BillingActivity.BillingState( new BillingActivity.BillingCard(  prefillData.billing.last4, prefillData.billing.exp_month, prefillData.billing.exp_year, prefillData.billing.brand ) ) );
                    }

                    if ( null != prefillData.billing ) {
                        // The billing customer id is kept in CartCache for the later checkout
                        // steps.
                        CartCache.cartLabel = prefillData.billing.stripe_customer_id;
                    }

                    intent.putExtra( "PURCHASE_ORDER", purchaseOrder );
                    intent.putExtra( "ARG_IS_PROMO", getIntent().getBooleanExtra( "ARG_IS_PROMO", false ) );
                    intent.putExtra( "ARG_SHOPPING_CART_ID", cartId );
                    intent.putExtra( "PURCHASE_ORDER_PREFILL", prefillData );

                    // Request code 1 is what onActivityResult checks to close this screen after
                    // the child returns.
                    startActivityForResult( intent, 1 );
                    overridePendingTransition( 0, 0 );
                }
                else {
                    final Intent intent = new Intent( CheckPrefilDataActivity.this, YourOrderActivity.class );

                    intent.putExtra( "ARG_IS_PROMO", getIntent().getBooleanExtra( "ARG_IS_PROMO", false ) );
                    intent.putExtra( "ARG_SHOPPING_CART_ID", cartId );

                    // On a country mismatch the prefill is withheld, so the order screen is not
                    // filled from an address in another country. The card state is attached only
                    // when the card summary is complete.
                    if ( !countryMismatch && null != prefillData ) {
                        intent.putExtra( "PURCHASE_ORDER_PREFILL", prefillData );
                        if ( null != prefillData.billing &&
                                !TextUtils.isEmpty( prefillData.billing.last4 ) &&
                                0 != prefillData.billing.exp_month &&
                                0 != prefillData.billing.exp_year &&
                                !TextUtils.isEmpty( prefillData.billing.brand ) )
                        {
                            intent.putExtra( "ARG_BILLING_STATE", new BillingActivity.BillingState( new BillingActivity.BillingCard(  prefillData.billing.last4, prefillData.billing.exp_month, prefillData.billing.exp_year, prefillData.billing.brand ) ) );
                        }
                    }

                    // The customer id is kept even on a country mismatch.
                    if ( null != prefillData && null != prefillData.billing ) {
                        CartCache.cartLabel = prefillData.billing.stripe_customer_id;
                    }

                    startActivityForResult( intent, 1 );
                    overridePendingTransition( 0, 0 );
                }
            }

            @Override
            public void onFailure( Call<PurchaseOrderPreFill> apiCall, Throwable t ) {
                // A network failure still continues checkout, on the order screen without any
                // prefill.
                final Intent intent = new Intent( CheckPrefilDataActivity.this, YourOrderActivity.class );

                intent.putExtra( "ARG_IS_PROMO", getIntent().getBooleanExtra( "ARG_IS_PROMO", false ) );
                intent.putExtra( "ARG_SHOPPING_CART_ID", cartId );

                startActivityForResult( intent, 1 );
                overridePendingTransition( 0, 0 );
            }
        } );
    }

    /**
     * Street, city, zip and country are always required; state is required only when the cart
     * ships to "us". The comparison is case-sensitive, so cart "us" with no state gives false,
     * while "de" or "US" with no state gives true.
     */
    private static boolean isAddressComplete( final CartBackend cart, final Address address) {
        return address != null &&
              !TextUtils.isEmpty( address.street ) &&
              !TextUtils.isEmpty( address.city ) &&
              !TextUtils.isEmpty( address.zip ) &&
              !TextUtils.isEmpty( address.country ) &&
             ( !"us".equals( cart.shipping_country ) || !TextUtils.isEmpty( address.state ) );
    }

    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent( intent );

        // A new intent carrying arg_close finishes the activity. Any new intent also sets the flag
        // reported on close.
        final boolean close = intent.getBooleanExtra( "arg_close", false );

        if (close) {
            supportFinishAfterTransition();
        }

        newIntentReceived = true;
    }

    @Override
    protected void onDestroy() {
        // Cancels a prefill request still in flight so its callback cannot start a child activity
        // after this one is destroyed.
        if ( null != prefillCall ) {
            prefillCall.cancel();
            prefillCall = null;
        }

        // Clears the checkout keys written during the flow, so a later flow starts without them.
        ApiClient.getInstance().getPreferences().edit().remove( "checkout_flow_start_time" ).remove("returning_customer").remove( "activity_start_time" ).apply();
        EventBus.getDefault().post( new CheckoutClosedEvent( newIntentReceived) );

        super.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Any result from the checkout child, whatever its code, finishes this screen as well.
        if ( requestCode == 1 ) {
            supportFinishAfterTransition();
            return;
        }

        super.onActivityResult( requestCode, resultCode, data );
    }
}
