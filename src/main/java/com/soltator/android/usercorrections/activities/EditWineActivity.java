/*
 * Opens the wine editing screen and shows one wine's name. It reads the arg_user_vintage_id extra
 * (0 when missing), loads the user vintage whose Id equals it through greenDAO's unique(), which
 * expects at most one match, and writes the name of that user vintage's local vintage into
 * wine_name_textView.
 */
package com.soltator.android.usercorrections.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.soltator.android.usercorrections.R;

/**
 * Shows the wine of the user vintage it is handed (by server id).
 */
public class EditWineActivity extends AppCompatActivity {

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_wine);

        final UserVintage userVintage = DaoSession.userVintageDao.queryBuilder()
                .where(UserVintageDao.Properties.Id.eq(getIntent().getLongExtra("arg_user_vintage_id", 0L))).unique();
        ((TextView) findViewById(R.id.wine_name_textView)).setText(userVintage.getLocal_vintage().getName());
    }
}
