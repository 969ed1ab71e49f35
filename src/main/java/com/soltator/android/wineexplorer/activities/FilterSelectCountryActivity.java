/*
 * Lets the user pick countries for an explorer filter on two tabs, popular and all, with a search
 * box that narrows both lists. onCreate reads the current country, regional style and wine type
 * selections from the intent extras. It queries the matching wine styles to work out which
 * countries stay enabled, then loads the country lists from the database. The two CountryFragments
 * read their lists and selection state back through the CountryAdapterListener methods, and
 * selection changes go out over EventBus. A FilterConflict event opens a confirmation dialog, and
 * returnSelection sends the chosen codes and confirmed conflicting filters back as the activity
 * result.
 */
package com.soltator.android.wineexplorer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.adapters.CountryAdapter;
import com.soltator.android.wineexplorer.adapters.FilterAdapter;
import com.soltator.android.wineexplorer.events.FilterConflict;
import com.soltator.android.wineexplorer.fragments.CountryFragment;
import com.soltator.android.wineexplorer.fragments.FilterConflictDialogFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Select which country to filter for in Explorer
 */
public class FilterSelectCountryActivity extends AppCompatActivity implements CountryAdapter.CountryAdapterListener, FilterConflictDialogFragment.OnConflictConfirmListener {

    private final static String TAG = "FilterSelectCountryActivity";

    /**
     * One interpolator is shared by both the show and the hide animation of the check button.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Kept as fields so that the pager adapter hands out these same instances and onConfirm can
     * refresh their adapters.
     */
    CountryFragment allFragment;
    CountryFragment popularFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FloatingActionButton checkFab;
    private AppBarLayout appBar;
    /**
     * Codes of countries that stay selectable. isCountryDisabled treats an empty set or null as no
     * restriction, so onConfirm's null assignment re-enables every country.
     */
    private Set<String> enabledCountryCodes = new HashSet<>();
    /**
     * Insertion-ordered codes. toggleCountry adds or removes them, onConfirm adds to them, and
     * returnSelection sends them back under the same key that onCreate reads.
     */
    private ArrayList<String> selectedCountryCodes = new ArrayList<>();
    private ArrayList<Long> selectedRegionalStyles = new ArrayList<>();
    private ArrayList<WineType> selectedWineTypes = new ArrayList<>();
    /**
     * Database results; the visible lists below are filtered from these and never replace them.
     */
    private List<Country> popularCountries;
    private List<Country> allCountries;
    /**
     * These list instances are returned to the fragments by getCountries and are only cleared and
     * refilled, never reassigned, so the fragments see each new filter result after a refresh.
     */
    private ArrayList<Country> visiblePopularCountries = new ArrayList<>();
    private ArrayList<Country> visibleAllCountries = new ArrayList<>();

    /**
     * Filters confirmed through the conflict dialog; returned together with the selection.
     */
    private ArrayList<WineExplorerHelper.Filter> blockingFilters = new ArrayList<>(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_select_country_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        //noinspection ConstantConditions
        toolbar.setTitle(R.string.filter_select_countries);

        ViewUtils.setActionBarTypeface(this, toolbar);

        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Both fragments are created up front so they exist before the pager asks for them and
        // before onConfirm touches their adapters.
        allFragment = CountryFragment.newInstance(CountryFragment.Type.ALL);
        popularFragment = CountryFragment.newInstance(CountryFragment.Type.POPULAR);

        // selected country codes from the intent extras;
        // collects the countries of the styles matching
        // - selected regional styles
        // - selected wine types
        // countries outside that set are shown as disabled
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Each extra replaces the matching default empty list only when its key is present;
            // the cast relies on the caller having put an ArrayList of the right element type.
            if (getIntent().getExtras().containsKey("selected_country_codes")) {
                selectedCountryCodes = (ArrayList<String>) extras.getSerializable("selected_country_codes");
            }
            if (getIntent().getExtras().containsKey("selected_regional_styles")) {
                selectedRegionalStyles = (ArrayList<Long>) extras.getSerializable("selected_regional_styles");
            }
            if (getIntent().getExtras().containsKey("selected_wine_types")) {
                selectedWineTypes = (ArrayList<WineType>) extras.getSerializable("selected_wine_types");
            }

            List<WineStyle> regionalStyles = null;
            // Picks one of three queries. With both styles and types selected, it keeps the
            // selected styles that belong to those types. With only styles, it takes those styles
            // of any type. With only types, it takes every style of those types. With neither,
            // regionalStyles stays null and no country is disabled. For example, styles [1, 2]
            // with type red keeps style 1 only if style 1 is a red style.
            if (!selectedRegionalStyles.isEmpty() && !selectedWineTypes.isEmpty()) {

                // selected regional styles of the selected wine types
                List<Integer> wineTypeNumbers = new ArrayList<>();
                for (WineType wineType : selectedWineTypes) {
                    // number() supplies the value compared against the style's Wine_type_id
                    // column.
                    wineTypeNumbers.add(wineType.number());
                }
                regionalStyles = DaoSession.wineStyleDao.queryBuilder().where(
                        WineStyleDao.Properties.Id.in(selectedRegionalStyles),
                        WineStyleDao.Properties.Wine_type_id.in(wineTypeNumbers))
                        .build().list();
            } else if (!selectedRegionalStyles.isEmpty() && selectedWineTypes.isEmpty()) {

                // selected regional styles of any wine type
                regionalStyles = DaoSession.wineStyleDao.queryBuilder()
                                   .where(WineStyleDao.Properties.Id.in(selectedRegionalStyles))
                                   .build().list();
            } else if (selectedRegionalStyles.isEmpty() && !selectedWineTypes.isEmpty()) {

                // styles of any of the selected wine types
                List<Integer> wineTypeNumbers = new ArrayList<>();
                for (WineType wineType : selectedWineTypes) {
                    wineTypeNumbers.add(wineType.number());
                }
                regionalStyles = DaoSession.wineStyleDao.queryBuilder()
                        .where(WineStyleDao.Properties.Wine_type_id.in(wineTypeNumbers))
                        .build().list();
            }
            // If no style matches, the set stays empty, which isCountryDisabled reads as "disable
            // nothing" rather than "disable everything".
            if (regionalStyles != null && !regionalStyles.isEmpty()) {
                for (WineStyle style : regionalStyles) {
                    // getCountry() gives the country code that isCountryDisabled compares against;
                    // the set drops codes repeated across styles.
                    enabledCountryCodes.add(style.getCountry());
                }
            }
        }

