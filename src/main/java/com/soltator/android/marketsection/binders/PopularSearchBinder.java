/*
 * Adapts the wine-explorer popular-search binder to MarketSectionBinder. loadData makes no
 * request: it only posts the show event and reports success to the section at once. The visible
 * flag is set by onResume and retry and cleared by onPause. It decides whether the band gives one
 * row or none, and retry also notifies the adapter so the row comes back.
 */
package com.soltator.android.marketsection.binders;

import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.wineexplorer.adapters.PopularSearchAdapter;
import com.soltator.android.wineexplorer.enums.PopularSearch;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import java.util.List;

public final class PopularSearchBinder extends com.soltator.android.wineexplorer.binder.PopularSearchBinder
        implements MarketSectionBinder {

    public boolean visible = true;

    public PopularSearchBinder(DataBindAdapter viewTypeManager,
                               List<PopularSearch> searches,
                               PopularSearchAdapter.PopularSearchFrom popularSearchFrom) {
        super(viewTypeManager, searches, popularSearchFrom);
    }

    @Override
    public final synchronized void loadData(MarketSection marketSection) {
        
        MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_SHOW_BAND, "Band type",
                "Popular we searches", "Position of the band",
                MarketSectionBinders.getPosition(this, 0));
        // No data is fetched, so success is reported right after the event.
        marketSection.onLoadSuccess();
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onResume() {
        visible = true;
    }

    @Override
    public final void onPause() {
        visible = false;
    }

    @Override
    public final int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public final void refresh() {
        // Reapplies the current price range to the inherited searches list; no change notification
        // is sent from here.
        PopularSearch.applyPriceRange(searches);
    }

    /**
     * Shows the band again, with the searches as they are now.
     */
    public final void retry() {
        visible = true;
        notifyBinderDataSetChanged();
    }

}
