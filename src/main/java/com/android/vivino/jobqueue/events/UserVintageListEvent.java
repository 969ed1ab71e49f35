package com.android.vivino.jobqueue.events;

import com.android.vivino.databasemanager.vivinomodels.UserVintage;

import java.util.List;

/**
 * Posted with the user vintages a job has just changed.
 */
public final class UserVintageListEvent {

    public final List<UserVintage> userVintages;

    public UserVintageListEvent(List<UserVintage> userVintages) {
        this.userVintages = userVintages;
    }
}
