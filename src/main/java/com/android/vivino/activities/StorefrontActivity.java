package com.android.vivino.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Merchant;

/**
 * A merchant's storefront, in its plainest form: the name of the merchant it is handed.
 */
public class StorefrontActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Merchant merchant = DaoSession.merchantDao.load(getIntent().getLongExtra("merchant_id", 0));
        TextView name = new TextView(this);
        name.setText(merchant == null ? null : merchant.getName());
        setContentView(name);
    }
}
