/*
 * Converts an Address to a JSON text column and back with one shared Gson instance, each public
 * field such as street or zip becoming a JSON key of the same name; Gson leaves out null fields.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.Address;
import com.google.gson.Gson;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores an address as JSON. */
public class AddressConverter implements PropertyConverter<Address, String> {

    private static final Gson GSON = new Gson();

    @Override
    public Address convertToEntityProperty(String databaseValue) {
        return GSON.fromJson(databaseValue, Address.class);
    }

    @Override
    public String convertToDatabaseValue(Address entityProperty) {
        return GSON.toJson(entityProperty);
    }
}
