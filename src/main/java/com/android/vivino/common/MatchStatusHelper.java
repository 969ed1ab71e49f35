/*
 * Maps a label scan's match status to the string resource its card shows, wrapped in a
 * MatchStatusResult.
 */
package com.android.vivino.common;

import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;

import soltator.web.app.R;

/**
 * What a label scan's card says about its match.
 */
public final class MatchStatusHelper {

    /**
     * The constructor is private because the class has only static members and is never
     * instantiated.
     */
    private MatchStatusHelper() {
    }

    public static MatchStatusResult getMatchStatusResult(MatchStatus matchStatus, LabelScan labelScan) {
        // matchStatus must not be null, since a switch on null throws NullPointerException.
        switch (matchStatus) {
            case Matched:
                return new MatchStatusResult(R.string.match_status_matched);
            // None shows the same failed text as Failed.
            case None:
            case Failed:
                return new MatchStatusResult(R.string.match_status_failed);
            case NotWine:
                return new MatchStatusResult(R.string.match_status_not_wine);
            case Unusable:
                return new MatchStatusResult(R.string.match_status_unusable);
            case UnusableBlurry:
                return new MatchStatusResult(R.string.match_status_unusable_blurry);
            case UnusableDark:
                return new MatchStatusResult(R.string.match_status_unusable_dark);
            // Any status not listed above shows the analyzing text.
            default:
                return new MatchStatusResult(R.string.match_status_analyzing);
        }
    }

    public static final class MatchStatusResult {

        /** The text to show, as a string resource. */
        public final int text;

        /**
         * The constructor is package-private, so only code in this package builds results.
         */
        MatchStatusResult(int text) {
            this.text = text;
        }
    }
}
