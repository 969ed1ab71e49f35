package com.android.vivino.databasemanager.othermodels;

public enum MatchStatus {
    None,
    Created,
    Analyzing,
    Offline,
    Matched,
    Failed,
    RetryFailedUpload
}
