package com.soltator.android.marketsection.binders;

import android.app.Activity;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band of the user's past orders, shown in turn with the bazooka banner. Nothing says what it shows: it loads nothing and hides.
 */
public final class OrderHistoryBinder extends EmptyBandBinder {

    public OrderHistoryBinder(DataBindAdapter dataBindAdapter, Activity activity) {
        super(dataBindAdapter);
        this.activity = activity;
    }
}
