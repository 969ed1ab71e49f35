/*
 * Turns explorer UI actions into ArgsEvent objects posted on the default EventBus, keyed by the
 * integer code of a TrackingEvent constant. The single-argument overload posts only the code. The
 * array overload also passes an argument array, which trackSearch fills with alternating label and
 * value entries built from the search filters. Each list filter is flattened to one
 * comma-separated string by joinList before it is added.
 */
package com.soltator.android.wineexplorer;

import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.jobqueue.events.ArgsEvent;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExplorerTracker {

    private static final String TAG = "ExplorerTracker";

    public static void track(TrackingEvent trackingEvent, Serializable[] args) {
        EventBus
                .getDefault()
                .post(new ArgsEvent(trackingEvent.code, args));
    }

    public static void track(TrackingEvent trackingEvent) {
        EventBus
                .getDefault()
                .post(new ArgsEvent(trackingEvent.code));
    }

    /**
     * Builds nine label/value pairs, eighteen entries in all. The price bounds and rating go in as
     * boxed numbers and each list goes in as a joined string, so a null or empty list shows up as
     * an empty string under its label.
     */
    public static void trackSearch(TrackingEvent trackingEvent, List<WineType> wineTypes, double priceRangeMin, double priceRangeMax, float averageRating, List<Long> styles, List<Long> grapes, List<String> countries, List<Long> foodPairing, List<Integer> vintages) {
        track(
            trackingEvent,
            new Serializable[]{
                "Wine type", joinList(wineTypes),
                "Price range min", priceRangeMin,
                "Price range max", priceRangeMax,
                "Average rating", averageRating,
                "Styles", joinList(styles),
                "Grapes", joinList(grapes),
                "Countries", joinList(countries),
                "Food pairing", joinList(foodPairing),
                "Vintages", joinList(vintages),
            });
    }

    /**
     * Appends each element followed by a comma, then shortens the builder by one character to drop
     * the last comma. For example, [3, 7] gives "3,7". A null or empty list skips the loop and the
     * trim, and yields "". Elements must be non-null, because toString is called on each one.
     */
    public static String joinList(List<?> list) {
        StringBuilder builder = new StringBuilder(100);
        if (list != null && !list.isEmpty()) {
            for (Object o : list) {
                builder.append(o.toString()).append(',');
            }
            builder.setLength(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Each constant carries the number that track sends as the event code. The codes are neither
     * contiguous nor in declaration order; for example, WINE_SIMILAR_WINES_CHECK_MARKET (350) sits
     * between 276 and 288.
     */
    public enum TrackingEvent {
        
        TAB_BAR_BUTTON_EXPLORE(253),
        
        BUTTON_SEARCH_EXPLORER(263),

        EXPLORE_BUTTON_MORE_FILTERS(265),

        EXPLORE_BUTTON_FIND_WINES(266),

        FULL_FILTERS_LIST_SCREEN_SHOW(267),

        FULL_FILTERS_LIST_BUTTON_CANCEL(268),

        FULL_FILTERS_LIST_BUTTON_RESET(269),

        FULL_FILTERS_LIST_BUTTON_FIND_WINES(271),

        EXPLORER_SEARCH_RESULTS_SCREEN_SHOW(272),

        EXPLORER_SEARCH_RESULTS_BUTTON_FILTER(273),

        WINE_SIMILAR_WINES_SHOW(274),

        WINE_SIMILAR_WINES_WINE(275),

        WINE_SIMILAR_WINES_SHOW_ALL(276),

        WINE_SIMILAR_WINES_CHECK_MARKET(350),

        HOME_PROMO_CARD_SHOW(288),

        HOME_PROMO_CARD_ACTION(289),

        VC_Landing_Page_Button_Popular_Search(297),

        MARKET_ACTION_BAND(313),

        ;
        /**
         * Read directly by both track overloads when they build the ArgsEvent.
         */
        public int code;

        TrackingEvent(int code) {
            this.code = code;
        }
    }
}
