package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.jsonModels.CheckoutPrice;

import java.io.Serializable;

/**
 * A line of a cart: bottles of one price of a vintage.
 */
public class CartItemBackend implements Serializable {

    private int id;
    public CheckoutPrice price;
    public VintageBackend vintage;
    public boolean valid;
    public int quantity;

    public int getItemId() {
        return id;
    }
}
