/*
 * PriceAvailabilityTypeConverter stores this single constant as "vc".
 */
package com.android.vivino.databasemanager.othermodels;

public enum PriceAvailabilityType {
    vc
}
