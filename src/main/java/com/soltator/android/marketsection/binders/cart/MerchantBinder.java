/*
 * Shows one merchant's header card in a recycler list: logo, name, location and description. The
 * merchant is fixed at construction, so loadData only records the section and reports loaded
 * without fetching anything. When a merchant is set, every path through the logo code calls
 * supportStartPostponedEnterTransition on the activity: a successful download, a failed download,
 * or no image URL.
 */
package com.soltator.android.marketsection.binders.cart;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.vivinomodels.Merchant;
import com.android.vivino.databasemanager.othermodels.Address;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.binders.BaseBandBinder;

import java.util.Locale;

public final class MerchantBinder extends BaseBandBinder {

    private Merchant merchant;
    protected FragmentActivity fragmentActivity;
    /**
     * One static transformation shared by every logo: corner radius 5 and a 2dp white border.
     */
    private static Transformation ROUNDED_TRANSFORM = new RoundedTransformationBuilder().cornerRadius(5.0f).borderColor(Color.WHITE).borderWidthDp(2.0f).build();

    public MerchantBinder(com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter viewTypeManager, FragmentActivity fragmentActivity, Merchant merchant) {
        super(viewTypeManager);
        this.fragmentActivity = fragmentActivity;
        this.merchant = merchant;
    }

    @Override
    public final void loadData(MarketSection marketSection) {
        setMarketSection(marketSection);
        onLoaded();
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.storefront_merchant_details, parent, false);
        return new MerchantViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MerchantViewHolder viewHolder = (MerchantViewHolder) holder;
        // With a null merchant the holder is left as it is, and the postponed enter transition is
        // not started from here.
        if (merchant != null) {
            if (merchant.getWineImage() != null && merchant.getWineImage().getVariation_medium_square() != null) {
                // If the download fails, Picasso shows the square placeholder drawable.
                RequestCreator request = Picasso.get().load(merchant.getWineImage().getVariation_medium_square()).error(R.drawable.thumbnail_placeholder_square);
                request.noFade();
                request.fit();
                // fit() makes Picasso wait until the ImageView has been measured and then size the
                // image to it. Both callback branches start the postponed transition, so it runs
                // whether or not the logo loads.
                request.centerCrop().transform(ROUNDED_TRANSFORM).into(viewHolder.logoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        MerchantBinder.this.fragmentActivity.supportStartPostponedEnterTransition();
                    }

                    @Override
                    public void onError(Exception e) {
                        MerchantBinder.this.fragmentActivity.supportStartPostponedEnterTransition();
                    }
                });
            } else {
                viewHolder.logoView.setImageResource(R.drawable.thumbnail_placeholder_square);
                fragmentActivity.supportStartPostponedEnterTransition();
            }
            viewHolder.nameView.setText(merchant.getName());
            // The location view is hidden first so a reused holder does not keep an earlier
            // location. It is shown again only when a non-empty location is found below.
            viewHolder.locationView.setVisibility(View.GONE);
            String location = "";
            if (!TextUtils.isEmpty(merchant.getCountry())) {
                // The country check is case sensitive ("us"). US merchants that have a state show
                // the state name from the lowercased code. All others show the country name in the
                // user's language; for example, "fr" shows "France" to an English-speaking user.
                if ("us".equals(merchant.getCountry()) && !TextUtils.isEmpty(merchant.getState())) {
                    location = Address.getStateName(merchant.getState().toLowerCase(), fragmentActivity);
                } else {
                    String country = new Locale(MainApplication.userLocale.getLanguage(), merchant.getCountry()).getDisplayCountry();
                    // An empty display name leaves location empty, so the view stays hidden.
                    if (!TextUtils.isEmpty(country)) {
                        location = country;
                    }
                }
                if (!TextUtils.isEmpty(location)) {
                    viewHolder.locationView.setVisibility(View.VISIBLE);
                    viewHolder.locationView.setText(location);
                }
            }
            viewHolder.deliveryView.setText(merchant.getDescription());
        }
    }

    /**
     * Looks up the four child views once when the holder is created, so binding does not search
     * the layout again.
     */
    final static class MerchantViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView;
        TextView nameView;
        TextView locationView;
        TextView deliveryView;

        public MerchantViewHolder(View itemView) {
            super(itemView);
            logoView = (ImageView) itemView.findViewById(R.id.merchant_logo);
            nameView = (TextView) itemView.findViewById(R.id.merchant_name);
            locationView = (TextView) itemView.findViewById(R.id.location_text);
            deliveryView = (TextView) itemView.findViewById(R.id.delivery_info);
        }
    }
}
