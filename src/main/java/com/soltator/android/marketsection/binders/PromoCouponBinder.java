/*
 * Shows a promo-coupon band in the market section when promotions are enabled and a coupon exists
 * for the user's country. loadData reads that country's coupon once from a Firebase path and keeps
 * it in a field, calling onLoaded() only when a coupon came back and onEmpty() on every other
 * path. newViewHolder then builds the whole row from that field, so loadData has to finish first;
 * bindViewHolder adds nothing. Tapping the row copies the coupon code to the clipboard.
 */
package com.soltator.android.marketsection.binders;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.databasemanager.othermodels.VCPromoCoupon;
import com.android.vivino.helpers.PromoHelper;
import com.android.vivino.jsonModels.CountryHelper;
import com.android.vivino.retrofit.ApiClient;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.soltator.android.CoreApplication;
import com.soltator.android.helpers.AnalyticsHelper;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.R;
import com.soltator.vclandingpage.VCLandingTracker;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import java.io.IOException;

public final class PromoCouponBinder extends BaseBinder {

    /**
     * Filled by the Firebase callback and null until a coupon has loaded; a null value leaves the
     * row with no coupon text and no click action.
     */
    VCPromoCoupon coupon;

    /**
     * Read once when the binder is built, so a later country change isn't seen by this instance;
     * null means no country is set, and loadData then goes straight to onEmpty().
     */
    private final String countryCode = ApiClient.getInstance().getPreferences()
            .getString("pref_key_country", null);

    public PromoCouponBinder(DataBindAdapter dataBindAdapter, Activity activity) {
        super(dataBindAdapter);
        this.activity = activity;
    }

    @Override
    public synchronized void loadData(MarketSection marketSection) throws IOException {
        setMarketSection(marketSection);
        // Any path that doesn't get a coupon ends in onEmpty(), so the band only appears after a
        // coupon has arrived.
        if (PromoHelper.shouldShowPromoCoupon()) {
            if (countryCode != null) {
                // A single-value listener reads the node once and is then dropped, so later edits
                // to the coupon don't reach this band.
                AnalyticsHelper.getDatabaseReference("vc_promo_coupon/" + countryCode).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        coupon = snapshot.getValue(VCPromoCoupon.class);
                        if (coupon != null) {
                            VCLandingTracker.track(VCLandingTracker.TrackingEvent.App_Banner_Show, "Screen", "Market", "Type", "Promo-code");
                            onLoaded();
                        } else {
                            onEmpty();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        onEmpty();
                    }
                });
            } else {
                onEmpty();
            }
        } else {
            onEmpty();
        }
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.why_buy_on_soltator, parent, false);
        PromoCouponViewHolder holder = new PromoCouponViewHolder(view);
        // "us" picks the hundreds wording, and every other code, null included, picks the dozens
        // wording; both get the code and its country name as format arguments.
        holder.headline.setText(parent.getContext().getString("us".equals(countryCode) ? R.string.the_best_wine_from_hundreds_ : R.string.the_best_wine_from_dozens_, countryCode, CountryHelper.getCountryName(countryCode)));
        if (coupon != null) {
            // The string is formatted with the discount and the code and then parsed as HTML, so
            // markup in the resource renders as styling.
            holder.clippy.setText(Html.fromHtml(parent.getContext().getString(R.string.save_on_any_order, coupon.coupon_discount, coupon.coupon_code)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the coupon field at tap time, not when the listener was attached.
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("code", coupon.coupon_code);
                    // Without a clipboard service nothing is copied and no toast shows.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clip);
                        CoreApplication.showToast(activity, activity.getString(R.string.coupon_code_copied_to_clipboard));
                    }
                }
            });
        }
        return holder;
    }

    /**
     * Left empty because all content is set once in newViewHolder.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    final class PromoCouponViewHolder extends RecyclerView.ViewHolder {

        final TextView headline;

        final TextView clippy;

        PromoCouponViewHolder(View itemView) {
            super(itemView);
            headline = (TextView) this.itemView.findViewById(R.id.the_best_wine_from_hundreds);
            clippy = (TextView) this.itemView.findViewById(R.id.clippy);
        }
    }
}
