package com.android.vivino.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.vivino.adapters.CompareWinesAdapter;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.QuickCompare;

import soltator.web.app.R;

/**
 * The stored quick compares, one card each: a matched wine, or the state of its label scan.
 */
public class CompareWinesActivity extends AppCompatActivity {

    /** The compare whose card was opened last. */
    public QuickCompare currentCompare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        setTitle(R.string.compare_wines);
        CompareWinesAdapter adapter = new CompareWinesAdapter(this);
        adapter.compares = DaoSession.quickCompareDao.loadAll();
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
