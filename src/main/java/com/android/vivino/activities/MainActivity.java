/*
 * Hosts the market and the wine explorer in one container under a two-tab bar. Each tab has its
 * own listener, and both listeners hear every tab event, so each acts only on its own tab's
 * position. The market is put in the container at start and again whenever tab 0 is chosen. The
 * explore fragment is put in when tab 1 is chosen and taken out, under the tag "explore", when
 * that tab loses the selection.
 */
package com.android.vivino.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.soltator.android.marketsection.MarketSectionFragment;
import com.soltator.android.wineexplorer.fragments.WineExplorerFragment;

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
        tabs.addOnTabSelectedListener(new ExploreTabListener());
        tabs.addOnTabSelectedListener(new MarketTabListener());
        // The first tab added is selected before any listener is attached, so no selection
        // callback fires for it and the market has to be shown here by hand.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MarketSectionFragment(), "market").commit();
    }

    /** Shows the market again when its tab is selected; it shows from the start. */
    private final class MarketTabListener implements TabLayout.OnTabSelectedListener {

        /**
         * Tab positions follow the order of addTab in onCreate: market is 0 and explore is 1.
         */
        private static final int MARKET_TAB = 0;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == MARKET_TAB) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new MarketSectionFragment(), "market").commit();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /** Shows the wine explorer while the explore tab is selected. */
    private final class ExploreTabListener implements TabLayout.OnTabSelectedListener {

        private static final int EXPLORE_TAB = 1;

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == EXPLORE_TAB) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new WineExplorerFragment(), "explore").commit();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // This tag must match the one given when the explore fragment was put in.
            if (tab.getPosition() == EXPLORE_TAB) {
                getSupportFragmentManager().beginTransaction()
                        .remove(getSupportFragmentManager().findFragmentByTag("explore")).commit();
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
