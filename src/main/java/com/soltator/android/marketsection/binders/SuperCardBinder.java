package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market's feature card band. Nothing says what it shows: it loads nothing and hides.
 */
public final class SuperCardBinder extends EmptyBandBinder {

    public SuperCardBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
