/*
 * Carries a public, reassignable list of users to event subscribers.
 */
package com.android.vivino.jobqueue.events;

import com.android.vivino.databasemanager.vivinomodels.User;

import java.util.List;

public final class UsersEvent {
    public List<User> users;

    public UsersEvent(List<User> users) {
        this.users = users;
    }

}
