/*
 * Starts the app's screens, mostly the wine details screen, through a chain of openVintageDetails
 * overloads that fill in defaults and end in the eight-argument one that builds the intent. The
 * shorter overloads pass a null band id and checkout price and turn on the shared-image transition
 * whenever an image view is given. showVintage, showWine and showScanResultFull route to that same
 * method with their own show helpers and flags. Every extra is put on the intent even when null,
 * so the details screen receives a null band id or checkout price when none was given.
 */
package com.android.vivino.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.android.vivino.activities.CommentFeedActivity;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.winedetails.WineDetailsActivity;

/**
 * Opens the app's screens.
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void openVintageDetails(Activity activity, UserVintage userVintage, View image, WineShowHelper showHelper) {
        // getVintage_id returns a Long that is unboxed for the next overload, so a user vintage
        // with no vintage id throws a NullPointerException.
        openVintageDetails(activity, userVintage.getVintage_id(), image, showHelper);
    }

    public static void openVintageDetails(Activity activity, long vintageId, View image, WineShowHelper showHelper) {
        openVintageDetails(activity, vintageId, image, showHelper, null, null);
    }

    public static void openVintageDetails(Activity activity, long vintageId, View image, WineShowHelper showHelper, Long bandId, CheckoutPrice checkoutPrice) {
        // An image view alone turns the shared transition on here, and discounted is always false
        // on this path.
        openVintageDetails(activity, vintageId, image, showHelper, bandId, checkoutPrice, false, image != null);
    }

    /**
     * The vintage's screen. A shared image moves over into it when the row showed a real picture.
     */
    public static void openVintageDetails(Activity activity, long vintageId, View image, WineShowHelper showHelper, Long bandId,
                                          CheckoutPrice checkoutPrice, boolean discounted, boolean sharedImage) {
        Intent intent = new Intent(activity, WineDetailsActivity.class);
        intent.putExtra("vintage_id", vintageId);
        intent.putExtra("show_helper", showHelper);
        intent.putExtra("band_id", bandId);
        intent.putExtra("checkout_price", checkoutPrice);
        intent.putExtra("discounted", discounted);
        // Both checks are needed, because sharedImage can be true with a null image, and the
        // transition requires a view; the shared element is matched by the view's own transition
        // name.
        if (image != null && sharedImage) {
            activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, image, ViewCompat.getTransitionName(image)).toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    /** A user's vintage: its vintage's screen. */
    public static void showVintage(Activity activity, UserVintage userVintage, Long vintageId, Long labelId, View image, boolean sharedImage,
                                   Integer requestCode, boolean discounted, WineShowHelper showHelper) {
        // The Long vintageId is unboxed to long here, so a null id throws a NullPointerException.
        openVintageDetails(activity, vintageId, image, showHelper, null, null, discounted, sharedImage);
    }

    /** A vintage's screen, for a band when its id is given. */
    public static void showWine(Activity activity, long vintageId, View image, Long bandId, boolean sharedImage, WineShowHelper showHelper) {
        openVintageDetails(activity, vintageId, image, showHelper, bandId, null, false, sharedImage);
    }

    /**
     * What a label scan found: the screen of the vintage the user's vintage or the scan names, if
     * any.
     */
    public static void showScanResultFull(Activity activity, LabelScan labelScan, UserVintage userVintage, View image, Integer requestCode, boolean sharedImage) {
        // The user's vintage wins when it carries an id; otherwise the scan's own vintage id is
        // used, so a scan naming vintage 42 with no user vintage opens 42.
        Long vintageId = userVintage != null && userVintage.getVintage_id() != null ? userVintage.getVintage_id() : labelScan.getVintage_id();
        // With neither id present the screen is opened with vintage id 0 instead of throwing on
        // the unboxing.
        openVintageDetails(activity, vintageId == null ? 0 : vintageId, image, WineShowHelper.SCAN_CM, null, null, false, sharedImage);
    }

    /** The comments on a user's activity, such as a review. */
    public static void openCommentFeed(Context context, Long activityId) {
        // The id is stored as a Long extra, so a null id yields an intent whose activity_id extra
        // is null.
        context.startActivity(new Intent(context, CommentFeedActivity.class).putExtra("activity_id", activityId));
    }
}
