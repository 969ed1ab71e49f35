package com.soltator.android.marketsection.binders;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

/**
 * Helpers for the bands of a MarketSection.
 */
public final class MarketSectionBinders {

    private MarketSectionBinders() {
    }

    /**
     * The list position of the band's row, as sent with its tracking events.
     */
    public static int getPosition(MarketSectionBinder binder, int binderPosition) {
        DataBinder dataBinder = (DataBinder) binder;
        return dataBinder.dataBindAdapter.getPosition(dataBinder, binderPosition);
    }
}
