package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.WineCritic;

/**
 * A wine critic as the server returns it; saved as a WineCritic.
 */
public class WineCriticBackend extends WineCritic {

    public WineImageBackend image;
}
