/*
 * Builds the wine explorer filter screen as one RecyclerView list whose rows come from section
 * binders registered under the Filter enum. The shared WineExplorerSearch is read and changed in
 * place: selection callbacks toggle ids, codes or years in its lists, and the load methods refill
 * each section's short row list from greenDAO queries, showing either the selected entries or a
 * few defaults. getFilterAt maps an adapter position to a section from the binders' current item
 * counts, so every load ends with notifyDataSetChanged. A mainFilter of STYLE or FOOD leaves that
 * section unregistered and shifts the row layout.
 */
package com.soltator.android.wineexplorer.adapters;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodDao;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.GrapeDao;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyle;
import com.android.vivino.databasemanager.vivinomodels.UserWineStyleDao;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.helpers.WineExplorerHelper.MainFilter;
import com.soltator.android.wineexplorer.activities.FilterSelectVintageActivity;
import com.soltator.android.wineexplorer.binder.BasicFilterBinder;
import com.soltator.android.wineexplorer.binder.CountryFilterBinder;
import com.soltator.android.wineexplorer.binder.FilterHeaderBinder;
import com.soltator.android.wineexplorer.binder.FoodFilterBinder;
import com.soltator.android.wineexplorer.binder.GrapeFilterBinder;
import com.soltator.android.wineexplorer.binder.VintageHeaderBinder;
import com.soltator.android.wineexplorer.binder.WineStyleAdapter;
import com.soltator.android.wineexplorer.binder.YearFilterBinder;
import com.soltator.android.wineexplorer.events.FilterConflict;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Row layout: position 0 is the basic filter. Each section then has a header row, its item rows
 * and a show-all row, in the order styles, foods, grapes, countries, vintages.
 */
public class FilterAdapter extends EnumMapBindAdapter {
    /**
     * The anonymous callbacks capture the constructor argument, while the load methods read this
     * field, so assigning a different search here later would split the two.
     */
    public WineExplorerSearch search;
    /**
     * Its filterView supplies the selected wine types used by the conflict checks, the show-all
     * source and loadWineStyles.
     */
    public BasicFilterBinder basicBinder;
    /**
     * May be null; only STYLE, FOOD and TYPE change behaviour here.
     */
    private final MainFilter mainFilter;
    private static final String TAG = "FilterAdapter";

    public FilterAdapter(WineExplorerSearch search) {
        this(search, null);
    }

