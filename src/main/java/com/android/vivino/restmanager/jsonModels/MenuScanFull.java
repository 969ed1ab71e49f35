/*
 * A matched wine list photo's id and status string, read through getters.
 */
package com.android.vivino.restmanager.jsonModels;

/**
 * A matched wine list photo.
 */
public class MenuScanFull {

    private int id;
    private String status;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
