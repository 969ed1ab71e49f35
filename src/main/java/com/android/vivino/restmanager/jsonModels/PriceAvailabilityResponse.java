package com.android.vivino.restmanager.jsonModels;

import java.util.Map;

/**
 * The market prices of several vintages in one market (a country code), by vintage id.
 */
public class PriceAvailabilityResponse {
    public String market;
    public Map<Long, PriceAvailabilityBackend> vintages;
}
