/*
 * Shows the carts held by CartCache in a vertical RecyclerView built in code, with
 * CartsOverviewAdapter producing the rows; the carts are read once in onCreate and not reloaded
 * afterwards.
 */
package com.soltator.android.marketsection.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.vivino.helpers.CartCache;
import com.soltator.android.marketsection.adapters.CartsOverviewAdapter;

/**
 * The carts overview, in its plainest form: a row for each cart the app holds.
 */
public class CartsOverviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        // Without a layout manager a RecyclerView lays out no children.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CartsOverviewAdapter(this, CartCache.getCarts()));
        setContentView(list);
    }
}
