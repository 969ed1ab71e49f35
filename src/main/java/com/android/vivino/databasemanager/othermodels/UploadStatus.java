/*
 * UploadStatusConverter saves these by name; renaming one breaks older rows.
 */
package com.android.vivino.databasemanager.othermodels;

public enum UploadStatus {
    Completed,
    Failed
}
