package com.android.vivino.jobqueue.events;

import com.android.vivino.databasemanager.vivinomodels.QuickCompare;

/**
 * Asks for the label of a compare card to be matched again.
 */
public final class QuickCompareEvent {

    public final QuickCompare compare;

    public QuickCompareEvent(QuickCompare compare) {
        this.compare = compare;
    }
}
