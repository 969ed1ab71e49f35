/*
 * Shows the number and total of a placed order. The order arrives as a serializable extra, and the
 * cart is looked up in CartCache by the id extra only to format the total in the cart's currency.
 */
package com.soltator.checkout;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.jsonModels.PurchaseOrderFull;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.views.TextUtils;

/**
 * Confirms a placed order with its number and total.
 */
public class OrderConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        PurchaseOrderFull order = (PurchaseOrderFull) getIntent().getSerializableExtra("purchase_order_full");
        // A missing id extra becomes 0, and the lookup may find no cart; the code handles that
        // below.
        CartBackend cart = CartCache.findCartById(getIntent().getLongExtra("ARG_SHOPPING_CART_ID", 0));
        ((TextView) findViewById(R.id.order_number)).setText(getString(R.string.order_number, order.id));
        // Amount, cart and currency must all be present; otherwise the total view keeps whatever
        // the layout gives it, and the formatting uses the user's locale.
        if (order.total_amount != null && cart != null && cart.currency != null) {
            ((TextView) findViewById(R.id.order_total)).setText(TextUtils.avgPriceFormatterWithZeroes(order.total_amount, cart.currency, MainApplication.userLocale));
        }
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes this screen and returns no result.
                finish();
            }
        });
    }
}
