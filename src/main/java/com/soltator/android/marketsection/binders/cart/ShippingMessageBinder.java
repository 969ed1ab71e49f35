/*
 * Decides whether a shipping message band appears and which text it shows. For non-premium users
 * with the remote value premium_vc_no_shipping equal to 1, the text comes from a Firebase database
 * path keyed by the saved country. In every other case it comes from the cart's own
 * shipping_message. Each path either stores the text in shippingMessage and calls onLoaded, or
 * calls onEmpty. bindViewHolder then shows the text only while the cart has items.
 */
package com.soltator.android.marketsection.binders.cart;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.helpers.PremiumHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBandBinder;

/**
 * A shipping message binder that is shown whenever there is a delivery message, either from the cart
 * or from the Firebase database.
 */
public final class ShippingMessageBinder extends BaseBandBinder {

    public CartBackend cart;
    /**
     * Set by loadData or by the Firebase listener, and read by bindViewHolder.
     */
    private String shippingMessage;

    public ShippingMessageBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, CartBackend cart) {
        super(viewTypeManager);
        this.cart = cart;
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shipping_message_binder, parent, false);
        return new ShippingMessageViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShippingMessageViewHolder viewHolder = (ShippingMessageViewHolder) holder;
        // Cleared first so a reused view does not keep text when the conditions below fail.
        viewHolder.messageView.setText(null);

        // The message only appears while the cart has items. An empty cart leaves the band blank
        // even when loadData showed it.
        if (cart.items != null && !cart.items.isEmpty() && !TextUtils.isEmpty(shippingMessage)) {
            viewHolder.messageView.setText(shippingMessage);
        }
    }

    @Override
    public final void loadData(final MarketSection marketSection) {
        setMarketSection(marketSection);

        // The saved country code, or null if none was stored. A null code skips the Firebase
        // lookup and reports empty.
        String country = ApiClient.getInstance().getPreferences().getString("pref_key_country", null);
        if (!PremiumHelper.isPremium() && AnalyticsHelper.getLongValue(Key.premium_vc_no_shipping) == 1) {
            if (country != null) {
                // addValueEventListener stays registered, so onDataChange runs again on every
                // later change at this path and calls onLoaded or onEmpty each time.
                AnalyticsHelper.getDatabaseReference("premium_vc_no_shipping/message/" + country).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A null snapshot value leaves shippingMessage unchanged, so the empty
                        // check below still sees any text stored earlier.
                        if (dataSnapshot.getValue() != null) {
                            shippingMessage = dataSnapshot.getValue().toString();
                        }

                        if (TextUtils.isEmpty(shippingMessage)) {
                            onEmpty();
                        } else {
                            onLoaded();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read, such as a denied permission, reports the band as
                        // empty.
                        onEmpty();
                    }
                });
            } else {
                onEmpty();
            }
        } else {
            // This path reads cart directly, so the cart passed to the constructor must not be
            // null.
            if (!TextUtils.isEmpty(cart.shipping_message)) {
                shippingMessage = cart.shipping_message;
                onLoaded();
            } else {
                onEmpty();
            }
        }
    }

    public static final class ShippingMessageViewHolder extends RecyclerView.ViewHolder {
        final TextView messageView;

        public ShippingMessageViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.shipping_message);
        }
    }
}
