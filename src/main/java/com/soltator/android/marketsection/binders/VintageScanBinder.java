package com.soltator.android.marketsection.binders;

import android.support.v4.app.Fragment;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * The market band about a scanned vintage, hidden again by the result its screen returns.
 * Nothing says what it shows: it loads nothing and hides.
 */
public final class VintageScanBinder extends EmptyBandBinder {

    public VintageScanBinder(DataBindAdapter dataBindAdapter, Fragment fragment) {
        super(dataBindAdapter);
        this.activity = fragment.getActivity();
        this.fragmentManager = fragment.getFragmentManager();
    }
}
