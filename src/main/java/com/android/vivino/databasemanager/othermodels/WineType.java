package com.android.vivino.databasemanager.othermodels;

/**
 * Wine types; number() is the id stored in the database and sent to the server.
 */
public enum WineType {
    UNKNOWN(0),
    RED(1),
    WHITE(2),
    SPARKLING(3),
    ROSE(4),
    DESSERT(5),
    FORTIFIED(6);

    private final int number;

    WineType(int number) {
        this.number = number;
    }

    public int number() {
        return number;
    }
}
