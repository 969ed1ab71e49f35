package com.android.vivino.winedetails;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;

/**
 * The vintage's screen, in its plainest form: the name of the vintage it is handed.
 */
public class WineDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vintage vintage = DaoSession.vintageDao.load(getIntent().getLongExtra("vintage_id", 0));
        TextView name = new TextView(this);
        name.setText(vintage == null ? null : vintage.getName());
        setContentView(name);
    }
}
