/*
 * A market band adapter that binds each wine row as its parent does, then adds the user's own
 * rating to rows that have a vintage.
 */
package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.android.vivino.activities.VintageViewHolder;
import com.android.vivino.helpers.WineShowHelper;
import com.soltator.android.tracking.CoreTracker;

/**
 * The wines the user rated and can buy again, each with the user's own rating.
 */
public class WorthTastingAgainAdapter extends BandHeaderAdapter {

    public WorthTastingAgainAdapter(Activity activity, FragmentManager fragmentManager) {
        super(activity, "Worth tasting again", CoreTracker.TrackingEvent.MARKET_ACTION_BAND.eventId, WineShowHelper.MARKET, fragmentManager);
    }

    @Override
    public void bindViewHolder(VintageViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // getVintage may return null for a position without a vintage, so the rating is bound only
        // when one exists.
        if (getVintage(position) != null) {
            bindUserRating(activity, holder, getVintage(position));
        }
    }
}
