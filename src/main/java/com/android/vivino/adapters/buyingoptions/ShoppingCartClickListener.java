/*
 * Opens the shopping cart screen for the cart paired with a merchant row when that row's view is
 * tapped.
 */
package com.android.vivino.adapters.buyingoptions;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;

import com.soltator.android.marketsection.activities.ShoppingCartActivity;

import java.io.Serializable;

public final class ShoppingCartClickListener implements View.OnClickListener {

    final VcItemViewHolder holder;
    final Pair cart;
    final FragmentActivity activity;

    public ShoppingCartClickListener(VcItemViewHolder holder, FragmentActivity activity, Pair cart) {
        this.holder = holder;
        this.activity = activity;
        this.cart = cart;
    }

    @Override public final void onClick(View v) {
        Intent intent = new Intent(activity, ShoppingCartActivity.class);

        // Only the pair's first element is sent, under ARG_SHOPPING_CART_ID; it must be
        // Serializable or the cast throws at tap time.
        intent.putExtra("ARG_SHOPPING_CART_ID", (Serializable) cart.first);

        activity.startActivity(intent);
    }
}
