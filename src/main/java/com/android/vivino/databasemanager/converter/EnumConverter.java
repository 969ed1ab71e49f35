/*
 * Base for enum columns: a subclass only passes its enum's Class, which Enum.valueOf needs because
 * the generic type is erased. Reading is case-sensitive and throws IllegalArgumentException for an
 * unmatched name, so renaming a constant breaks rows saved earlier.
 */
package com.android.vivino.databasemanager.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores an enum constant as its name. */
abstract class EnumConverter<E extends Enum<E>> implements PropertyConverter<E, String> {

    private final Class<E> type;

    EnumConverter(Class<E> type) {
        this.type = type;
    }

    @Override
    public E convertToEntityProperty(String databaseValue) {
        return Enum.valueOf(type, databaseValue);
    }

    @Override
    public String convertToDatabaseValue(E entityProperty) {
        return entityProperty.name();
    }
}
