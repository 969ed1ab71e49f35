package com.soltator.android.marketsection.binders;

import android.app.Activity;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market's closing header band. Nothing says what it shows: it loads nothing and hides.
 */
public final class HeaderBinder extends EmptyBandBinder {

    public HeaderBinder(DataBindAdapter dataBindAdapter, Activity activity) {
        super(dataBindAdapter);
        this.activity = activity;
    }
}
