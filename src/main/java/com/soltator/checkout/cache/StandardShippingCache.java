package com.soltator.checkout.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The standard (not express) shipping amount of each cart, by cart id.
 */
public final class StandardShippingCache {

    private static final Map<Long, Float> amounts = new HashMap<>();

    private StandardShippingCache() {
    }

    public static synchronized Float get(Long cartId) {
        return amounts.get(cartId);
    }

    public static synchronized void put(Long cartId, Float amount) {
        amounts.put(cartId, amount);
    }
}
