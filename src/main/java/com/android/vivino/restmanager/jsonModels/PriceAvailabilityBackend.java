package com.android.vivino.restmanager.jsonModels;

import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;

import java.util.Currency;

/**
 * A vintage's market price as the server returns it; stored as its PriceAvailability.
 */
public class PriceAvailabilityBackend {
    public Currency currency;
    public Price price;

    public static class Price {
        public Long id;
        public PriceAvailabilityType type;
        public float amount;
        public Float discounted_from;
    }
}
