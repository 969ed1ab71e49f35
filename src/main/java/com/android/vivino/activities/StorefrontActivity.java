/*
 * Shows a merchant's storefront as a list fragment whose bands are binders, and offers a menu
 * action that opens the more-filters screen for the same merchant. The merchant id travels in the
 * "merchant_id" extra. The fragment reads it from the host activity's intent, and the menu action
 * passes it on. A missing extra reads as 0 in both places.
 */
package com.android.vivino.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.helpers.WineShowHelper;
import com.soltator.android.marketsection.LazyLoadingListFragment;
import com.soltator.android.marketsection.binders.cart.MerchantBinder;
import com.soltator.android.marketsection.binders.cart.MerchantUpsellBinder;
import com.soltator.android.marketsection.binders.cart.SimilarWinesBinder;
import com.soltator.android.marketsection.binders.cart.TopPicksBinder;
import com.soltator.android.marketsection.binders.cart.WineTypeBinder;
import com.soltator.android.marketsection.binders.cart.WishlistBinder;
import com.soltator.android.marketsection.binders.cart.YouMightAlsoLikeBinder;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.wineexplorer.activities.StorefrontMoreFiltersActivity;

import soltator.web.app.R;

/**
 * A merchant's storefront: the merchant of "merchant_id", the wines of the user's wishlist it
 * sells, then its wines for the user. Its filter action searches that merchant's wines.
 */
public class StorefrontActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StorefrontFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.storefront, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more_filters) {
            startActivity(new Intent(this, StorefrontMoreFiltersActivity.class).putExtra("merchant_id", getIntent().getLongExtra("merchant_id", 0)));
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** The storefront's bands, loaded one after another for the activity's merchant. */
    public static class StorefrontFragment extends LazyLoadingListFragment {

        @Override
        protected void createBinders() {
            // The merchant id comes from the host activity's intent, not from fragment arguments.
            FragmentActivity activity = getActivity();
            long merchantId = activity.getIntent().getLongExtra("merchant_id", 0);
            // Every band that takes them gets the same market-action event id and the same
            // storefront show helper.
            int event = CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId;
            WineShowHelper show = WineShowHelper.MERCHANT_STOREFRONT;
            // The merchant header gets the merchant row loaded from the database by id.
            addBinder(new MerchantBinder(binderAdapter, activity, DaoSession.merchantDao.load(merchantId)));
            addBinder(new WishlistBinder(binderAdapter, activity, getFragmentManager(), merchantId, event, show));
            // This band takes only the adapter, with no merchant, event or helper.
            addBinder(new YouMightAlsoLikeBinder(binderAdapter));
            addBinder(new TopPicksBinder(binderAdapter, activity, getFragmentManager(), merchantId, event, show));
            addBinder(new MerchantUpsellBinder(binderAdapter, activity, getFragmentManager(), merchantId, event, show));
            addBinder(new SimilarWinesBinder(binderAdapter, activity, getFragmentManager(), merchantId, event, show));
            // The two WineTypeBinder bands differ only in their title string: best reds first,
            // then best whites.
            addBinder(new WineTypeBinder(binderAdapter, activity, getFragmentManager(), merchantId, R.string.best_reds_for_you, event, show));
            addBinder(new WineTypeBinder(binderAdapter, activity, getFragmentManager(), merchantId, R.string.best_whites_for_you, event, show));
        }
    }
}
