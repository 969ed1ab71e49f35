/*
 * Backs a RecyclerView of QuickCompare entries with two row kinds: a full wine card when the
 * compare's label scan has a resolved vintage, and a status card otherwise. getItemViewType
 * decides the kind, and onCreateViewHolder, onBindViewHolder and handleItemClick all go through
 * that same decision, so holder class, binding and tap action stay in step. Binding reads local
 * database rows for wishlist state and expert reviews, loads the label image through Picasso, and
 * attaches click listeners that carry the adapter, holder and compare to the popup-menu classes.
 * The public compares list is set from outside and is also edited in place by those menu listeners
 * when a row is removed.
 */
package com.android.vivino.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.CompareWinesActivity;
import com.android.vivino.adapters.buyingoptions.WineCardViewHolder;
import com.android.vivino.adapters.buyingoptions.WineMatchViewHolder;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.common.MatchStatusHelper;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.othermodels.UploadStatus;
import com.android.vivino.databasemanager.vivinomodels.ExpertReview;
import com.android.vivino.databasemanager.vivinomodels.ExpertReviewDao;
import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.databasemanager.vivinomodels.LabelScan;
import com.android.vivino.databasemanager.vivinomodels.QuickCompare;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.databasemanager.vivinomodels.WineImage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.views.ViewUtils;
import com.squareup.picasso.Picasso;
import com.soltator.android.views.ImagePlaceholders;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import soltator.web.app.R;

