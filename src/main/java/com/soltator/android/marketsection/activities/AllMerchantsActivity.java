/*
 * Lists the names of the merchants stored in the local database, loaded in onCreate and shown in a
 * plain one-line ListView that is the whole content view.
 */
package com.soltator.android.marketsection.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Merchant;

import java.util.ArrayList;
import java.util.List;

/**
 * All merchants, in their plainest form: the names of the merchants the market stored.
 */
public class AllMerchantsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (Merchant merchant : DaoSession.merchantDao.loadAll()) {
            // Names are added in the order loadAll returns the merchants.
            names.add(merchant.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
