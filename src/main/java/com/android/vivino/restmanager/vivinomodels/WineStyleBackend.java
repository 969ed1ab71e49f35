package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.Grape;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import java.util.List;

/**
 * A wine style as the server returns it, with its grapes, facts, related styles, foods, region
 * and image; saved as a WineStyle.
 */
public class WineStyleBackend extends WineStyle {

    public List<MyGrape> grapes;
    public List<String> interesting_facts;
    public List<Long> related_wine_styles;
    public List<Food> food;
    public RegionBackend region;
    public WineImageBackend background_image;

    /**
     * A grape of the style; typically tells whether the style is usually made from it.
     */
    public static class MyGrape extends Grape {

        public Boolean typically;
    }
}
