package com.android.vivino.restmanager.jsonModels;

import com.android.vivino.restmanager.vivinomodels.VintageBackend;

/**
 * A vintage on a top list.
 */
public class TopListItem {

    private VintageBackend vintage;

    public VintageBackend getVintage() {
        return vintage;
    }
}
