/*
 * Opens the merchant's storefront screen when a merchant row is tapped, passing only the merchant
 * id in the intent.
 */
package com.android.vivino.adapters.buyingoptions;

import android.content.Intent;
import android.view.View;

import com.android.vivino.activities.StorefrontActivity;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.jsonModels.MerchantHelper;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;

public final class StorefrontClickListener implements View.OnClickListener {

    final VcItemViewHolder holder;
    final MerchantBackend backend;

    public StorefrontClickListener(VcItemViewHolder holder, MerchantBackend backend) {
        this.holder = holder;
        this.backend = backend;
    }

    @Override public final void onClick(View v) {
        // A copy of the merchant is saved locally only when its id is not yet in the merchant
        // table; an existing row is left unchanged.
        if(DaoSession.merchantDao.load(backend.getId()) == null){
            MerchantHelper.saveMerchant(backend.getCopy());
        }

        Intent intent = new Intent(holder.itemView.getContext(), StorefrontActivity.class);
        intent.putExtra("merchant_id", backend.getId());

        holder.itemView.getContext().startActivity(intent);
    }
}
