package com.soltator.android.marketsection.adapters;

import com.soltator.android.marketsection.binders.MarketSectionBinder;

/**
 * Implements a multi-type adapter that can retain stable IDs.
 */
public class StableIdMultiTypeAdapter extends com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter {


    public StableIdMultiTypeAdapter() {
        // Stable IDs require getItemId to return the same value for the same item across data
        // changes.
        setHasStableIds(true);
    }

    /**
     * This overload will only allow our binders to be added.
     * @param withBinder Binder to add.
     */
    public final void addBinder(MarketSectionBinder withBinder) {
        super.addBinder((com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder) withBinder);
    }

    /**
     * Example: view type 3 with value 7 gives 307. IDs stay distinct only while that value is
     * below 100.
     */
    @Override public long getItemId(int position) {
        final int viewType = getItemViewType(position);

        // The multi-type adapter does not expose a stable type per item, so the ID combines the view type
        // (assumed to have two digits at most) with the item's value from getBinderPosition(position).
        // Be aware that this will not fix all potential instabilities that can arise using a multi-type adapter.

        return viewType*100 + getBinderPosition(position);

    }
}
