/*
 * Requests the checkout prices and availability for the vintage_id extra, passing the country code
 * and the stored "pref_key_state" preference. It splits each merchant's prices into in-app
 * checkout prices, which have no url, and online offers, which do. All of it goes into one
 * RecyclerView whose rows are worked out from list sizes: a sort row, the checkout shops, then, if
 * there are offers, a header, up to three offers and a show-all row. The activity is on the
 * EventBus from onCreate to onDestroy, and a CartUpdateEvent opens its url. sortByRecommended and
 * showCheckoutMerchants are public, and the sort row's holder and listener receive this activity.
 */
package com.android.vivino.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.adapters.buyingoptions.MerchantCountSortViewHolder;
import com.android.vivino.adapters.buyingoptions.OnlineHeaderViewHolder;
import com.android.vivino.adapters.buyingoptions.OnlineItemClickListener;
import com.android.vivino.adapters.buyingoptions.OnlineItemViewHolder;
import com.android.vivino.adapters.buyingoptions.QuantityPickerClickListener;
import com.android.vivino.adapters.buyingoptions.ShoppingCartClickListener;
import com.android.vivino.adapters.buyingoptions.ShowAllOnlineViewHolder;
import com.android.vivino.adapters.buyingoptions.SortOptionClickListener;
import com.android.vivino.adapters.buyingoptions.StorefrontClickListener;
import com.android.vivino.adapters.buyingoptions.VcItemViewHolder;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.Source;
import com.android.vivino.jobqueue.events.CartUpdateEvent;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.MerchantCheckoutPricesAndAvailability;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.retrofit.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import soltator.web.app.R;

/**
 * Where the vintage of the "vintage_id" extra can be bought: the shops that sell it here, with
 * their cheapest price, then the online shops' offers, which open the shop's page.
 */
public class BuyingOptionsActivity extends AppCompatActivity {

    /**
     * View types, also returned by getItemViewType to name each row kind.
     */
    private static final int SORT = 0;
    private static final int CHECKOUT_SHOP = 1;
    private static final int ONLINE_HEADER = 2;
    private static final int ONLINE_OFFER = 3;
    private static final int SHOW_ALL_ONLINE = 4;
    /** The online offers shown before "show all" is tapped. */
    private static final int ONLINE_OFFERS_SHOWN = 3;