    public FilterAdapter(final WineExplorerSearch search, MainFilter mainFilter) {
        this.search = search;
        this.mainFilter = mainFilter;

        // A null mainFilter also yields true, because TYPE.equals(null) is false; only a TYPE main
        // filter passes false.
        boolean isMultiType = !MainFilter.TYPE.equals(mainFilter);

        basicBinder = new BasicFilterBinder(this, search, isMultiType);
        putBinder(Filter.BASIC_FILTER, basicBinder);

        // This one binder is registered for HEADER, so it binds the header row of every section.
        putBinder(Filter.HEADER, new VintageHeaderBinder(this, mainFilter));

        // Every section's SHOW_ALL row shares this binder. The source reads the current selections
        // straight from the search and the basic filter view on each call.
        putBinder(Filter.SHOW_ALL, new FilterHeaderBinder(this, mainFilter, new FilterHeaderBinder.FilterSelectionSource() {
            @Override
            public ArrayList<WineType> getWineTypes() {
                return basicBinder.filterView.getWineTypes();
            }

            @Override
            public ArrayList<Long> getRegionalStyleIds() {
                return search.getWine_style_ids();
            }

            @Override
            public ArrayList<Long> getFoodIds() {
                return search.getFood_pairing_ids();
            }

            @Override
            public ArrayList<Long> getGrapeIds() {
                return search.getGrape_ids();
            }

            @Override
            public ArrayList<String> getCountryCodes() {
                return search.getCountry_codes();
            }

            @Override
            public ArrayList<Integer> getVintageYears() {
                return search.getWine_years();
            }

        }));

        // Connects the style rows to search.getWine_style_ids() for selection and to the country
        // and type selections for exclusion.
        WineStyleAdapter wineStyleAdapter = new WineStyleAdapter(this, new WineStyleAdapter.WineStyleListener() {
            @Override
            public void onStyleSelected(WineStyle style) {
                // Toggle: a second tap on the same style removes its id, so this path never adds
                // an id twice.
                ArrayList<Long> styles = search.getWine_style_ids();

                if (styles.contains(style.getId())) {
                    styles.remove(style.getId());
                } else {
                    styles.add(style.getId());
                }
            }

            @Override
            public boolean isSelected(WineStyle style) {
                return search.getWine_style_ids().contains(style.getId());
            }

            @Override
            public boolean isExcluded(WineStyle style) {
                // A style is shown as excluded when it clashes with the chosen countries or wine
                // types.
                List<WineExplorerHelper.Filter> conflicts = findConflicts(style);

                return !conflicts.isEmpty();
            }

            @Override
            public void onItemClicked(int position, WineStyle style) {
                // Posts a FilterConflict naming the STYLES section, the clicked position and the
                // clashing filters, for whichever EventBus subscriber handles it.
                EventBus.getDefault().post(new FilterConflict(WineExplorerHelper.Filter.STYLES, position, findConflicts(style)));
            }

            // An empty selection never conflicts. COUNTRIES is added only when countries are
            // chosen and the style's country is not among them; TYPES only when types are chosen
            // and the list lacks the style's wine type id. A style from country "a" while the
            // search holds only "b" yields [COUNTRIES].
            private List<WineExplorerHelper.Filter> findConflicts(WineStyle style) {
                List<WineExplorerHelper.Filter> conflicts = new ArrayList<>();

                /* check country filter */
                List<String> countries = search.getCountry_codes();

                if (!countries.isEmpty() && !countries.contains(style.getCountry())) {
                    conflicts.add(WineExplorerHelper.Filter.COUNTRIES);
                }

                List<WineType> types = basicBinder.filterView.getWineTypes();

                if (!types.isEmpty() && !types.contains(style.getWine_type_id())) {
                    conflicts.add(WineExplorerHelper.Filter.TYPES);
                }

                return conflicts;
            }
        });

        // The style section is left out when styles are the main filter; loadWineStyles and
        // getFilterAt test the same condition before touching it.
        if (!MainFilter.STYLE.equals(mainFilter)) {
            putBinder(Filter.WINE_STYLE, wineStyleAdapter);
        }

        // Same toggle pattern as the styles, over search.getFood_pairing_ids().
        FoodFilterBinder foodFilterBinder = new FoodFilterBinder(this, new FoodFilterBinder.FoodFilterListener() {
            @Override
            public void onFoodSelected(Food food) {
                ArrayList<Long> foods = search.getFood_pairing_ids();

                if (foods.contains(food.getId())) {
                    foods.remove(food.getId());
                } else {
                    foods.add(food.getId());
                }
            }

            @Override
            public boolean isFoodSelected(Food food) {
                return search.getFood_pairing_ids().contains(food.getId());
            }
        });

        // The food section is left out when food is the main filter, matching the checks in
        // loadFoodPairings and getFilterAt.
        if (!MainFilter.FOOD.equals(mainFilter)) {
            putBinder(Filter.FOOD_PAIRING, foodFilterBinder);
        }

        // The grape section, unlike styles and food, is registered whatever mainFilter is.
        GrapeFilterBinder grapeFilterBinder = new GrapeFilterBinder(this, new GrapeFilterBinder.GrapeFilterListener() {
            @Override
            public void onGrapeSelected(Grape grape) {
                ArrayList<Long> grapes = search.getGrape_ids();

                if (grapes.contains(grape.getId())) {
                    grapes.remove(grape.getId());
                } else {
                    grapes.add(grape.getId());
                }
            }

            @Override
            public boolean isSelected(Grape grape) {
                return search.getGrape_ids().contains(grape.getId());
            }
        });
        putBinder(Filter.GRAPES, grapeFilterBinder);

        // Country rows toggle codes in search.getCountry_codes() and can be disabled by the style
        // and type selections.
        CountryFilterBinder countryFilterBinder = new CountryFilterBinder(this, new CountryFilterBinder.CountryFilterListener() {
            @Override
            public void onCountrySelected(Country country) {
                ArrayList<String> countries = search.getCountry_codes();

                if (countries.contains(country.getCode())) {
                    countries.remove(country.getCode());
                } else {
                    countries.add(country.getCode());
                }
            }

            @Override
            public boolean isSelected(Country country) {
                return search.getCountry_codes().contains(country.getCode());
            }

            // Collects the countries of the styles that match the selected style ids and/or wine
            // types, and disables any country outside that set. When both selections are set, a
            // style must match both. With nothing selected no query runs and no country is
            // disabled; the same holds when the query finds no styles. If all matching styles come
            // from "a", every country but "a" is disabled.
            @Override
            public boolean isCountryDisabled(Country country) {
				/* Disable country filters, if a wine style other than theirs is selected */
                ArrayList<Long> styleIds = search.getWine_style_ids();
                List<WineType> wineTypes = basicBinder.filterView != null ? basicBinder.filterView.getWineTypes() : Collections.<WineType>emptyList();

                List<WineStyle> wineStyles = null;

                // These branches cover the three non-empty combinations; with both lists empty
                // wineStyles stays null and the method returns false.
                if (!styleIds.isEmpty() && !wineTypes.isEmpty()) {
                    List<Integer> typeIds = new ArrayList<>();

                    for (WineType type : wineTypes) {
                        typeIds.add(type.number());
                    }

                    wineStyles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Id.in(styleIds), WineStyleDao.Properties.Wine_type_id.in(typeIds)).build().list();
                } else if (!styleIds.isEmpty() && wineTypes.isEmpty()) {
                    wineStyles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Id.in(styleIds)).build().list();
                } else if (styleIds.isEmpty() && !wineTypes.isEmpty()) {
                    List<Integer> typeIds = new ArrayList<>();

                    for (WineType type : wineTypes) {
                        typeIds.add(type.number());
                    }

                    wineStyles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Wine_type_id.in(typeIds)).build().list();
                }

                Set<String> countryCodes = new HashSet<>();

                if (wineStyles != null && !wineStyles.isEmpty()) {
                    for (WineStyle style : wineStyles) {
                        countryCodes.add(style.getCountry());
                    }
                }

                if (!countryCodes.isEmpty()) {
                    return !countryCodes.contains(country.getCode());
                }

                return false;
            }

