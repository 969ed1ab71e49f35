package com.android.vivino.jsonModels;

import java.io.Serializable;

/**
 * The shipping and billing of the user's last order, to fill in a new one.
 */
public class PurchaseOrderPreFill implements Serializable {

    public Shipping shipping;
    public Billing billing;
}
