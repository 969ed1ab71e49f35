package com.soltator.android.marketsection.activities;

/**
 * One cart of the carts overview, in its plainest form: the cart of ARG_SHOPPING_CART_ID on the
 * cart screen of the upselling flow.
 */
public class ShoppingCartActivity extends UpsellingActivity {
}
