/*
 * Inserts two notifications, opens the screen and clicks the second row. It then checks the title
 * and that row 1 is the checked position.
 */
package com.android.vivino.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soltator.web.app.R;

/**
 * The notifications screen: a picked row is handed on and marked.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @Test
    public void aPickedNotificationIsMarked() {
        // Two rows, so that the click on index 1 shows that a position other than the first gets
        // checked.
        DaoSession.notificationDao.insert(new Notification(7L));
        DaoSession.notificationDao.insert(new Notification(8L));
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        // The list is taken as the first child of the content view, which assumes the activity
        // uses a ListView as its whole content.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.notifications), activity.getTitle().toString());
        // getCheckedItemPosition reports a row only in single-choice mode, so the assert also
        // relies on the list being in that mode.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        assertEquals(1, list.getCheckedItemPosition());
    }
}
