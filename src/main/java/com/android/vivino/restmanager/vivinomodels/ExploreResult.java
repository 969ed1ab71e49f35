package com.android.vivino.restmanager.vivinomodels;

import java.util.List;

/**
 * The vintages an explore search found.
 */
public class ExploreResult {

    public List<MatchBackend> matches;
}
