package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.WineImage;
import java.util.Map;

/**
 * An image as the server returns it, with the URLs of its sizes; saved as a WineImage.
 */
public class WineImageBackend extends WineImage {

    public Map<String, String> variations;
}
