package com.soltator.android.wineexplorer.models;

import com.android.vivino.databasemanager.othermodels.WineType;

/**
 * Wraps a {@link WineType} together with its selection state.
 *
 */
public final class WineTypeItem {
    public WineType wineType;
    /**
     * Starts false; the constructor never sets it.
     */
    public boolean selected;

    public WineTypeItem(WineType wineType) {
        this.wineType = wineType;
    }
}
