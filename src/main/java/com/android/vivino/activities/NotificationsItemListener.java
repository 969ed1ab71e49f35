/*
 * Turns a help selection callback into a notifications display: the selected id goes to
 * showNotifications with a null second argument and false.
 */
package com.android.vivino.activities;

import com.android.vivino.help.HelpLauncher;

final class NotificationsItemListener implements HelpLauncher.SelectionListener {
    private final NotificationsActivity activity;

    @Override
    public final void onIdSelected(final int id) {
        activity.showNotifications(id, null, false);
    }

    NotificationsItemListener(final NotificationsActivity notificationsActivity) {
        activity = notificationsActivity;
    }
}
