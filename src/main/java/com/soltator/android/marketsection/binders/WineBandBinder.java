package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band of wines picked for the user. Nothing says which wines: it loads nothing and
 * hides.
 */
public class WineBandBinder extends EmptyBandBinder {

    public WineBandBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, int trackingEvent) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
