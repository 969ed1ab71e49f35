/*
 * Builds a grouped, searchable list of wine styles for a filter screen: each country gets a header
 * row, up to three style rows and, when more match, a show-all row. The constructor loads styles,
 * the user's own style ratings and countries from the local database and groups styles by country.
 * filter() then fills the three binders from that grouping and must run before any country or
 * style rows exist. getEnumItemViewType() recomputes each row's kind from filteredStylesByCountry
 * and expandedCountries, so those fields must stay in step with what the binders hold. Tapping a
 * style either opens a search for it or toggles it in the caller's id list.
 */
package com.soltator.android.wineexplorer.adapters;

import android.app.Activity;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.android.vivino.restmanager.vivinomodels.PriceRange;
import com.soltator.android.wineexplorer.ExplorerTracker;
import com.soltator.android.wineexplorer.events.FilterConflict;
import com.soltator.android.wineexplorer.binder.CountryHeaderBinder;
import com.soltator.android.wineexplorer.binder.StringFilterBinder;
import com.soltator.android.wineexplorer.binder.WineStyleBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Adapter for the regions header
 * depending on the number of country the header will vary and each of them will has own show all button
 */
public class FilterRegionalStylesAdapter extends EnumMapBindAdapter {

    /**
     * getEnum() maps an index back to a constant through Type.values(), so the order of these constants
     * is part of that mapping.
     */
    public enum Type {
        HEADER, WINE_STYLE_SELECTION, SHOW_ALL
    }
    private static final String TAG = FilterRegionalStylesAdapter.class.getSimpleName();
    /**
     * Same list object the caller passed in as styleIds; the click callback toggles ids in it, so
     * the caller sees every change.
     */
    private final ArrayList<Long> selectedStyleIds;
    private List<WineStyle> countryStyles;
    private List<UserWineStyle> userStyles;
    /**
     * Maps a style id to the user's own entry so getStyleRating() finds a rating without scanning
     * userStyles; a later entry with the same id replaces an earlier one.
     */
    private HashMap<Long, UserWineStyle> userStylesById = new HashMap<>();
    private HashMap<String, Country> countriesByCode;

    /**
     * Country codes whose show-all row was tapped; filter() clears it, so every new search starts
     * with all countries collapsed.
     */
    private Set<String> expandedCountries;
    /**
     * Only countries that have at least one matching style and a known Country stay here after
     * filter(). getEnumItemViewType() walks this map to compute row positions.
     */
    private LinkedHashMap<String, ArrayList<WineStyle>> filteredStylesByCountry; // filtered by search term
    /**
     * A LinkedHashMap keeps countries in the order they first appear in countryStyles. That order
     * becomes the display order and the position order getEnumItemViewType() relies on.
     */
    private LinkedHashMap<String, ArrayList<WineStyle>> allStylesByCountry; // all styles grouped by country
    private List<Country> countries;

    private CountryHeaderBinder headerBinder;
    private WineStyleBinder styleSelectionBinder;
    private StringFilterBinder showAllBinder;

