/*
 * Hosts the wine explorer start screen, a recycler view driven by WineExplorerMainAdapter whose
 * binders this fragment fills and refreshes. onCreate registers this fragment on the event bus,
 * adds a country preference listener and queues a price range job; onDestroy removes both
 * registrations. onResume loads the two newest saved searches into a recent-search binder that is
 * created on first need. A sticky copy of the filter tabs sits over the list; the scroll listener
 * shows, hides or slides it, and bus events keep its selected tab in step with the tabs inside the
 * list. Static helpers build a saved search's title and price/rating subtitle and relaunch that
 * search.
 */
package com.soltator.android.wineexplorer.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearchDao;
import com.android.vivino.guide.VisibilityListener;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.jobqueue.LoadPriceRangeJob;
import com.android.vivino.jobqueue.events.PriceRangeEvent;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.winedetails.WineTypeLabels;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.WineExplorerMainAdapter;
import com.soltator.android.wineexplorer.utils.PriceFormatter;
import com.soltator.android.wineexplorer.binder.WineExplorerBasicFilterBinder;
import com.soltator.android.wineexplorer.binder.TextHeaderBinder;
import com.soltator.android.wineexplorer.binder.RecentSearchBinder;
import com.soltator.android.wineexplorer.binder.ShowAllSearchesBinder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This fragment is the main fragment in Wine Explorer, displaying a collection of different binders with recycler view.
 *
 */

public class WineExplorerFragment extends Fragment implements VisibilityListener {

    private static final String TAG = WineExplorerFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private WineExplorerMainAdapter adapter;
    /**
     * Sticky copy of the filter tabs laid over the list. It starts GONE and is then shown, hidden
     * and moved only by the scroll listener.
     */
    private View filterTabs;

