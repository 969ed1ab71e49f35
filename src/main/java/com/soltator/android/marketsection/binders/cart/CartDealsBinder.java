/*
 * Adds a single row linking to the cart merchant's storefront. loadData always reports loaded, so
 * the row appears whatever the cart holds. bindViewHolder attaches the click handler, which logs a
 * tracking event and then opens the storefront for the cart's merchant.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.soltator.android.tracking.CoreTracker;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

public class CartDealsBinder extends BaseBinder {


    final Activity activity;

    /**
     * The merchant id is read from it at click time.
     */
    CartBackend cart;

    public CartDealsBinder(DataBindAdapter dataBindAdapter, Activity activity, CartBackend cart) {
        super(dataBindAdapter);
        this.activity = activity;
        this.cart = cart;
    }

    @Override
    public final void loadData(MarketSection marketSection) {
        super.setMarketSection(marketSection);
        // There is no data to fetch, and the row never reports empty.
        onLoaded();
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.browse_more_from_this_merchant_binder, parent, false);
        return new CartDealsViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartDealsViewHolder cartDealsViewHolder = (CartDealsViewHolder) holder;
        // Set on every bind, so a recycled holder always gets this binder's cart.
        cartDealsViewHolder.browseMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.CART_BUTTON_BROWSER_MERCHANT.eventId);
                Intent intent = new Intent();
                // The activity is addressed by its class name within the app's own package, so
                // this module needs no reference to the class.
                intent.setClassName(MainApplication.getAppContext().getPackageName(), "com.android.vivino.activities.StorefrontActivity");
                // Carries the merchant whose storefront opens.
                intent.putExtra("merchant_id", cart.merchant_id);
                activity.startActivity(intent);
            }
        });
    }

    public static final class CartDealsViewHolder extends RecyclerView.ViewHolder {

        final View browseMore;

        public CartDealsViewHolder(View itemView) {
            super(itemView);
            browseMore = itemView.findViewById(R.id.browse_more_from_this_merchant);
        }
    }
}
