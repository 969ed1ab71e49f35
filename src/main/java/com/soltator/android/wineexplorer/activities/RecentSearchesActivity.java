/*
 * Lists the saved wine explorer searches in a RecyclerView and turns the style, food, grape and
 * country ids inside them into display names for the adapter. Each onResume starts a background
 * task that fills four id-to-name maps, each only if it has not been built yet, and then queries
 * the searches. On the main thread the result either creates the adapter or replaces the existing
 * adapter's list. The resolver getters read those maps and fall back to "" while a map is unbuilt
 * or lacks the key. A running load is cancelled before a new one starts and again in onDestroy.
 */
package com.soltator.android.wineexplorer.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearchDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.WineExplorerSearchAdapter;

import java.util.HashMap;
import java.util.List;

public class RecentSearchesActivity extends AppCompatActivity implements WineExplorerSearchAdapter.SearchNameResolver {
    private static final String TAG = "RecentSearchesActivity";
    /**
     * Created on the first non-empty result and reused on later resumes, so the RecyclerView keeps
     * the same adapter.
     */
    private WineExplorerSearchAdapter adapter;
    /**
     * Keyed by country code string, while the style, food and grape maps are keyed by Long id. All
     * four are written on the background thread and read by the resolver getters.
     */
    private HashMap<String, String> countryNames;
    private HashMap<Long, String> foodNames;
    private HashMap<Long, String> grapeNames;
    private RecyclerView recyclerView;
    /**
     * The load in flight, kept so it can be cancelled from onResume or onDestroy.
     */
    private AsyncTask<Void, Void, List<WineExplorerSearch>> searchLoadTask;
    private HashMap<Long, String> styleNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_history_activity);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            ViewUtils.setActionBarTypeface(this);
        }

        this.recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    protected void onResume() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older load cannot
        // overwrite the adapter after a newer one.
        if (this.searchLoadTask != null) {
            this.searchLoadTask.cancel(true);
            this.searchLoadTask = null;
        }

        // Loads the name lookups once, then the saved searches newest first
        this.searchLoadTask = new AsyncTask<Void, Void, List<WineExplorerSearch>>() {
            @Override
            protected final List<WineExplorerSearch> doInBackground(Void... voids) {
                // The null check makes each map load at most once per activity instance. Later
                // resumes reuse it, so database rows added afterwards do not get names.
                if (styleNames == null) {
                    styleNames = new HashMap<>();
                    List<WineStyle> styles = DaoSession.wineStyleDao.loadAll();
                    if (styles != null) {
                        for (WineStyle style : styles) {
                            styleNames.put(style.getId(), style.getName());
                        }
                    }
                }

                if (foodNames == null) {
                    foodNames = new HashMap<>();
                    List<Food> foods = DaoSession.foodDao.loadAll();
                    if (foods != null) {
                        for (Food food : foods) {
                            foodNames.put(food.getId(), food.getName());
                        }
                    }
                }

                if (grapeNames == null) {
                    grapeNames = new HashMap<>();
                    List<Grape> grapes = DaoSession.grapeDao.loadAll();
                    if (grapes != null) {
                        for (Grape grape : grapes) {
                            grapeNames.put(grape.getId(), grape.getName());
                        }
                    }
                }

                if (countryNames == null) {
                    countryNames = new HashMap<>();
                    List<Country> countries = DaoSession.countryDao.loadAll();
                    if (countries != null) {
                        for (Country country : countries) {
                            countryNames.put(country.getCode(), country.getName());
                        }
                    }
                }

                // list() runs the query synchronously, which is why it sits in doInBackground.
                return DaoSession.wineExplorerSearchDao.queryBuilder().orderDesc(WineExplorerSearchDao.Properties.Created_at).build().list();
            }

            @Override
            protected final void onPostExecute(List<WineExplorerSearch> searches) {
                // A null or empty result changes nothing. On the first load the RecyclerView stays
                // without an adapter, and on later loads the previous list stays on screen.
                if (searches != null && !searches.isEmpty()) {
                    if (adapter == null) {
                        adapter = new WineExplorerSearchAdapter(searches, RecentSearchesActivity.this);
                        recyclerView.setAdapter(adapter);
                        // Returns early because the new adapter already holds the list, so no
                        // change notification is needed.
                        return;
                    }
                    // The list field is swapped directly, and notifyDataSetChanged rebinds every
                    // row.
                    adapter.searches = searches;
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (this.searchLoadTask != null) {
            this.searchLoadTask.cancel(true);
            this.searchLoadTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the Up arrow is handled here. Any other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        supportFinishAfterTransition();
        return true;
    }

    @Override
    public final String getStyleName(Long id) {
        // Never returns null. For example, getStyleName(7) gives "" if no style has id 7 or if the
        // maps are not loaded yet.
        return (this.styleNames == null || !this.styleNames.containsKey(id)) ? "" : this.styleNames.get(id);
    }

    @Override
    public final String getFoodName(Long id) {
        return (this.foodNames == null || !this.foodNames.containsKey(id)) ? "" : this.foodNames.get(id);
    }

    @Override
    public final String getGrapeName(Long id) {
        return (this.grapeNames == null || !this.grapeNames.containsKey(id)) ? "" : this.grapeNames.get(id);
    }

    @Override
    public final String getCountryName(String code) {
        return (this.countryNames == null || !this.countryNames.containsKey(code)) ? "" : this.countryNames.get(code);
    }
}
