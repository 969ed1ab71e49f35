/*
 * WineryReviewStatusConverter saves the single constant as "Completed".
 */
package com.android.vivino.databasemanager.othermodels;

public enum WineryReviewStatus {
    Completed
}
