package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.TopList;
import com.android.vivino.restmanager.jsonModels.TopListItem;
import java.util.List;

/**
 * A top list as the server returns it, with its vintages; saved as a TopList.
 */
public class TopListBackend extends TopList {

    public String author;
    public WineImageBackend image;
    public List<TopListItem> items;
}
