package com.android.vivino.restmanager.jsonModels;

/**
 * The languages that the translation service offers.
 */
public class Language {
}
