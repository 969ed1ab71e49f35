/*
 * Shows a confirmation dialog before a user's logged wine is moved to a different vintage, and on
 * confirmation asks the server to create that vintage and queues the change. The activity reads a
 * user vintage id and a target vintage id from its intent and loads both from the local DAO. It
 * fetches from the API only what is missing, in order: the user vintage, then the vintage, then
 * its winery, each step moving on only when the one before succeeds. Any failed or unsuccessful
 * request finishes the screen. The nested ConfirmationDialogFragment reloads the same rows by id
 * to fill its layout, and its positive button drives the create-vintage request through the host
 * activity's progress dialog and vintageCall field before opening EditWineActivity.
 */
package com.soltator.android.usercorrections.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.othermodels.WineryReviewStatus;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageDao;
import com.android.vivino.databasemanager.vivinomodels.Winery;
import com.android.vivino.jobqueue.ChangeVintageForUserVintageJob;
import com.android.vivino.jsonModels.DaoHelper;
import com.android.vivino.jsonModels.UserVintageHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.requestbodies.CreateNewVintageBody;
import com.android.vivino.restmanager.vivinomodels.UserVintageBackend;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.restmanager.vivinomodels.WineryBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.retrofit.TopListInclude;
import com.android.vivino.views.ViewUtils;
import com.android.vivino.winedetails.WineTypeLabels;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.usercorrections.R;
import com.soltator.android.usercorrections.UserCorrectionsTracker;
import com.soltator.android.views.ImagePlaceholders;

import java.io.Serializable;
import java.util.Locale;

public class ChangeWineConfirmationActivity extends AppCompatActivity {
    private static final String TAG = "ChangeWineConfirmationActivity";

    /**
     * Read from the "arg_user_vintage_id" extra; a missing extra yields 0, which is then looked up
     * like any other id.
     */
    long userVintageId;
    /**
     * Target vintage id from "arg_new_vintage_id"; used for the local load, for the vintage
     * details request, and again to reload the row after saving.
     */
    private long newVintageId;
    /**
     * Loaded in onCreate and re-queried after a fetch; the dialog's confirm callback writes the
     * new vintage, image and cleared corrections into this same instance before updating it.
     */
    UserVintage userVintage;
    /**
     * Target vintage; showConfirmation may replace it with existingVintage, and the dialog's
     * confirm callback reads its wine id and local wine from here.
     */
    Vintage vintage;
    /**
     * Vintage for the same year of the newVintage for this wine we might already have.
     */
    private Vintage existingVintage;
    /**
     * Non-null only while a dialog created by showProgress exists; hideProgress resets it so the
     * next showProgress builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Held so onDestroy can cancel an in-flight winery request; both callbacks null it once they
     * run.
     */
    private Call<WineryBackend> wineryCall;
    /**
     * Package-private because the dialog fragment assigns the create-vintage call here; onDestroy
     * cancels it if it is still set.
     */
    Call<VintageBackend> vintageCall;
    /**
     * Are we coming from the search activity or from wine details.
     */
    Boolean fromSearch;

    /**
     * The user vintage is fetched only when it is absent locally or has no vintage id; otherwise
     * the chain goes straight to loadVintage.
     */
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userVintageId = getIntent().getLongExtra("arg_user_vintage_id", 0L);
        newVintageId = getIntent().getLongExtra("arg_new_vintage_id", 0L);

