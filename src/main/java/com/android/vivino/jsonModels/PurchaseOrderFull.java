/*
 * A placed order's id and total amount, either of which may be null.
 */
package com.android.vivino.jsonModels;

import java.io.Serializable;

/**
 * A placed order.
 */
public class PurchaseOrderFull implements Serializable {

    public Long id;
    public Float total_amount;
}
