/*
 * Shows up to five merchants read from the local database in ascending creation order, leaving out
 * a fixed list of ids. Each row binds the merchant's square image or a placeholder, its name and a
 * location line. A tap posts a MARKET_ACTION_BAND tracking event with the row and band positions,
 * then opens the storefront activity with the image as a shared element.
 */
package com.soltator.android.marketsection.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Merchant;
import com.android.vivino.databasemanager.vivinomodels.MerchantDao;
import com.android.vivino.databasemanager.othermodels.Address;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.marketsection.MarketEvents;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.viewholders.MerchantViewHolder;
import com.soltator.android.tracking.CoreTracker;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class MerchantAdapter extends RecyclerView.Adapter {

    /**
     * Merchant ids the query below leaves out.
     */
    private static final List<Long> featuredMerchantIds = Arrays.asList(18171L, 18554L, 18800L, 19136L, 19137L, 19138L, 19139L, 19151L, 19152L, 19153L, 19154L);
    private List<Merchant> merchants;
    Activity activity;
    int bandPosition;

    public MerchantAdapter(Activity activity, int bandPosition) {
        this.activity = activity;
        this.bandPosition = bandPosition;
        // The query runs once, synchronously, in the constructor; the list is never reassigned
        // afterward, and its size drives getItemCount.
        merchants = DaoSession.merchantDao
                .queryBuilder().orderAsc(MerchantDao.Properties.Created)
                .where(MerchantDao.Properties.Id.notIn(featuredMerchantIds.toArray()))
                .limit(5).build().list();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MerchantViewHolder(LayoutInflater.from(activity).inflate(R.layout.market_merchant_item, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MerchantViewHolder merchantViewHolder = (MerchantViewHolder) viewHolder;
        final Merchant merchant = merchants.get(position);
        // The image is loaded only when both the wine image and its medium square variation exist;
        // otherwise the placeholder also replaces a recycled holder's image.
        if (merchant.getWineImage() != null && merchant.getWineImage().getVariation_medium_square() != null) {
            RequestCreator request = Picasso.get().load(merchant.getWineImage().getVariation_medium_square());
            request.fit();
            request.centerCrop().into(merchantViewHolder.image, null);
        } else {
            merchantViewHolder.image.setImageResource(R.drawable.thumbnail_placeholder_square);
        }
        merchantViewHolder.name.setText(merchant.getName());
        // Location is cleared first because holders are recycled and the branches below may leave
        // it unset.
        merchantViewHolder.location.setText(null);
        // US merchants with a state show the state name looked up from the lowercased code. Others
        // with a country show that country's name in the user's locale, e.g. country fr under an
        // English locale gives France. An empty name leaves the line blank.
        if ("us".equals(merchant.getCountry()) && !TextUtils.isEmpty(merchant.getState())) {
            merchantViewHolder.location.setText(Address.getStateName(merchant.getState().toLowerCase(), activity));
        } else if (!TextUtils.isEmpty(merchant.getCountry())) {
            String displayCountry = new Locale(MainApplication.userLocale.getLanguage(), merchant.getCountry()).getDisplayCountry(MainApplication.userLocale);
            if (!TextUtils.isEmpty(displayCountry)) {
                merchantViewHolder.location.setText(displayCountry);
            }
        }

        merchantViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Tracking is posted before the storefront opens, using the holder's current
                // adapter position.
                MarketEvents.postEvent(CoreTracker.TrackingEvent.MARKET_ACTION_BAND,
                        "Band type", "Recommended merchants",
                        "Action", "Open retailer",
                        "Position in band", merchantViewHolder.getAdapterPosition(),
                        "Position of the band", bandPosition);
                // The storefront is started by class name with the merchant id, animating the row
                // image through its transition name.
                Intent intent = new Intent();
                intent.setClassName(MainApplication.getAppContext().getPackageName(), "com.android.vivino.activities.StorefrontActivity");
                intent.putExtra("merchant_id", merchant.getId());
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(activity, merchantViewHolder.image, ViewCompat.getTransitionName(merchantViewHolder.image));

                activity.startActivity(intent, options.toBundle());
            }
        });
    }

    @Override public int getItemCount() {
        // Returns 0 when no list is held.
        if (merchants != null) {
            return merchants.size();
        }
        return 0;
    }
}
