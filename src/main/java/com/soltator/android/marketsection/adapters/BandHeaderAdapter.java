package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.vivino.activities.SimilarWinesAdapter;
import com.android.vivino.activities.VintageViewHolder;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;

import java.util.ArrayList;

/**
 * The wines of a market band, tracked under the band's name; it starts with no wines.
 */
public class BandHeaderAdapter extends SimilarWinesAdapter {

    public BandHeaderAdapter(Activity activity, String bandName, int trackingEvent, WineShowHelper showHelper, FragmentManager fragmentManager) {
        super(new ArrayList<Vintage>(), showHelper, fragmentManager);
        this.activity = activity;
        this.bandType = bandName;
    }

    /** No price: the price button goes. */
    protected final void bindEmptyPrice(VintageViewHolder holder) {
        holder.priceContainer.setVisibility(View.GONE);
    }
}