    public FilterRegionalStylesAdapter(final Activity activity, final ArrayList<Long> styleIds, final ArrayList<String> selectedCountryCodes, final ArrayList<WineType> selectedWineTypes, final boolean openWineExplorer) {
        // Get country styles
        countryStyles = DaoSession.wineStyleDao.queryBuilder().orderAsc(WineStyleDao.Properties.Country).build().list();
        userStyles = DaoSession.userWineStyleDao.queryBuilder().build().list();
        if (userStyles != null) {
            for (UserWineStyle userStyle : userStyles) {
                userStylesById.put(userStyle.getStyle_id(), userStyle);
            }
        }
        // Get countries
        countriesByCode = new HashMap<>();
        countries = DaoSession.countryDao.queryBuilder().build().list();
        if (countries != null) {
            for (Country country : countries) {
                countriesByCode.put(country.getCode(), country);
            }
        }

        // Data initialisation
        expandedCountries = new HashSet<>();
        filteredStylesByCountry = new LinkedHashMap<>();
        allStylesByCountry = new LinkedHashMap<>();
        selectedStyleIds = styleIds;

        // Group styles by country
        if (countryStyles != null && !countryStyles.isEmpty()) {
            for (WineStyle ws : countryStyles) {
                String country = ws.getCountry();
                // A country's list is created the first time one of its styles is seen; for
                // example styles ordered A, A, B give the keys A then B.
                if (! allStylesByCountry.containsKey(country)) {
                    allStylesByCountry.put(country, new ArrayList<>());
                }
                allStylesByCountry.get(country).add(ws);
            }
        }

        // Set binders
        headerBinder = new CountryHeaderBinder(this);
        // Country, style and show-all rows are added to these binders only in filter().
        putBinder(Type.HEADER, headerBinder);

        styleSelectionBinder = new WineStyleBinder(this, new WineStyleBinder.WineStyleCallback() {
            @Override
            public void onStyleClicked(WineStyle s) {
                // With openWineExplorer set, a tap starts a search for this one style instead of
                // changing the selection.
                if (openWineExplorer) {
                    WineExplorerSearch search = CurrencyOptions.getWineExplorerSearch();
                    ArrayList<Long> selectedWineStyleIds = new ArrayList<>(1);
                    selectedWineStyleIds.add(s.getId());
                    Float minimum = null;
                    Float maximum = null;
                    PriceRange priceRange = CurrencyOptions.getPriceRange(false);
                    // Without a price range the bounds stay null, the saved search keeps whatever
                    // price bounds it had and the intent gets null limits.
                    if (priceRange != null) {
                        minimum = (float) priceRange.defaults.minimum;
                        maximum = (float) priceRange.defaults.maximum;
                        search.setPrice_range_minimum(minimum);
                        search.setPrice_range_maximum(maximum);
                    }
                    search.setWine_style_ids(selectedWineStyleIds);
                    // The single-style search is saved before the activity starts, so the stored
                    // search matches the intent.
                    CurrencyOptions.saveWineExplorerSearch(search);
                    Serializable[] extras = {"Style", selectedWineStyleIds.get(0)};
                    ExplorerTracker.track(ExplorerTracker.TrackingEvent.EXPLORE_BUTTON_FIND_WINES, extras);
                    activity.startActivity(WineExplorerHelper.buildSearchIntent(selectedWineStyleIds, null,
                            null, null, null, null, null,
                            null, minimum, maximum,
                            null, null, WineExplorerHelper.MainFilter.STYLE));
                } else {
                    // Otherwise a tap toggles the style: a present id is removed and an absent one
                    // added, so a second tap undoes the first.
                    if (styleIds.contains(s.getId())) {
                        styleIds.remove(s.getId());
                    } else {
                        styleIds.add(s.getId());
                    }
                }
            }

            @Override
            public boolean isStyleSelected(WineStyle s) {
                return styleIds.contains(s.getId());
            }

            @Override
            public boolean isStyleDisabled(WineStyle s) {
                // A style is disabled whenever it clashes with another active filter, as worked
                // out by getConflicts().
                return !getConflicts(s).isEmpty();
            }

            @Override
            public void onDisabledStyleClicked(int position, WineStyle s) {
                // getPosition() turns the binder-local position into the adapter position that is
                // posted along with the conflicts.
                EventBus.getDefault().post(new FilterConflict(WineExplorerHelper.Filter.STYLES, getPosition(styleSelectionBinder, position), getConflicts(s)));
            }

            private List<WineExplorerHelper.Filter> getConflicts(WineStyle s) {
                List<WineExplorerHelper.Filter> conflicts = new ArrayList<>();
                // An empty country or type selection places no limit; with only one country
                // selected, a style from any other country yields COUNTRIES.
                if (!selectedCountryCodes.isEmpty() && !selectedCountryCodes.contains(s.getCountry())) {
                    conflicts.add(WineExplorerHelper.Filter.COUNTRIES);
                }
                if (!selectedWineTypes.isEmpty() && !selectedWineTypes.contains(s.getWine_type_id())) {
                    conflicts.add(WineExplorerHelper.Filter.TYPES);
                }
                return conflicts;
            }

            @Override
            public Float getStyleRating(WineStyle style) {
                // Returns the user's average for this style, or null when the user has no entry
                // for it.
                if (userStylesById.containsKey(style.getId())) {
                    return userStylesById.get(style.getId()).getRatings_average();
                } else {
                    return null;
                }
            }
        });
        putBinder(Type.WINE_STYLE_SELECTION, styleSelectionBinder);

        showAllBinder = new StringFilterBinder(this, new StringFilterBinder.StringFilterListener() {
            @Override
            public void onShowAll(String value) {
                // Marking the country as expanded makes getEnumItemViewType() count all of its styles and drop its
                // show-all row.
                expandedCountries.add(value);
                getDataBinder(Type.SHOW_ALL).notifyBinderDataSetChanged();
                // The first three styles of the country are already shown, so subList(3, size) is
                // the rest; for example 5 matches add the styles at index 3 and 4.
                ArrayList<WineStyle> stylesInCountry = filteredStylesByCountry.get(value);
                int numOfStyles = stylesInCountry.size();
                WineStyleBinder binder = (WineStyleBinder)getDataBinder(Type.WINE_STYLE_SELECTION);
                List<WineStyle> list = stylesInCountry.subList(3, numOfStyles);
                // Finds the last style currently shown for this region and inserts the rest right
                // after it in the flat styles list, so the country's rows stay together.
                WineStyle ws = binder.stylesByRegion.get(value).get(binder.stylesByRegion.get(value).size() - 1);
                int insertIndex = binder.styles.indexOf(ws) + 1;
                binder.styles.addAll(insertIndex, list);
                binder.notifyBinderDataSetChanged();
                // A full adapter refresh follows because rows after the insert point shift and the
                // country's show-all row disappears.
                getDataBinder(Type.WINE_STYLE_SELECTION).dataBindAdapter.notifyDataSetChanged();
            }
        });
        putBinder(Type.SHOW_ALL, showAllBinder);
    }

