/*
 * Loads, tracks and draws a market band for one wine style. bindStyleWines asks the server for
 * each style in turn until one returns matches, keeps that style's name and saved vintages in the
 * fields, posts a MARKET_SHOW_BAND event and calls onLoaded; if no style has matches it calls
 * onEmpty. bindViewHolder later reads the same fields to fill the title, the optional subtitle and
 * a new wine adapter. Subclasses supply the subtitle, tracking title, band id and show helper.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.ExploreResult;
import com.android.vivino.restmanager.vivinomodels.MatchBackend;
import com.android.vivino.retrofit.ApiClient;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.R;
import com.soltator.android.tracking.CoreTracker;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * A band of the best wines on sale of one wine style, headed by the style's name.
 */
public abstract class BaseStyleBinder extends BaseBinder {

    /**
     * Name of the style whose wines are shown; null when that style is not in the local wine style
     * table.
     */
    protected String styleName;
    protected List<Vintage> vintages;
    /**
     * Handed to the wine adapter on every bind exactly as they are; this class never assigns them.
     */
    protected LongSparseArray<CheckoutPrice> prices;

    public BaseStyleBinder(DataBindAdapter dataBindAdapter, Activity activity, FragmentManager fragmentManager, int trackingEvent) {
        super(dataBindAdapter);
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    /** The line under the style's name; null for none. */
    public abstract String formatSubtitle(String styleName);

    public abstract WineShowHelper getShowHelper();

    /** The band's name in tracking events. */
    public abstract String getTitle();

    /** The band id the wines are opened with; null for none. */
    public abstract Long getHeaderId();

    /**
     * Default band icon, applied once per view holder in newViewHolder; override to use another.
     */
    public int getIconResId() {
        return R.drawable.list_img_style;
    }

    /**
     * Shows the best rated wines on sale of the first of these styles that has any; hides when
     * none has.
     */
    protected final void bindStyleWines(List<Long> styleIds) throws IOException {
        // The first style with matches wins and later styles are never requested. For ids [3, 7],
        // if 3 has no matches and 7 has four, the band shows style 7 with four wines.
        for (Long styleId : styleIds) {
            // execute() is a blocking Retrofit call, so this must run off the main thread. An
            // IOException leaves the loop with the remaining styles unasked and the fields
            // unchanged. Results are sorted by ratings_average, descending, for the state code
            // read from pref_key_state.
            Response<ExploreResult> response = ApiClient.getInstance().apiService.explore(0, 10, Collections.singletonList(styleId), null, null, null, null, true,
                    Address.getStateCode(ApiClient.getInstance().getPreferences().getString("pref_key_state", null), MainApplication.getAppContext()),
                    null, null, "ratings_average", "desc", null, null, null, null, null, null).execute();
            // isSuccessful is checked first, so body() is never read on an error response; an
            // empty or missing match list moves on to the next style.
            if (response.isSuccessful() && response.body().matches != null && !response.body().matches.isEmpty()) {
                List<Vintage> found = new ArrayList<>();
                for (MatchBackend match : response.body().matches) {
                    // Each match's vintage is saved locally, and the returned Vintage is kept in
                    // response order.
                    found.add(VintageHelper.saveVintage(match.vintage));
                }
                WineStyle style = DaoSession.wineStyleDao.load(styleId);
                styleName = style == null ? null : style.getName();
                // Both fields are set before onLoaded, so the band it leads to reads this style,
                // not the previous one.
                vintages = found;
                trackBandShown(styleId);
                onLoaded();
                return;
            }
        }
        // Reached when every style failed or had no matches, and at once for an empty id list.
        onEmpty();
    }

    protected void trackBandShown(Long wineStyleId) {
        // Properties alternate name and value; the position is the one getBandPosition gives for
        // the band's first row.
        MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type", getTitle(), "Style_id", wineStyleId,
                "Position of the band", getBandPosition(0));
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        StyleViewHolder holder = new StyleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_style_band, parent, false));
        // The icon is set once here rather than on each bind, since it depends only on the binder.
        holder.iconView.setImageResource(getIconResId());
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StyleViewHolder holder = (StyleViewHolder) viewHolder;
        holder.titleView.setText(styleName);
        String subtitle = formatSubtitle(styleName);
        holder.subtitleView.setText(subtitle);
        // A null subtitle hides the view entirely, so no blank line is left under the title.
        holder.subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        // Each bind builds a fresh adapter holding the current vintages and prices.
        adapter = createHeaderAdapter();
        adapter.bandType = getTitle();
        adapter.setBandId(getHeaderId());
        adapter.setCheckoutPrices(prices);
        adapter.addVintages(vintages);
        holder.winesView.setAdapter(adapter);
    }

    static final class StyleViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView subtitleView;
        final RecyclerView winesView;

        StyleViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
            winesView = (RecyclerView) view.findViewById(R.id.wines);
        }
    }
}