    /**
     * Controller for the sticky tabs, built when BinderReadyEvent arrives. It is null until then,
     * which is why the tab and preference handlers check it first.
     */
    WineExplorerBasicFilterBinder.TabsHolder filterPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bus registration lasts from onCreate to onDestroy. The country listener registers again
        // if it finds this fragment missing from the bus.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        // The listener is kept in a field because SharedPreferences holds its listeners weakly,
        // and onDestroy must unregister this same instance.
        this.countryPreferenceListener = new CountryPreferenceListener();
        ApiClient.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this.countryPreferenceListener);

        // Runs in the background; its result is expected back as a PriceRangeEvent, handled by
        // onEventMainThread below.
        MainApplication.getJobManager().addJobInBackground(new LoadPriceRangeJob());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){

        //Setup fragment layout
        View view = inflater.inflate(R.layout.wine_explorer_fragment, container, false);
        this.filterTabs = view.findViewById(R.id.filter_tabs);
        // Hidden until the list has scrolled far enough for the scroll listener to reveal it.
        this.filterTabs.setVisibility(View.GONE);

        //Recycler view and adapter
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Recomputes the sticky tabs' visibility and vertical offset on every scroll step. Any
        // layout manager other than a LinearLayoutManager keeps them hidden.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

                    int firstItem = llm.findFirstVisibleItemPosition();
                    // getChildAt(1) is the second child currently attached to the layout, not
                    // adapter position 1.
                    View secondView = llm.getChildAt(1);

                    // Tabs appear only once the first item has scrolled out and the second
                    // on-screen child has reached or passed the top edge; otherwise they are
                    // hidden.
                    if (firstItem > 0 && secondView != null && secondView.getTop() <= 0){
                        filterTabs.setVisibility(View.VISIBLE);

                        // The threshold is more_filter_height plus
                        // minimum_height_to_keep_filter_tabs_visible. When the child's bottom
                        // falls below it, the tabs move up by the shortfall so they slide off with
                        // that child. For example, threshold 100 px and bottom 60 px give Y = -40.
                        // Otherwise they stay pinned at Y = 0.
                        if (secondView.getBottom() < (int)getResources().getDimension(R.dimen.more_filter_height) + (int)getResources().getDimension(R.dimen.minimum_height_to_keep_filter_tabs_visible)){
                            filterTabs.setY((secondView.getBottom() - ((int)getResources().getDimension(R.dimen.more_filter_height) + (int)getResources().getDimension(R.dimen.minimum_height_to_keep_filter_tabs_visible))));
                        }
                        else filterTabs.setY(0);
                    }

                    else filterTabs.setVisibility(View.GONE);
                }

                else filterTabs.setVisibility(View.GONE);
            }
        });

        // The adapter starts without the recent-search and show-all binders; onResume attaches
        // them only once saved searches exist.
        this.adapter = new WineExplorerMainAdapter(this.getActivity());
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    /**
     * Relaunches a saved search by passing its stored filters to
     * WineExplorerHelper.buildSearchIntent, with null for the parameters a saved search does not
     * hold. The search's currency is added as the recent_history_currency extra.
     */
    public static void startWineExplorer(Context context, WineExplorerSearch search) {
        Intent intent = WineExplorerHelper.buildSearchIntent(search.getWine_style_ids(),
           search.getWine_types(),
           search.getCountry_codes(),
            search.getGrape_ids(),
            search.getFood_pairing_ids(),
            null,
            search.getAverage_rating(),
            search.getWine_years(),
            search.getPrice_range_minimum(),
            search.getPrice_range_maximum(),
            null,
            null, null);
        intent.putExtra("recent_history_currency", search.getCurrency());
        context.startActivity(intent);
    }

    /**
     * Joins the localized names of the search's wine types with commas. A null or empty list shows
     * the all_wine_types string instead.
     */
    public static void setWineTypesText(View view, TextView title, WineExplorerSearch search) {
        ArrayList<WineType> wineTypes = search.getWine_types();
        if (wineTypes != null && !wineTypes.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for ( WineType wineType :     wineTypes) {
                builder.append(WineTypeLabels.getLocalizedWineTypeName(wineType, view.getContext()));
                builder.append(", ");
            }
            final String string = builder.toString();
            // Drops the trailing ", " left by the loop. For example, Red and White build "Red,
            // White, ", which becomes "Red, White".
            title.setText(string.substring(0, string.length() - 2));
        } else {
            title.setText(view.getContext().getString(R.string.all_wine_types));
        }
    }

    public static void setPriceAndRatingText(TextView titleSubtext, WineExplorerSearch search, Currency fromCurrency) {
        // Hidden first and made visible only at the end, when a price range or a rating exists.
        // With neither set, the view stays hidden.
        titleSubtext.setVisibility(View.GONE);
        final StringBuilder priceAndRatingBuilder = new StringBuilder();
        Float minPrice = search.getPrice_range_minimum();
        Float maxPrice = search.getPrice_range_maximum();
        Float rating = search.getAverage_rating();

        // A price is shown only when both bounds are set; a search with just one bound gets no
        // price text.
        if ( minPrice != null && maxPrice != null) {

            String country = ApiClient.getInstance().getPreferences().getString("pref_key_country", "us");

            // Without a usable currency, it falls back to the currency of the country stored under
            // pref_key_country, which defaults to "us".
            if ( fromCurrency == null || TextUtils.isEmpty(fromCurrency.getCurrencyCode())) {
                fromCurrency = Currency.getInstance(new Locale("", country));
            }

            // Formatter
            NumberFormat format = NumberFormat.getCurrencyInstance( MainApplication.userLocale);

            if ( null != fromCurrency) {
                format.setCurrency( fromCurrency);
            }

            // Negative bounds are clamped to zero before formatting, so a minimum of -5 is shown
            // as 0.
            minPrice = Math.max( 0, minPrice);
            maxPrice = Math.max( 0, maxPrice);

            // Both ends are formatted with the same currency, user locale and price-range options,
            // so the two halves of the range read alike.
            final String minPriceText = PriceFormatter.formatPrice(minPrice, fromCurrency, MainApplication.userLocale, CurrencyOptions.getPriceRange(false));
            final String maxPriceText = PriceFormatter.formatPrice(maxPrice, fromCurrency, MainApplication.userLocale, CurrencyOptions.getPriceRange(false));

            priceAndRatingBuilder.append(minPriceText);
            priceAndRatingBuilder.append(" - ");
            priceAndRatingBuilder.append(maxPriceText);

        }

        // Appends the rating followed by "+", after a comma when a price range is already present.
        // For example, a 10 to 50 range with rating 4.0 gives "<min> - <max>, 4.0+".
        if ( rating != null) {
            if ( priceAndRatingBuilder.length() > 0) priceAndRatingBuilder.append(", ");
            priceAndRatingBuilder.append(search.getAverage_rating());
            priceAndRatingBuilder.append("+");
        }

        if ( (minPrice != null && maxPrice != null) || rating != null) {
            titleSubtext.setVisibility(View.VISIBLE);
            titleSubtext.setText(priceAndRatingBuilder.toString());
        }
    }

    /**
     * Called on the main thread. It redraws the recent searches and refreshes the popular
     * searches, each only if that binder exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PriceRangeEvent e) {
        if (this.adapter.recentSearchBinder != null) this.adapter.recentSearchBinder.notifyBinderDataSetChanged();
        if (this.adapter.popularSearchBinder != null) this.adapter.popularSearchBinder.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WineExplorerBasicFilterBinder.BinderReadyEvent e) {
        // Binds the sticky tabs to the basic filter binder's recycler view and selects the first
        // tab, so both copies of the tabs start out alike.
        this.filterPopup = new WineExplorerBasicFilterBinder.TabsHolder(this.getActivity(), this.filterTabs, this.adapter.basicFilterBinder.recyclerView);
        this.filterPopup.selectTab(this.getActivity(), 0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WineExplorerBasicFilterBinder.TabSelectedEvent event) {
        // Mirrors a tab selection onto both the sticky tabs and the in-list tabs, so selecting in
        // either copy updates the other.
        if (this.filterPopup != null) this.filterPopup.selectTab(this.getActivity(), event.tabIndex, false);
        if (this.adapter.basicFilterBinder.tabsHolder != null) this.adapter.basicFilterBinder.tabsHolder.selectTab(this.getActivity(), event.tabIndex, false);
    }

    @Override
    public void onDestroy() {
        // Guarded because unregistering a subscriber that is not registered is not expected by
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.countryPreferenceListener != null) {
            ApiClient.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this.countryPreferenceListener);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Recents search
        List<WineExplorerSearch> search = DaoSession.wineExplorerSearchDao
                .queryBuilder()
                .orderDesc(WineExplorerSearchDao.Properties.Created_at)
                .limit(2).build().list();

        // With no saved searches, nothing is added: no header title, no recent-search binder and
        // no show-all binder.
        if (search != null && !search.isEmpty()) {

            //If you don't have any recent searches you don't get the title.
            TextHeaderBinder headerBinder = this.adapter.headerBinder;
            Integer recentSearchesTitle = R.string.recent_searches;
            // The contains check keeps the title from being added again on each resume.
            if (!headerBinder.titleIds.contains(recentSearchesTitle)) {
                headerBinder.titleIds.add(recentSearchesTitle);
            }

            //Create new binders if it hasn't been created before
            if (this.adapter.recentSearchBinder == null) {
                // Created once and then reused on later resumes. Tapping a search relaunches it
                // through startWineExplorer.
                this.adapter.recentSearchBinder = new RecentSearchBinder(this.adapter, new RecentSearchBinder.RecentSearchListener() {
                    @Override
                    public void onSearchSelected(WineExplorerSearch winesSearch) {
                        WineExplorerFragment.startWineExplorer(getActivity(), winesSearch);
                    }
                });
                this.adapter.putBinder(WineExplorerMainAdapter.Type.RECENT_SEARCH, this.adapter.recentSearchBinder);
            }

            RecentSearchBinder recentSearch =  this.adapter.recentSearchBinder;
            // Replaces the binder's list instead of appending, so repeated resumes never duplicate
            // entries.
            recentSearch.searches.clear();
            recentSearch.searches.addAll(search);
            recentSearch.notifyBinderDataSetChanged();

            // The show-all row is added only together with recent searches and only once.
            if(this.adapter.showAllSearchesBinder == null){
                this.adapter.showAllSearchesBinder = new ShowAllSearchesBinder(this.adapter);
                this.adapter.putBinder(WineExplorerMainAdapter.Type.SHOW_ALL, this.adapter.showAllSearchesBinder);
            }
        }
        super.onResume();
    }
    private CountryPreferenceListener countryPreferenceListener;
    /**
     * Reacts only to the country preference, which changes currency-dependent content.
     */
    final class CountryPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("pref_key_country".equals(key)) {
                // Registers the fragment on the bus again if it is missing, so price range events
                // are delivered once more.
                if (!EventBus.getDefault().isRegistered(WineExplorerFragment.this)) {
                    EventBus.getDefault().register(WineExplorerFragment.this);
                }
                // Re-runs selectTab with the currently selected tab in both tab holders, so their
                // content is rebuilt for the new country.
                if (filterPopup != null) filterPopup.selectTab(getActivity(), filterPopup.selectedTab, false);
                if (adapter.basicFilterBinder.tabsHolder != null) adapter.basicFilterBinder.tabsHolder.selectTab(getActivity(), adapter.basicFilterBinder.tabsHolder.selectedTab, false);
            }
        }
    }

    @Override
    public final void onShow() {

    }

    @Override
    public final void onHide() {

    }
}
