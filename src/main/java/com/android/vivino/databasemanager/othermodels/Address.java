package com.android.vivino.databasemanager.othermodels;

import android.content.Context;

import java.io.Serializable;

/**
 * A postal address. US states may be given by name or by code; getStateCode and getStateName
 * convert between the two.
 */
public class Address implements Serializable {

    private static final String[] CODES = {"AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA",
            "HI", "ID", "IL", "IN", "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE",
            "NV", "NH", "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
            "VT", "VA", "WA", "WV", "WI", "WY"};
    private static final String[] NAMES = {"Alabama", "Alaska", "Arizona", "Arkansas", "California", "Colorado",
            "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
            "Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts", "Michigan",
            "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada", "New Hampshire", "New Jersey",
            "New Mexico", "New York", "North Carolina", "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania",
            "Rhode Island", "South Carolina", "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia",
            "Washington", "West Virginia", "Wisconsin", "Wyoming"};

    public String street;
    public String street2;
    public String city;
    public String zip;
    public String state;
    public String country;

    /** The state code for a state given by code or name; anything else comes back unchanged. */
    public static String getStateCode(String state, Context context) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equalsIgnoreCase(state) || NAMES[i].equalsIgnoreCase(state)) {
                return CODES[i];
            }
        }
        return state;
    }

    /** The state name for a state given by code or name; anything else comes back unchanged. */
    public static String getStateName(String state, Context context) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equalsIgnoreCase(state) || NAMES[i].equalsIgnoreCase(state)) {
                return NAMES[i];
            }
        }
        return state;
    }

    public String getStateCode(Context context) {
        return getStateCode(state, context);
    }

    public String getStateName(Context context) {
        return getStateName(state, context);
    }
}
