package com.android.vivino.jobqueue.events;

import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;

import java.util.List;

/**
 * Posted with a user's stored wine styles, most rated first.
 */
public final class WineStyleListEvent {

    public final List<UserWineStyle> userWineStyles;
    public final long userId;

    public WineStyleListEvent(List<UserWineStyle> userWineStyles, long userId) {
        this.userWineStyles = userWineStyles;
        this.userId = userId;
    }
}
