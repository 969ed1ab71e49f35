/*
 * Decides whether a vintage-related view is shown and what a tap on it does. bind reads the object
 * stored under the R.id.vintage_id tag, gets a vintage id from any of five accepted types, and
 * loads that vintage from the local database. The view is shown only when the vintage's market
 * price type is vc; otherwise it is hidden. The click listener reads the tag again at click time.
 * It opens a quantity-picker bottom sheet when a FragmentManager was given, or navigates to the
 * wine screen when it was not, and then reports the tap through MultiTracker.
 */
package com.android.vivino.adapters2;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.helpers.Source;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.trackers.MultiTracker;

import soltator.web.app.R;

public final class VintageClickBinder {


    /**
     * activity is used for navigation; whether fragmentManager is null decides between showing the
     * bottom sheet and opening a screen.
     */
    Activity activity;
    FragmentManager fragmentManager;

    public VintageClickBinder(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }


    /**
     * bind to view
     */
    public final void bind(final View view, final MultiTracker.Event140Parent eventParent, boolean interactionEnabled, final WineShowHelper showHelper) {
        // The tag is read here only to decide visibility. The listener reads it again when
        // clicked, so a tag changed in between affects what the click does.
        Object val = view.getTag(R.id.vintage_id);
        Long vintageId = null;
        // A UserVintageBackend whose vintage is null leaves vintageId null, as does any
        // unrecognized tag type, and both hide the view.
        if (val instanceof UserVintageBackend) {
            UserVintageBackend userVintageBackend = (UserVintageBackend) val;
            if (userVintageBackend.vintage != null) {
                vintageId = userVintageBackend.vintage.getId();
            }
        } else if (val instanceof VintageBackend) {
            VintageBackend vintageBackend = (VintageBackend) val;
            vintageId = vintageBackend.getId();
        } else if (val instanceof Vintage) {
            Vintage vintage = (Vintage) val;
            vintageId = vintage.getId();
        } else if (val instanceof Long) {
            vintageId = (Long) val;
        } else if (val instanceof UserVintage) {
            UserVintage userVintage = (UserVintage) val;
            vintageId = userVintage.getVintage_id();
        }

        // When interaction is disabled the listener is null, and the code below never touches the
        // view's click listener, so any listener set earlier stays on the view.
        final View.OnClickListener listener =
                interactionEnabled ? new View.OnClickListener() {
                    @Override
                    public final void onClick(final View view) {
                        // Holds the UserVintage passed to the tracker; it stays null for every
                        // other tag type.
                        final UserVintage[] uv = {null};
                        Vintage vintage = null;
                        Object val = view.getTag(R.id.vintage_id);
                        // If the tag has been cleared by click time, the tap does nothing and
                        // nothing is tracked.
                        if (val == null) {
                            return;
                        }

                        final Source source;
                        // The source is given to the bottom sheet. Helpers not listed here get a
                        // null source.
                        switch (showHelper) {
                            case MARKET:
                                source = Source.MARKET;
                                break;
                            case NEWSFEED:
                                source = Source.NEWS_FEED;
                                break;
                            case WINE_EXPLORER:
                                source = Source.WE_RESULT;
                                break;
                            case MY_WINES:
                                source = Source.MY_WINES;
                                break;
                            case TOPLIST_COMPUTATIONAL:
                            case TOPLIST_EDITORAIL:
                            case TOPLIST_VC:
                                source = Source.TOP_LISTS;
                                break;
                            default:
                                source = null;
                                break;
                        }
                        if (val instanceof UserVintage) {
                            UserVintage userVintage = (UserVintage) val;
                            uv[0] = userVintage;
                            vintage = userVintage.getLocal_vintage();
                            if (fragmentManager != null) {
                                BottomSheetDialogFragment bottomSheetDialogFragment =
                                        QuantityPickerBottomSheetDialogFragment.newInstance(null, userVintage.getVintage_id(), userVintage.getVintage_id(), null, source);
                                bottomSheetDialogFragment.show(fragmentManager, bottomSheetDialogFragment.getTag());
                            } else {
                                ActivityNavigator.showVintage(activity, userVintage, userVintage.getVintage_id(), null, null, true, null, false, showHelper);
                            }

                        } else if (val instanceof VintageBackend) {
                            VintageBackend vintageBackend = (VintageBackend) val;
                            vintage = vintageBackend;
                            // Prefers the vintage already stored in the database. If none is
                            // stored, the backend copy is saved and used as is.
                            Vintage dbVintage = DaoSession.vintageDao.load(vintageBackend.getId());
                            if (dbVintage == null) {
                                VintageHelper.saveVintage(vintageBackend);
                            } else {
                                vintage = dbVintage;
                            }
                            if (fragmentManager != null) {
                                BottomSheetDialogFragment bottomSheetDialogFragment =
                                        QuantityPickerBottomSheetDialogFragment.newInstance(null, vintage.getId(), vintage.getId(), null, source);
                                bottomSheetDialogFragment.show(fragmentManager, bottomSheetDialogFragment.getTag());
                            } else {
                                ActivityNavigator.showWine(activity, vintage.getId(), null, null, true, showHelper);
                            }
                        } else if (val instanceof Vintage) {
                            vintage = (Vintage) val;
                            if (fragmentManager != null) {
                                BottomSheetDialogFragment bottomSheetDialogFragment =
                                        QuantityPickerBottomSheetDialogFragment.newInstance(null, vintage.getId(), vintage.getId(), null, source);
                                bottomSheetDialogFragment.show(fragmentManager, bottomSheetDialogFragment.getTag());
                            } else {
                                ActivityNavigator.showWine(activity, vintage.getId(), null, null, true, showHelper);
                            }

                        } else if (val instanceof Long) {
                            Long tagId = (Long) val;
                            vintage = DaoSession.vintageDao.load(tagId);
                            ActivityNavigator.showWine(activity, tagId, null, null, true, showHelper);
                        }
                        // Runs after every branch. For a tag that matches none of the branches,
                        // both the user vintage and the vintage are null.
                        MultiTracker.trackMerchantAnchor(uv[0], vintage, eventParent);
                    }
                } : null;

        // Visible only if the vintage exists locally and has price availability with a market
        // price of type vc. For example, a Long id that is not in the database leaves vintage
        // null, and the view goes GONE.
        if (vintageId != null) {
            PriceAvailability priceAvailability = null;
            Vintage vintage = DaoSession.vintageDao.load(vintageId);
            if (vintage != null) {
                priceAvailability = vintage.getPriceAvailability();
            }
            if (priceAvailability != null
                    && priceAvailability.getMarketPrice() != null
                    && PriceAvailabilityType.vc.equals(priceAvailability.getMarketPrice().getType())) {
                view.setVisibility(View.VISIBLE);

                if (interactionEnabled) {
                    view.setOnClickListener(listener);
                }
            } else {
                view.setVisibility(View.GONE);
                // Clearing the listener means a hidden view keeps no click handler from an earlier
                // bind.
                if (interactionEnabled) {
                    view.setOnClickListener(null);
                }
            }
        } else {
            view.setVisibility(View.GONE);
            if (interactionEnabled) {
                view.setOnClickListener(null);
            }
        }
    }
}
