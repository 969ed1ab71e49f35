package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band that asks for a label scan. Nothing says what it shows: it loads nothing and hides.
 */
public final class ScanBinder extends EmptyBandBinder {

    public ScanBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
