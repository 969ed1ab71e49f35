/*
 * Fills in the express row of the order price screen when the express price request returns, then
 * passes control to the fragment's premium-subscription load. A success with a body marks shipping
 * as loaded, ticks the radio that matches the cart's express flag, writes the standard and express
 * price texts, and reveals any rows that are still GONE. Every outcome except an error body
 * continues to loadPremiumSubscription, which is where the progress indicator is normally hidden.
 */
package com.soltator.checkout;

import android.view.View;

import com.android.vivino.MainApplication;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.jsonModels.ExpressShipping;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.views.AnimationUtils;
import com.android.vivino.views.TextUtils;
import com.soltator.checkout.cache.StandardShippingCache;


final class ExpressShippingCallback implements retrofit2.Callback<ExpressShipping> {
    final OrderPriceFragment fragment;
    final CartBackend backend;

    ExpressShippingCallback(OrderPriceFragment fragment, CartBackend backend) {
        this.fragment = fragment;
        this.backend = backend;
    }

    @Override
    public final void onResponse(retrofit2.Call<ExpressShipping> call, retrofit2.Response<ExpressShipping> apiResponse) {
        // The fragment can outlive its activity while the call is in flight, and calls such as
        // getString need an attached fragment, so a late result is dropped.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;

        if (apiResponse.isSuccessful()) {
            ExpressShipping expressShipping = apiResponse.body();
            if (expressShipping != null) {
                fragment.shippingLoaded = true;
                fragment.setShippingOption(backend.express_shipping ? OrderPriceFragment.ShippingOption.EXPRESS : OrderPriceFragment.ShippingOption.DEFAULT);

                // A cached standard price above zero, for example 4.95, is shown formatted in the
                // cart currency. A missing entry or 0.0 gives the free text.
                if (StandardShippingCache.get(backend.id) != null && StandardShippingCache.get(backend.id).doubleValue() > 0.0) {
                    String text = fragment.getString(R.string.premium_standard_shipping);
                    fragment.defaultShippingText.setText(text, TextUtils.avgPriceFormatter(StandardShippingCache.get(backend.id).doubleValue(), backend.currency, MainApplication.userLocale));
                } else {
                    fragment.defaultShippingText.setText(R.string.premium_standard_shipping_free);
                }
                fragment.expressShippingText.setText(fragment.getString(R.string.express_shipping_option, TextUtils.avgPriceFormatter(expressShipping.price.doubleValue(), expressShipping.currency_code, MainApplication.userLocale)));
                if (View.GONE == fragment.expressShippingContainer.getVisibility()) {
                    AnimationUtils.showView(fragment.expressShippingContainer);
                }
                if (View.GONE == fragment.shippingOptionsContainer.getVisibility()) {
                    AnimationUtils.showView(fragment.shippingOptionsContainer);
                }
            }

            fragment.loadPremiumSubscription(backend);
        } else if (apiResponse.errorBody() != null) {
            // This is the only branch that stops the chain. Because loadPremiumSubscription is not
            // called here, the progress has to be hidden here instead.
            fragment.progress.hideProgress();
            fragment.host.showError(CartHelper.errorMessage(apiResponse, fragment.getString(R.string.oops_error)));
        } else {
            fragment.loadPremiumSubscription(backend);
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<ExpressShipping> call, Throwable t) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;

        // A network failure does not block checkout: the express row stays as it was and the
        // premium step still runs.
        fragment.loadPremiumSubscription(backend);
    }
}
