package com.android.vivino.trackers;

/**
 * One parameter of an attribution event; a callback parameter goes back to the app's server, a
 * partner parameter to the partners.
 */
public final class AdjustParam {

    public final String key;
    public final String value;
    public final boolean callback;

    public AdjustParam(String key, String value, boolean callback) {
        this.key = key;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return key + "=" + value + (callback ? " (callback)" : " (partner)");
    }
}
