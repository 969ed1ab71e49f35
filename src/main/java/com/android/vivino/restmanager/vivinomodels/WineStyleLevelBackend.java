package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.WineStyleLevel;

/**
 * A wine style level as the server returns it; saved as a WineStyleLevel.
 */
public class WineStyleLevelBackend extends WineStyleLevel {

    public Thresholds thresholds;

    public static class Thresholds {

        public Integer ratings_count;
    }
}
