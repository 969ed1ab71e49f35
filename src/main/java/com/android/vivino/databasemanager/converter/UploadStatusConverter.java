/*
 * Keeps UploadStatus by name, so the column holds "Completed" or "Failed".
 */
package com.android.vivino.databasemanager.converter;

import com.android.vivino.databasemanager.othermodels.UploadStatus;

public class UploadStatusConverter extends EnumConverter<UploadStatus> {

    public UploadStatusConverter() {
        super(UploadStatus.class);
    }
}
