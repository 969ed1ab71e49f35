package com.android.vivino.restmanager.vivinomodels;

import com.android.vivino.databasemanager.vivinomodels.UserVintage;

/**
 * A user vintage as the server returns it; saved as a UserVintage.
 */
public class UserVintageBackend extends UserVintage {

    public VintageBackend vintage;
}
