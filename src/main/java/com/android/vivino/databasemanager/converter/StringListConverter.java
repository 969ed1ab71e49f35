/*
 * Joins strings with commas and splits them back, for example ["a", "b"] to "a,b"; items are not
 * escaped, so they must not contain commas: one item "x,y" reads back as two.
 */
package com.android.vivino.databasemanager.converter;

import java.util.ArrayList;

import org.greenrobot.greendao.converter.PropertyConverter;

/** Stores a list as one text column, its items separated by commas. */
public class StringListConverter implements PropertyConverter<ArrayList<String>, String> {

    @Override
    public ArrayList<String> convertToEntityProperty(String databaseValue) {
        ArrayList<String> list = new ArrayList<>();
        // Without this check "" would read back as a list holding one empty string instead of an
        // empty list.
        if (!databaseValue.isEmpty()) {
            for (String item : databaseValue.split(",")) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(ArrayList<String> entityProperty) {
        StringBuilder builder = new StringBuilder();
        for (String item : entityProperty) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
