/*
 * Shows the cart's items alone, through the base binder's layout and binding, with no extra
 * vintage rows.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

public final class CartItemsBinder extends BaseCartItemsBinder {

    /**
     * Uses the shorter base constructor, which passes null ids and a null vintage callback, so the
     * row count equals the cart's item count.
     */
    public CartItemsBinder(DataBindAdapter dataBindAdapter, Activity activity, CartBackend cart, FragmentManager fragmentManager, CartHelper.CartItemListener cartItemListener, QuantityPickerBottomSheetDialogFragment.CartItemChangeListener cartItemChangeListener) {
        super(dataBindAdapter, activity, cart, fragmentManager, cartItemListener, cartItemChangeListener);
    }
}
