package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band of top lists. Nothing says what it shows: it loads nothing and hides.
 */
public final class TopListBinder extends EmptyBandBinder {

    public TopListBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
