/*
 * One merchant paired with its checkout prices, as a single entry of merchants_with_prices.
 */
package com.android.vivino.jsonModels;

import com.android.vivino.restmanager.vivinomodels.MerchantBackend;

import java.util.List;

public class MerchantWithCheckoutPrices {

    public MerchantBackend merchant;
    public List<CheckoutPrice> prices;
}
