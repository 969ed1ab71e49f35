/*
 * Looks up a merchant row's picture, name and location views once at creation, so each bind only
 * sets their contents; the casts expect an ImageView and two TextViews under those ids.
 */
package com.soltator.android.marketsection.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltator.android.marketsection.R;

/**
 * A merchant of the merchants band: picture, name and where it is.
 */
public final class MerchantViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView name;
    public final TextView location;

    public MerchantViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView) itemView.findViewById(R.id.name);
        location = (TextView) itemView.findViewById(R.id.location);
    }
}
