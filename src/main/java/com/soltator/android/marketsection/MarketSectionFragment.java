/*
 * Builds the market screen on top of the lazy-loading list: createBinders fixes the binder order,
 * with a middle block that an analytics value can shuffle. A change to the country or state
 * preference marks a refresh as pending and registers the fragment on EventBus. The next
 * UserBackendEvent then hard-reloads the list and queues a LoadPriceRangeJob, and each
 * PriceRangeEvent refreshes the popular-search binder. onResume compares the creation time of the
 * newest matched label-scan vintage in the local database with a stored value and refreshes when
 * it has changed. The options menu opens the carts overview.
 */
package com.soltator.android.marketsection;

import com.android.vivino.retrofit.ApiClient;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.LabelScanDao;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.jobqueue.LoadPriceRangeJob;
import com.android.vivino.jobqueue.events.PriceRangeEvent;
import com.android.vivino.jobqueue.events.UserBackendEvent;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.helpers.Key;
import com.soltator.android.marketsection.activities.CartsOverviewActivity;
import com.soltator.android.marketsection.binders.SuperCardBinder;
import com.soltator.android.marketsection.binders.MarketBazookaBinder;
import com.soltator.android.marketsection.binders.OrderHistoryBinder;
import com.soltator.android.marketsection.binders.HeaderBinder;
import com.soltator.android.marketsection.binders.ProfileBinder;
import com.soltator.android.marketsection.binders.VintageScanBinder;
import com.soltator.android.marketsection.binders.EventsBinder;
import com.soltator.android.marketsection.binders.DiscoverBinder;
import com.soltator.android.marketsection.binders.TrendingBinder;
import com.soltator.android.marketsection.binders.WineBandBinder;
import com.soltator.android.marketsection.binders.TopListBinder;
import com.soltator.android.marketsection.binders.ScanBinder;
import com.soltator.android.marketsection.binders.cart.CellarBandBinder;
import com.soltator.android.marketsection.binders.ComputationalTopListBinder;
import com.soltator.android.marketsection.binders.PromosBinder;
import com.soltator.android.marketsection.binders.EditorialBinder;
import com.soltator.android.marketsection.binders.MlRecommendationsBinder;
import com.soltator.android.marketsection.binders.PriceAgentBinder;
import com.soltator.android.marketsection.binders.PopularSearchBinder;
import com.soltator.android.marketsection.binders.LastRatedWineBinder;
import com.soltator.android.marketsection.binders.SimilarWinesBinder;
import com.soltator.android.marketsection.binders.PromoCouponBinder;
import com.soltator.android.marketsection.binders.WorthTastingAgainBinder;
import com.soltator.android.marketsection.binders.WineStyleBinder;
import com.soltator.android.marketsection.binders.RecommendedMerchantsBinder;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.wineexplorer.adapters.PopularSearchAdapter;
import com.soltator.android.wineexplorer.enums.PopularSearch;

