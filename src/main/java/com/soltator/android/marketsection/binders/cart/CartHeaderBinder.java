/*
 * Builds the cart header row: a cart summary with its footer hidden, a notice of bottles just
 * added, and the merchant name. newViewHolder creates the summary view and stores it on the
 * holder. bindViewHolder fills it from the current cart, which updateCart can replace before
 * refreshing the adapter. For non-premium users under a remote switch, the price rows are hidden
 * and only a subtotal may come back.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.helpers.PremiumHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.views.TextUtils;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

public final class CartHeaderBinder extends BaseBinder {

    private final Activity activity;

    private CartBackend cart;

    /**
     * The summary view of the holder being bound; each holder keeps its own.
     */
    private CartHelper.CartSummaryView cartSummaryView;

    public static final class CartHeaderViewHolder extends CartHelper.CartItemViewHolder {

        final TextView bottlesAddedView;

        final TextView merchantNameView;

        /**
         * Set together with the holder in newViewHolder, because the constructor leaves it unset.
         */
        CartHelper.CartSummaryView cartSummaryView;

        public CartHeaderViewHolder(View itemView) {
            super(itemView);
            bottlesAddedView = (TextView) itemView.findViewById(R.id.bottles_added_to_cart);
            merchantNameView = (TextView) itemView.findViewById(R.id.merchant_name);
        }
    }

    public CartHeaderBinder(DataBindAdapter dataBindAdapter, Activity activity, CartBackend cart) {
        super(dataBindAdapter);
        this.activity = activity;
        this.cart = cart;
    }

    public final void updateCart(CartBackend cart) {
        this.cart = cart;
        dataBindAdapter.notifyDataSetChanged();
    }

    @Override
    public final void loadData(MarketSection marketSection) {
        setMarketSection(marketSection);
        onLoaded();
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cart_summary_binder, parent, false);
        cartSummaryView = new CartHelper.CartSummaryView(activity, view);
        // embedded is set before the view is handed to any bind.
        cartSummaryView.embedded = true;
        CartHeaderViewHolder holder = new CartHeaderViewHolder(view);
        holder.cartSummaryView = cartSummaryView;
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartHeaderViewHolder cartHeaderViewHolder = (CartHeaderViewHolder) holder;
        // Takes the holder's own summary view, so binding never touches another holder's view.
        cartSummaryView = cartHeaderViewHolder.cartSummaryView;
        // The footer is hidden after bind, so whatever bind set for it is overridden.
        cartSummaryView.bind(cart, null, false);
        cartSummaryView.footerView.setVisibility(View.GONE);

        // Applies only to non-premium users while the remote value equals 1; the shipping, total
        // and subtotal rows are all hidden first.
        if (!PremiumHelper.isPremium() && AnalyticsHelper.getLongValue(Key.premium_vc_no_shipping) == 1) {
            cartSummaryView.shippingRow.setVisibility(View.GONE);
            cartSummaryView.totalRow.setVisibility(View.GONE);
            cartSummaryView.subtotalRow.setVisibility(View.GONE);
            // Null items count as none.
            if (cart.items != null && cart.items.size() > 1 && cart.subtotal_amount != null) {
                cartSummaryView.subtotalRow.setVisibility(View.VISIBLE);
                cartSummaryView.subtotalLabel.setText(R.string.shopping_carts_overview_subtotal);
                cartSummaryView.subtotalAmount.setText(TextUtils.avgPriceFormatterWithZeroes(cart.subtotal_amount, cart.currency, MainApplication.userLocale));
                cartSummaryView.subtotalAmount.requestLayout();
            }
        }

        // INVISIBLE rather than GONE keeps the notice's space, so the layout doesn't shift when it
        // appears.
        cartHeaderViewHolder.bottlesAddedView.setVisibility(View.INVISIBLE);
        // The count comes from the launching intent, and a missing intent or extra gives 0, which
        // keeps the notice hidden. With 2, the plural resource gets 2 both as the quantity and as
        // the format argument.
        int bottleCount = activity.getIntent() != null ? activity.getIntent().getIntExtra("ARG_BOTTLE_ADDED_TO_CART", 0) : 0;
        if (bottleCount > 0) {
            cartHeaderViewHolder.bottlesAddedView.setVisibility(View.VISIBLE);
            cartHeaderViewHolder.bottlesAddedView.setText(activity.getResources().getQuantityString(R.plurals.bottles_added_to_cart, bottleCount, bottleCount));
        }

        // Cleared first so a recycled holder doesn't keep an old merchant name when this cart has
        // none.
        cartHeaderViewHolder.merchantNameView.setText(null);
        if (cart.merchant != null && !android.text.TextUtils.isEmpty(cart.merchant.getName())) {
            cartHeaderViewHolder.merchantNameView.setText(cart.merchant.getName());
        }
    }
}
