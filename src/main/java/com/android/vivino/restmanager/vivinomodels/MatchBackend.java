package com.android.vivino.restmanager.vivinomodels;

/**
 * One vintage an explore search found.
 */
public class MatchBackend {

    public VintageBackend vintage;
}
