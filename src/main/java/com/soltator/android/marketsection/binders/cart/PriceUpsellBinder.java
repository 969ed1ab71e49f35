package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.vivino.helpers.WineShowHelper;
import com.soltator.android.marketsection.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

public final class PriceUpsellBinder extends WineTypeBinder {

    /**
     * Forwards the merchant, the best-reds title resource and the tracking event type to
     * WineTypeBinder; this class adds nothing else.
     */
    public PriceUpsellBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, long merchantId, int eventType, WineShowHelper helper) {
        super(dataBindAdapter, activity, fragmentManager, merchantId, R.string.best_reds_for_you, eventType, helper);
    }
}
