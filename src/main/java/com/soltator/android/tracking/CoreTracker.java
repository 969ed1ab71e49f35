/*
 * Writes every tracking call as one info-level Android log line under the CoreTracker tag. Both
 * trackEvent overloads take an event id or name plus properties, usually alternating names and
 * values, and print them with Arrays.deepToString, so nested arrays show their contents instead of
 * a type and hash. onEvent feeds EventBus ArgsEvents into the numeric overload, and TrackingEvent
 * gives the market, cart and checkout events fixed numeric ids.
 */
package com.soltator.android.tracking;

import android.util.Log;

import com.android.vivino.jobqueue.events.ArgsEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.Arrays;

/**
 * Tracking ends here: the analytics and attribution services are not built in, so this stand-in
 * writes each event, with its properties, to the Android log. Registered on the default EventBus,
 * it also logs the ArgsEvents that the trackers post.
 */
public class CoreTracker {

    private static final String TAG = "CoreTracker";

    /**
     * Logged as "key: value", for example "state: CA".
     */
    public void logEvent(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }

    public void logMessage(String message) {
        Log.i(TAG, message);
    }

    /**
     * For trackEvent(47, "Band type", "Top", "Style_id", 5L) the log line reads "event 47 [Band
     * type, Top, Style_id, 5]".
     */
    public void trackEvent(int eventId, Object... properties) {
        Log.i(TAG, "event " + eventId + " " + Arrays.deepToString(properties));
    }

    public void trackEvent(String eventName, Object... properties) {
        Log.i(TAG, "event " + eventName + " " + Arrays.deepToString(properties));
    }

    /**
     * EventBus calls this only while the object is registered, and with the default thread mode it
     * runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(ArgsEvent event) {
        // The cast passes args on as the properties array itself, so each arg becomes its own
        // property in the log line.
        trackEvent(event.eventId, (Object[]) event.args);
    }

    /**
     * Ids are set explicitly and run from 1 to 57 in declaration order, so reordering the
     * constants keeps their ids; a new constant needs an id not yet used.
     */
    public enum TrackingEvent {
        BUYING_OPTIONS_BUTTON_ONLINE_MERCHANT(1),
        CAMERA_FLOW_ANALYZING_FEEDBACK_CANCEL(2),
        CAMERA_FLOW_ANALYZING_FEEDBACK_HELP(3),
        CAMERA_FLOW_ANALYZING_FEEDBACK_MANUAL_MATCHING(4),
        CAMERA_FLOW_ANALYZING_FEEDBACK_RETAKE(5),
        CAMERA_FLOW_ANALYZING_FEEDBACK_SEARCH(6),
        CAMERA_FLOW_SEARCH_SUCCESS(7),
        CAMERA_FLOW__BUTTON_CONTINUE(8),
        CAMERA_FLOW__BUTTON_DISCARD(9),
        CAMERA_FLOW__BUTTON_PHOTO_ALBUM(10),
        CAMERA_FLOW__BUTTON_RETAKE(11),
        CAMERA_FLOW__BUTTON_SCAN_RESULT(12),
        CAMERA_FLOW__BUTTON_SHOOT(13),
        CARD_IO_FLOW_BUTTON_BACK(14),
        CARD_IO_FLOW_SCAN_COMPLETE(15),
        CARTS_OVERVIEW_BUTTON_SHOP_MORE(16),
        CARTS_OVERVIEW_SCREEN_GO_TO_CART(17),
        CART_BUTTON_BROWSER_MERCHANT(18),
        CART_BUTTON_CHECKOUT(19),
        CART_BUTTON_SHOW_WINES(20),
        CART_UPSELL_BAND(21),
        CHECKOUT_FLOW_BUTTON_ADD_COUPON(22),
        CHECKOUT_FLOW_BUTTON_APPLY_COUPON(23),
        CHECKOUT_FLOW_BUTTON_BACK(24),
        CHECKOUT_FLOW_BUTTON_EDIT_BILLING(25),
        CHECKOUT_FLOW_BUTTON_EDIT_SHIPPING(26),
        CHECKOUT_FLOW_BUTTON_NEXT(27),
        CHECKOUT_FLOW_BUTTON_PLACE_ORDER(28),
        CHECKOUT_FLOW_BUTTON_SCAN_YOUR_CARD(29),
        CHECKOUT_FLOW_ERROR_STRIPE_API(30),
        CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_FIND_MY_LOCATION(31),
        CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_LOCATION_FOUND(32),
        CHECKOUT_FLOW_SHIPPING_DETAILS_SCREEN_LOCATION_REQUEST(33),
        CHECKOUT_FLOW_SHOW_BILLING_DETAILS_SCREEN(34),
        CHECKOUT_FLOW_SHOW_REVIEW_ORDER_SCREEN(35),
        CHECKOUT_FLOW_SHOW_SHIPPING_DETAILS_SCREEN(36),
        CHECKOUT_FLOW_SWITCH_REMEMBER_THIS_ADDRESS(37),
        CHECKOUT_FLOW_SWITCH_REMEMBER_THIS_CARD(38),
        CHECKOUT_FLOW_SWITCH_SAME_AS_SHIPPING_ADDRESS(39),
        CHECKOUT_FLOW_VALIDATION_ERROR_BILLING_DETAILS_SCREEN(40),
        CHECKOUT_FLOW_VALIDATION_ERROR_SHIPPING_DETAILS_SCREEN(41),
        COMPARE_CAMERA_FLOW_COMPARE_ADD(42),
        COMPARE_CAMERA_FLOW_COMPARE_EDIT(43),
        COMPARE_CAMERA_FLOW_COMPARE_REMOVE(44),
        COMPARE_CAMERA_FLOW_COMPARE_RETRY(45),
        MARKET_ACTION_BAND(46),
        MARKET_SHOW_BAND(47),
        MERCHANT_STOREFRONT_SHOW_BAND(48),
        OPTIONS_CHANGED(49),
        QUANTITY_PICKER_BUTTON_ADD_TO_CART(50),
        QUANTITY_PICKER_BUTTON_CANCEL(51),
        REVIEW_ORDER_SCREEN_OPTIONS(52),
        REVIEW_ORDER_SCREEN_PREMIUM_OPTION_SHOWN(53),
        REVIEW_ORDER_SCREEN_PREMIUM_PURCHASE(54),
        REVIEW_ORDER_SCREEN_PREMIUM_SCREEN_SHOWN(55),
        WLS_CAMERA_FLOW_BUTTON_PHOTO_ALBUM(56),
        WLS_CAMERA_FLOW_BUTTON_SHOOT(57);

        public final int eventId;

        TrackingEvent(int eventId) {
            this.eventId = eventId;
        }
    }
}
