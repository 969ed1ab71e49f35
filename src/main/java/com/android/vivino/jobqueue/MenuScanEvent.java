/*
 * Carries the server id of an uploaded menu scan to event subscribers.
 */
package com.android.vivino.jobqueue;

public final class MenuScanEvent {
    public int menuScanId;

    public MenuScanEvent(int menuScanId) {
        this.menuScanId = menuScanId;
    }

}
