package com.android.vivino.helpers;

/**
 * Explorer search helpers.
 */
public final class WineExplorerHelper {

    /** The explorer filters that can conflict with one another. */
    public enum Filter {
        TYPES, COUNTRIES, STYLES
    }
}
