package soltator.web.app.common;

/**
 * Strings shared across the app.
 */
public final class CommonStrings {

    /** The common names that Config lists; the app names none yet. */
    public static final String[] NAMES = {};

    private CommonStrings() {
    }
}
