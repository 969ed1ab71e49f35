package com.soltator.checkout;

import com.android.vivino.TestScreens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendRule;
import signin.SignInStandIn;

import com.android.vivino.MainApplication;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.requestbodies.PostCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The backend stand-in for a test class, a cart in it, and waiting for what the screens do.
 */
final class CheckoutTestSupport {

    private CheckoutTestSupport() {
    }

    static ExternalResource backend() {
        return new BackendRule();
    }

    /**
     * Two bottles at 48.00 from the Californian shop, shipped to California: 105.95 in all. The
     * stand-in's user is signed in, as the app's start does while the stand-in is up.
     */
    static CartBackend cart() throws Exception {
        SignInStandIn.signInIfSignedOut();
        ApiClient.getInstance().getPreferences().edit().putString("pref_key_country", "us").apply();
        CartBackend cart = ApiClient.getInstance().apiService.addItemToCart(new PostCartBody(1001, null, 101, 2), "us", "CA").execute().body();
        CartCache.saveCart(cart);
        return cart;
    }

    static Intent intent(Class<? extends Activity> screen, long cartId) {
        return new Intent(MainApplication.getAppContext(), screen).putExtra("ARG_SHOPPING_CART_ID", cartId);
    }


    /** The message of the dialog shown last, once one shows. */
    static String dialogMessage() throws Exception {
        TestScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
