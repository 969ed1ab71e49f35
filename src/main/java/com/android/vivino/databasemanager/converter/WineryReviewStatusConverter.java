/*
 * Keeps WineryReviewStatus by name; "Completed" is the only value that reads back.
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.WineryReviewStatus;

public class WineryReviewStatusConverter extends EnumConverter<WineryReviewStatus> {

    public WineryReviewStatusConverter() {
        super(WineryReviewStatus.class);
    }
}
