package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band of trending wines. Nothing says what it shows: it loads nothing and hides.
 */
public final class TrendingBinder extends EmptyBandBinder {

    public TrendingBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