        userVintage = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Id.eq(userVintageId)).unique();
        vintage = DaoSession.vintageDao.load(newVintageId);

        if (userVintage == null || userVintage.getVintage_id() == null) {
            showProgress();

            // The response is stored with UserVintageHelper and the row is then re-queried, so
            // userVintage is the stored copy rather than the raw response.
            ApiClient.getInstance().apiService.getUserVintage(userVintageId, true).enqueue(new Callback<UserVintageBackend>() {
                @Override public void onResponse(final Call<UserVintageBackend> apiCall, final Response<UserVintageBackend>
                            response) {

                    hideProgress();

                    // The check follows hideProgress so the progress dialog is dismissed even when
                    // the activity is already closing and nothing further is done.
                    if (isFinishing()) { return; }

                    if (response.isSuccessful()) {
                        final UserVintageBackend update = response.body();
                        UserVintageHelper.saveUserVintage(update);


                        userVintage = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Id.eq(userVintageId)).unique();
                        loadVintage();
                    } else {
                        // A non-successful HTTP status ends the screen, just as a network failure
                        // does below.
                        supportFinishAfterTransition();
                    }
                }


                @Override public void onFailure(final Call<UserVintageBackend> apiCall, final Throwable throwable) {
                    hideProgress();
                    supportFinishAfterTransition();
                }

            });
        } else {
            loadVintage();
        }
    }

    /**
     * Second step of the chain: fetches vintage details only when the local load in onCreate found
     * nothing, and continues to showConfirmation in both branches.
     */
    final void loadVintage() {
        if (vintage == null) {
            showProgress();

            // The request sends the id as a string together with the stored "pref_key_state"
            // preference, which is null when unset.
            ApiClient.getInstance().apiService.getVintageDetails(String.valueOf(newVintageId), true, TopListInclude.reference, true,
                    null, null, ApiClient.getInstance().getPreferences().getString("pref_key_state", null)).enqueue(new Callback<VintageBackend>() {
                @Override public void onResponse(final Call<VintageBackend> apiCall, final Response<VintageBackend> response) {
                    hideProgress();

                    if (isFinishing()) { return; }

                    if (response.isSuccessful()) {
                        final VintageBackend vintageBackend = response.body();
                        VintageHelper.saveVintage(vintageBackend);
                        // Reloaded from the DAO by id after VintageHelper stores the response, so
                        // later steps use the stored row and its relations.
                        vintage = DaoSession.vintageDao.load(newVintageId);
                        showConfirmation();
                    } else {
                        supportFinishAfterTransition();
                    }
                }


                @Override public void onFailure(final Call<VintageBackend> apiCall, final Throwable throwable) {
                    hideProgress();
                    supportFinishAfterTransition();
                }
            });
        } else {
            showConfirmation();
        }
    }

    /**
     * Last step before the dialog: it needs a user vintage with a vintage id and a loaded target
     * vintage and finishes the screen otherwise, so either earlier step may end here with nulls.
     */
    private void showConfirmation() {
        if (userVintage == null || userVintage.getVintage_id() == null || vintage == null) {
            supportFinishAfterTransition();
            return;
        }

        fromSearch = getIntent().getBooleanExtra("FROM_SEARCH", false);

        // Looks for a stored vintage of the target's wine whose year matches the year of the
        // user's current vintage; for example, target wine 42 and user vintage year "2015" select
        // a wine 42 / "2015" row if one is stored.
        existingVintage = DaoSession.vintageDao.queryBuilder()
                .where(VintageDao.Properties.Wine_id.eq(vintage.getWine_id()),
                        VintageDao.Properties.Year.eq(userVintage.getLocal_vintage().getYear())).limit(1).build().unique();


        // The event reports the id the dialog will actually use: the matching existing vintage if
        // one was found, otherwise the target.
        UserCorrectionsTracker.trackEvent(UserCorrectionsTracker.TrackingEvent.WINE_EDIT_CONFIRMATION_SHOW,
                new Serializable[]{"Previous Vintage id", userVintage.getVintage_id(),
                "New Vintage id", existingVintage != null ? existingVintage.getId() : vintage.getId()});

        // If a vintage for that year already exists, use it instead of the new one.
        if (existingVintage != null) {
            vintage = existingVintage;
        }

        // The dialog opens at once when the winery is stored with a review status, or when the
        // wine has no winery id to fetch; otherwise the winery is requested first so the dialog
        // can read its name and review status.
        if ((vintage.getLocal_wine().getLocal_winery() != null &&
                vintage.getLocal_wine().getLocal_winery().getReview_status() != null) ||
                vintage.getLocal_wine().getWinery_id() == null) {

            // Any earlier dialog tagged "dialog" is removed in the same transaction, so only one
            // confirmation is shown; addToBackStack lets the transaction be popped.
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            final Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Only the user vintage's server id and the chosen vintage id are passed. The fragment
            // reloads both from the DAO.
            ConfirmationDialogFragment.newInstance(userVintage.getId(), vintage.getId()).show(ft, "dialog");
        } else {
            showProgress();
            wineryCall = ApiClient.getInstance().apiService.getWineryDetails(vintage.getLocal_wine().getWinery_id());
            wineryCall.enqueue(new Callback<WineryBackend>() {
                @Override public void onResponse(final Call<WineryBackend> apiCall, final Response<WineryBackend> response) {
                    hideProgress();

                    wineryCall = null;


                    if (response.isSuccessful()) {
                        final WineryBackend wineryBackend = response.body();
                        DaoHelper.saveWinery(wineryBackend);

                        // The wine's winery id is set from the response, and the local winery is
                        // either loaded from the freshly saved row or refreshed in place, so it
                        // carries the review status just stored.
                        vintage.getLocal_wine().setWinery_id(wineryBackend.getId());

                        if (vintage.getLocal_wine().getLocal_winery() == null) {
                            final Winery storedWinery = DaoSession.wineryDao.load(wineryBackend.getId());
                            vintage.getLocal_wine().setLocal_winery(storedWinery);
                        } else {
                            vintage.getLocal_wine().getLocal_winery().refresh();
                        }

                        // Same single-dialog transaction as in the direct branch above, run only
                        // after the winery is stored.
                        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        final Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        ConfirmationDialogFragment.newInstance(userVintage.getId(), vintage.getId()).show(ft,
                                "dialog");
                    } else {
                        supportFinishAfterTransition();
                    }
                }


                @Override public void onFailure(final Call<WineryBackend> apiCall, final Throwable throwable) {

                    wineryCall = null;
                    hideProgress();
                    supportFinishAfterTransition();
                }
            });
        }
    }

    /**
     * A new dialog is created only when none is showing; the hideProgress call first dismisses a
     * dialog that exists but is no longer showing, so repeated calls along the chain never stack
     * dialogs.
     */
    final void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            hideProgress();

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
    }

    /**
     * Calling this when no dialog exists does nothing, which lets every callback call it without
     * checking first.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Cancels whichever of the winery and create-vintage requests is still held in its field and
     * dismisses the progress dialog.
     */
    @Override protected void onDestroy() {
        super.onDestroy();

        if (wineryCall != null) {
            wineryCall.cancel();
            wineryCall = null;
        }

        hideProgress();

        if (vintageCall != null) {
            vintageCall.cancel();
            vintageCall = null;
        }
    }


    /**
     * The constructor makes the dialog non-cancelable, so it closes only through its two buttons,
     * and both buttons lead to the host activity finishing.
     */
    public static class ConfirmationDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

        private static final String TAG = "ChangeWineConfirmationActivity$ConfirmationDialogFragment";
        private UserVintage userVintage;
        private Vintage newVintage;
        private Vintage existingVintage;

        /**
         * The ids travel as fragment arguments, so the fragment can reload the rows itself when it
         * is recreated.
         */
        public static DialogFragment newInstance(long userVintageId, long newVintageId) {
            ConfirmationDialogFragment f = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putLong("arg_user_vintage_id", userVintageId);
            args.putLong("arg_new_vintage_id", newVintageId);
            f.setArguments(args);
            return f;
        }

        public ConfirmationDialogFragment() {
            setCancelable(false);
        }

        @Override public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Both rows are reloaded from the DAO by the argument ids, and the same-year lookup is
            // repeated here because the fragment keeps no reference to the activity's fields.
            userVintage = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Id.eq(getArguments().getLong("arg_user_vintage_id", 0L))).unique();
            newVintage = DaoSession.vintageDao.load(getArguments().getLong("arg_new_vintage_id", 0L));

            // Try to load an existing vintage, limited to one result as in the activity.
            existingVintage = DaoSession.vintageDao.queryBuilder()
                    .where(VintageDao.Properties.Wine_id.eq(newVintage.getWine_id()),
                            VintageDao.Properties.Year.eq(userVintage.getLocal_vintage().getYear())).limit(1).build()
                    .unique();
        }

        /**
         * Builds the dialog from dialog_change_wine_confirmation with this fragment as the
         * listener for both buttons; each section below hides or fills its part of the layout from
         * newVintage and userVintage.
         */
        @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_wine_confirmation, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setView(contentView)
                    .setNegativeButton(R.string.cancel, this)
                    .setPositiveButton(R.string.change, this);

            // Add wine images.
            if (newVintage.getLocal_wine() == null || newVintage.getLocal_wine().getLocal_winery() == null ||
                            newVintage.getLocal_wine().getLocal_winery().getReview_status() != WineryReviewStatus.Completed) {
                // Images show only when the winery's review status is Completed; a missing wine or
                // winery also hides them.
                contentView.findViewById(R.id.wineImages).setVisibility(View.GONE);
            } else {
                // The user's own image goes to yourImage and the vintage image to wineImage; each
                // loads only when its URL is non-null, so a missing URL leaves that view as the
                // layout defines it.
                final Uri userVintageImageUrl = UserVintageHelper.getImageUrl(userVintage);
                if (userVintageImageUrl != null) {
                    final RequestCreator request = Picasso.get().load(userVintageImageUrl)
                            .placeholder(R.drawable.thumbnail_placeholder).centerCrop();
                    request.fit();
                    request.transform(ImagePlaceholders.DEFAULT)
                            .into((ImageView) contentView.findViewById(R.id.yourImage), null);
                }

                final Uri newVintageImageUrl = VintageHelper.getImageUrl(newVintage);
                if (newVintageImageUrl != null) {
                    final RequestCreator request = Picasso.get().load(newVintageImageUrl)
                            .placeholder(R.drawable.thumbnail_placeholder).centerCrop();
                    request.fit();
                    request.transform(ImagePlaceholders.DEFAULT)
                            .into((ImageView) contentView.findViewById(R.id.wineImage), null);
                }
            }

            // Add Winery name.
            final String wineryName;
            // The name comes from the stored winery first and falls back to the light winery; a
            // null or empty name leaves the text view unchanged.
            if (newVintage.getLocal_wine() != null && newVintage.getLocal_wine().getLocal_winery() != null) {
                wineryName = newVintage.getLocal_wine().getLocal_winery().getName();
            } else if (newVintage.getLocal_wine() != null && newVintage.getLocal_wine().getLightWinery() != null) {
                wineryName = newVintage.getLocal_wine().getLightWinery().getName();
            } else {
                wineryName = null;
            }
            if (!TextUtils.isEmpty(wineryName)) {
                ((TextView) contentView.findViewById(R.id.winery_name_textView)).setText(wineryName);
            }

            // Add wine name.
            final String vintageYear = userVintage.getLocal_vintage().getYear();
            String name = null;
            if (newVintage.getLocal_wine() != null) {
                name = newVintage.getLocal_wine().getName();
            }

            // For example, name "Reserva" with year "2015" gives "Reserva 2015"; "N.V." appends
            // the localized n_v string instead; "U.V." in any letter case appends nothing.
            if (!"U.V.".equalsIgnoreCase(vintageYear)) {
                if ("N.V.".equalsIgnoreCase(vintageYear)) {
                    name += " " + getString(R.string.n_v);
                } else {
                    name += " " + vintageYear;
                }
            }
            ((TextView) contentView.findViewById(R.id.wine_name_textView)).setText(name);

            // Write the region.
            final String regionName = VintageHelper.getRegionName(newVintage);
            final String countryCode = VintageHelper.getCountryCode(newVintage);
            String country = null;
            if (!TextUtils.isEmpty(regionName)) {
                // For example, region "Rioja" with code "ES" gives "Rioja, Spain" in an English
                // user locale; with only the code it is "Spain", and with neither it is null.
                country = regionName + (!TextUtils.isEmpty(countryCode) ?
                        ", " + new Locale("", countryCode).getDisplayCountry(MainApplication.userLocale) : "");
            } else {
                country = !TextUtils.isEmpty(countryCode) ?
                        new Locale("", countryCode).getDisplayCountry(MainApplication.userLocale) : null;
            }

            // The country line and its flag are set only when a country code exists; a region
            // without a code is computed but not shown.
            if (!TextUtils.isEmpty(countryCode)) {
                final TextView textView = (TextView) contentView.findViewById(R.id.country);
                final Drawable flagDrawable = ViewUtils.getCountryFlagDrawable(getContext(), countryCode);
                textView.setCompoundDrawablesWithIntrinsicBounds(flagDrawable, null, null, null);
                textView.setText(country);
            }

            // Wine type
            final ImageView icon = (ImageView) contentView.findViewById(R.id.wineTypeIcon);
            // The label and the icon are both set after this reload, so both show a type found
            // only by the refresh.
            if (newVintage.getLocal_wine().getType_id() == null) {
                // Reload.
                newVintage.getLocal_wine().refresh();
            }
            
            // A type still missing after the reload is stored as UNKNOWN through update(), so the
            // label and the switch below always receive a type.
            if (newVintage.getLocal_wine().getType_id() == null) {
                newVintage.getLocal_wine().setType_id(WineType.UNKNOWN);
                newVintage.getLocal_wine().update();
            }
            final String localizedWineTypeName = WineTypeLabels.getLocalizedWineTypeName(
                    newVintage.getLocal_wine().getType_id(), getContext());
            ((TextView) contentView.findViewById(R.id.wineType)).setText(localizedWineTypeName);

            // The default branch gives any value not listed the same icon as UNKNOWN.
            switch (newVintage.getLocal_wine().getType_id()) {
                case RED:
                    icon.setImageResource(R.drawable.winetype_red);
                    break;
                case WHITE:
                    icon.setImageResource(R.drawable.winetype_white);
                    break;
                case SPARKLING:
                    icon.setImageResource(R.drawable.winetype_sparkling);
                    break;
                case ROSE:
                    icon.setImageResource(R.drawable.winetype_rose);
                    break;
                case FORTIFIED:
                    icon.setImageResource(R.drawable.winetype_fortified);
                    break;
                case DESSERT:
                    icon.setImageResource(R.drawable.winetype_dessert);
                    break;
                case UNKNOWN:
                    icon.setImageResource(R.drawable.winetype_other);
                    break;
                default:
                    icon.setImageResource(R.drawable.winetype_other);

            }


            // Price availability
            final PriceAvailability priceAvailability = newVintage.getPriceAvailability();

            // The price uses the median amount and its currency, and appears only when an existing
            // vintage for that year was found and a median is present.
            if (existingVintage == null || priceAvailability == null || priceAvailability.getMedian() == null) {
                contentView.findViewById(R.id.priceLayout).setVisibility(View.GONE);
            } else {
                contentView.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);

                ((TextView) contentView.findViewById(R.id.winePrice)).setText(com.android.vivino.views.TextUtils
                        .avgPriceFormatter(priceAvailability.getMedian().getAmount(),
                                priceAvailability.getCurrency(),
                                MainApplication.userLocale));
            }

            // Rating
            if (existingVintage != null && newVintage.getLocal_statistics() != null &&
                            newVintage.getLocal_statistics().getRatings_average() > 0.0f) {
                // For example, an average of 3.9 from 120 ratings fills rating_num_ratings with
                // those two values, parsed as HTML; this row likewise needs an existing vintage
                // and an average above zero.
                contentView.findViewById(R.id.ratingsLayout).setVisibility(View.VISIBLE);

                final String ratingNumRatings = getString(R.string.rating_num_ratings,
                        newVintage.getLocal_statistics().getRatings_average(),
                        newVintage.getLocal_statistics().getRatings_count());

                ((TextView) contentView.findViewById(R.id.wineRating)).setText(Html.fromHtml(ratingNumRatings));
            } else {
                contentView.findViewById(R.id.ratingsLayout).setVisibility(View.GONE);
            }

            return alertDialogBuilder.create();
        }

        /**
         * The positive button starts the server request and returns, leaving the finish to its
         * callbacks; the negative button only tracks an event; both the negative button and any
         * other value fall through to the finish at the end.
         */
        @Override public void onClick(final DialogInterface dialog, final int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {

                UserCorrectionsTracker.trackEvent(UserCorrectionsTracker.TrackingEvent.WINE_EDIT_CONFIRMATION_CONFIRM,
                        new Serializable[]{"Previous Vintage id", userVintage.getVintage_id(),
                        "New Vintage id", existingVintage != null ? existingVintage.getId() : newVintage.getId()});

                // The host is cast to ChangeWineConfirmationActivity, so this fragment works only
                // inside that activity, whose progress dialog and fields the request below shares.
                final ChangeWineConfirmationActivity activity = (ChangeWineConfirmationActivity) getActivity();
                activity.showProgress();
                final Callback<VintageBackend> callback = new Callback<VintageBackend>() {
                    @Override public void onResponse(final Call<VintageBackend> apiCall, final Response<VintageBackend> response) {

                        activity.hideProgress();
                        activity.vintageCall = null;

                        if (response.isSuccessful()) {
                            // Save the new vintage.
                            if (response.body() != null) {
                                VintageBackend vintageBackend = response.body();
                                VintageHelper.saveVintage(vintageBackend);
                                // When the response carries no wine, the stored vintage is linked
                                // to the activity's local wine and updated, so the user vintage
                                // does not point at a vintage with no wine.
                                if (vintageBackend.wine == null) {
                                    vintageBackend.setLocal_wine(activity.vintage.getLocal_wine());
                                    vintageBackend.update();
                                }

                                // Order matters here: userVintage receives the new image and
                                // vintage in memory, the job is queued with that instance, and
                                // only then are the corrections removed and the row updated.
                                activity.userVintage.setWineImage(vintageBackend.getWineImage());
                                activity.userVintage.setLocal_vintage(vintageBackend);

                                // Add the change vintage job.
                                MainApplication.getJobManager().addJobInBackground(new ChangeVintageForUserVintageJob(activity.userVintage));

                                // The corrections row is deleted and the user vintage's link to it
                                // cleared, so the update below stores no stale corrections id.
                                if (activity.userVintage.getLocal_corrections() != null) {
                                    activity.userVintage.getLocal_corrections().delete();
                                    activity.userVintage.setLocal_corrections(null);
                                }
                                activity.userVintage.update();

                                // Open wine edit activity.
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        final Intent intent = new Intent(activity, EditWineActivity.class);
                                        intent.putExtra("arg_wine_changed", true);
                                        intent.putExtra("arg_user_vintage_id", activity.userVintage.getId());
                                        intent.putExtra("arg_close", true);
                                        intent.putExtra("FROM_SEARCH", activity.fromSearch);
                                        activity.startActivity(intent);
                                    }
                                }, 500L);
                            }
                        }
                        // An error or an empty answer ends the screen too, as a failure does.
                        activity.supportFinishAfterTransition();
                    }


                    @Override public void onFailure(final Call<VintageBackend> apiCall, final Throwable throwable) {
                        activity.hideProgress();
                        activity.vintageCall = null;
                        activity.supportFinishAfterTransition();
                    }
                };

                // Asks the server to create a vintage for the activity's wine id and the year of
                // the user's current vintage, sending a newly constructed CreateNewVintageBody;
                // the call is kept on the activity so onDestroy can cancel it.
                activity.vintageCall = ApiClient.getInstance().apiService
                        .createNewVintage(activity.vintage.getWine_id(), activity.userVintage.getLocal_vintage().getYear(),
                                new CreateNewVintageBody());
                activity.vintageCall.enqueue(callback);
                return;

            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // The cancel event carries the same pair of ids as the show and confirm events.
                UserCorrectionsTracker.trackEvent(UserCorrectionsTracker.TrackingEvent.WINE_EDIT_CONFIRMATION_CANCEL,
                        new Serializable[]{"Previous Vintage id", userVintage.getVintage_id(),
                        "New Vintage id", existingVintage != null ? existingVintage.getId() : newVintage.getId()});
            }
            getActivity().supportFinishAfterTransition();
        }
    }

}
