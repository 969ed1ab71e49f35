/*
 * Shows preset popular searches as cards with an image, a title, an optional
 * minimum-average-rating line and a price span. A tap reports a tracking event chosen by the page
 * the list sits on, given as PopularSearchFrom at construction, and then opens the explorer with
 * that card's saved search. The market case also reports bandPosition, which starts as null.
 */
package com.soltator.android.wineexplorer.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.vivinomodels.WineExplorerSearch;
import com.android.vivino.preferences.explorer.CurrencyOptions;
import com.soltator.android.wineexplorer.ExplorerTracker;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.utils.PriceFormatter;
import com.soltator.android.wineexplorer.enums.PopularSearch;
import com.soltator.android.wineexplorer.fragments.WineExplorerFragment;

import java.io.Serializable;
import java.util.List;

public final class PopularSearchAdapter extends RecyclerView.Adapter {
    /**
     * Starts as null and is only read by the MARKET tracking event.
     */
    Integer bandPosition;
    PopularSearchFrom from;
    /**
     * When false the rating line stays invisible; when true it is shown even if its text is empty.
     */
    public boolean showAverageRating = true;
    private List<PopularSearch> searches;

    public PopularSearchAdapter(List<PopularSearch> searches, final PopularSearchFrom fromPage) {
        this.searches = searches;
        from = fromPage;
        bandPosition = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int type) {
        return new PopularSearchViewHolder(LayoutInflater.from(parentView.getContext()).inflate(R.layout.popular_search, parentView, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PopularSearchViewHolder holder = (PopularSearchViewHolder)viewHolder;
        final PopularSearch popularSearch = searches.get(position);
        holder.imageView.setImageResource(popularSearch.imageRes);
        holder.nameView.setText(popularSearch.titleRes);
        String avRatingText = "";
        if (popularSearch.search.getAverage_rating() != null) {
            // Filled only when the search has an average rating; otherwise a visible rating line
            // shows an empty string.
            avRatingText = holder.itemView.getContext().getString(R.string.average_rating_above, popularSearch.search.getAverage_rating());
        }
        // Visibility is reset on every bind because a recycled holder keeps the state of the item
        // it showed before.
        holder.ratingView.setVisibility(View.INVISIBLE);
        if (showAverageRating) {
            holder.ratingView.setVisibility(View.VISIBLE);
            holder.ratingView.setText(avRatingText);
        }
        String priceText = "";
        // The price span needs currency, minimum and maximum; with any of them missing the view
        // gets an empty string, which also clears recycled text. Each bound is formatted on its
        // own and the two are joined with a dash.
        if (popularSearch.search.getCurrency() != null && popularSearch.search.getPrice_range_minimum() != null && popularSearch.search.getPrice_range_maximum() != null) {
            priceText = PriceFormatter.formatPrice(popularSearch.search.getPrice_range_minimum(), popularSearch.search.getCurrency(), MainApplication.userLocale, CurrencyOptions.getPriceRange(false)) + " - " + PriceFormatter.formatPrice(popularSearch.search.getPrice_range_maximum(), popularSearch.search.getCurrency(), MainApplication.userLocale, CurrencyOptions.getPriceRange(false));
        }
        holder.priceView.setText(priceText);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The tracking event depends on the source page; for every source the explorer is
                // then opened with the same search.
                switch (from) {
                    case EXPLORE_FRAGMENT: {
                        WineExplorerSearch search = popularSearch.search;
                        Serializable[] extras = {"Wine type", ExplorerTracker.joinList(search.getWine_types()),
                                "Price range min", search.getPrice_range_minimum(),
                                "Price range max", search.getPrice_range_maximum(),
                                "Average rating", search.getAverage_rating(),
                                "Styles", ExplorerTracker.joinList(search.getWine_style_ids()),
                                "Grapes", ExplorerTracker.joinList(search.getGrape_ids()),
                                "Countries", ExplorerTracker.joinList(search.getCountry_codes()),
                                "Food pairing", ExplorerTracker.joinList(search.getFood_pairing_ids()),
                                "Vintages", ExplorerTracker.joinList(search.getWine_years()),
                                "From", "Popular Searches"};
                        ExplorerTracker.track(ExplorerTracker.TrackingEvent.EXPLORE_BUTTON_FIND_WINES, extras);
                        break;
                    }
                    case HOME_FEED: {
                        Serializable[] extras = {"Type", "Popular WE Searches", "Action", "Open"};
                        ExplorerTracker.track(ExplorerTracker.TrackingEvent.HOME_PROMO_CARD_ACTION, extras);
                        break;
                    }
                    case MARKET: {
                        Serializable[] extras = {"Band type", "Poplar we searches",
                                "Action", "Open we search",
                                "Name", holder.itemView.getContext().getString(popularSearch.titleRes),
                                "Position in band", holder.getAdapterPosition(),
                                "Position of the band", bandPosition};
                        ExplorerTracker.track(ExplorerTracker.TrackingEvent.MARKET_ACTION_BAND, extras);
                        break;
                    }
                    case VC_LANDING:
                        ExplorerTracker.track(ExplorerTracker.TrackingEvent.VC_Landing_Page_Button_Popular_Search);
                        break;
                }
                WineExplorerFragment.startWineExplorer(holder.itemView.getContext(), popularSearch.search);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return searches != null ? searches.size() : 0;
    }

    public enum PopularSearchFrom {
        HOME_FEED,
        EXPLORE_FRAGMENT,
        VC_LANDING,
        MARKET
    }

    public static final class PopularSearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView  nameView;
        private TextView  priceView;
        private TextView  ratingView;

        public PopularSearchViewHolder(final View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            imageView = (ImageView)itemView.findViewById(R.id.image);
            nameView = (TextView)itemView.findViewById(R.id.name);
            priceView = (TextView)itemView.findViewById(R.id.price);
            ratingView = (TextView)itemView.findViewById(R.id.average_rating);
        }
    }
}
