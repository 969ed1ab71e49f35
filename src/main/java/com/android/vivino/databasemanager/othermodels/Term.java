/*
 * TermConverter stores this by name, so rows hold "YEAR".
 */
package com.android.vivino.databasemanager.othermodels;

public enum Term {
    YEAR
}
