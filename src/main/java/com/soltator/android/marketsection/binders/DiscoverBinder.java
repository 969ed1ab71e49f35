package com.soltator.android.marketsection.binders;

import android.app.Activity;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band of wines to discover. Nothing says what it shows: it loads nothing and hides.
 */
public final class DiscoverBinder extends EmptyBandBinder {

    public DiscoverBinder(DataBindAdapter dataBindAdapter, Activity activity) {
        super(dataBindAdapter);
        this.activity = activity;
    }
}
