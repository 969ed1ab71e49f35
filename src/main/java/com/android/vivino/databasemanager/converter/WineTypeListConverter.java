/*
 * Stores a list of wine types as their numbers joined by commas, for example [WHITE, ROSE] to
 * "2,4", and decodes each number through WineTypeConverter.toWineType.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.WineType;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a list as one text column, its items separated by commas. */
public class WineTypeListConverter implements PropertyConverter<ArrayList<WineType>, String> {

    @Override
    public ArrayList<WineType> convertToEntityProperty(String databaseValue) {
        ArrayList<WineType> list = new ArrayList<>();
        if (!databaseValue.isEmpty()) {
            for (String item : databaseValue.split(",")) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, while a
                // well-formed unknown number becomes UNKNOWN, so "2,9" reads back as [WHITE,
                // UNKNOWN].
                list.add(WineTypeConverter.toWineType(Integer.parseInt(item)));
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<WineType> entityProperty) {
        StringBuilder builder = new StringBuilder();
        for (WineType item : entityProperty) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            // Writes number(), not the constant name, which is what the reading side parses.
            builder.append(item.number());
        }
        return builder.toString();
    }
}