        // the 40 countries with the most wines
        popularCountries = DaoSession.countryDao.queryBuilder()
                .orderDesc(CountryDao.Properties.Wines_count)
                .limit(40)
                .build().list();
        // all countries ordered by name
        allCountries = DaoSession.countryDao.queryBuilder()
                .orderAsc(CountryDao.Properties.Name)
                .build().list();

        // The English Collator gives language-aware name ordering in memory; allCountries keeps
        // the database's own ordering by Name.
        final Collator collator = Collator.getInstance(Locale.ENGLISH);
        if (popularCountries != null) {
            Collections.sort(popularCountries, new Comparator<Country>() {
                @Override
                public int compare(Country lhs, Country rhs) {
                    return collator.compare(lhs.getName(), rhs.getName());
                }
            });
        }

        // The adapter is set before setupWithViewPager because the tabs are built from the
        // adapter's pages and titles.
        viewPager.setAdapter(new CountryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Assumes the pager has at least two pages, which holds while CountryFragment.Type has two
        // values.
        tabLayout.getTabAt(0).setCustomView(R.layout.search_tab);
        tabLayout.getTabAt(1).setCustomView(R.layout.search_tab);

        checkFab = (FloatingActionButton) findViewById(R.id.checkFab);
        checkFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelection();
            }
        });

        appBar = (AppBarLayout) findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The action bar height is read from the theme on every offset change. The check
                // button appears once the app bar has scrolled by at least that height; for
                // example, with a 168 px bar it shows at offset -168 and hides again at -100.
                TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                        new int[]{R.attr.actionBarSize});
                int actionBarSize = (int) styledAttributes.getDimension(0, 0);
                styledAttributes.recycle();
                if (Math.abs(verticalOffset) >= actionBarSize) {
                    checkFab.setVisibility(View.VISIBLE);
                    ViewCompat.animate(checkFab)
                            .scaleX(1).scaleY(1).alpha(1)
                            .setInterpolator(interpolator)
                            .withLayer()
                            .setListener(null)
                            .start();
                } else {
                    ViewCompat.animate(checkFab)
                            .scaleX(0).scaleY(0).alpha(0)
                            .setInterpolator(interpolator)
                            .withLayer()
                            .setListener(new ViewPropertyAnimatorListener() {
                                @Override
                                public void onAnimationStart(View view) {

                                }

                                @Override
                                public void onAnimationEnd(View view) {
                                    // Visibility becomes GONE only after the shrink finishes, so
                                    // the fade-out stays visible.
                                    checkFab.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(View view) {

                                }
                            })
                            .start();
                }
            }
        });

        // Fills both visible lists with every country before the fragments first read them.
        filterCountries(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing this way calls no setResult, so the caller receives RESULT_CANCELED and no data.
        if (android.R.id.home == item.getItemId()) {
            supportFinishAfterTransition();
            return true;
        } else if (R.id.action_done == item.getItemId()) {
            returnSelection();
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

        searchView.setQueryHint(getString(R.string.search_country));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The visible lists are refilled first and the RefreshEvent is posted afterwards,
                // so that the fragments redraw from the new contents.
                filterCountries(query);
                EventBus.getDefault().post(new CountryFragment.RefreshEvent());
                return false;
            }
        });
        return true;
    }

    @Override
    public final void onConfirm(WineExplorerHelper.Filter filter, int countryPosition, List<WineExplorerHelper.Filter> conflictingFilters) {
        // Once the user accepts a conflict, nothing stays disabled, because the accepted choice
        // may lie outside the earlier enabled set.
        enabledCountryCodes = null;

        // Page 0 resolves countryPosition against visiblePopularCountries and any other page
        // against visibleAllCountries.
        if (viewPager.getCurrentItem() == 0) {
            selectedCountryCodes.add(visiblePopularCountries.get(countryPosition).getCode());
        } else {
            selectedCountryCodes.add(visibleAllCountries.get(countryPosition).getCode());
        }
        // Confirmed filters accumulate over every confirmation and are returned with the
        // selection.
        blockingFilters.addAll(conflictingFilters);

        // Both adapters are refreshed because the same country can appear on both tabs.
        allFragment.adapter.notifyDataSetChanged();
        popularFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public final void toggleCountry(Country country) {
        // remove takes the code as an Object and drops its first occurrence. The posted
        // CountryCodeEvent carries the toggled code so that listeners can update that one country.
        if (selectedCountryCodes.contains(country.getCode())) {
            selectedCountryCodes.remove(country.getCode());
        } else {
            selectedCountryCodes.add(country.getCode());
        }
        EventBus.getDefault().post(new CountryFragment.CountryCodeEvent(country.getCode()));
    }

    @Override
    public final boolean isCountrySelected(Country country) {
        return selectedCountryCodes.contains(country.getCode());
    }

    @Override
    public final boolean isCountryDisabled(Country country) {
        // With an empty or null set, every country is selectable; otherwise only codes in the set
        // are selectable.
        if (enabledCountryCodes != null && !enabledCountryCodes.isEmpty()) {
            return !enabledCountryCodes.contains(country.getCode());
        }
        return false;
    }

    @Override
    public final ArrayList<Country> getCountries(CountryFragment.Type type) {
        switch (type) {
            case ALL:
                return visibleAllCountries;
            case POPULAR:
                return visiblePopularCountries;
            default:
                return null;
        }
    }

    @Override
    public final List<WineExplorerHelper.Filter> findConflicts(Country country) {
        // Conflicts are checked against the wine types and regional styles that came in with the
        // intent.
        return FilterAdapter.findConflicts(country, selectedWineTypes, selectedRegionalStyles);
    }

    /**
     * Keeps a country when the query is null or empty, or when its name contains the query,
     * compared case-insensitively using English lower-casing. For example, the query "fr" keeps
     * both France and South Africa. Both visible lists are rebuilt on every call.
     */
    public final void filterCountries(String query) {
        visiblePopularCountries.clear();
        if (popularCountries != null) {
            for (Country country : popularCountries) {
                if (query == null || query.isEmpty() || (query != null && country
                        .getName()
                        .toLowerCase(Locale.ENGLISH)
                        .contains(query.toLowerCase(Locale.ENGLISH)))) {
                    visiblePopularCountries.add(country);
                }
            }
        }
        visibleAllCountries.clear();
        if (allCountries != null) {
            for (Country country : allCountries) {
                if (query == null || query.isEmpty() || (query != null && country
                        .getName()
                        .toLowerCase(Locale.ENGLISH)
                        .contains(query.toLowerCase(Locale.ENGLISH)))) {
                    visibleAllCountries.add(country);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so conflict events are handled only while
        // the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread because it starts a fragment transaction. The dialog receives the
     * conflicting filter, its list position and the filters it clashes with, and later answers
     * through onConfirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FilterConflict conflict) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FilterConflictDialogFragment dialog = FilterConflictDialogFragment.newInstance(conflict.filter, conflict.position, conflict.filters);
        if (!dialog.isAdded()) {
            // Adding the transaction to the back stack lets the back button pop the dialog.
            transaction.addToBackStack(null);
            dialog.show(transaction, FilterConflictDialogFragment.TAG);
        }
    }

    /**
     * Returns the selected country codes and blocking filters to the caller
     */
    private void returnSelection() {
        // The extra keys match what onCreate reads, so the caller can pass the result straight
        // back in on the next launch.
        Intent result = new Intent();
        result.putStringArrayListExtra("selected_country_codes", selectedCountryCodes);
        result.putExtra("blocking_filters", blockingFilters);
        setResult(Activity.RESULT_OK, result);
        supportFinishAfterTransition();
    }

    /**
     * Popular or All
     */
    private final class CountryPagerAdapter extends FragmentPagerAdapter {
        /**
         * There is one page per CountryFragment.Type value, and the order of the enum sets the tab
         * order. getItem returns the two fragments built in onCreate instead of new ones.
         */
        public CountryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return CountryFragment.Type.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (CountryFragment.Type.values()[position]) {
                case ALL:
                    return getString(R.string.filter_all_countries);
                case POPULAR:
                    return getString(R.string.filter_popular_countries);
            }
            // Reached only for a Type value without a title case.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            switch (CountryFragment.Type.values()[position]) {
                case ALL:
                    return allFragment;
                case POPULAR:
                    return popularFragment;
                default:
                    throw new IllegalArgumentException("position " + position + " not handled");
            }
        }
    }
}
