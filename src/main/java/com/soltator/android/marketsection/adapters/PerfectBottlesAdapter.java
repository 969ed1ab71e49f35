/*
 * Shows vintages as ranked rows with a bottle image, wine and winery names, ratings, price and
 * review, on top of VintageListAdapter with an initially empty list. The constructor fixes the
 * rating format and maps the WineShowHelper to a Source. onCreateViewHolder wires each row's click
 * once and resolves the vintage from the holder's current position at click time; onBindViewHolder
 * fills the row. During bind, the bottle view's tag records whether a real bottle shot was loaded,
 * and the click handler reads it back to decide what openVintageDetails gets. Prices come first
 * from checkoutPrices, then from a market price of type vc.
 */
package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.activities.WineRowViewHolder;
import com.android.vivino.databasemanager.othermodels.PriceAvailabilityType;
import com.android.vivino.databasemanager.othermodels.WineType;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.VintageStatistics;
import com.android.vivino.databasemanager.vivinomodels.Wine;
import com.android.vivino.databasemanager.vivinomodels.Winery;
import com.android.vivino.helpers.ActivityNavigator;
import com.android.vivino.helpers.Source;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.VintageBackend;
import com.android.vivino.views.TextUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.marketsection.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class PerfectBottlesAdapter extends VintageListAdapter<RecyclerView.ViewHolder> {
    private NumberFormat               ratingFormat;
    /**
     * Read only when a holder is created, so it fixes the position label's visibility for the
     * adapter's lifetime.
     */
    private boolean                    showPosition;

    final WineShowHelper               showHelper;
    final int                          trackingEvent;

    final FragmentManager              fragmentManager;
    final Activity activity;
    /**
     * Set from showHelper in the constructor. It stays null for a null helper or for any value the
     * switch does not list.
     */
    Source             source;

    public PerfectBottlesAdapter(Activity context, int trackingEvent,
                                 WineShowHelper showHelper, boolean showPosition,
                                 FragmentManager fragmentManager) {
        super(new ArrayList<Vintage>());
        isPerfectBottles = true;
        this.activity = context;
        this.trackingEvent = trackingEvent;
        this.showHelper = showHelper;
        this.showPosition = showPosition;
        this.fragmentManager = fragmentManager;

        // Formats the rating average with exactly one decimal in the user's locale. HALF_DOWN
        // sends an exact tie down, so 4.25 shows as "4.2" and 4.26 as "4.3".
        this.ratingFormat = DecimalFormat.getInstance(MainApplication.userLocale);
        ratingFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        ratingFormat.setMinimumFractionDigits(1);
        ratingFormat.setMaximumFractionDigits(1);
        source = null;
        if (showHelper != null) {
            switch (showHelper) {
                case MY_WINES:
                    source = Source.MY_WINES;
                    break;
                case MARKET:
                    source = Source.MARKET;
                    break;
                case TOPLIST_VC:
                case TOPLIST_EDITORAIL:
                case TOPLIST_COMPUTATIONAL:
                    source = Source.TOP_LISTS;
                    break;
                case WINE_EXPLORER:
                    source = Source.WE_RESULT;
                    break;
                case NEWSFEED:
                    source = Source.NEWS_FEED;
                    break;
            }
        }
    }

    /**
     * Creates a new drawable on each call, used as Picasso's placeholder while a bottle shot
     * loads.
     */
    public static VectorDrawableCompat getPlaceholderDrawable() {
        return VectorDrawableCompat.create(MainApplication.getAppContext().getResources(),
                                           R.drawable.bottle_placeholder, null);
    }

    /**
     * Maps a wine type to a generic bottle drawable, for example SPARKLING to bottle_generic_3.
     * Null, or any type not listed, keeps the placeholder.
     */
    public static int bottleResource(WineType wineType) {
        int bottle = R.drawable.bottle_placeholder;
        if (wineType != null)
            switch (wineType) {

                case RED:
                    bottle = R.drawable.bottle_generic_1;
                    break;
                case WHITE:
                    bottle = R.drawable.bottle_generic_2;
                    break;
                case SPARKLING:
                    bottle = R.drawable.bottle_generic_3;
                    break;
                case ROSE:
                    bottle = R.drawable.bottle_generic_4;
                    break;
                case FORTIFIED:
                    bottle = R.drawable.bottle_generic_24;
                    break;
                case DESSERT:
                    bottle = R.drawable.bottle_generic_7;
                    break;
            }
        return bottle;
    }


    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.perfect_bottle_item_with_review, parent, false);
        final WineRowViewHolder wineRowViewHolder = new WineRowViewHolder(view);

        wineRowViewHolder.positionText.setVisibility(showPosition ? View.VISIBLE : View.GONE);
        // Taps on the price are forwarded to the row, so both follow the same open-details path.
        wineRowViewHolder.priceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wineRowViewHolder.itemView.performClick();
            }
        });

        wineRowViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of being captured at creation,
                // because the holder is reused for other rows. If getVintage returns null, the
                // click does nothing.
                final Vintage v = getVintage(wineRowViewHolder.getAdapterPosition());
                if (v != null) {
                    MainApplication.getInstance().trackEvent(trackingEvent, "Band type", bandType, "Action",
                                                             "Open vintage", "Position in band",
                                                             wineRowViewHolder.getAdapterPosition(), "Layout",
                                                             "Perfect Bottles");

                    boolean discounted = false;

                    // Only market bands can mark the open as discounted. This needs a price
                    // availability plus either a market price with a previous price above zero, or
                    // the "Found by Soltator price agent" band, which counts whatever the market
                    // price is.
                    if (WineShowHelper.MARKET.equals(showHelper)) {
                        PriceAvailability priceAvailability = v.getPriceAvailability();
                        if (priceAvailability != null && (priceAvailability.getMarketPrice() != null &&
                            priceAvailability.getMarketPrice().getDiscounted_from() > 0
                            || "Found by Soltator price agent".equals(bandType))) {
                            discounted = true;
                        }

                    }

                    // The tag is true when bind loaded a real bottle shot and false for a generic
                    // drawable. Only a real shot is passed as the bottle view.
                    boolean placeHolder = (Boolean)wineRowViewHolder.bottle.getTag();

                    ActivityNavigator.openVintageDetails(
                            activity, v.getId(),
                            placeHolder ? wineRowViewHolder.bottle : null,
                            showHelper,
                            bandId,
                            null,
                            discounted,
                            placeHolder
                    );
                }
            }
        });

        return wineRowViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WineRowViewHolder wineRowViewHolder = (WineRowViewHolder)holder;

        //noinspection SuspiciousMethodCalls
        Vintage v = getVintage(position);
        if (v != null) {

            /* Set bottle */

            Uri uri = VintageHelper.getBottleShotImage(v);
            // With a bottle shot URI, Picasso loads it fitted inside the view. Without one, a
            // generic bottle for the wine type is set directly.
            if (uri != null) {
                // Real bottle image.
                RequestCreator request = Picasso.get()
                        .load(uri);
                request.fit();
                request.centerInside()
                        .placeholder(getPlaceholderDrawable())
                        .into(wineRowViewHolder.bottle, null);
                wineRowViewHolder.bottle.setTag(true); // Mark real bottle image = true
            }
            else {
                WineType wineType = null;

                // Backend vintages carry the wine in their wine field, and others use
                // getLocal_wine. Either path leaves wineType null when no wine is found, which
                // gives the placeholder bottle.
                if (v instanceof VintageBackend) {
                    VintageBackend vb = (VintageBackend) v;
                    if (vb.wine != null) {
                        wineType = vb.wine.getType_id();
                    }
                } else {
                    if (v instanceof Vintage && v.getLocal_wine() != null) {
                        wineType = v.getLocal_wine().getType_id();
                    }
                }

                int bottleResource = bottleResource(wineType);
                wineRowViewHolder.bottle.setImageResource(bottleResource);
                wineRowViewHolder.bottle.setTag(false); // Mark real bottle image = false
            }

            // Wine name & winery name

            Wine wine = v.getLocal_wine();
            if (wine != null) {
                // Wine name: use vintage+wine if exists, otherwise just wine
                if (!"U.V.".equals(v.getYear()) && !"N.V.".equals(v.getYear())) {
                    wineRowViewHolder.wineName.setText(wine.getName() + " " + v.getYear());
                }
                else {
                    wineRowViewHolder.wineName.setText(wine.getName());
                }
                // Winery name: use winery, otherwise wine
                wineRowViewHolder.wineryName.setText(wine.getName());
                Winery winery = wine.getLocal_winery();
                if (winery != null) {
                    wineRowViewHolder.wineryName.setText(winery.getName());
                }
            }

            // Statistics
            VintageStatistics vintageStatistics = v.getLocal_statistics();
            if (vintageStatistics != null) {
                wineRowViewHolder.avgRatingsText.setVisibility(View.VISIBLE);
                wineRowViewHolder.ratingBar.setVisibility(View.VISIBLE);
                wineRowViewHolder.totalRatingText.setVisibility(View.VISIBLE);
                // The average is formatted to one decimal and also sets the rating bar. The count
                // picks the plural form and fills its argument. Missing statistics hide all three
                // views.
                wineRowViewHolder.avgRatingsText.setText(ratingFormat.format(vintageStatistics.getRatings_average()));
                wineRowViewHolder.ratingBar.setRating(vintageStatistics.getRatings_average());
                wineRowViewHolder.totalRatingText
                        .setText(activity.getResources().getQuantityString(R.plurals.ratings_plural,
                                                                                  vintageStatistics.getRatings_count()
                                                                                                   .intValue(),
                                                                                  vintageStatistics.getRatings_count()));
            }
            else {
                wineRowViewHolder.avgRatingsText.setVisibility(View.GONE);
                wineRowViewHolder.ratingBar.setVisibility(View.GONE);
                wineRowViewHolder.totalRatingText.setVisibility(View.GONE);
            }

            // Price
            wineRowViewHolder.priceContainer.setVisibility(View.GONE);
            wineRowViewHolder.priceContainer.removeAllViews(); // May have previously been other value.
            wineRowViewHolder.discountText.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the original price keeps its space even when no
            // discount shows.
            wineRowViewHolder.originalPriceText.setVisibility(View.INVISIBLE);

            // Bottom text
            wineRowViewHolder.positionText.setText(String.valueOf(position + 1));


            PriceAvailability priceAvailability = v.getPriceAvailability();

            // Show a single market price

            if (checkoutPrices.indexOfKey(v.getId()) >= 0) {
                CheckoutPrice cp = checkoutPrices.get(v.getId());
                showSinglePrice(wineRowViewHolder.priceContainer, cp.amount, cp.currency);
            }
            else if (priceAvailability != null
                     && priceAvailability.getCurrency() != null
                     && priceAvailability.getMarketPrice() != null) {

                // From the price availability, only a market price of type vc is shown. Other
                // types add no price to the container.
                if (PriceAvailabilityType.vc.equals(priceAvailability.getMarketPrice().getType())) {
                    showSinglePrice(wineRowViewHolder.priceContainer,
                                    priceAvailability.getMarketPrice().getAmount(),
                                    priceAvailability.getCurrency());
                }
            }

            // Beside the market price there might also be a previous price. This is struck through
            // and there might also be a discount percentage representing the after and previous prices.
            if (priceAvailability != null &&
                priceAvailability.getCurrency() != null &&
                v.getPriceAvailability().getMarketPrice() != null &&
                v.getPriceAvailability().getMarketPrice().getDiscounted_from() > 0) {

                TextView discountTextView = wineRowViewHolder.discountText;
                TextView originalPriceTextView = wineRowViewHolder.originalPriceText;

                // Example: discounted_from 30 and amount 24 give (30-24)/30*100 = 20, so "20%"
                // shows with 30 struck through. A result of 5 or less shows neither.
                int discountPercent = Math.round(
                        ((priceAvailability.getMarketPrice().getDiscounted_from()
                          - priceAvailability.getMarketPrice().getAmount())
                         / priceAvailability.getMarketPrice().getDiscounted_from()) * 100);


                if (discountPercent > 5) {
                    discountTextView.setVisibility(View.VISIBLE);
                    discountTextView.setText(discountPercent + "%");
                    originalPriceTextView.setVisibility(View.VISIBLE);
                    originalPriceTextView
                            .setPaintFlags(originalPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceTextView
                            .setText(TextUtils.avgPriceFormatter(
                                    priceAvailability.getMarketPrice().getDiscounted_from(),
                                    priceAvailability.getCurrency(),
                                    MainApplication.userLocale));
                }
            }

            // Strike-through is applied on every bind; OR-ing the flag twice changes nothing, so
            // the flag is present even when the discount branch did not run.
            wineRowViewHolder.originalPriceText
                    .setPaintFlags(wineRowViewHolder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The review and the user's own rating are bound last, through parent methods.
            bindReview(wineRowViewHolder, v);
            bindUserRating(activity, wineRowViewHolder, v);
        }
    }

}
