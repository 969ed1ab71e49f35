package com.android.vivino.jsonModels;

import com.android.vivino.restmanager.vivinomodels.VintageBackend;

/**
 * One line of a past order.
 */
public class PurchaseItem {

    public VintageBackend vintage;
    public Integer unit_count;
}
