/*
 * Reading goes through Currency.getInstance, which returns the one shared instance for a code such
 * as "EUR" and throws IllegalArgumentException for text that is not a known code.
 */
package com.android.vivino.databasemanager.converter;

import java.util.Currency;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a currency as its ISO 4217 code. */
public class CodeConverter implements PropertyConverter<Currency, String> {

    @Override
    public Currency convertToEntityProperty(String databaseValue) {
        return Currency.getInstance(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(Currency entityProperty) {
        return entityProperty.getCurrencyCode();
    }
}
