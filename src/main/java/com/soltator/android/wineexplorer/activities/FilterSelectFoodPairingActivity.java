/*
 * Shows every food from the database in a searchable list so the user can pick food pairings for
 * the explorer. In the default multi-selection mode, a tap toggles the food's id in
 * selectedFoodIds, and the done action returns that list as the activity result. With
 * BUNDLE_KEY_SINGLE_SELECTION set, a tap instead saves a search containing only that food and the
 * default price range, then opens the search screen right away. The search box refilters
 * filteredFoods, the list the adapter shows.
 */
package com.soltator.android.wineexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodDao;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.ExplorerTracker;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.FoodPairingAdapter;
import com.soltator.android.wineexplorer.binder.FoodFilterBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterSelectFoodPairingActivity extends AppCompatActivity {

    private static final String TAG = "FilterSelectFoodPairingActivity";

    /**
     * Read once from the intent in onCreate; it decides what a tap does.
     */
    private boolean singleSelection = false;
    private List<Food> foods;
    /**
     * Replaced by the caller's list when the intent carries selected_food_ids.
     */
    private ArrayList<Long> selectedFoodIds = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter and is only cleared and refilled by
     * filterFoods.
     */
    private ArrayList<Food> filteredFoods = new ArrayList<>();
    private RecyclerView recyclerView;
    private FoodPairingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_select_vintage_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        ViewUtils.setActionBarTypeface(this);

        singleSelection = getIntent().getBooleanExtra("BUNDLE_KEY_SINGLE_SELECTION", false);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);

        // Foods are listed in id order.
        foods = DaoSession.foodDao.queryBuilder()
                .orderAsc(FoodDao.Properties.Id)
                .build().list();

        // When the query returns null, no adapter is created and the list stays empty.
        if (foods != null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("selected_food_ids")) {
                    //noinspection unchecked
                    selectedFoodIds = (ArrayList<Long>) getIntent().getSerializableExtra("selected_food_ids");
                }
            }

            // The filtered list is filled before the adapter is built, so the first draw shows
            // every food.
            filterFoods(null);

            adapter = new FoodPairingAdapter(filteredFoods, new FoodFilterBinder.FoodFilterListener() {
                @Override
                public void onFoodSelected(Food food) {
                    if (singleSelection) {
                        // search right away with only this food pairing
                        WineExplorerSearch search = CurrencyOptions.getWineExplorerSearch();
                        ArrayList<Long> selectedFoodIds = new ArrayList<>(1);
                        selectedFoodIds.add(food.getId());
                        PriceRange range = CurrencyOptions.getPriceRange(false);
                        Float minimum = null;
                        Float maximum = null;
                        // Without a price range, minimum and maximum stay null. The saved search
                        // then keeps its previous prices, and the intent receives null bounds.
                        if (range != null) {
                            minimum = (float) range.defaults.minimum;
                            maximum = (float) range.defaults.maximum;
                            search.setPrice_range_minimum(minimum);
                            search.setPrice_range_maximum(maximum);
                        }
                        search.setFood_pairing_ids(selectedFoodIds);
                        CurrencyOptions.saveWineExplorerSearch(search);
                        // Only the single chosen food id is tracked.
                        ExplorerTracker.track(
                                ExplorerTracker.TrackingEvent.EXPLORE_BUTTON_FIND_WINES, new Serializable[]{
                                        "Food pairing", selectedFoodIds.get(0)
                                });
                        startActivity(WineExplorerHelper
                                              .buildSearchIntent(null, null, null, null, selectedFoodIds,
                                                 null, null, null, minimum,
                                                 maximum, null, null,
                                                 WineExplorerHelper.MainFilter.FOOD));
                    } else {
                        // In multi-selection mode, a tap adds the id if it is absent and removes
                        // it if it is present; nothing is sent until the done action.
                        if (selectedFoodIds.contains(food.getId())) {
                            selectedFoodIds.remove(food.getId());
                        } else {
                            selectedFoodIds.add(food.getId());
                        }
                    }
                }

                @Override
                public boolean isFoodSelected(Food food) {
                    return selectedFoodIds.contains(food.getId());
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            supportFinishAfterTransition();
            return true;
        } else if (R.id.action_done == item.getItemId()) {
            // Returns the ids under the same key onCreate reads. The home action instead finishes
            // without a result.
            Intent result = new Intent();
            result.putExtra("selected_food_ids", selectedFoodIds);
            setResult(Activity.RESULT_OK, result);
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.filter_search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint(getString(R.string.search_food_pairing));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                filterFoods(query);
                // Points the adapter at the refilled list and redraws it. The instance is the same
                // one, so the assignment only keeps the two in step.
                adapter.foods = filteredFoods;
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        return true;
    }

    /**
     * Keeps a food when the query is null or empty, or when its name contains the query, compared
     * case-insensitively using English lower-casing. For example, "che" keeps "Cheese".
     */
    private void filterFoods(String query) {
        filteredFoods.clear();
        if (foods != null) {
            for (Food food : foods) {
                if (query == null || query.isEmpty() || (query != null && food
                        .getName()
                        .toLowerCase(Locale.ENGLISH)
                        .contains(query.toLowerCase(Locale.ENGLISH)))) {
                    filteredFoods.add(food);
                }
            }
        }
    }
}
