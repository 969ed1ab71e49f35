/*
 * Lists each stored notification as a row showing its id, in single-choice mode. A tap passes the
 * row's position to NotificationsItemListener. showNotifications sets the title and, given a valid
 * position, checks that row and scrolls to it.
 */
package com.android.vivino.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Notification;
import com.android.vivino.help.HelpLauncher;

import java.util.ArrayList;
import java.util.List;

import soltator.web.app.R;

/**
 * The stored notifications, one row each; the row picked is marked.
 */
public class NotificationsActivity extends AppCompatActivity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        // Rows keep the order that loadAll returns, so a row's position is the notification's
        // index in that list.
        for (Notification notification : DaoSession.notificationDao.loadAll()) {
            rows.add(String.valueOf(notification.getId()));
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, rows));
        final HelpLauncher.SelectionListener listener = new NotificationsItemListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the row position, not the notification id.
                listener.onIdSelected(position);
            }
        });
        setContentView(list);
        // INVALID_POSITION only sets the default title, so no row starts checked.
        showNotifications(ListView.INVALID_POSITION, null, false);
    }

    /**
     * Titles the screen, the app's notifications title without one, and marks the row at the
     * position, scrolling to it smoothly or at once.
     */
    void showNotifications(int position, String title, boolean smoothScroll) {
        setTitle(title != null ? title : getString(R.string.notifications));
        if (position == ListView.INVALID_POSITION) {
            return;
        }
        // In single-choice mode, checking this row unchecks any row that was checked before.
        list.setItemChecked(position, true);
        // setSelection jumps straight to the row, while smoothScrollToPosition animates the
        // scroll.
        if (smoothScroll) {
            list.smoothScrollToPosition(position);
        } else {
            list.setSelection(position);
        }
    }
}
