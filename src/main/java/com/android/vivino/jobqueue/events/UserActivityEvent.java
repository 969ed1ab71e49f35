/*
 * Bundles a User, a list of wine ids and a LastActivity value into one event. All three fields are
 * public and non-final, so they can be reassigned after posting.
 */
package com.android.vivino.jobqueue.events;

import com.android.vivino.databasemanager.vivinomodels.User;
import com.android.vivino.restmanager.jsonModels.LastActivity;

import java.util.List;

public final class UserActivityEvent {

    public User user;
    public List<Long> wineIds;
    public LastActivity lastActivity;

    public UserActivityEvent(User user, List<Long> wineIds, LastActivity lastActivity) {
        this.user = user;
        this.wineIds = wineIds;
        this.lastActivity = lastActivity;
    }
}
