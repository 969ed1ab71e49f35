package com.android.vivino.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import soltator.web.app.R;

/**
 * The launcher: the app's two home screens, the market and the wine explorer, as two tabs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_market));
        tabs.addTab(tabs.newTab().setText(R.string.tab_explore));
    }
}
