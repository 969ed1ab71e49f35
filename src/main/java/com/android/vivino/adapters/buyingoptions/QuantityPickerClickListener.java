/*
 * Opens the quantity picker bottom sheet for a merchant offer when the view it is attached to is
 * tapped; the price, vintage id, merchant, source and activity are all captured when the listener
 * is built.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.Source;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;

public final class QuantityPickerClickListener implements View.OnClickListener {

    final VcItemViewHolder holder;
    final CheckoutPrice price;
    final long vintageId;
    final MerchantBackend backend;
    final Source source;
    final FragmentActivity activity;

    public QuantityPickerClickListener(VcItemViewHolder holder, CheckoutPrice price, long vintageId, MerchantBackend backend, Source source, FragmentActivity activity) {
        this.holder = holder;
        this.price = price;
        this.vintageId = vintageId;
        this.backend = backend;
        this.source = source;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        // The sheet gets the offer price, the vintage id in both vintage-id positions, the
        // merchant id and the source; backend must be non-null because its id is read here.
        BottomSheetDialogFragment bottomSheetDialogFragment=
                QuantityPickerBottomSheetDialogFragment.newInstance(this.price,this.vintageId, this.vintageId, this.backend.getId(), this.source);
        // It is shown through the activity's support fragment manager, using the fragment's own
        // tag.
        bottomSheetDialogFragment.show(this.activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
    }
}
