/*
 * Keeps the card, wine image, match status text and overflow icon of a wine match row. Unlike the
 * other holders in this package, it takes a view the caller has already inflated rather than
 * inflating its own layout.
 */
package com.android.vivino.adapters.buyingoptions;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import soltator.web.app.R;

public final class WineMatchViewHolder extends RecyclerView.ViewHolder {
    public final CardView card;
    public final ImageView wineImage;
    public final TextView matchStatus;
    public final ImageView overflow;

    public WineMatchViewHolder(View itemView) {
        super(itemView);

        card = (CardView) itemView.findViewById(R.id.card);
        wineImage = (ImageView) itemView.findViewById(R.id.wine_imageview);
        matchStatus = (TextView) itemView.findViewById(R.id.match_status);
        overflow = (ImageView) itemView.findViewById(R.id.overflow);
    }
}
