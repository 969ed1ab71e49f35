/*
 * Holds static app configuration: the supported language identifiers and a map from each one to
 * its display-name string resource, plus fixed lists of country codes, device models, numeric ids
 * and common names. Every list comes from Arrays.asList, so it is fixed size. Setting an element
 * works, but add or remove throws UnsupportedOperationException.
 */
package com.android.vivino;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import soltator.web.app.R;
import soltator.web.app.common.CommonStrings;

/**
 * Class containing configurations for the application.
 */
public final class Config {
	
	
	public static enum LanguageId {
		
		/**
		 * Each constant added here needs a matching put in the static block below, or
		 * languageNames.get returns null for it.
		 */
		EN, FR, DE, IT, PT, ES, TR, CA, RO, DA, JA, NL, ZH, RU
	}
	
	public static final List<String> countryCodes = Arrays.asList("us","lr","uk","gb");
	public static final List<String> deviceModels = Arrays.asList("GT-S5360","GT-S6802","GT-S5830C","GT-S5830I",
			"DROID2","GLOBAL","XT557","Desire HD","GT-I9000","ADR6350","Mi-One Plus","SGH-T989","GT-I9001",
			"GT-S5570","XT621","GT-S6102B","GT-S6102");
	public static final List<Integer> supportedIds = Arrays.asList(3, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16,17,18,19);
	public static final List <String> commonNames = Arrays.asList(CommonStrings.NAMES);
    /**
     * Filled once in the static initializer with one entry for each of the 14 LanguageId
     * constants. The map is a plain HashMap, so callers can still change it.
     */
    public static final Map<LanguageId, Integer> languageNames;
    static {
        Map<LanguageId, Integer> names = new HashMap<>();
        names.put(LanguageId.EN, R.string.language_english);
        names.put(LanguageId.FR, R.string.language_french);
        names.put(LanguageId.DE, R.string.language_german);
        names.put(LanguageId.IT, R.string.language_italian);
        names.put(LanguageId.PT, R.string.language_portuguese);
        names.put(LanguageId.ES, R.string.language_spanish);
        names.put(LanguageId.CA, R.string.language_catalan);
        names.put(LanguageId.TR, R.string.language_turkish);
        names.put(LanguageId.RO, R.string.language_romanian);
        names.put(LanguageId.DA, R.string.language_danish);
        names.put(LanguageId.JA, R.string.language_japanese);
        names.put(LanguageId.NL, R.string.language_dutch);
        names.put(LanguageId.ZH, R.string.language_chinese);
        names.put(LanguageId.RU, R.string.language_russian);

        languageNames = names;
    }
}
