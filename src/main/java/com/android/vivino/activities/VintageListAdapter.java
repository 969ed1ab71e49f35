/*
 * Base RecyclerView adapter for vintage lists: it holds the vintage list, keeps only the
 * best-rated vintage of each wine, and reports each vintage id as a stable item id. Subclasses
 * create and bind the holders, using the shared helpers here to draw a buy-button price, a median
 * price or a sold-out label, a highlighted review, and the viewer's own rating. Prices come from
 * the vintage, the local database or a checkout price map keyed by vintage id. Reviews come from a
 * per-adapter map or a static cache shared by every adapter.
 */
package com.android.vivino.activities;

import android.app.Activity;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.restmanager.vivinomodels.ReviewBackend;
import com.android.vivino.views.IndicatorRatingBar;
import com.android.vivino.views.TextUtils;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.views.R;
import com.soltator.android.views.ReviewBinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.essentials.ObjectCache;

public abstract class VintageListAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private static final String LOG_TAG = VintageListAdapter.class.getSimpleName();
    /**
     * Holds up to 2000 reviews by vintage id with strong references, each expiring after one day
     * (86,400,000 ms).
     */
    public static ObjectCache<Long, ReviewBackend> reviewCache = new ObjectCache<Long, ReviewBackend>(ObjectCache.ReferenceType.STRONG, 2000, TimeUnit.DAYS.toMillis(1));
    public List<Vintage> vintages = new ArrayList<Vintage>();
    /**
     * Keyed by vintage id; setCheckoutPrices ignores null, so passing null keeps the current map
     * for indexOfKey and get lookups.
     */
    public LongSparseArray<CheckoutPrice> checkoutPrices = new LongSparseArray<CheckoutPrice>();
    public String bandType;
    public boolean loaded;
    public Integer bandPosition;
    public Long bandId;
    public LongSparseArray<ReviewBackend> reviewsByVintage;
    public boolean showReviews;
    protected boolean showRatings = true;
    /**
     * Maps a vintage id to the year of the user's own vintage; storeUserVintageYears fills it and
     * bindUserRating compares against it.
     */
    protected LongSparseArray<String> userVintageYears = new LongSparseArray<String>();
    /**
     * While this is null, bindUserRating changes nothing; otherwise it maps a vintage id to the
     * user's rating.
     */
    protected Map<Long, Float> userRatings;
    protected Long selectedUserId;
    protected boolean isPerfectBottles = false;

    /**
     * The given list is kept, not copied, so duplicate removal edits the caller's list in place;
     * it must not be null because removeDuplicateWines iterates it. Stable ids rely on getItemId
     * returning vintage ids.
     */
    protected VintageListAdapter(final List<Vintage> vintages) {
        this.vintages = vintages;
        removeDuplicateWines();
        setHasStableIds(true);
    }

    public final void setBandId(final Long bandId) {
        this.bandId = bandId;
    }

    public final void setCheckoutPrices(final LongSparseArray<CheckoutPrice> prices) {
        if (prices != null) {
            this.checkoutPrices = prices;
        }
    }

    public final void setSelectedUserId(final Long selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    @Override
    public long getItemId(final int position) {
        // A position with no vintage falls back to the default RecyclerView id instead of a
        // vintage id.
        Vintage vintage = getVintage(position);
        long id;

        if (vintage == null) {
            id = super.getItemId(position);
        } else {
            id = vintage.getId();
        }

        return id;
    }

    public final Vintage getVintage(final int position) {
        Vintage vintage = null;
        // A holder reports NO_POSITION while being removed. Any position past the end, or a null
        // list, also gives null.
        if (position != RecyclerView.NO_POSITION && vintages != null && position < vintages.size()) {
            vintage = vintages.get(position);
        }
        return vintage;
    }

    /**
     * Appends, then removes duplicates across the whole list, so a new vintage can displace one
     * already shown. No change notification is sent, so the caller must send one. A null list on
     * either side makes this a no-op.
     */
    public final void addVintages(final List<Vintage> vintages) {
        if (this.vintages != null && vintages != null) {
            this.vintages.addAll(vintages);
            removeDuplicateWines();
        }
    }

    @Override
    public final int getItemCount() {
        int size;
        if (vintages != null) {
            size = vintages.size();
        } else {
            size = 0;
        }
        return size;
    }

    protected void bindVintage(final VintageViewHolder holder, final Vintage vintage) {
        // Shows a market price or the sold-out label, never the median.
        bindPriceViews(holder, vintage, false /*Do Not show median price*/, true /*Show sold out*/);
    }

    protected static void bindPriceViews(final VintageViewHolder holder, final Vintage vintage, final boolean showMedian, final boolean showSoldOut) {

        final LinearLayout medianTabContainer = holder.medianTabContainer;
        final LinearLayout medianPrice = holder.medianPriceContainer;
        final TextView soldOutText = holder.soldOutText;

        final LinearLayout checkoutContainer = holder.priceContainer;

        // All four price views start hidden because holders are recycled; each branch below
        // reveals only what it draws.
        medianTabContainer.setVisibility(View.GONE);
        medianPrice.setVisibility(View.GONE);
        soldOutText.setVisibility(View.GONE);

        checkoutContainer.setVisibility(View.GONE);

        PriceAvailability priceAvailability = vintage.getPriceAvailability();

        // A vintage without embedded price data falls back to the row stored in the local database
        // under the same id.
        if (priceAvailability == null) {
            priceAvailability = DaoSession.priceAvailabilityDao.load(vintage.getId());
        }

        // Without a currency nothing is drawn. Otherwise the order is a vc-type market price as
        // the buy button, then a positive median if requested, then sold out if requested; for
        // example, showMedian false with a non-vc market price marks the vintage sold out.
        if (priceAvailability != null && priceAvailability.getCurrency() != null) {
            if (priceAvailability.getMarketPrice() != null && PriceAvailabilityType.vc.equals(priceAvailability.getMarketPrice().getType())) {
                showSinglePrice(checkoutContainer, priceAvailability.getMarketPrice().getAmount(), priceAvailability.getCurrency());
            } else if (showMedian && priceAvailability.getMedian() != null && priceAvailability.getMedian().getAmount() > 0f) {
                showMedianPrice(medianTabContainer, medianPrice, priceAvailability.getMedian().getAmount(), priceAvailability.getCurrency());
            } else {
                if (showSoldOut) {
                    Log.w(LOG_TAG, "Nothing to show - mark as sold out");
                    soldOutText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            Log.w(LOG_TAG, "Nothing to show");
        }
    }

    protected static void showSinglePrice(final LinearLayout checkoutContainer, final float amount, final Currency currency) {
        final String priceString = TextUtils.avgPriceFormatter(amount, currency, MainApplication.userLocale);
        // Inflate the buy button the first time
        if (checkoutContainer.getChildCount() == 0) {
            checkoutContainer.addView(LayoutInflater.from(checkoutContainer.getContext()).inflate(R.layout.buy_button_33dp, checkoutContainer, false));
        }
        checkoutContainer.setVisibility(View.VISIBLE);
        // The first child must be the inflated buy button TextView; repeat calls only replace its
        // text instead of adding more buttons.
        TextView buyButton = ((TextView) checkoutContainer.getChildAt(0));
        buyButton.setText(priceString);
        buyButton.invalidate();
    }

    protected static void showMedianPrice(final LinearLayout tabContainer, final LinearLayout medianPrice, final float amount, final Currency currency) {
        final String medianPriceString = TextUtils.avgPriceFormatter(amount, currency, MainApplication.userLocale);
        // Reinflate every time
        medianPrice.removeAllViews();
        if (medianPrice.getChildCount() == 0) {
            medianPrice.addView(LayoutInflater.from(medianPrice.getContext()).inflate(R.layout.average_price_text_view, medianPrice, false));
        }
        // Both the tab and the price container are revealed, undoing the hiding done in
        // bindPriceViews.
        tabContainer.setVisibility(View.VISIBLE);
        medianPrice.setVisibility(View.VISIBLE);
        ((TextView) medianPrice.getChildAt(0)).setText(medianPriceString);
    }

    /**
     * Keeps one vintage per wine: a vintage is removed when another entry of the same wine
     * outranks it. Removal happens through the iterator after the inner scan ends, so later
     * vintages are compared only with entries still present.
     */
    private void removeDuplicateWines() {
        ListIterator<Vintage> iter = vintages.listIterator();
        while (iter.hasNext()) {
            final Vintage current = iter.next();
            boolean duplicateFound = false;
            for (final Vintage compare : vintages) {
                // Skip the same vintage.
                if (current.getId().equals(compare.getId())) {
                    continue;
                }

                // Check if same wine
                if (Objects.equals(current.getWine_id(), compare.getWine_id())) {
                    // Prioritize using rating, and then count.
                    boolean prioritize = true;
                    // Wine ids are compared with Objects.equals, so two null wine ids count as the
                    // same wine. The current vintage loses outright when only the other one has an
                    // average.
                    boolean currentHasAvg = hasRatingAverage(current);
                    boolean compareHasAvg = hasRatingAverage(compare);
                    // A lower average always loses, while an average 0.01 or more higher wins. A
                    // current entry with an average against one without, or two entries without
                    // averages, are both kept. Only an equal or slightly higher average goes on to
                    // the count check.
                    if (currentHasAvg || !compareHasAvg) {
                        if (compareHasAvg && currentHasAvg) {
                            if (current.getLocal_statistics().getRatings_average() < compare.getLocal_statistics().getRatings_average()) {
                                duplicateFound = true;
                                break;
                            } else if (!(Math.abs(current.getLocal_statistics().getRatings_average() - compare.getLocal_statistics().getRatings_average()) < 0.01f)) {
                                prioritize = false;
                            }
                        } else {
                            prioritize = false;
                        }
                    } else {
                        duplicateFound = true;
                        break;
                    }

                    if (prioritize) {
                        boolean currentHasCount = hasRatingCount(current);
                        boolean compareHasCount = hasRatingCount(compare);
                        // When both counts are present the smaller one loses, and equal counts
                        // keep both; for example, two 4.1 averages with counts 120 and 80 remove
                        // the 80 entry. A current count against a missing one is kept.
                        if (currentHasCount || !compareHasCount) {
                            if (compareHasCount && currentHasCount) {
                                if (current.getLocal_statistics().getRatings_count() < compare.getLocal_statistics().getRatings_count()) {
                                    duplicateFound = true;
                                    break;
                                }
                            }
                        } else {
                            duplicateFound = true;
                            break;
                        }
                    }
                }
            }

            if (duplicateFound) {
                iter.remove();
            }
        }
    }

    private static boolean hasRatingAverage(final Vintage vintage) {
        return vintage.getLocal_statistics() != null && vintage.getLocal_statistics().getRatings_average() != null;
    }

    private static boolean hasRatingCount(final Vintage vintage) {
        return vintage.getLocal_statistics() != null && vintage.getLocal_statistics().getRatings_count() != null;
    }

    protected final void bindReview(final VintageViewHolder holder, final Vintage vintage) {
        // Every review view starts hidden because holders are recycled; a review shows only when
        // showReviews is on and one rated 3.5 or higher is found.
        holder.reviewContainer.setVisibility(View.GONE);
        holder.noteReviewLayout.setVisibility(View.GONE);
        holder.plainReviewLayout.setVisibility(View.GONE);

        if (showReviews) {
            ReviewBackend reviewBackend = null;
            final long currentId = vintage.getId();
            // The per-adapter map takes precedence: when it is set, a vintage missing from it
            // shows no review even if the static cache has one.
            if (reviewsByVintage != null) {
                reviewBackend = reviewsByVintage.get(currentId);
            } else if (reviewCache != null && reviewCache.containsKey(currentId)) {
                reviewBackend = reviewCache.get(currentId);
            }

            if (reviewBackend != null && reviewBackend.getRating() >= 3.5) {
                holder.reviewContainer.setVisibility(View.VISIBLE);
                holder.noteUserBadge.setVisibility(View.GONE);
                holder.noteLikeBadge.setVisibility(View.GONE);
                holder.plainUserBadge.setVisibility(View.GONE);
                holder.plainLikeBadge.setVisibility(View.GONE);

                ImageView ratingIcon;
                TextView commentText;
                IndicatorRatingBar ratingBar;
                ImageView userBadge;
                ImageView likeBadge;

                // A review with a note uses the note layout and shows the note; otherwise the
                // plain layout shows how many days ago the review was created. Both layouts then
                // get the same rating bar, comment and badge binding.
                if (!android.text.TextUtils.isEmpty(reviewBackend.getNote())) {
                    holder.noteReviewLayout.setVisibility(View.VISIBLE);
                    holder.noteText.setText(reviewBackend.getNote());

                    ratingIcon = holder.noteRatingIcon;
                    commentText = holder.noteCommentText;
                    ratingBar = holder.noteRatingBar;

                    userBadge = holder.noteUserBadge;
                    likeBadge = holder.noteLikeBadge;
                } else {
                    holder.plainReviewLayout.setVisibility(View.VISIBLE);

                    ratingIcon = holder.plainRatingIcon;
                    commentText = holder.plainCommentText;
                    ratingBar = holder.plainRatingBar;
                    holder.reviewDaysPassedText.setText(TextUtils.getLogManagerReviewsDaysPassed(holder.itemView.getContext(), reviewBackend.getCreated_at()));

                    userBadge = holder.plainUserBadge;
                    likeBadge = holder.plainLikeBadge;
                }

                ratingBar.setRating(reviewBackend.getRating());
                ReviewBinder.bind(reviewBackend, commentText, ratingIcon, userBadge, likeBadge);

                final ReviewBackend finalReviewBackend = reviewBackend;
                holder.reviewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View v) {
                        // Property names and values alternate; the holder position is read at tap
                        // time, and isPerfectBottles picks the layout label.
                        final Serializable[] properties = {"Band type", bandType, "Action", "Tap on review",
                                "Position in band", holder.getAdapterPosition(), "Position of the band", bandPosition,
                                "Layout", isPerfectBottles ? "Perfect Bottles" : "Labels"};
                        MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, properties);
                        ActivityNavigator.openCommentFeed(holder.itemView.getContext(), finalReviewBackend.activity.id);
                    }
                });
            }
        }
    }

    public final void setShowRatings(final boolean showRatings) {
        this.showRatings = showRatings;
    }

    protected final void showUserRatedBadge(final VintageViewHolder holder) {
        // Only shows the badge and never hides it, so a recycled holder must be reset by the
        // caller.
        if (showRatings) {
            holder.userRatedBadge.setVisibility(View.VISIBLE);
        }
    }

    public final void storeUserVintageYears(final List<UserVintage> userVintages) {
        // Adds without clearing, and a later entry with the same vintage id overwrites the earlier
        // one; each local vintage must be non-null.
        for (final UserVintage userVintage : userVintages) {
            userVintageYears.put(userVintage.getVintage_id(), userVintage.getLocal_vintage().getYear());
        }
    }

    public final void setUserRatings(final Map<Long, Float> userRatings) {
        this.userRatings = userRatings;
    }

    protected final void bindUserRating(final Activity activity, final VintageViewHolder holder, final Vintage vintage) {
        if (userRatings != null) {
            holder.userRatingLayout.setVisibility(View.VISIBLE);
            // The user rating layout replaces the info layout when the holder has one.
            if (holder.infoLayout != null) {
                holder.infoLayout.setVisibility(View.GONE);
            }
            // A stored year that differs from the vintage's year goes into the you_rated_the
            // string, so a 2015 vintage with a stored 2014 passes 2014. A matching year uses the
            // plain text, and the rating bar is set only when the map has this id.
            if (!vintage.getYear().equals(userVintageYears.get(vintage.getId()))) {
                holder.youRatedText.setText(activity.getString(R.string.you_rated_the, userVintageYears.get(vintage.getId())));
            } else {
                holder.youRatedText.setText(activity.getString(R.string.you_rated_it_normal));
            }
            if (userRatings.containsKey(vintage.getId())) {
                holder.userRatingBar.setRating(userRatings.get(vintage.getId()));
            }
        }
    }

}
