/*
 * Maps WineType to its integer column value and back through toWineType, which the list converter
 * reuses.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.WineType;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a wine type as its number. */
public class WineTypeConverter implements PropertyConverter<WineType, Integer> {

    /**
     * Linear search over the seven constants; a number with no constant, such as 9, yields UNKNOWN
     * (number 0) instead of an error.
     */
    static WineType toWineType(int number) {
        for (WineType type : WineType.values()) {
            if (type.number() == number) {
                return type;
            }
        }
        return WineType.UNKNOWN;
    }

    @Override
    public WineType convertToEntityProperty(Integer databaseValue) {
        // The Integer is unboxed for this call, so a null column value throws
        // NullPointerException.
        return toWineType(databaseValue);
    }

    @Override
    public Integer convertToDatabaseValue(WineType entityProperty) {
        return entityProperty.number();
    }
}
