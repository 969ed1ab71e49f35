package com.android.vivino.helpers;

import com.android.vivino.restmanager.vivinomodels.CartBackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's open carts as the server last returned them, by cart id.
 */
public final class CartCache {

    private static final Map<Long, CartBackend> carts = new LinkedHashMap<>();

    /** The payment customer id of the checkout under way, from its prefill. */
    public static String cartLabel;

    private CartCache() {
    }

    public static synchronized List<CartBackend> getCarts() {
        return new ArrayList<>(carts.values());
    }

    /** The cached cart of this id, or null. */
    public static synchronized CartBackend findCartById(long id) {
        return carts.get(id);
    }

    /** Keeps the cart as the server returned it, in place of its earlier copy. */
    public static synchronized void saveCart(CartBackend cart) {
        carts.put(cart.id, cart);
    }
}
