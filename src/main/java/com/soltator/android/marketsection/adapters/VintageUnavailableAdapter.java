/*
 * Reuses the similar-wines vintage rows with the MARKET source, over a list that starts empty, and
 * marks each bound row as not available. onBindViewHolder routes to bindViewHolder, which runs the
 * parent binding, binds the vintage at that position, then sets the availability text last.
 */
package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.android.vivino.activities.SimilarWinesAdapter;
import com.android.vivino.activities.VintageViewHolder;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.helpers.WineShowHelper;
import com.soltator.android.marketsection.R;

import java.util.ArrayList;
import java.util.List;

public class VintageUnavailableAdapter extends SimilarWinesAdapter {

    public VintageUnavailableAdapter(Activity activity) {
        this(new ArrayList<Vintage>(), activity);
    }

    private VintageUnavailableAdapter(List<Vintage> vintages, Activity activity) {
        super(vintages, WineShowHelper.MARKET);
        // activity is a field of the parent adapter, set once the parent constructor has run.
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VintageViewHolder) holder, position);
    }

    @Override
    public final void bindViewHolder(VintageViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        Vintage vintage = getVintage(position);
        bindVintage(holder, vintage);

        holder.availabilityText.setText(R.string.not_available);
    }

}
