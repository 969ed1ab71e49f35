package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Winery;

/**
 * A winery as the server returns it; saved as a Winery.
 */
public class WineryBackend extends Winery {
}
