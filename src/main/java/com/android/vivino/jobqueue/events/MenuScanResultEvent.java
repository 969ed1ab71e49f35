package com.android.vivino.jobqueue.events;

import com.android.vivino.restmanager.jsonModels.MenuScanFull;

/**
 * Posted when a menu scan has its result.
 */
public final class MenuScanResultEvent {

    public final MenuScanFull menuScan;

    public MenuScanResultEvent(MenuScanFull menuScan) {
        this.menuScan = menuScan;
    }
}
