package com.android.vivino.databasemanager.othermodels;

import com.google.gson.annotations.SerializedName;

/**
 * Wine types; number() is the id stored in the database and sent to the server, and JSON reads
 * and writes a type as that number.
 */
public enum WineType {
    @SerializedName("0")
    UNKNOWN(0),
    @SerializedName("1")
    RED(1),
    @SerializedName("2")
    WHITE(2),
    @SerializedName("3")
    SPARKLING(3),
    @SerializedName("4")
    ROSE(4),
    @SerializedName("5")
    DESSERT(5),
    @SerializedName("6")
    FORTIFIED(6);

    private final int number;

    WineType(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }
}
