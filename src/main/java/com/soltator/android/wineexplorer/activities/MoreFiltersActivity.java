package com.soltator.android.wineexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.wineexplorer.ExplorerTracker;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.FilterAdapter;
import com.soltator.android.wineexplorer.events.ConflictPlaceholder;
import com.soltator.android.wineexplorer.events.FilterConflict;
import com.soltator.android.wineexplorer.fragments.FilterConflictDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The full filter list of the explorer. "Find wines" stores the search among the recent ones and
 * opens its results; each section's "show all" opens its picker, whose result comes back here.
 */
public class MoreFiltersActivity extends AppCompatActivity implements FilterConflictDialogFragment.OnConflictConfirmListener {

    public static final int REQUEST_STYLES = 1;
    public static final int REQUEST_FOOD = 2;
    public static final int REQUEST_COUNTRIES = 3;
    public static final int REQUEST_VINTAGES = 4;

    protected WineExplorerSearch search;
    protected FilterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_filters_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        search = loadSearch();
        if (getIntent().hasExtra("price_min") && getIntent().hasExtra("price_max")) {
            search.setPrice_range_minimum(getIntent().getFloatExtra("price_min", 0));
            search.setPrice_range_maximum(getIntent().getFloatExtra("price_max", 0));
        }
        ExplorerTracker.track(ExplorerTracker.TrackingEvent.FULL_FILTERS_LIST_SCREEN_SHOW);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FilterAdapter(search);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.find_wines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAdapterFilters();
                persistSearch();
                saveSearch(search);
                ExplorerTracker.track(ExplorerTracker.TrackingEvent.FULL_FILTERS_LIST_BUTTON_FIND_WINES);
                startActivity(WineExplorerHelper.buildSearchIntent(search.getWine_style_ids(), search.getWine_types(), search.getCountry_codes(), search.getGrape_ids(), search.getFood_pairing_ids(), null, search.getAverage_rating(), search.getWine_years(), search.getPrice_range_minimum(), search.getPrice_range_maximum(), null, null, null));
            }
        });
    }

    /** Copies the wine types chosen in the first row into the search. */
    public final void applyAdapterFilters() {
        search.setWine_types(adapter.basicBinder.filterView.getWineTypes());
    }

    /** Stores a copy of the search as a recent search. */
    public void persistSearch() {
        WineExplorerSearch recent = ApiClient.gson.fromJson(ApiClient.gson.toJson(search), WineExplorerSearch.class);
        recent.setId(null);
        recent.setCreated_at(new Date());
        DaoSession.wineExplorerSearchDao.insert(recent);
    }

    public void saveSearch(WineExplorerSearch wineExplorerSearch) {
        CurrencyOptions.saveWineExplorerSearch(wineExplorerSearch);
    }

    public WineExplorerSearch loadSearch() {
        return CurrencyOptions.getWineExplorerSearch();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterConflict conflict) {
        FilterConflictDialogFragment.newInstance(conflict.filter, conflict.position, conflict.filters)
                .show(getSupportFragmentManager(), FilterConflictDialogFragment.TAG);
    }

    /** A style was tapped: the countries and styles show their conflicts again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConflictPlaceholder placeholder) {
        adapter.notifyDataSetChanged();
    }

    /** Drops the conflicting filters, then selects the style or country that was tapped. */
    @Override
    public void onConfirm(WineExplorerHelper.Filter filter, int position, List<WineExplorerHelper.Filter> conflictingFilters) {
        Object item = adapter.getItemAt(position);
        dropFilters(conflictingFilters);
        if (item instanceof WineStyle) {
            search.getWine_style_ids().add(((WineStyle) item).getId());
        } else if (item instanceof Country) {
            search.getCountry_codes().add(((Country) item).getCode());
        }
        reload();
    }

    private void dropFilters(List<WineExplorerHelper.Filter> filters) {
        for (WineExplorerHelper.Filter filter : filters) {
            switch (filter) {
                case TYPES:
                    search.getWine_types().clear();
                    adapter = new FilterAdapter(search);
                    ((RecyclerView) findViewById(R.id.recycler_view)).setAdapter(adapter);
                    break;
                case COUNTRIES:
                    search.getCountry_codes().clear();
                    break;
                case STYLES:
                    search.getWine_style_ids().clear();
                    break;
            }
        }
    }

    private void reload() {
        adapter.loadWineStyles();
        adapter.loadCountries();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_STYLES:
                search.setWine_style_ids((ArrayList<Long>) data.getSerializableExtra("selected_regional_styles"));
                dropFilters((ArrayList<WineExplorerHelper.Filter>) data.getSerializableExtra("blocking_filters"));
                reload();
                break;
            case REQUEST_FOOD:
                search.setFood_pairing_ids((ArrayList<Long>) data.getSerializableExtra("selected_food_ids"));
                adapter.loadFoodPairings();
                break;
            case REQUEST_COUNTRIES:
                search.setCountry_codes(data.getStringArrayListExtra("selected_country_codes"));
                dropFilters((ArrayList<WineExplorerHelper.Filter>) data.getSerializableExtra("blocking_filters"));
                reload();
                break;
            case REQUEST_VINTAGES:
                search.setWine_years((ArrayList<Integer>) data.getSerializableExtra("selected_vintage_years"));
                adapter.loadVintages();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            ExplorerTracker.track(ExplorerTracker.TrackingEvent.FULL_FILTERS_LIST_BUTTON_CANCEL);
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
