/*
 * Keeps PriceAvailabilityType as text; with its one constant, "vc" is the only value that reads
 * back.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;

public class PriceAvailabilityTypeConverter extends EnumConverter<PriceAvailabilityType> {

    public PriceAvailabilityTypeConverter() {
        super(PriceAvailabilityType.class);
    }
}
