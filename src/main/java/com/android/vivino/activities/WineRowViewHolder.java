/*
 * Extends the vintage row holder with a wine row's bottle image, rating views and name texts. Each
 * view is looked up once by id in the constructor, so binding code sets it without further
 * lookups. A layout missing one of the ids leaves that field null.
 */
package com.android.vivino.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soltator.android.views.R;

public final class WineRowViewHolder extends VintageViewHolder {

    public final ImageView bottle;
    public final TextView avgRatingsText;
    public final RatingBar ratingBar;
    public final TextView totalRatingText;
    public final TextView wineName;
    public final TextView wineryName;

    public WineRowViewHolder(View itemView) {
        super(itemView);
        bottle = (ImageView) itemView.findViewById(R.id.bottle);
        avgRatingsText = (TextView) itemView.findViewById(R.id.winetips_AvgRatings_txt);
        ratingBar = (RatingBar) itemView.findViewById(R.id.avg_rating_bar);
        totalRatingText = (TextView) itemView.findViewById(R.id.total_ratingText);
        wineName = (TextView) itemView.findViewById(R.id.wine_name);
        wineryName = (TextView) itemView.findViewById(R.id.winery_name);
    }
}
