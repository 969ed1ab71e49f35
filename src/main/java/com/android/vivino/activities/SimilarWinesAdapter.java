/*
 * Shows vintages as cards with a bottle thumbnail, name, price button, average rating and an
 * optional review, building on VintageListAdapter's list, duplicate removal and review binding.
 * Holders are built once with click listeners that look up the vintage at tap time, and
 * bindViewHolder fills them for each position. A card tap opens the vintage details. A price tap
 * opens a quantity picker when a FragmentManager was supplied, and otherwise opens the vintage
 * details with the price context. The WineShowHelper given at construction decides which tracking
 * Source the picker receives.
 */
package com.android.vivino.activities;

import android.app.Activity;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.helpers.Source;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.VintageHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.views.R;
import com.soltator.android.views.ThumbnailTransformations;

import java.util.ArrayList;
import java.util.List;

public class SimilarWinesAdapter extends VintageListAdapter<RecyclerView.ViewHolder> {

    protected Activity activity;

    private final WineShowHelper helper;

    /**
     * When non-null, price taps show the quantity picker in this manager; when null, they open the
     * vintage details instead. The two-argument constructor leaves it null.
     */
    private FragmentManager fragmentManager;

    public SimilarWinesAdapter(final List<Vintage> vintages, final WineShowHelper helper, FragmentManager fragmentManager) {
        super(vintages);
        this.helper = helper;
        this.fragmentManager = fragmentManager;
    }

    public SimilarWinesAdapter(final List<Vintage> vintages, final WineShowHelper helper) {
        this(vintages, helper, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVintageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VintageViewHolder) holder, position);
    }

    @Override
    protected synchronized void bindVintage(final VintageViewHolder holder, final Vintage vintage) {
        // With a band id set the price views are left untouched; otherwise the base binding runs.
        if (bandId != null) {
            return;
        }
        super.bindVintage(holder, vintage);
    }

    public VintageViewHolder createVintageViewHolder(final ViewGroup parent, final int viewType) {
        final VintageViewHolder holder = new VintageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_wine_item_with_review, parent, false));

        // Listeners are set once per holder and read the position at tap time, so they follow
        // rebinding; getVintage gives null for a holder being removed, which turns the tap into a
        // no-op.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                final Vintage vintage = getVintage(holder.getAdapterPosition());
                if (vintage != null) {
                    ActivityNavigator.openVintageDetails(activity, vintage.getId(), holder.bottleImage, WineShowHelper.MARKET);
                }
            }
        });

        holder.priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                final Vintage vintage = getVintage(holder.getAdapterPosition());

                if (vintage != null) {
                    // With a manager, a quantity picker bottom sheet opens for this vintage with
                    // its stored checkout price (null when none is stored) and a source derived
                    // from the helper.
                    if (fragmentManager != null) {
                        Source source = Source.UNKNOWN;

                        // A null helper keeps UNKNOWN; for example BEST_OF_WINERY becomes
                        // WINE_PAGE_WINERY_WINES, and any helper not listed also maps to UNKNOWN.
                        if (helper != null) {
                            switch (helper) {
                                case MERCHANT_STOREFRONT:
                                    source = Source.MERCHANT_STOREFRONT;
                                    break;
                                case MARKET:
                                    source = Source.MARKET;
                                    break;
                                case BEST_OF_WINERY:
                                    source = Source.WINE_PAGE_WINERY_WINES;
                                    break;
                                case SIMILAR_WINES_WINE_PAGE:
                                    source = Source.WINE_PAGE_SIMILAR_WINES;
                                    break;
                                default:
                                    source = Source.UNKNOWN;
                                    break;
                            }
                        }
                        // Show quantity picker
                        BottomSheetDialogFragment quantityPickerFragment = QuantityPickerBottomSheetDialogFragment.newInstance(checkoutPrices.get(vintage.getId()), vintage.getId(), vintage.getId(), null, source);
                        quantityPickerFragment.show(fragmentManager, quantityPickerFragment.getTag());

                    } else {
                        ActivityNavigator.openVintageDetails(activity, vintage.getId(), holder.bottleImage, helper, bandId, checkoutPrices.get(vintage.getId()));
                    }
                }
            }
        });
        return holder;
    }

    public void bindViewHolder(final VintageViewHolder holder, final int position) {
        // A position with no vintage leaves the holder showing whatever it held before.
        final Vintage vintage = getVintage(position);

        if (vintage == null) {
            return;
        }

        // The image is fitted and center-cropped with the base then finish thumbnail
        // transformations; a failed load shows the placeholder and noFade skips the fade-in.
        List transformations = new ArrayList<>();
        transformations.add(ThumbnailTransformations.THUMBNAIL_BASE);
        transformations.add(ThumbnailTransformations.THUMBNAIL_FINISH);
        RequestCreator requestCreator = Picasso.get().load(VintageHelper.getImageUrl(vintage)).error(R.drawable.thumbnail_placeholder);
        requestCreator.noFade();
        requestCreator.fit();
        requestCreator.centerCrop().transform(transformations).into(holder.bottleImage, null);

        // Recycled holders still carry the previous vintage's price views, so both containers are
        // emptied first; emptying also makes showSinglePrice inflate a fresh buy button.
        holder.priceContainer.removeAllViews();
        holder.medianPriceContainer.removeAllViews();
        holder.soldOutText.setVisibility(View.GONE);
        holder.wineNameText.setText(vintage.getName());
        holder.medianTabContainer.setVisibility(View.GONE);
        PriceAvailability priceAvailability = vintage.getPriceAvailability();

        if (priceAvailability != null) {
            // A market price of type vc becomes the buy button; failing that, a median price fills
            // the median tab.
            if (priceAvailability.getMarketPrice() != null && PriceAvailabilityType.vc.equals(priceAvailability.getMarketPrice().getType())) {
                showSinglePrice(holder.priceContainer, priceAvailability.getMarketPrice().getAmount(), priceAvailability.getCurrency());
            } else if (priceAvailability.getMedian() != null) {
                showMedianPrice(holder.medianTabContainer, holder.medianPriceContainer, priceAvailability.getMedian().getAmount(), priceAvailability.getCurrency());
            }
        }

        // A stored checkout price wins over the market price because showSinglePrice reuses the
        // same button: a market price of 20 followed by a checkout price of 18 leaves 18 on the
        // button.
        if (checkoutPrices.indexOfKey(vintage.getId()) >= 0) {
            final CheckoutPrice price = checkoutPrices.get(vintage.getId());
            showSinglePrice(holder.priceContainer, price.amount, price.currency);
        }

        // Check if we have a valid rating for this vintage
        if ((vintage.getLocal_statistics() != null) && (vintage.getLocal_statistics().getRatings_average() > 0.0f)) {
            // Show rating
            holder.averageRatingText.setVisibility(View.VISIBLE);
            holder.averageRatingIcon.setVisibility(View.VISIBLE);
            // Uses one decimal in the user's locale, so an average of 3.86 shows as 3.9; averages
            // of zero or less hide both rating views.
            holder.averageRatingText.setText(String.format(MainApplication.userLocale, "%.1f", vintage.getLocal_statistics().getRatings_average()));
        } else {
            holder.averageRatingText.setVisibility(View.GONE);
            holder.averageRatingIcon.setVisibility(View.GONE);
        }

        bindReview(holder, vintage);
    }

}
