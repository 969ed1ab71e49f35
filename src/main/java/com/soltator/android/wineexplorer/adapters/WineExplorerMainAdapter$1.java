package com.soltator.android.wineexplorer.adapters;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.databasemanager.vivinomodels.CountryDao;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.FoodDao;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.GrapeDao;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.databasemanager.vivinomodels.WineStyleDao;
import com.soltator.android.wineexplorer.binder.RecentSearchBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns lists of ids or codes into comma-separated names from the local database. Ids with no
 * stored row are left out, and if nothing matches, the result is "".
 */
public final class WineExplorerMainAdapter$1 implements RecentSearchBinder.RecentSearchFormatter {
	final WineExplorerMainAdapter adapter;

	@Override
	public final String formatStyles(ArrayList<Long> styleIds) {
		/* Format wine styles */
		List<WineStyle> styles = DaoSession.wineStyleDao.queryBuilder().a(WineStyleDao.Properties.Id.a(styleIds)).a().c();
		if (styles != null && ! styles.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (WineStyle style : styles) {
				builder.append(style.getName()).append(", ");
			}
			String s = builder.toString();
			// Strips the trailing ", ". For example, "Merlot, Syrah, " becomes "Merlot, Syrah".
			return s.substring(0, s.length() - 2);
		} else {
			// fallback
			return "";
		}
	}

	@Override
	public final String formatFoods(ArrayList<Long> foodIds) {
		List<Food> foods = DaoSession.foodDao.queryBuilder().a(
				FoodDao.Properties.Id.a(foodIds)).a().c();
		if (foods != null && ! foods.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Food s : foods) {
				builder.append(s.getName()).append(", ");
			}
			String s = builder.toString();
			// Strips the trailing ", " added after the last food name.
			return s.substring(0, s.length() - 2);
		} else {
			// fallback
			return "";
		}
	}

	@Override
	public final String formatGrapes(ArrayList<Long> grapeIds) {
		List<Grape> grapes = DaoSession.grapeDao.queryBuilder().a(
				GrapeDao.Properties.Id.a(grapeIds)).a().c();
		if (grapes != null && ! grapes.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Grape g : grapes) {
				builder.append(g.getName()).append(", ");
			}
			String s = builder.toString();
			// Strips the trailing ", " added after the last grape name.
			return s.substring(0, s.length() - 2);
		} else {
			// fallback
			return "";
		}
	}

	@Override
	public final String formatCountries(ArrayList<String> countryCodes) {
		List<Country> countries = DaoSession.countryDao.queryBuilder().a(CountryDao.Properties.Code.a(countryCodes)).a().c();
		if (countries != null && ! countries.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Country g : countries) {
				builder.append(g.getName()).append(", ");
			}
			String s = builder.toString();
			// Strips the trailing ", " added after the last country name.
			return s.substring(0, s.length() - 2);
		} else {
			// fallback
			return "";
		}
	}

	public WineExplorerMainAdapter$1(WineExplorerMainAdapter adapter) {
		this.adapter = adapter;
	}
}
