/*
 * Shows the link to the producer and importer addresses of an order only when some cart item
 * carries one, and makes it open AddressesActivity for that cart. onCreateView must run before
 * setCart, because setCart writes to the view found there.
 */
package com.soltator.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;

/**
 * The legal notes of an order: the link to the producer and importer addresses, shown when an
 * item of the cart has one.
 */
public class LegalRequirementsFragment extends Fragment {

    /**
     * Set in onCreateView, so it is null until the view exists.
     */
    private View addresses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.legal_requirements_fragment, container, false);
        addresses = view.findViewById(R.id.producer_and_importer_addresses);
        return view;
    }

    public void setCart(final CartBackend cart) {
        // Hidden first, so a later call with a cart that has no addresses hides a link shown
        // before; any one item with a non-empty importer or producer address shows it, and items
        // without a price are skipped.
        addresses.setVisibility(View.GONE);
        for (CartItemBackend item : cart.items) {
            if (item.price != null && (!TextUtils.isEmpty(item.price.importer_address) || !TextUtils.isEmpty(item.price.producer_address))) {
                addresses.setVisibility(View.VISIBLE);
            }
        }
        addresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart id goes under "ARG_SHOPPING_CART_ID"; the listener keeps the cart from
                // the last setCart call.
                startActivity(new Intent(getActivity(), AddressesActivity.class).putExtra("ARG_SHOPPING_CART_ID", cart.id));
            }
        });
    }
}
