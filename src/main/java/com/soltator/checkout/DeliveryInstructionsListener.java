package com.soltator.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.android.vivino.restmanager.vivinomodels.CartBackend;

/**
 * Opens the delivery instructions: Denmark picks one of the preset instructions, whose last
 * entry opens the free-text dialog; other countries go to the free-text dialog at once.
 */
final class DeliveryInstructionsListener implements View.OnClickListener {
    final OrderPriceFragment fragment;
    final CartBackend cart;

    DeliveryInstructionsListener(OrderPriceFragment fragment, CartBackend cart) {
        this.fragment = fragment;
        this.cart = cart;
    }

    @Override
    public void onClick(View view) {
        if (!"dk".equals(cart.shipping_country)) {
            fragment.showDeliveryInstructionsDialog();
            return;
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setItems(R.array.delivery_instructions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Answers as a preset result, which onActivityResult reads by index.
                        fragment.onActivityResult(563, Activity.RESULT_OK, new Intent().putExtra("delivery_instructions", which));
                    }
                })
                .show();
    }
}
