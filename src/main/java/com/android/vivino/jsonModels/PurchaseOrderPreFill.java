package com.android.vivino.jsonModels;

/**
 * The shipping and billing of the user's last order, to fill in a new one.
 */
public class PurchaseOrderPreFill {

    public Shipping shipping;
    public Billing billing;
}
