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
        this(dataBindAdapter, activity, fragmentManager);
    }

    public WineBandBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /** The band's title: the band type its adapter is tracked under. */
    protected String getTitle() {
        return adapter.bandType;
    }
}
