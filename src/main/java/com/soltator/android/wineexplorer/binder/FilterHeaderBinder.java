/*
 * Builds the list of filter sections once, from the main filter, and shows one "show all" row per
 * section in that order. A tap reads the current selections from the FilterSelectionSource and
 * starts that section's picker activity for a result. The request code comes from
 * MoreFiltersActivity, so the hosting activity can tell the answers apart. The static sections
 * helper is also used by VintageHeaderBinder, so both binders produce the same sections in the
 * same order.
 */
package com.soltator.android.wineexplorer.binder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.helpers.WineExplorerHelper.MainFilter;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.activities.FilterSelectCountryActivity;
import com.soltator.android.wineexplorer.activities.FilterSelectFoodPairingActivity;
import com.soltator.android.wineexplorer.activities.FilterSelectRegionalStyleActivity;
import com.soltator.android.wineexplorer.activities.FilterSelectVintageActivity;
import com.soltator.android.wineexplorer.activities.MoreFiltersActivity;
import com.soltator.android.wineexplorer.viewholders.TitleViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The "show all" row closing each section of the filter list. It opens the section's picker for a
 * result, handing it the current selections.
 */
public class FilterHeaderBinder extends DataBinder<TitleViewHolder> {

    /** The current selections, read when a row is tapped. */
    public interface FilterSelectionSource {
        /**
         * Each getter is called at tap time, so the picker receives the selections as they are
         * then, not as they were at bind.
         */
        ArrayList<WineType> getWineTypes();

        ArrayList<Long> getRegionalStyleIds();

        ArrayList<Long> getFoodIds();

        ArrayList<Long> getGrapeIds();

        ArrayList<String> getCountryCodes();

        ArrayList<Integer> getVintageYears();
    }

    /** The sections of the filter list, in row order. */
    enum Section {
        STYLES(R.string.regional_styles), FOOD(R.string.food_pairing), GRAPES(R.string.grapes),
        COUNTRIES(R.string.countries), VINTAGES(R.string.vintages);

        final int titleRes;

        Section(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    private final List<Section> sections;
    private final FilterSelectionSource source;

    public FilterHeaderBinder(DataBindAdapter dataBindAdapter, MainFilter mainFilter, FilterSelectionSource source) {
        super(dataBindAdapter);
        // Computed once here, so a main filter that changes later does not change the rows of this
        // binder.
        this.sections = sections(mainFilter);
        this.source = source;
    }

    /** Every section but the one of the main filter. */
    static List<Section> sections(MainFilter mainFilter) {
        List<Section> sections = new ArrayList<>();
        for (Section section : Section.values()) {
            // Drops the section the main filter already covers. STYLE leaves FOOD, GRAPES,
            // COUNTRIES and VINTAGES, four rows, and FOOD likewise leaves four. Any other main
            // filter, or null, keeps all five, since equals is called on the constants.
            if (!(section == Section.STYLES && MainFilter.STYLE.equals(mainFilter))
                    && !(section == Section.FOOD && MainFilter.FOOD.equals(mainFilter))) {
                sections.add(section);
            }
        }
        return sections;
    }

    @Override
    public TitleViewHolder newViewHolder(ViewGroup parent) {
        return new TitleViewHolder(parent, R.layout.show_all_item);
    }

    @Override
    public void bindViewHolder(TitleViewHolder holder, int position) {
        final Section section = sections.get(position);
        holder.title.setText(R.string.show_all);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the row to sit in a view whose context is an Activity; any
                // other context throws ClassCastException here.
                Activity activity = (Activity) v.getContext();
                switch (section) {
                    case STYLES:
                        Intent styles = new Intent(activity, FilterSelectRegionalStyleActivity.class);
                        // The ArrayList values go in as Serializable extras under these string
                        // keys, so renaming a key changes what the picker finds under that name.
                        styles.putExtra("selected_regional_styles", source.getRegionalStyleIds());
                        styles.putExtra("selected_country_codes", source.getCountryCodes());
                        styles.putExtra("selected_wine_types", source.getWineTypes());
                        activity.startActivityForResult(styles, MoreFiltersActivity.REQUEST_STYLES);
                        break;
                    case FOOD:
                        Intent foods = new Intent(activity, FilterSelectFoodPairingActivity.class);
                        foods.putExtra("selected_food_ids", source.getFoodIds());
                        activity.startActivityForResult(foods, MoreFiltersActivity.REQUEST_FOOD);
                        break;
                    case COUNTRIES:
                        Intent countries = new Intent(activity, FilterSelectCountryActivity.class);
                        countries.putExtra("selected_country_codes", source.getCountryCodes());
                        countries.putExtra("selected_regional_styles", source.getRegionalStyleIds());
                        // The countries picker is handed the same three selections as the styles
                        // picker under the same keys; only the target activity and request code
                        // differ.
                        countries.putExtra("selected_wine_types", source.getWineTypes());
                        activity.startActivityForResult(countries, MoreFiltersActivity.REQUEST_COUNTRIES);
                        break;
                    case VINTAGES:
                        Intent vintages = new Intent(activity, FilterSelectVintageActivity.class);
                        vintages.putExtra("selected_vintage_years", source.getVintageYears());
                        activity.startActivityForResult(vintages, MoreFiltersActivity.REQUEST_VINTAGES);
                        break;
                    default:
                        // Grapes have no picker of their own: the list shows the most common ones.
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per section kept by the constructor, so four or five.
        return sections.size();
    }
}
