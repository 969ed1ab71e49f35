/*
 * Lets the user pick regional styles in a searchable list, keeping the choice in selectedStyleIds.
 * onCreate reads the current styles, country codes and wine types from the intent and builds the
 * adapter from them; each search keystroke re-filters that adapter. While the screen is started, a
 * FilterConflict posted on EventBus opens a dialog, and its confirmation comes back through
 * onConfirm. onConfirm selects the style, clears the conflicting filter lists and records them in
 * blockingFilters, which "done" returns with the selection.
 */
package com.soltator.android.wineexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.helpers.WineExplorerHelper;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.FilterRegionalStylesAdapter;
import com.soltator.android.wineexplorer.binder.WineStyleBinder;
import com.soltator.android.wineexplorer.events.FilterConflict;
import com.soltator.android.wineexplorer.fragments.FilterConflictDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks regional styles, grouped by country, with a text search. In single-selection mode a tap
 * opens the explorer for that style; otherwise "done" returns selected_regional_styles and the
 * blocking_filters confirmed through the conflict dialog.
 */
public class FilterSelectRegionalStyleActivity extends AppCompatActivity implements FilterConflictDialogFragment.OnConflictConfirmListener {

    /**
     * Style ids to return; onConfirm adds each id at most once.
     */
    private ArrayList<Long> selectedStyleIds = new ArrayList<>();
    /**
     * Filters the user agreed to drop; added as each conflict is confirmed and returned under
     * blocking_filters.
     */
    private ArrayList<WineExplorerHelper.Filter> blockingFilters = new ArrayList<>(1);
    private ArrayList<String> countryCodes = new ArrayList<>();
    private ArrayList<WineType> wineTypes = new ArrayList<>();
    private FilterRegionalStylesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_select_vintage_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        // Each extra replaces its empty default list only when present; the casts expect the
        // caller to have put an ArrayList of that type.
        if (getIntent().getSerializableExtra("selected_regional_styles") != null) {
            selectedStyleIds = (ArrayList<Long>) getIntent().getSerializableExtra("selected_regional_styles");
        }
        if (getIntent().getSerializableExtra("selected_country_codes") != null) {
            countryCodes = (ArrayList<String>) getIntent().getSerializableExtra("selected_country_codes");
        }
        if (getIntent().getSerializableExtra("selected_wine_types") != null) {
            wineTypes = (ArrayList<WineType>) getIntent().getSerializableExtra("selected_wine_types");
        }
        // Single selection is off unless the caller sets BUNDLE_KEY_SINGLE_SELECTION.
        adapter = new FilterRegionalStylesAdapter(this, selectedStyleIds, countryCodes, wineTypes,
                getIntent().getBooleanExtra("BUNDLE_KEY_SINGLE_SELECTION", false));
        // Runs the filter once with no query before the adapter is attached, so the list has rows
        // from the start.
        adapter.filter(null);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_search_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setQueryHint(getString(R.string.search_regional_style));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Re-filters on every change, including the empty text left when the query is
                // cleared.
                adapter.filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing with home sets no result, so the caller gets Activity's default cancelled result
        // and keeps its old filters.
        if (android.R.id.home == item.getItemId()) {
            supportFinishAfterTransition();
            return true;
        } else if (R.id.action_done == item.getItemId()) {
            Intent result = new Intent();
            // The selection and the dropped filters are returned together, so the caller can
            // remove those filters when it applies the styles.
            result.putExtra("selected_regional_styles", selectedStyleIds);
            result.putExtra("blocking_filters", blockingFilters);
            setResult(Activity.RESULT_OK, result);
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so conflict dialogs are never shown while
        // the screen is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * MAIN thread mode is needed because showing the dialog commits a fragment transaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterConflict conflict) {
        FilterConflictDialogFragment.newInstance(conflict.filter, conflict.position, conflict.filters)
                .show(getSupportFragmentManager(), FilterConflictDialogFragment.TAG);
    }

    /**
     * Selects the style of the tapped row; the conflicting filters are returned to be dropped, and
     * no longer grey any style here.
     */
    @Override
    public void onConfirm(WineExplorerHelper.Filter filter, int position, List<WineExplorerHelper.Filter> conflictingFilters) {
        // The dialog hands back an adapter position; getBinderPosition turns it into an index in
        // the style binder's list. For example, if the position lands on the third style under its
        // country header, the index is 2.
        WineStyleBinder binder = (WineStyleBinder) adapter.getDataBinder(FilterRegionalStylesAdapter.Type.WINE_STYLE_SELECTION);
        WineStyle style = binder.styles.get(adapter.getBinderPosition(position));
        // The contains check stops a style that is already selected from being added twice.
        if (!selectedStyleIds.contains(style.getId())) {
            selectedStyleIds.add(style.getId());
        }
        // A confirmed COUNTRIES conflict empties countryCodes; for example, codes ["fr", "it"]
        // become [], and COUNTRIES is then returned in blocking_filters.
        if (conflictingFilters.contains(WineExplorerHelper.Filter.COUNTRIES)) {
            countryCodes.clear();
        }
        if (conflictingFilters.contains(WineExplorerHelper.Filter.TYPES)) {
            wineTypes.clear();
        }
        blockingFilters.addAll(conflictingFilters);
        // Redraws every row, since clearing a filter list can change which styles are shown as
        // blocked, not just the tapped one.
        adapter.notifyDataSetChanged();
    }
}
