/*
 * Stored by constant name through MatchStatusConverter, so renaming or removing a constant breaks
 * older rows.
 */
package com.android.vivino.databasemanager.othermodels;

public enum MatchStatus {
    None,
    Created,
    Analyzing,
    Offline,
    Matched,
    Failed,
    RetryFailedUpload,
    InProgress,
    NotWine,
    Unusable,
    UnusableBlurry,
    UnusableDark
}
