/*
 * Shows promotional offers in a RecyclerView, one card per Promo in the public promos list. Each
 * bind picks a background gradient from the vintage id and loads the product image with rounded
 * corners. It then fills the title, the price and the struck-through retail price, and computes a
 * discount percentage that decides whether the discount and the retail price show. Taps on the
 * price or the card open the offer through OfferMapper with the band position.
 */
package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.jsonModels.Promo;
import com.android.vivino.jsonModels.PromoPrice;
import com.android.vivino.views.TextUtils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.offers.OfferMapper;
import com.soltator.android.marketsection.viewholders.PromoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PromoAdapter extends RecyclerView.Adapter {
    final Activity activity;
    /**
     * Rounds corners 0 and 1 at 14dp each and leaves the others square. One instance is shared by
     * every image load.
     */
    private Transformation roundedTransform =
            new RoundedTransformationBuilder()
                    .cornerRadiusDp(0, 14.0F)
                    .cornerRadiusDp(1, 14.0F)
                    .build();
    /**
     * Public and filled by callers; the adapter does not notify itself when it changes.
     */
    public List<Promo> promos   = new ArrayList<>();
    Integer bandPosition;

    public PromoAdapter(Activity activity, Integer bandPosition) {
        this.activity = activity;
        this.bandPosition = bandPosition;
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PromoViewHolder promoHolder = (PromoViewHolder)holder;

        final Promo promo = promos.get(position);

        // vintage_id modulo 5 picks one of the five promo_radial_gradient drawables, looked up by
        // name. For example, id 1237 gives 2, so promo_radial_gradient_2 is used, and the same
        // vintage always gets the same gradient.
        final int gradientIndex = (int) (promo.soltator_checkout.vintage_id % 5);
        int identifier = MainApplication.getAppContext().getResources()
                                        .getIdentifier("promo_radial_gradient_" + gradientIndex, "drawable", activity.getPackageName());

        promoHolder.backgroundView.setImageResource(identifier);

        RequestCreator request =
                Picasso.get()
                        .load(promo.product.image.standard);
        request.fit();
        request.centerInside()
                        .transform(roundedTransform)
                        .into(promoHolder.imageView, null);

        final PromoPrice price = promo.offer.price;

        promoHolder.titleView.setText(promo.offer.title);
        promoHolder.priceView.setText(TextUtils.avgPriceFormatter(price.price, price.currency_code, MainApplication.userLocale));
        promoHolder.retailPriceView.setText(TextUtils.avgPriceFormatter(price.retail_price, price.currency_code, MainApplication.userLocale));
        promoHolder.retailPriceView.setPaintFlags(promoHolder.retailPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The discount is 100 minus the price as a rounded percentage of retail. For example,
        // price 15 and retail 20 give 100 - 75 = 25. A price at or above retail gives 0 or less,
        // which hides the discount.
        int discount = 100 - Math.round(price.price * 100 / price.retail_price);
        promoHolder.discountView.setText(discount + "%");
        if (discount <= 0) {
            promoHolder.discountView.setVisibility(View.GONE);
        }
        else {
            promoHolder.discountView.setVisibility(View.VISIBLE);
        }

        // The retail price follows the discount's visibility, so the struck-through price shows
        // only with a positive discount.
        promoHolder.retailPriceView.setVisibility(promoHolder.discountView.getVisibility());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image view, the band position and the "Promo offers" label are passed along
                // to openOffer.
                OfferMapper.openOffer(OfferMapper.fromPromo(promo), activity, promoHolder.imageView, bandPosition, "Promo offers");
            }
        };

        promoHolder.priceView.setOnClickListener(onClickListener);
        promoHolder.itemView.setOnClickListener(onClickListener);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_promo_item, parent, false));
    }

}
