package com.soltator.android.marketsection.events;

/**
 * Posted when a band's list comes to rest on its last wine: first with again false, then, at the
 * end once more, with again true.
 */
public final class LoadMoreEvent {

    public final boolean again;

    public LoadMoreEvent(boolean again) {
        this.again = again;
    }
}
