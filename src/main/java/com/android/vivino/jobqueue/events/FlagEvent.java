package com.android.vivino.jobqueue.events;

/**
 * A yes or no that changed, such as whether the market shows its bazooka banner.
 */
public final class FlagEvent {

    public final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