public class CompareWinesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final String TAG = CompareWinesAdapter.class.getSimpleName();
    /**
     * Rows shown by the adapter, in display order. A null list gives zero rows in getItemCount,
     * but getCompare and findPositionByLabelId index it directly, so it must be set before those
     * run.
     */
    public List<QuickCompare> compares;
    /**
     * handleItemClick casts this to CompareWinesActivity and the edit menu casts it to
     * AppCompatActivity, so it must be that activity; the popup listeners also take menus and
     * strings from it.
     */
    final Context context;
    private LayoutInflater inflater;
    /**
     * "#.0" always prints one decimal and drops a leading zero integer part, e.g. 4 becomes "4.0"
     * and 3.66 becomes "3.7".
     */
    private DecimalFormat ratingFormat;

    public CompareWinesAdapter(Context context) {
        this.context = context;
        // Kept for inflating the expert reviewer badges during binding; row layouts are inflated
        // from the parent's context instead.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ratingFormat = new DecimalFormat("#.0");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // View type 0 is the wine card and 1 the status card; these numbers must match what
        // getItemViewType returns.
        switch (viewType) {
            case 0:
                //CARD TYPE
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.compare_wine_item, viewGroup, false);
                return new WineCardViewHolder(view);
            case 1:
                //EMPTY
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.compare_wine_item_empty, viewGroup, false);
                return new WineMatchViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The label scan is reloaded from the database before deciding, so a scan whose vintage
        // was matched since the last bind switches to the wine card. Any exception from the reload
        // is dropped and the in-memory values are used.
        QuickCompare compare = getCompare(position);
        if (compare.getLabelScan()!=null) {
            try {
                compare.getLabelScan().refresh();
            } catch (Exception e){}
        }
        // Type 0 only when a scan exists and its vintage resolves; no scan, or a scan without a
        // vintage, gives type 1.
        if (compare.getLabelScan() != null && compare.getLabelScan().getVintage() != null) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * No bounds check: position must lie in 0..size-1.
     */
    public final QuickCompare getCompare(int position) {
        return compares.get(position);
    }

    /**
     * Prefers the variation image of the scan's own wine image and falls back to the vintage's
     * wine image. When neither gives a URI, the failure is logged and the ImageView shows the
     * placeholder instead of a recycled row's image. The compare must have a label scan, because
     * it is read without a check.
     */
    private static void loadVariationImage(final QuickCompare compare,final ImageView imageView) {
        Uri img = null;
        WineImage wineImage = compare.getLabelScan().getWineImage();
        if (wineImage != null && VintageHelper.getVariationImage(wineImage) != null) {
            img = VintageHelper.getVariationImage(wineImage);
        } else {
            if (compare.getLabelScan().getVintage() != null && compare.getLabelScan().getVintage().getWineImage() != null) {
                img = VintageHelper.getVariationImage(compare.getLabelScan().getVintage().getWineImage());
            }
        }
        if (img != null) {
            com.squareup.picasso.RequestCreator request = Picasso.get()
                    .load(img)
                    .placeholder(R.drawable.thumbnail_placeholder);
            request.fit();
            request.transform(ImagePlaceholders.placeholder)
                    .into(imageView, null);
        } else {
            // Cancelling first stops a load started by an earlier bind of this view from landing
            // after the placeholder is set.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.thumbnail_placeholder);
            Log.w(TAG, "No label !!");
        }
    }

    /**
     * Opens the detail screen for a tapped row. The compare and its scan are reloaded first so the
     * choice and the ids passed on reflect stored state; the row type is then recomputed, which
     * reloads the scan once more.
     */
    final void handleItemClick(ImageView imageView,final int position) {
        final QuickCompare compare = getCompare(position);
        final CompareWinesActivity activity = (CompareWinesActivity) context;
        compare.refresh();
        if (compare.getLabelScan()!=null) {
            try {
                compare.getLabelScan().refresh();
            } catch (Exception e){

            }
        }
        switch (getItemViewType(position)) {
            case 0:
                activity.currentCompare = compare;
                Long labelId = compare.getLabelScan().getId();
                // Type 0 guarantees a label scan with a vintage, so the scan is read here without
                // a null check.
                ActivityNavigator.showVintage((Activity) context, compare.getUserVintage(), compare.getLabelScan().getVintage_id(), labelId, imageView, false, 7, false, WineShowHelper.SCAN_CM);
                break;
            case 1:
                // A scan still in the Created match state with no upload status does nothing on
                // tap; once the match status moves on or any upload status exists, the scan result
                // screen opens.
                if (compare.getLabelScan() != null &&
                        ((compare.getLabelScan().getMatch_status() != null && compare.getLabelScan().getMatch_status() != MatchStatus.Created) ||
                                compare.getLabelScan().getUpload_status() != null)) {
                    activity.currentCompare = compare;
                    UserVintage vintage = compare.getUserVintage();
                    // With no linked user vintage but a user vintage id on the scan, the row is
                    // looked up by id. unique() gives null when nothing matches; a found row is
                    // saved onto the compare so later taps skip the query.
                    if (vintage == null && compare.getLabelScan().getUser_vintage_id() != null) {
                        vintage = DaoSession.userVintageDao.queryBuilder()
                                .where(UserVintageDao.Properties.Id.eq(compare.getLabelScan().getUser_vintage_id()))
                                .build()
                                .unique();

                        if (vintage != null) {
                            compare.setUserVintage(vintage);
                            compare.update();
                        }
                    }
                    ActivityNavigator.showScanResultFull(activity, compare.getLabelScan(), vintage, imageView, 7, false);
                }
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Type 0 rows rely on getItemViewType having found a scan with a vintage, which is why
        // most reads below skip null checks on them.
        switch (getItemViewType(position)) {
            case 0:
	                WineCardViewHolder holder = (WineCardViewHolder) viewHolder;

	                QuickCompare compare = getCompare(position);


	                // The listener keeps the position as it was at bind time.
	                holder.cardView.setOnClickListener(new MenuClickListener(this, holder, position));


                    // Wishlisted when any stored user vintage for the same vintage id has a
                    // wishlist timestamp; this count query runs on every bind.
                    boolean wishlisted = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Wishlisted_at.isNotNull(),
                            UserVintageDao.Properties.Vintage_id.eq(compare.getLabelScan().getVintage_id())).count() > 0;

	                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
	                holder.wishListedImageView.setVisibility(wishlisted ? View.VISIBLE : View.INVISIBLE);

                String wineTitle="";
                    if (compare != null &&
                            compare.getLabelScan() != null &&
                            compare.getLabelScan().getVintage() != null &&
                            compare.getLabelScan().getVintage().getLocal_wine() != null &&
                            !TextUtils.isEmpty(compare.getLabelScan().getVintage().getLocal_wine().getName())) {
                        wineTitle = compare.getLabelScan().getVintage().getLocal_wine().getName();
                    }

                    // A U.V. year leaves the bare wine name; N.V. is shown through the localized
                    // n_v string; any other year, or an empty string for a null year, is passed
                    // with the name to the wine_and_vintage format, e.g. name "X" and year "2015"
                    // as its two arguments.
                    if (!"U.V.".equalsIgnoreCase(compare.getLabelScan().getVintage().getYear())) {
                        if ("N.V.".equalsIgnoreCase(compare.getLabelScan().getVintage().getYear())) {
                            wineTitle = String.format(context.getString(R.string.wine_and_vintage), wineTitle, context.getString(R.string.n_v));
                        } else {
                            wineTitle = String.format(context.getString(R.string.wine_and_vintage), wineTitle, compare.getLabelScan().getVintage().getYear() == null ? "" : compare.getLabelScan().getVintage().getYear());
                        }
                    }

	                // The title is always set, even to an empty string, so a recycled row never
	                // keeps an old name.
	                holder.wineNameView.setText(wineTitle);

                    String country = VintageHelper.getCountryCode(compare.getLabelScan().getVintage());
                    String region = VintageHelper.getRegionName(compare.getLabelScan().getVintage());
	                holder.regionCountryView.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.getCountryFlagDrawable(context, country), null, null, null);
	                // Builds "region, country" from whichever parts exist; the country code
	                // becomes a display name in the user's locale, e.g. "FR" with an English
	                // locale gives "France". With neither part the view is hidden.
	                StringBuilder regionCountryBuffer = new StringBuilder(50);
	                if (!TextUtils.isEmpty(region)) {
	                    regionCountryBuffer.append(region);
	                }
	                if (!TextUtils.isEmpty(country)) {
	                    if (regionCountryBuffer.length() > 0) {
	                        regionCountryBuffer.append(", ");
	                    }
	                    regionCountryBuffer.append(new Locale("", country).getDisplayCountry(MainApplication.userLocale));
	                }
	                if (regionCountryBuffer.length() > 0) {
	                    holder.regionCountryView.setText(regionCountryBuffer.toString());
	                    holder.regionCountryView.setVisibility(View.VISIBLE);
	                } else {
	                    holder.regionCountryView.setVisibility(View.GONE);
	                }

                    // Left empty when the wine or its winery is missing, which still clears text
                    // from a recycled row.
                    String wineryName = "";
                    if (compare.getLabelScan().getVintage().getLocal_wine() != null && compare.getLabelScan().getVintage().getLocal_wine().getLocal_winery() != null) {
                        wineryName = compare.getLabelScan().getVintage().getLocal_wine().getLocal_winery().getName();
                    }
	                holder.wineryNameView.setText(wineryName);

                    String priceStr = null;
                    // The median price is shown only when the scan has a vintage id and the
                    // vintage carries a median price.
                    if (compare.getLabelScan().getVintage_id() != null && compare.getLabelScan().getVintage().getPriceAvailability() != null && compare.getLabelScan().getVintage().getPriceAvailability().getMedian() != null) {
                        priceStr = com.android.vivino.views.TextUtils.avgPriceFormatter(compare.getLabelScan().getVintage().getPriceAvailability().getMedian().getAmount(), compare.getLabelScan().getVintage().getPriceAvailability().getCurrency(),MainApplication.userLocale);
                    }
	                // A null text clears the view, so a row without a price shows nothing.
	                holder.avgPriceView.setText(priceStr);

                    // The rating block needs an average above zero; a zero or missing average
                    // hides all three views. The ratings count must then be non-null, since its
                    // intValue() picks the plural form and it is also the format argument.
                    if (compare.getLabelScan().getVintage() != null &&
                            compare.getLabelScan().getVintage().getLocal_statistics() != null &&
                            compare.getLabelScan().getVintage().getLocal_statistics().getRatings_average() != null &&
                            compare.getLabelScan().getVintage().getLocal_statistics().getRatings_average() > 0) {
	                    holder.rateTextView.setText(ratingFormat.format(compare.getLabelScan().getVintage().getLocal_statistics().getRatings_average()));
	                    holder.rateTextView.setVisibility(View.VISIBLE);
	                    holder.ratingBar.setRating(compare.getLabelScan().getVintage().getLocal_statistics().getRatings_average());
	                    holder.ratingBar.setVisibility(View.VISIBLE);
	                    String ratingCount = context.getResources().getQuantityString(R.plurals.ratings_plural,
                                compare.getLabelScan().getVintage().getLocal_statistics().getRatings_count().intValue(),
                            compare.getLabelScan().getVintage().getLocal_statistics().getRatings_count());
	                    holder.ratingCountView.setText(ratingCount);
	                    holder.ratingCountView.setVisibility(View.VISIBLE);
	                } else {
	                    holder.rateTextView.setVisibility(View.GONE);
	                    holder.ratingBar.setVisibility(View.GONE);
	                    holder.ratingCountView.setVisibility(View.GONE);
	                }

	                loadVariationImage(compare, holder.wineImageView);

                    // The food row is rebuilt on every bind: removeAllViews drops icons left by a
                    // recycled row, then one ImageView per food is added in list order.
                    if (compare.getLabelScan() != null && compare.getLabelScan().getVintage() != null &&
                            compare.getLabelScan().getVintage().getLocal_wine() != null &&
                            compare.getLabelScan().getVintage().getLocal_wine().getFoodList() != null &&
                            !compare.getLabelScan().getVintage().getLocal_wine().getFoodList().isEmpty()) {
                    holder.foodDivider.setVisibility(View.VISIBLE);
                    holder.foodItems.setVisibility(View.VISIBLE);
                    holder.foodTitle.setVisibility(View.VISIBLE);
                        holder.foodItems.removeAllViews();
                        for (Food food : compare.getLabelScan().getVintage().getLocal_wine().getFoodList()) {
                            int icon = ViewUtils.getFoodDrawableMedium(food.getId());
                            ImageView imageView = new ImageView(context);
                            imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.setImageResource(icon);
                            holder.foodItems.addView(imageView);
                        }
                    } else {
                        holder.foodDivider.setVisibility(View.GONE);
                        holder.foodItems.setVisibility(View.GONE);
                        holder.foodTitle.setVisibility(View.GONE);
                    }

                    // Up to three expert reviews for this vintage, highest points first, come from
                    // the local database; with none the whole section is hidden.
                    List<ExpertReview> expertReviews = DaoSession.expertReviewDao.queryBuilder().where(ExpertReviewDao.Properties.VintageId.eq(compare.getLabelScan().getVintage_id())).orderDesc(ExpertReviewDao.Properties.Points).limit(3).build().list();
                    if (!expertReviews.isEmpty()) {
                    holder.expertDivider.setVisibility(View.VISIBLE);
                    holder.expertItems.setVisibility(View.VISIBLE);
                    holder.expertTitle.setVisibility(View.VISIBLE);
                    // Cleared first so a recycled row does not keep the badges of a different
                    // wine.
                    holder.expertItems.removeAllViews();

                    for (ExpertReview expertReview : expertReviews) {
                        // Inflated against the container for its layout parameters but not
                        // attached, so the addView below adds it exactly once.
                        LinearLayout expertView = (LinearLayout) inflater.inflate(R.layout.expert_reviewer_item, holder.expertItems, false);
                        TextView initials = (TextView) expertView.findViewById(R.id.expertInitials);
                        TextView points = (TextView) expertView.findViewById(R.id.expertPoints);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 8dp turned into pixels for the current screen density, e.g. 16 px at
                        // density 2.0, used as the gap to the right of each badge.
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                        params.rightMargin = pixels;
                        expertView.setLayoutParams(params);

                        initials.setText(expertReview.getExpertReviewer().getInitials());
                        points.setText(String.valueOf(expertReview.getPoints()));

                            holder.expertItems.addView(expertView);
                        }
                    } else {
                    holder.expertDivider.setVisibility(View.GONE);
                    holder.expertItems.setVisibility(View.GONE);
                    holder.expertTitle.setVisibility(View.GONE);
                }

                final View overflowView = holder.overflowView;
	                // The overflow menu gets the compare and holder so its actions can find the
	                // row's current position later.
	                overflowView.setOnClickListener(new VintageMenuClickListener(this, overflowView, compare, holder));
	                break;
            case 1:
	                WineMatchViewHolder matchViewHolder = (WineMatchViewHolder) viewHolder;
	                QuickCompare newCompare = getCompare(position);
	                matchViewHolder.card.setOnClickListener(new WineClickListener(this, matchViewHolder, position));

                // loadVariationImage reads the scan without a check, hence the guard here.
                if (newCompare.getLabelScan() != null) loadVariationImage(newCompare, matchViewHolder.wineImage);

	                LabelScan labelScan = newCompare.getLabelScan();
	                // A failed upload takes precedence over any match status; otherwise the match
	                // status is turned into text by MatchStatusHelper; with no scan or no match
	                // status yet, the uploading text is shown.
	                if (labelScan != null && UploadStatus.Failed.equals(labelScan.getUpload_status())) {
	                    matchViewHolder.matchStatus.setText(R.string.oops_error);
	                } else if (labelScan != null && labelScan.getMatch_status() != null) {
	                    MatchStatusHelper.MatchStatusResult resultMatchStatus = MatchStatusHelper.getMatchStatusResult(newCompare.getLabelScan().getMatch_status(), newCompare.getLabelScan());
	                    matchViewHolder.matchStatus.setText(resultMatchStatus.text);
	                } else {
	                    matchViewHolder.matchStatus.setText(R.string.uploading_photo_string);
	                }

	                final View actionsOverflow = matchViewHolder.overflow;
	                actionsOverflow.setOnClickListener(new ScanMenuClickListener(this, actionsOverflow, newCompare, matchViewHolder));

                break;
        }
    }

    @Override
    public int getItemCount() {
        if (compares == null) {
            return 0;
        } else {
            return compares.size();
        }
    }

    /**
     * Linear search giving the index of the first compare whose label id equals labelId, or -1
     * when none does. Compares with a null label id never match, and the Long is unboxed so ids
     * compare by value.
     */
    public final int findPositionByLabelId(long labelId) {
        int position=0;
        for (QuickCompare compare:compares) {
            if (compare.getLabel_id() != null && compare.getLabel_id() == labelId) return position;
            position++;
        }
        return -1;
    }


}
