package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.android.vivino.activities.VintageListAdapter;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.adapters.MarketBandAdapter;
import com.soltator.android.marketsection.adapters.PerfectBottlesAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A band of a MarketSection: one row, shown once its load reported content. Bands of wines keep
 * them in adapter.
 */
public abstract class BaseBinder extends DataBinder<RecyclerView.ViewHolder> implements MarketSectionBinder {

    public boolean visible;
    protected Activity activity;
    protected FragmentManager fragmentManager;
    protected VintageListAdapter<?> adapter;
    protected boolean vintagesLoaded;
    /** The section of the load in progress; null once it has been told the outcome. */
    private MarketSection section;
    /** The cart an upselling band offers more wines for. */
    private CartBackend upsellCart;

    public BaseBinder(DataBindAdapter dataBindAdapter) {
        super(dataBindAdapter);
    }

    /**
     * A band that says nothing of what it shows loads nothing and hides.
     */
    @Override
    public void loadData(MarketSection section) throws IOException {
        setMarketSection(section);
        onEmpty();
    }

    /** Starts a load that reports to this section. */
    protected final void setMarketSection(MarketSection section) {
        this.section = section;
    }

    /**
     * The band has content. During a load this tells the section, which calls it again on the main
     * thread to show the band.
     */
    @Override
    public void onLoaded() {
        MarketSection loading = section;
        section = null;
        if (loading != null) {
            loading.onLoadSuccess();
        } else {
            visible = true;
        }
    }

    /** The band has nothing to show: it stays hidden and the section moves on. */
    public void onEmpty() {
        visible = false;
        MarketSection loading = section;
        section = null;
        if (loading != null) {
            loading.onLoadError();
        }
    }

    @Override
    public void release() {
        section = null;
    }

    @Override
    public void reset() {
        visible = false;
    }

    /** Puts the band's rows into the list from this row on. */
    @Override
    public void setPosition(int position) {
        dataBindAdapter.notifyItemRangeInserted(dataBindAdapter.getPosition(this, position), getItemCount() - position);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    public final int getBandPosition(int position) {
        return MarketSectionBinders.getPosition(this, position);
    }

    /** The adapter of the band's wines. */
    protected VintageListAdapter createHeaderAdapter() {
        return new MarketBandAdapter(activity, fragmentManager);
    }

    /** A new adapter of the band's wines, holding these. */
    protected final void loadVintages(List<Vintage> vintages, Activity activity, FragmentManager fragmentManager, int trackingEvent, WineShowHelper showHelper) {
        adapter = createHeaderAdapter();
        adapter.addVintages(vintages);
    }

    protected final void setVintages(List<Vintage> vintages) {
        setVintages(adapter, vintages);
    }

    /** Redraws the adapter's wines. */
    public static void setVintages(VintageListAdapter adapter, List<Vintage> vintages) {
        adapter.notifyDataSetChanged();
    }

    public void setCart(CartBackend cart) {
        upsellCart = cart;
    }

    /** The vintages, less those already in the cart the band upsells. */
    protected final List<Vintage> filterVintages(List<Vintage> vintages) {
        List<Vintage> result = new ArrayList<>(vintages);
        if (upsellCart != null && upsellCart.items != null) {
            for (CartItemBackend item : upsellCart.items) {
                for (Vintage vintage : vintages) {
                    if (vintage.getId().equals(item.vintage.getId())) {
                        result.remove(vintage);
                    }
                }
            }
        }
        return result;
    }

    /** The layout name sent with tracking events. */
    public static String getLayoutName(VintageListAdapter adapter) {
        return adapter instanceof PerfectBottlesAdapter ? "Perfect Bottles" : "Labels";
    }
}
