/*
 * Same comma-joined format as for integers but with Long items, so values beyond int range
 * survive, for example [7, 10000000000] to "7,10000000000" and back.
 */
package com.android.vivino.databasemanager.converter;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a list as one text column, its items separated by commas. */
public class LongListConverter implements PropertyConverter<ArrayList<Long>, String> {

    @Override
    public ArrayList<Long> convertToEntityProperty(String databaseValue) {
        ArrayList<Long> list = new ArrayList<>();
        // "" is skipped because splitting it gives one empty item, and Long.valueOf("") throws
        // NumberFormatException.
        if (!databaseValue.isEmpty()) {
            for (String item : databaseValue.split(",")) {
                list.add(Long.valueOf(item));
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Long> entityProperty) {
        StringBuilder builder = new StringBuilder();
        for (Long item : entityProperty) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
