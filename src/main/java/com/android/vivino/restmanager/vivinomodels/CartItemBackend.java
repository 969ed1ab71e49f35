package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.jsonModels.CheckoutPrice;

/**
 * A line of a cart: bottles of one price of a vintage.
 */
public class CartItemBackend {

    private int id;
    public CheckoutPrice price;
    public VintageBackend vintage;
    public boolean valid;

    public int getItemId() {
        return id;
    }
}
