package com.android.vivino.restmanager.jsonModels;

/**
 * An uploaded wine list photo, before matching.
 */
public class MenuScanBasic {

    private int id;

    public int getId() {
        return id;
    }
}
