package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Region;
import java.util.List;

/**
 * A region as the server returns it, with the ids of its grapes; saved as a Region.
 */
public class RegionBackend extends Region {

    public List<Long> grapes;
}
