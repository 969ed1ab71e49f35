package com.soltator.android.marketsection.binders;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether the market shows a bazooka banner now.
 */
public final class BazookaState {

    public static final AtomicBoolean visible = new AtomicBoolean();

    private BazookaState() {
    }
}
