/*
 * Builds the explorer's main screen as a fixed sequence of row kinds: a header image, the basic
 * filters, an optional recent-search section with its header and a show-all row, then popular
 * searches. The constructor registers binders for the header image, filters, section header and
 * popular searches; recentSearchBinder and showAllSearchesBinder are not assigned here.
 * getEnumItemViewType() derives each row's kind from its position and the recent-search count.
 * recentSearchFormatter turns stored id or code lists into comma-separated names.
 */
package com.soltator.android.wineexplorer.adapters;

import android.app.Activity;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodDao;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.GrapeDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.soltator.android.wineexplorer.binder.BrowseWinesBinder;
import com.soltator.android.wineexplorer.binder.PopularSearchBinder;
import com.soltator.android.wineexplorer.binder.RecentSearchBinder;
import com.soltator.android.wineexplorer.binder.ShowAllSearchesBinder;
import com.soltator.android.wineexplorer.binder.TextHeaderBinder;
import com.soltator.android.wineexplorer.binder.WineExplorerBasicFilterBinder;
import com.soltator.android.wineexplorer.enums.PopularSearch;
import com.yqritc.recyclerviewmultipleviewtypesadapter.EnumMapBindAdapter;

import java.util.ArrayList;
import java.util.List;

public class WineExplorerMainAdapter extends EnumMapBindAdapter {
	/**
	 * getEnum() maps an index back to a constant through Type.values(), so the order of these constants
	 * matters.
	 */
	public enum Type {
        HEADER_IMAGE, BASIC_FILTER, HEADER, RECENT_SEARCH, SHOW_ALL, POPULAR_SEARCH
    }
	
	private static final String TAG = WineExplorerMainAdapter.class.getSimpleName();
	private Activity activity;
	public RecentSearchBinder recentSearchBinder;
	public ShowAllSearchesBinder showAllSearchesBinder;
	public WineExplorerBasicFilterBinder basicFilterBinder;
    public TextHeaderBinder headerBinder;
    public PopularSearchBinder popularSearchBinder;

	/**
	 * Each method loads the records whose ids or codes are in the given list, joins their names
	 * with a comma and space and cuts the last separator, so two matches give "A, B"; with no
	 * match it returns an empty string. Names follow the query result order, which need not be the
	 * order of the list.
	 */
	public final RecentSearchBinder.RecentSearchFormatter recentSearchFormatter = new RecentSearchBinder.RecentSearchFormatter() {
		@Override
		public final String formatStyles(ArrayList<Long> styleIds) {
			/* Format wine styles */
			List<WineStyle> styles = DaoSession.wineStyleDao.queryBuilder().where(WineStyleDao.Properties.Id.in(styleIds)).build().list();
			if (styles != null && ! styles.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				for (WineStyle style : styles) {
					builder.append(style.getName()).append(", ");
				}
				String s = builder.toString();
				return s.substring(0, s.length() - 2);
			} else {
				// fallback
				return "";
			}
		}

		@Override
		public final String formatFoods(ArrayList<Long> foodIds) {
			List<Food> foods = DaoSession.foodDao.queryBuilder().where(
					FoodDao.Properties.Id.in(foodIds)).build().list();
			if (foods != null && ! foods.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				for (Food food : foods) {
					builder.append(food.getName()).append(", ");
				}
				String s = builder.toString();
				return s.substring(0, s.length() - 2);
			} else {
				// fallback
				return "";
			}
		}

		@Override
		public final String formatGrapes(ArrayList<Long> grapeIds) {
			List<Grape> grapes = DaoSession.grapeDao.queryBuilder().where(
					GrapeDao.Properties.Id.in(grapeIds)).build().list();
			if (grapes != null && ! grapes.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				for (Grape grape : grapes) {
					builder.append(grape.getName()).append(", ");
				}
				String s = builder.toString();
				return s.substring(0, s.length() - 2);
			} else {
				// fallback
				return "";
			}
		}

		@Override
		public final String formatCountries(ArrayList<String> countryCodes) {
			List<Country> countries = DaoSession.countryDao.queryBuilder().where(CountryDao.Properties.Code.in(countryCodes)).build().list();
			if (countries != null && ! countries.isEmpty()) {
				StringBuilder builder = new StringBuilder();
				for (Country country : countries) {
					builder.append(country.getName()).append(", ");
				}
				String s = builder.toString();
				return s.substring(0, s.length() - 2);
			} else {
				// fallback
				return "";
			}
		}
	};
	
	public WineExplorerMainAdapter(Activity activity) {
		this.activity = activity;

        // Add header
        putBinder(Type.HEADER_IMAGE, new BrowseWinesBinder(activity, this));

        // Add basic filters
        basicFilterBinder = new WineExplorerBasicFilterBinder(activity, this);
        putBinder(Type.BASIC_FILTER, basicFilterBinder);

        // Add section header
        headerBinder = new TextHeaderBinder(this);
        putBinder(Type.HEADER, headerBinder);

        // Add popular search
        popularSearchBinder = new PopularSearchBinder(this, PopularSearch.pickRandom(),
                PopularSearchAdapter.PopularSearchFrom.EXPLORE_FRAGMENT);
        putBinder(Type.POPULAR_SEARCH, popularSearchBinder);
	}

	private int getRecentSearchCount() {
		// While no recent-search binder is set the count is 0, which removes the whole recent
		// section from the layout.
		if (recentSearchBinder != null) {
			return recentSearchBinder.getItemCount();
		} else {
			return 0;
		}
	}

	@Override
	public Enum getEnum(int position) {
        return Type.values()[position];
	}

	@Override
	public Enum getEnumItemViewType(int position) {
        // Positions 0 and 1 are always the header image and the basic filters.
        if (position == 0) {
            return Type.HEADER_IMAGE;
		} else if (position == 1) {
            return Type.BASIC_FILTER;
		} else {
            Integer recentSearchesHeaderPos = null;
			// With N recent searches the header is at 2, the searches at 3 to 2+N, show-all at 3+N
			// and popular searches at 4+N; for example N = 2 puts show-all at 5 and popular
			// searches at 6. With none, popular searches sit at 2.
			if (getRecentSearchCount() > 0) {
                recentSearchesHeaderPos = 2;
			}
			int offset = 1;
			if (recentSearchesHeaderPos != null) {
                if (position == recentSearchesHeaderPos) {
                    return Type.HEADER;
                } else if (position <= recentSearchesHeaderPos + getRecentSearchCount()) {
                    return Type.RECENT_SEARCH;
				} else {
					// Show all below view holder
                    offset = recentSearchesHeaderPos + getRecentSearchCount() + 1;
                    if (position == offset) {
                        return Type.SHOW_ALL;
                    }
                }
            }

            if (position == offset + 1) {
                return Type.POPULAR_SEARCH;
            }
            // Any position past the popular-search row throws, so the item count must not cover
            // more rows than this layout.
            throw new IllegalArgumentException("position " + position + " not handled");
        }
	}
}