import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class MarketSectionFragment extends LazyLoadingListFragment
{
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly; without this
     * reference the listener could be collected and stop firing.
     */
    private PreferenceListener preferenceListener;

    /**
     * secondaryBinder and primaryBinder are the first two binders added, and toggleBinders shows
     * exactly one of them.
     */
    private OrderHistoryBinder secondaryBinder;
    private MarketBazookaBinder primaryBinder;
    /**
     * Hidden in onActivityResult when request 862 returns RESULT_OK.
     */
    private VintageScanBinder activityResultBinder;
    private PopularSearchBinder popularSearchBinder;

    /**
     * Static, so the baseline survives recreation of the fragment and is shared by every instance
     * in the process; it stays null until a resume finds a matched vintage.
     */
    private static Date lastVintageCreated = null;
    /**
     * Set by PreferenceListener and cleared only once a UserBackendEvent has triggered the reload.
     */
    private boolean refreshPending;

    private static String logTag = "MarketSectionFragment";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        preferenceListener = new PreferenceListener();
        // Registered here and unregistered in onDestroy.
        ApiClient.getInstance().getPreferences()
                .registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.market, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_carts_overview)
        {
            startActivity(new Intent(getActivity(), CartsOverviewActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter order is also load order: five binders in fixed order at the top, then the staging
     * list, then the two final binders.
     */
    @Override
    protected final synchronized void createBinders()
    {
        primaryBinder = new MarketBazookaBinder(binderAdapter);
        addBinder(primaryBinder);

        secondaryBinder = new OrderHistoryBinder(binderAdapter, getActivity());
        addBinder(secondaryBinder);

        addBinder(new ProfileBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        addBinder(new SuperCardBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        addBinder(new PromoCouponBinder(binderAdapter, getActivity()));

        // From here on, binders go into the staging list instead of straight into the adapter, so
        // the optional shuffle can reorder them.
        binders.add(new TopListBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        binders.add(new CellarBandBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        binders.add(new ComputationalTopListBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        binders.add(new MlRecommendationsBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        binders.add(new SimilarWinesBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        // {@link #onActivityResult} binder
        activityResultBinder = new VintageScanBinder(binderAdapter, this);
        binders.add(activityResultBinder);

        binders.add(new DiscoverBinder(binderAdapter, getActivity()));
        binders.add(new PromosBinder(binderAdapter, getActivity()));
        binders.add(new TrendingBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));
        binders.add(new LastRatedWineBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));
        binders.add(new WineStyleBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager(), CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId));
        binders.add(new WorthTastingAgainBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));
        binders.add(new WineBandBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager(), CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId));
        binders.add(new PriceAgentBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));
        binders.add(new ScanBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        // The popular search is picked at random once, when the binders are created.
        popularSearchBinder = new PopularSearchBinder(binderAdapter, PopularSearch.pickRandom(), PopularSearchAdapter.PopularSearchFrom.MARKET);
        // Starts with visible false. A PriceRangeEvent later refreshes and retries it.
        popularSearchBinder.visible = false;
        binders.add(popularSearchBinder);

        binders.add(new EventsBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));
        binders.add(new EditorialBinder(binderAdapter, getActivity(), getActivity().getSupportFragmentManager()));

        // When market_random_order is 1, only the staged block is shuffled; the five binders added
        // above stay first.
        if (AnalyticsHelper.getLongValue(Key.market_random_order) == 1L)
        {
            Collections.shuffle(binders);
        }
        // Moves the staged and possibly shuffled binders into the adapter in list order.
        addBinders(binders);

        // Here so that they are always last.
        addBinder(new RecommendedMerchantsBinder(binderAdapter, getActivity()));
        addBinder(new HeaderBinder(binderAdapter, getActivity()));
    }

    /**
     * Only delivered after PreferenceListener has registered this fragment, and it acts only while
     * a country or state change is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBackendEvent userBackendEvent)
    {
        if (refreshPending && binderAdapter != null)
        {
            // A hard reset re-attaches the adapter so every row is rebuilt for the new country or
            // state.
            reloadData(true);

            MainApplication.getJobManager().addJobInBackground(new LoadPriceRangeJob());
            // Cleared after the reload, so later backend events are ignored until the next
            // preference change.
            refreshPending = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceRangeEvent priceRangeEvent)
    {
        // Acts only while the popular search binder is still in the adapter's binder list.
        if (binderAdapter.binders.contains(popularSearchBinder))
        {
            popularSearchBinder.refresh();
            popularSearchBinder.retry();
        }
    }

    @Override
    public void onDestroy()
    {
        // The listener is removed and EventBus unregistered before the base class destroys the
        // binders.
        if (preferenceListener != null)
        {
            ApiClient.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * @param mainBinderVisible If true main binder is visible, otherwise secondary binder
     */
    public final void toggleBinders(boolean mainBinderVisible)
    {
        // Only the change at adapter position 0 is notified afterwards.
        if (mainBinderVisible)
        {
            primaryBinder.visible = true;
            secondaryBinder.visible = false;
        }
        else
        {
            primaryBinder.visible = false;
            secondaryBinder.visible = true;
        }
        binderAdapter.notifyItemRangeChanged(0, 1);
    }

    @Override
    public void onResume()
    {
        // super.onResume runs first, so binders are resumed before the database check may trigger
        // a refresh.
        super.onResume();
        // Check if a new vintage is pending
        QueryBuilder<UserVintage> condition = DaoSession.userVintageDao.queryBuilder();
        // Joins each user vintage to its label scan by label id and keeps only scans whose match
        // status is Matched.
        condition.join(UserVintageDao.Properties.Label_id, LabelScan.class, LabelScanDao.Properties.Id).where(LabelScanDao.Properties.Match_status.eq(MatchStatus.Matched));

        condition.orderDesc(UserVintageDao.Properties.Id);
        // Ordering by id descending with limit 1 picks the highest-id vintage; unique returns null
        // when none exists.
        UserVintage result = condition.limit(1).build().unique();
        if (result != null)
        {
            // The first matched vintage seen only sets the baseline. Example: the baseline is T1,
            // a later resume finds T2, so T2 is stored and the list is refreshed once.
            if (lastVintageCreated == null)
            {
                lastVintageCreated = result.getCreated_at();
            }
            else if (!lastVintageCreated.equals(result.getCreated_at()))
            {
                lastVintageCreated = result.getCreated_at();
                refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are ignored entirely and are not passed to super.
        if (resultCode == Activity.RESULT_OK)
        {
            // A RESULT_OK for request 862 hides the vintage scan binder and removes its row.
            if (requestCode == 862)
            {
                activityResultBinder.visible = false;
                activityResultBinder.notifyBinderItemRemoved(0);
            }
            else
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Registered on the API client's preferences in onCreate, and reacts only to the country and
     * state keys.
     */
    private final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Called when a shared preference is changed, added, or removed. This
         * may be called even if a preference is set to its existing value.
         * <p/>
         * <p/>
         * This callback will be run on your main thread.
         *
         * @param sharedPreferences The {@link SharedPreferences} that received
         *                          the change.
         * @param key               The key of the preference that was changed,
         *                          added, or removed.
         */
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            if ("pref_key_country".equals(key) || "pref_key_state".equals(key))
            {
                // The flag is set before registering, so the next UserBackendEvent sees it.
                refreshPending = true;
                // Registering an already registered subscriber makes EventBus throw, so later
                // changes only set the flag.
                if (!EventBus.getDefault().isRegistered(MarketSectionFragment.this))
                {
                    EventBus.getDefault().register(MarketSectionFragment.this);
                }
            }
        }
    }
}