    /**
     * True keeps the backend's merchant order; false sorts shops by their cheapest price.
     */
    public boolean sortByRecommended = true;
    private long vintageId;
    private boolean showAllOnline;
    /**
     * Backend order, each shop holding only its checkout prices, cheapest first.
     */
    private final List<MerchantWithCheckoutPrices> checkoutMerchants = new ArrayList<>();
    private final List<MerchantWithCheckoutPrices> onlineOffers = new ArrayList<>();
    /**
     * The display copy the adapter indexes, rebuilt by showCheckoutMerchants.
     */
    private final List<MerchantWithCheckoutPrices> shownCheckoutMerchants = new ArrayList<>();
    private final BuyingOptionsAdapter adapter = new BuyingOptionsAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        setTitle(R.string.buying_options);
        // Defaults to 0 when the extra is missing, and the request is still sent with 0.
        vintageId = getIntent().getLongExtra("vintage_id", 0);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EventBus.getDefault().register(this);
        // The state argument is null when the preference was never set.
        ApiClient.getInstance().apiService.getMerchantCheckoutPricesAndAvailability(vintageId, MainApplication.getCountryCode(),
                ApiClient.getInstance().getPreferences().getString("pref_key_state", null)).enqueue(new Callback<MerchantCheckoutPricesAndAvailability>() {
            @Override
            public void onResponse(Call<MerchantCheckoutPricesAndAvailability> call, Response<MerchantCheckoutPricesAndAvailability> response) {
                // On failure or an error response nothing is added, so only the sort row shows,
                // with a count of 0.
                if (response.isSuccessful() && response.body().merchants_with_prices != null) {
                    // showOffers appends to the lists; it runs once for each created activity.
                    showOffers(response.body().merchants_with_prices);
                }
            }

            @Override
            public void onFailure(Call<MerchantCheckoutPricesAndAvailability> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A price with the shop's own page is an online offer; the other prices are bought here. */
    private void showOffers(List<MerchantWithCheckoutPrices> merchants) {
        for (MerchantWithCheckoutPrices merchant : merchants) {
            // A fresh holder per merchant keeps the response objects unchanged.
            MerchantWithCheckoutPrices checkout = new MerchantWithCheckoutPrices();
            checkout.merchant = merchant.merchant;
            checkout.prices = new ArrayList<>();
            for (CheckoutPrice price : merchant.prices) {
                if (price.url == null) {
                    checkout.prices.add(price);
                } else {
                    MerchantWithCheckoutPrices offer = new MerchantWithCheckoutPrices();
                    offer.merchant = merchant.merchant;
                    // Each online price becomes its own one-price row, so a merchant with two
                    // online prices gives two offers.
                    offer.prices = Collections.singletonList(price);
                    onlineOffers.add(offer);
                }
            }
            // A merchant with only online prices does not appear among the checkout shops.
            if (!checkout.prices.isEmpty()) {
                // Cheapest first, so prices.get(0) is the shop's lowest price, read by the price
                // sort and by the shop row.
                Collections.sort(checkout.prices, BY_AMOUNT);
                checkoutMerchants.add(checkout);
            }
        }
        showCheckoutMerchants();
    }

    /**
     * Shows the rows again: the shops in the chosen order, recommended being the backend's, and
     * each shop's cart with its bottle count.
     */
    public void showCheckoutMerchants() {
        // Rebuilt from checkoutMerchants each time, so switching back to recommended restores the
        // backend order.
        shownCheckoutMerchants.clear();
        shownCheckoutMerchants.addAll(checkoutMerchants);
        if (!sortByRecommended) {
            // Collections.sort is stable, so shops with equal cheapest prices keep the backend
            // order.
            Collections.sort(shownCheckoutMerchants, new Comparator<MerchantWithCheckoutPrices>() {
                @Override
                public int compare(MerchantWithCheckoutPrices a, MerchantWithCheckoutPrices b) {
                    return BY_AMOUNT.compare(a.prices.get(0), b.prices.get(0));
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(CartUpdateEvent event) {
        // Each CartUpdateEvent received while registered opens its url in whatever app handles
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.url)));
    }

    private static final Comparator<CheckoutPrice> BY_AMOUNT = new Comparator<CheckoutPrice>() {
        @Override
        public int compare(CheckoutPrice a, CheckoutPrice b) {
            return Float.compare(a.amount, b.amount);
        }
    };

    private static void showPrice(android.widget.TextView symbol, android.widget.TextView amount, CheckoutPrice price) {
        // A null currency leaves the symbol view empty; otherwise the symbol is taken in the US
        // locale.
        symbol.setText(price.currency == null ? null : price.currency.getSymbol(Locale.US));
        // Always two decimals, e.g. 12.5 shows as "12.50".
        amount.setText(String.format(Locale.US, "%.2f", price.amount));
    }

    private final class BuyingOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * E.g. 5 offers, not expanded, gives 3; 2 offers gives 2.
         */
        private int onlineShown() {
            return showAllOnline ? onlineOffers.size() : Math.min(onlineOffers.size(), ONLINE_OFFERS_SHOWN);
        }

        @Override
        public int getItemCount() {
            // The online block is a header, the shown offers, and a show-all row only while some
            // are hidden. With 2 shops and 5 offers this is 1 + 2 + (1 + 3 + 1) = 8 rows, or 9
            // once expanded; with no offers it adds none.
            int online = onlineOffers.isEmpty() ? 0 : 1 + onlineShown() + (onlineShown() < onlineOffers.size() ? 1 : 0);
            return 1 + shownCheckoutMerchants.size() + online;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return SORT;
            }
            // Shifts so the online header is 0 and shop rows are negative. With 2 shops, positions
            // 1 and 2 are shops, 3 is the header, 4 to 6 are offers, and 7 gives 4 > 3, the
            // show-all row.
            position -= 1 + shownCheckoutMerchants.size();
            if (position < 0) {
                return CHECKOUT_SHOP;
            }
            if (position == 0) {
                return ONLINE_HEADER;
            }
            return position <= onlineShown() ? ONLINE_OFFER : SHOW_ALL_ONLINE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case SORT:
                    return new MerchantCountSortViewHolder(parent);
                case CHECKOUT_SHOP:
                    return new VcItemViewHolder(parent);
                case ONLINE_HEADER:
                    return new OnlineHeaderViewHolder(parent);
                case ONLINE_OFFER:
                    return new OnlineItemViewHolder(parent);
                default:
                    // Covers SHOW_ALL_ONLINE.
                    return new ShowAllOnlineViewHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MerchantCountSortViewHolder) {
                MerchantCountSortViewHolder sort = (MerchantCountSortViewHolder) holder;
                // Counts all checkout shops plus every online offer row, hidden ones included; a
                // merchant with both kinds counts more than once.
                int count = checkoutMerchants.size() + onlineOffers.size();
                sort.merchantCount.setText(getResources().getQuantityString(R.plurals.merchant_count, count, count));
                sort.updateSortOption(BuyingOptionsActivity.this);
                sort.sortByOption.setOnClickListener(new SortOptionClickListener(sort, BuyingOptionsActivity.this));
            } else if (holder instanceof VcItemViewHolder) {
                VcItemViewHolder shop = (VcItemViewHolder) holder;
                // Minus 1 for the sort row.
                MerchantWithCheckoutPrices merchant = shownCheckoutMerchants.get(position - 1);
                CheckoutPrice price = merchant.prices.get(0);
                shop.soldBy.setText(merchant.merchant.getName());
                showPrice(shop.symbolLeft, shop.price, price);
                VcItemViewHolder.showDiscount(shop.priceAgentContainer, shop.blueArrow, shop.nowPercentage, merchant.prices);
                shop.buyButtonContainer.setOnClickListener(new QuantityPickerClickListener(shop, price, vintageId, merchant.merchant, Source.UNKNOWN, BuyingOptionsActivity.this));
                shop.soldBy.setOnClickListener(new StorefrontClickListener(shop, merchant.merchant));
                CartBackend cart = null;
                // Every cached cart is scanned, so when several match the merchant, the last one
                // wins.
                for (CartBackend each : CartCache.getCarts()) {
                    if (merchant.merchant.getId().equals(each.merchant_id)) {
                        cart = each;
                    }
                }
                shop.cartContainer.setVisibility(cart == null ? View.GONE : View.VISIBLE);
                if (cart != null) {
                    shop.cartWineCount.setText(String.valueOf(cart.total_bottle_count));
                    // The listener gets the cart's id paired with its bottle count.
                    shop.cartContainer.setOnClickListener(new ShoppingCartClickListener(shop, BuyingOptionsActivity.this, new Pair<>(cart.id, cart.total_bottle_count)));
                }
            } else if (holder instanceof OnlineHeaderViewHolder) {
                ((OnlineHeaderViewHolder) holder).divider.setVisibility(shownCheckoutMerchants.isEmpty() ? View.GONE : View.VISIBLE);
            } else if (holder instanceof OnlineItemViewHolder) {
                OnlineItemViewHolder offer = (OnlineItemViewHolder) holder;
                // Skips the sort row, the shop rows and the header; with 2 shops, position 4 is
                // offer 0.
                MerchantWithCheckoutPrices merchant = onlineOffers.get(position - 2 - shownCheckoutMerchants.size());
                CheckoutPrice price = merchant.prices.get(0);
                offer.soldBy.setText(getString(R.string.sold_by, merchant.merchant.getName()));
                showPrice(offer.symbolLeft, offer.price, price);
                offer.itemView.setOnClickListener(new OnlineItemClickListener(offer, vintageId, merchant.merchant, price, vintageId, checkoutMerchants, checkoutMerchants));
            } else {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays expanded for this activity; after the full redraw onlineShown
                        // equals the offer count, so the show-all row drops out.
                        showAllOnline = true;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
