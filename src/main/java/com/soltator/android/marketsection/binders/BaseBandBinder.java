package com.soltator.android.marketsection.binders;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

/**
 * A band with a row of its own, such as a banner or a list of wines.
 */
public abstract class BaseBandBinder extends BaseBinder {

    public BaseBandBinder(DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }
}