            @Override
            public void onItemClicked(int position, Country country) {
                // Same event as for styles, for the COUNTRIES section, with conflicts from the
                // static check below.
                EventBus.getDefault().post(new FilterConflict(WineExplorerHelper.Filter.COUNTRIES, position, findConflicts(country, basicBinder.filterView.getWineTypes(), search.getWine_style_ids())));
            }
        });
        putBinder(Filter.COUNTRY, countryFilterBinder);

        // Vintage rows toggle years in search.getWine_years().
        YearFilterBinder vintageBinder = new YearFilterBinder(this, new YearFilterBinder.YearFilterCallback() {
            @Override
            public void select(Integer item) {
                ArrayList<Integer> wineYears = search.getWine_years();

                if (wineYears.contains(item)) {
                    // item is an Integer, so this calls remove(Object) and drops the year value
                    // rather than an index.
                    wineYears.remove(item);
                } else {
                    wineYears.add(item);
                }
            }

            @Override
            public boolean isSelected(Integer item) {
                return search.getWine_years().contains(item);
            }
        });

        putBinder(Filter.VINTAGE, vintageBinder);

        // The loads fetch each binder back through getDataBinder and cast it, so every binder must
        // be registered before these calls.
        loadWineStyles();
        loadFoodPairings();
        loadGrapes();
        loadCountries();
        loadVintages();
    }

    /**
     * Reports TYPES when no wine style of any selected type comes from this country, and STYLES
     * when none of the selected style ids belongs to it. types must be non-null; styleIds may be
     * null. An empty list skips its check.
     */
    public static List<WineExplorerHelper.Filter> findConflicts(Country country, List<WineType> types, List<Long> styleIds) {
        List<WineExplorerHelper.Filter> conflicts = new ArrayList<>();

         /* check type filter */
        if (!types.isEmpty()) {
            List<Integer> typeIds = new ArrayList<>();
            for (WineType type : types) {
                typeIds.add(type.number());
            }

            // Joins countries to wine styles on country code and counts the styles of the chosen
            // types for this country; a count of 0 means the country cannot satisfy the type
            // filter.
            QueryBuilder<Country> builder = DaoSession.countryDao.queryBuilder();
            builder.join(CountryDao.Properties.Code, WineStyle.class, WineStyleDao.Properties.Country).where(WineStyleDao.Properties.Wine_type_id.in(typeIds), WineStyleDao.Properties.Country.eq(country.getCode()));

            long count = builder.count();

            if (count == 0) {
                conflicts.add(WineExplorerHelper.Filter.TYPES);
            }
        }


         /* check style filter */
        if (styleIds != null && !styleIds.isEmpty()) {
            // Counts selected styles whose country is this one.
            long count = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Country.in(country.getCode()), WineStyleDao.Properties.Id.in(styleIds)).count();

            if (count == 0) {
                conflicts.add(WineExplorerHelper.Filter.STYLES);
            }
        }

        return conflicts;
    }

    /**
     * Refills the style section: selected styles when there are any, otherwise up to five
     * suggestions from the user's most-rated styles topped up with default styles for the chosen
     * types.
     */
    public final void loadWineStyles() {
        if (!MainFilter.STYLE.equals(mainFilter)) {
            WineStyleAdapter wineStyleAdapter = (WineStyleAdapter) getDataBinder(Filter.WINE_STYLE);

            // Clearing and notifying first means an empty result leaves the section empty instead
            // of stale.
            wineStyleAdapter.styles.clear();
            wineStyleAdapter.notifyBinderDataSetChanged();

            List<WineStyle> recentStyles = null;
            List<WineStyle> wineStyles = null;

            ArrayList<Long> styleIds = search.getWine_style_ids();

            // Selected styles take priority: all of them are shown, sorted by name, with no
            // suggestions.
            if (styleIds != null && !styleIds.isEmpty()) {
                wineStyles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Id.in(styleIds)).orderAsc(WineStyleDao.Properties.Name).build().list();
            } else {
                // Types come from the filter view when it exists, else from the types stored in
                // the search; the view may not be built yet when the constructor runs this.
                List<WineType> wineTypes = basicBinder.filterView != null ? basicBinder.filterView.getWineTypes() : new ArrayList<WineType>();

                if (wineTypes.isEmpty() && search.getWine_types() != null) {
                    wineTypes.addAll(search.getWine_types());
                }

                // Takes the five user styles with the most ratings and keeps only those whose wine
                // type is among the chosen types.
                List<UserWineStyle> userWineStyles = DaoSession.userWineStyleDao.queryBuilder().where(UserWineStyleDao.Properties.Ratings_count.isNotNull(), UserWineStyleDao.Properties.Ratings_count.gt(0)).orderDesc(UserWineStyleDao.Properties.Ratings_count).limit(5).build().list();

                if (userWineStyles != null && !userWineStyles.isEmpty()) {
                    recentStyles = new ArrayList<>();

                    for (UserWineStyle userWineStyle : userWineStyles) {
                        WineStyle style = userWineStyle.getWineStyle();

                        if (wineTypes.contains(style.getWine_type_id())) {
                            recentStyles.add(style);
                        }
                    }
                }

                // Default wine style ids per selected wine type
                List<Integer> highlightedStyles = new ArrayList<>(wineTypes.size() * 5);

                // With no type chosen the red defaults are used.
                if (wineTypes.isEmpty() || wineTypes.contains(WineType.RED)) {
                    highlightedStyles.add(98);
                    highlightedStyles.add(32);
                    highlightedStyles.add(3);
                    highlightedStyles.add(180);
                    highlightedStyles.add(264);
                }

                if (wineTypes.contains(WineType.WHITE)) {
                    highlightedStyles.add(55);
                    highlightedStyles.add(24);
                    highlightedStyles.add(149);
                    highlightedStyles.add(186);
                    highlightedStyles.add(202);
                }

                if (wineTypes.contains(WineType.SPARKLING)) {
                    highlightedStyles.add(50);
                    highlightedStyles.add(172);
                    highlightedStyles.add(216);
                    highlightedStyles.add(215);
                    highlightedStyles.add(125);
                }

                if (wineTypes.contains(WineType.ROSE)) {
                    highlightedStyles.add(173);
                    highlightedStyles.add(95);
                    highlightedStyles.add(213);
                }

                if (wineTypes.contains(WineType.DESSERT)) {
                    highlightedStyles.add(195);
                    highlightedStyles.add(206);
                    highlightedStyles.add(136);
                    highlightedStyles.add(97);
                }

                if (wineTypes.contains(WineType.FORTIFIED)) {
                    highlightedStyles.add(170);
                }

                // Sorting by id before cutting to five makes the pick follow numeric order, not
                // type order. RED alone gives 3, 32, 98, 180, 264. WHITE plus ROSE gives 24, 55,
                // 95, 149, 173, 186, 202, 213, so white's 186 and 202 lose their places to rose's
                // 95 and 173.
                Collections.sort(highlightedStyles);

                // A view over the first five sorted ids, or fewer when fewer were added; it is
                // used only for the query below.
                List<Integer> highlightedStyleIds = highlightedStyles.subList(0, Math.min(5, highlightedStyles.size()));

                wineStyles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Id.in(highlightedStyleIds)).orderAsc(WineStyleDao.Properties.Name).build().list();

                // Fill up the user's rated styles with highlighted ones, up to five
                if (recentStyles != null) {
                    // When rated styles were found, they stay first and the highlighted styles,
                    // ordered by name, fill the list up to five, skipping ids already present. If
                    // none of the rated styles match the types, recentStyles is empty and is
                    // filled wholly from highlights. If there are no rated styles at all,
                    // recentStyles is null and the highlighted list is shown as queried.
                    if (recentStyles.size() < 5 && wineStyles != null) {

                        for (WineStyle highlightedStyle : wineStyles) {
                            boolean addStyle = true;

                            for (WineStyle recentStyle : recentStyles) {
                                if (recentStyle.getId().equals(highlightedStyle.getId())) {
                                    addStyle = false;
                                }
                            }

                            if (addStyle) {
                                recentStyles.add(highlightedStyle);

                                if (recentStyles.size() == 5) {
                                    break;
                                }
                            }
                        }
                    }

                    wineStyles = recentStyles;
                }
            }

            if (wineStyles != null && !wineStyles.isEmpty()) {
                wineStyleAdapter.styles.addAll(wineStyles);
                wineStyleAdapter.notifyBinderDataSetChanged();
            }

            // Refreshes the whole adapter so getFilterAt works from the new item counts.
            notifyDataSetChanged();
        }
    }

    /**
     * Refills the food section with the selected foods, ordered by id, or else with the first
     * three foods by id; skipped when food is the main filter.
     */
    public final void loadFoodPairings() {
        if (!MainFilter.FOOD.equals(mainFilter)) {
            FoodFilterBinder foodFilterBinder = (FoodFilterBinder) getDataBinder(Filter.FOOD_PAIRING);

            foodFilterBinder.foods.clear();
            foodFilterBinder.notifyBinderDataSetChanged();

            List<Food> foods = null;

            ArrayList<Long> foodIds = search.getFood_pairing_ids();

            if (foodIds != null && !foodIds.isEmpty()) {
                foods = DaoSession.foodDao.queryBuilder().where(FoodDao.Properties.Id.in(foodIds)).orderAsc(FoodDao.Properties.Id).build().list();
            } else {
                foods = DaoSession.foodDao.queryBuilder().orderAsc(FoodDao.Properties.Id).limit(3).build().list();
            }

            if (foods != null && !foods.isEmpty()) {
                foodFilterBinder.foods.addAll(foods);
                foodFilterBinder.notifyBinderDataSetChanged();
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Refills the grape section with the selected grapes, most wines first, or else with the three
     * grapes that have the most wines.
     */
    public final void loadGrapes() {
        GrapeFilterBinder grapeFilterBinder = (GrapeFilterBinder) getDataBinder(Filter.GRAPES);
        grapeFilterBinder.grapes.clear();
        grapeFilterBinder.notifyBinderDataSetChanged();

        List<Grape> grapes = null;

        ArrayList<Long> grapeIds = search.getGrape_ids();

        if (grapeIds != null && !grapeIds.isEmpty()) {
            grapes = DaoSession.grapeDao.queryBuilder().where(GrapeDao.Properties.Id.in(grapeIds)).orderDesc(GrapeDao.Properties.Wines_count).build().list();
        } else {
            grapes = DaoSession.grapeDao.queryBuilder().orderDesc(GrapeDao.Properties.Wines_count).limit(3).build().list();
        }

        if (grapes != null && !grapes.isEmpty()) {
            grapeFilterBinder.grapes.addAll(grapes);
            grapeFilterBinder.notifyBinderDataSetChanged();
        }

        notifyDataSetChanged();
    }

    /**
     * Refills the country section with the selected country codes, most wines first, or else with
     * the three countries that have the most wines.
     */
    public final void loadCountries() {
        CountryFilterBinder countryFilterBinder = (CountryFilterBinder) getDataBinder(Filter.COUNTRY);
        countryFilterBinder.countries.clear();
        countryFilterBinder.notifyBinderDataSetChanged();

        List<Country> countries = null;

        ArrayList<String> countryCodes = search.getCountry_codes();

        if (countryCodes != null && !countryCodes.isEmpty()) {
            countries = DaoSession.countryDao.queryBuilder().where(CountryDao.Properties.Code.in(countryCodes)).orderDesc(CountryDao.Properties.Wines_count).build().list();
        } else {
            countries = DaoSession.countryDao.queryBuilder().orderDesc(CountryDao.Properties.Wines_count).limit(3).build().list();
        }

        if (countries != null && !countries.isEmpty()) {
            countryFilterBinder.countries.addAll(countries);
            countryFilterBinder.notifyBinderDataSetChanged();
        }

        notifyDataSetChanged();
    }

    /**
     * Refills the vintage section with the selected years in stored order, or else with the first
     * three years from createVintageYears.
     */
    public final void loadVintages() {
        YearFilterBinder vintageBinder = (YearFilterBinder) getDataBinder(Filter.VINTAGE);
        vintageBinder.items.clear();
        vintageBinder.notifyBinderDataSetChanged();

        ArrayList<Integer> years = search.getWine_years();

        if (years == null || years.isEmpty()) {
            List<Integer> allYears = FilterSelectVintageActivity.createVintageYears();

            years = new ArrayList<>();

            int size = allYears.size();

            // Stops after three years; a shorter list is taken whole.
            for (int i = 0; i < size; i++) {
                years.add(allYears.get(i));

                if (years.size() >= 3) {
                    break;
                }
            }
        }

        if (!years.isEmpty()) {
            vintageBinder.items.addAll(years);
            vintageBinder.notifyBinderDataSetChanged();
        }

        notifyDataSetChanged();
    }

    /**
     * getEnum maps a view type to values()[viewType], so the order of these constants is the
     * view-type numbering, and reordering them changes it.
     */
    public enum Filter {
        BASIC_FILTER,
        HEADER,
        WINE_STYLE,
        FOOD_PAIRING,
        GRAPES,
        COUNTRY,
        VINTAGE,
        SHOW_ALL
    }

    @Override
    public final Enum getEnum(int viewType) {
        return Filter.values()[viewType];
    }

    @Override
    public final Enum getEnumItemViewType(int position) {
        return getFilterAt(position);
    }

    /**
     * Worked layout with no main filter and 5 styles, then 3 each of foods, grapes, countries and
     * years: header 1, styles 2–6, show-all 7; food header 8, items 9–11, show-all 12; grape
     * header 13, items 14–16, show-all 17; country header 18, items 19–21, show-all 22; vintage
     * header 23, items 24–26, show-all 27.
     */
    private Filter getFilterAt(int position) {
        int headerPosition;

        if (!MainFilter.STYLE.equals(mainFilter)) {
            headerPosition = 1;
        } else {
            headerPosition = 0;
        }

        // With STYLE as the main filter both headerPosition and wineStylesEndPosition are 0, so
        // the style section takes no rows and food's header sits at 1.
        int wineStylesEndPosition = MainFilter.STYLE.equals(mainFilter) ? 0 : headerPosition + 1 + getDataBinder(Filter.WINE_STYLE).getItemCount();
        int foodHeaderPosition = MainFilter.FOOD.equals(mainFilter) ? 0 : wineStylesEndPosition + 1;
        int foodEndPosition = MainFilter.FOOD.equals(mainFilter) ? 0 : foodHeaderPosition + 1 + getDataBinder(Filter.FOOD_PAIRING).getItemCount();

        // The grape header follows whichever of the style or food sections is the last one shown.
        int grapeHeaderPosition = (MainFilter.FOOD.equals(mainFilter) ? wineStylesEndPosition : foodEndPosition) + 1;
        int grapeEndPosition = grapeHeaderPosition + 1 + getDataBinder(Filter.GRAPES).getItemCount();
        int countryHeaderPosition = grapeEndPosition + 1;
        int countryEndPosition = countryHeaderPosition + 1 + getDataBinder(Filter.COUNTRY).getItemCount();
        int vintageHeaderPosition = countryEndPosition + 1;
        int vintageEndPosition = vintageHeaderPosition + 1 + getDataBinder(Filter.VINTAGE).getItemCount();

        // Position 0 is tested first, and header and end rows before the range tests, because a
        // hidden section's header and end positions are 0 and would otherwise match the basic
        // filter row.
        if (position == 0) {
            return Filter.BASIC_FILTER;
        } else if (position == headerPosition ||
                position == foodHeaderPosition ||
                position == grapeHeaderPosition ||
                position == countryHeaderPosition ||
                position == vintageHeaderPosition) {
            return Filter.HEADER;
        } else if (position == wineStylesEndPosition ||
                position == foodEndPosition ||
                position == grapeEndPosition ||
                position == countryEndPosition ||
                position == vintageEndPosition) {
            return Filter.SHOW_ALL;
        } else if (position > headerPosition && position < wineStylesEndPosition) {
            return Filter.WINE_STYLE;
        } else if (position > foodHeaderPosition && position < foodEndPosition) {
            return Filter.FOOD_PAIRING;
        } else if (position > grapeHeaderPosition && position < grapeEndPosition) {
            return Filter.GRAPES;
        } else if (position > countryHeaderPosition && position < countryEndPosition) {
            return Filter.COUNTRY;
        } else if (position > vintageHeaderPosition && position < vintageEndPosition) {
            return Filter.VINTAGE;
        } else {
            // Positions past the vintage show-all row throw.
            throw new IllegalArgumentException("position " + position + " not handled");
        }
    }

    /**
     * Returns the style or country bound at a position; every other row gives null.
     */
    public final Object getItemAt(int position) {
        Filter filter = getFilterAt(position);

        switch (filter) {
            case WINE_STYLE:
                // Style rows start at position 2, after the basic filter and the style header.
                // WINE_STYLE is only returned when that section is shown, so the offset holds.
                return ((WineStyleAdapter) getDataBinder(Filter.WINE_STYLE)).styles.get(position - 2);
            case COUNTRY:
                DataBinder styleAdapter = getDataBinder(Filter.WINE_STYLE);
                // 8 counts the fixed rows before the first country: the basic filter, the header
                // and show-all rows of styles, foods and grapes, and the country header. With 5
                // styles and 3 each of foods and grapes this gives 19, the first country row. When
                // the style binder lookup yields null, -2 removes that section's two fixed rows: 8
                // - 2 + 3 + 3 = 12, matching the STYLE-main layout.
                int countryIndex = 8 + (styleAdapter != null ? styleAdapter.getItemCount() : -2) + (getDataBinder(Filter.FOOD_PAIRING) != null ? getDataBinder(Filter.FOOD_PAIRING).getItemCount() : -2) + getDataBinder(Filter.GRAPES).getItemCount();
                // Clamped so that the index is never negative.
                countryIndex = Math.max(position - countryIndex, 0);

                return ((CountryFilterBinder) getDataBinder(Filter.COUNTRY)).countries.get(countryIndex);
            default:
                return null;
        }
    }
}
