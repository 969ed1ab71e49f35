/*
 * Keeps SubscriptionName values by constant name, so "Premium" in the column reads back as
 * Premium.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.SubscriptionName;

public class SubscriptionNameConverter extends EnumConverter<SubscriptionName> {

    public SubscriptionNameConverter() {
        super(SubscriptionName.class);
    }
}