    /**
     * Regroups the styles by country, keeping only those whose name contains the filter string.
     * @param filterString
     */
    public void filter(final String filterString) {
        // reset all
        headerBinder.countries.clear();
        styleSelectionBinder.stylesByRegion.clear();
        styleSelectionBinder.styles.clear();
        showAllBinder.values.clear();
        expandedCountries.clear();
        filteredStylesByCountry.clear();
        notifyDataSetChanged();

        // Filter styles
        for (String country : allStylesByCountry.keySet()) {
            filteredStylesByCountry.put(country, new ArrayList<>());
            for (WineStyle s : allStylesByCountry.get(country)) {
                String name = s.getName();
                // Matching is a case-insensitive substring test on the style name using English
                // case rules; a null or empty filter keeps every style.
                if (filterString == null || filterString.isEmpty() || name.toLowerCase(Locale.ENGLISH).contains(filterString.toLowerCase(Locale.ENGLISH))) {
                    filteredStylesByCountry.get(country).add(s);
                }
            }
        }
        ArrayList<String> emptyCountries = new ArrayList<>();
        for (Map.Entry<String, ArrayList<WineStyle>> e : filteredStylesByCountry.entrySet()) {
            // Countries missing from the country table or left with no match get no header here
            // and are removed from filteredStylesByCountry after this loop, since removing them
            // during the entrySet iteration would throw ConcurrentModificationException.
            if (countriesByCode.get(e.getKey()) == null || e.getValue().size() == 0) {
                // skip empty countries
                emptyCountries.add(e.getKey());
                continue;
            }
            this.headerBinder.countries.add(countriesByCode.get(e.getKey()));
            // The limit of 3 must match subList(3, ...) in onShowAll and the 3 in getEnumItemViewType(). For
            // example, 5 matches show 3 styles plus a show-all row.
            if (e.getValue().size() <= 3) {
                this.styleSelectionBinder.addStyles(e.getKey(), e.getValue());
            } else {
                this.styleSelectionBinder.addStyles(e.getKey(), e.getValue().subList(0, 3));
                this.showAllBinder.values.add(e.getKey());
                this.showAllBinder.notifyBinderDataSetChanged();
            }
        }
        for (String c : emptyCountries) {
            filteredStylesByCountry.remove(c);
        }
        notifyDataSetChanged();
    }

    @Override
    public Enum getEnum(int position)
    {
        return Type.values()[position];
    }

    @Override
    public Enum getEnumItemViewType(int position) {
        // Rebuilds the layout on every call: per country a header, then all styles if expanded or
        // at most three, then a show-all row if more than three match and it is not expanded. For
        // example A with 2 styles and B with 5 give header A at 0, styles 1-2, header B at 3,
        // styles 4-6 and show-all at 7; once B is expanded its styles fill 4-8.
        ArrayList<Integer> headerPositions = new ArrayList<>();
        ArrayList<Integer> showAllPositions = new ArrayList<>();
        // Build header and show more button positions
        int offset = 0;
        for (Map.Entry<String, ArrayList<WineStyle>> e : filteredStylesByCountry.entrySet()) {
            headerPositions.add(offset);
            offset++; // increment by one for country header
            if (expandedCountries.contains(e.getKey()) || e.getValue().size() <= 3) {
                offset+= e.getValue().size();
            } else {
                offset += 3;
                showAllPositions.add(offset);
                offset++; // Show all button
            }
        }
        if (headerPositions.contains(position)) {
            return Type.HEADER;
        } else if (showAllPositions.contains(position)) {
            return Type.SHOW_ALL;
        } else {
            // Any other position counts as a style row, including positions past the computed
            // total.
            return Type.WINE_STYLE_SELECTION;
        }
    }
}
