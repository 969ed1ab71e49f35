package com.android.vivino.jobqueue.events;

/**
 * A retailer's page to open: its address, and the merchant and screen the tap came from.
 */
public final class CartUpdateEvent {

    public final String url;
    public final String title;
    public final String type;
    public final String id;
    public final String merchantName;
    public final String screen;

    public CartUpdateEvent(String url, String title, String type, String id, String merchantName, String screen) {
        this.url = url;
        this.title = title;
        this.type = type;
        this.id = id;
        this.merchantName = merchantName;
        this.screen = screen;
    }
}
