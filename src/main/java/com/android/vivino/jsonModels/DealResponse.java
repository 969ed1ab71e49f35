package com.android.vivino.jsonModels;

import com.android.vivino.restmanager.vivinomodels.VintageBackend;

/**
 * A vintage on offer, with its price.
 */
public class DealResponse {

    public VintageBackend vintage;
    public CheckoutPrice price;
}
