/*
 * Hosts one user's wishlist in a single-page pager. The user comes from the launching intent as an
 * id or an SEO name, and with neither the activity closes. The pager adapter builds the
 * WishlistFragment and keeps a reference to it, which onResume uses to refresh the fragment's
 * list.
 */
package com.android.vivino.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.android.vivino.profile.WishlistFragment;
import com.android.vivino.views.ViewUtils;

import soltator.web.app.R;

public class WishListedWinesActivity extends AppCompatActivity {
    private static final String LOG_TAG = WishListedWinesActivity.class.getSimpleName();
    private long userId;
    private String userSeo;
    private WishlistPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlisted_wines);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ViewUtils.setActionBarTypeface(this);
        }

        if (getIntent() != null) {
            // A missing id extra reads as 0, which together with an empty SEO name counts as no
            // user.
            userId = getIntent().getLongExtra("arg_user_id", 0);
            userSeo = getIntent().getStringExtra("arg_user_seo");
        }

        if (userId == 0 && TextUtils.isEmpty(userSeo)) {
            supportFinishAfterTransition();
            return;
        }

        pagerAdapter = new WishlistPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first

        // Refreshes the wishlist each time the screen returns; the checks cover the time before
        // the fragment or its adapter exists.
        if (pagerAdapter.fragment != null && pagerAdapter.fragment.adapter != null) {
            pagerAdapter.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class WishlistPagerAdapter extends FragmentStatePagerAdapter {

        WishlistFragment fragment;

        public WishlistPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Each call builds a new fragment and replaces the stored reference, so onResume
            // refreshes the most recently built one.
            fragment = (WishlistFragment) WishlistFragment.newInstance(userId, userSeo);
            return fragment;
        }

        @Override
        public final int getCount() {
            return 1;
        }

        @Override
        public final int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild the page whenever this
            // adapter's data set changes.
            return POSITION_NONE;
        }
    }


}
