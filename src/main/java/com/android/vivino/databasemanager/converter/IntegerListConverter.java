/*
 * Turns a list of integers into comma-joined text and back, for example [3, 17, 42] to "3,17,42"
 * and back; an empty list is stored as "" and "" reads back as an empty list.
 */
package com.android.vivino.databasemanager.converter;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a list as one text column, its items separated by commas. */
public class IntegerListConverter implements PropertyConverter<ArrayList<Integer>, String> {

    @Override
    public ArrayList<Integer> convertToEntityProperty(String databaseValue) {
        ArrayList<Integer> list = new ArrayList<>();
        // Needed because "".split(",") yields one empty item, which Integer.valueOf would reject
        // with NumberFormatException; a null column value throws NullPointerException here.
        if (!databaseValue.isEmpty()) {
            for (String item : databaseValue.split(",")) {
                list.add(Integer.valueOf(item));
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<Integer> entityProperty) {
        StringBuilder builder = new StringBuilder();
        for (Integer item : entityProperty) {
            // Every number appends at least one character, so a non-empty builder means an item
            // precedes this one and needs a separating comma.
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
