/*
 * Lists the user's shopping carts in a RecyclerView, one row per CartBackend. onCreateViewHolder
 * inflates a row, and CartViewHolder looks up its views once. onBindViewHolder first resets every
 * view to a default, then fills the row from the cart at that position and nests a
 * CartItemsAdapter for the cart's items. The logo, merchant name and shop-more button lead to
 * openStorefront, and the go-to-cart button starts ShoppingCartActivity with the cart id. The
 * bottle count and the subtotal both read the "assume_premium" preference on each bind, so a
 * change shows up the next time a row is bound.
 */
package com.soltator.android.marketsection.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vivino.MainApplication;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.helpers.PriceViewHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.TextUtils;
import com.android.vivino.views.WhitneyButton;
import com.android.vivino.views.WhitneyTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.marketsection.R;
import com.soltator.android.marketsection.activities.ShoppingCartActivity;
import com.soltator.android.tracking.CoreTracker;

import java.util.List;

public class CartsOverviewAdapter extends RecyclerView.Adapter {


    /**
     * Backing list, read by position on each bind and by size in getItemCount. The constructor
     * keeps the caller's list as is, so a caller that changes it must notify the adapter itself.
     */
    public List<CartBackend> carts;
    /**
     * Used for plural strings and for starting activities from the click handlers.
     */
    final Context context;
    
    public CartsOverviewAdapter(Context context, List<CartBackend> carts) {
        this.context = context;
        this.carts = carts;
    }

    @Override
    public int getItemCount() {
        return carts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_carts_overview_item, parent, false);

        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CartViewHolder cartViewHolder = (CartViewHolder)holder;

        // Rows are recycled, so every view that a later branch may change is put back to its
        // default first. Without this, a row that hid the subtotal for an all-unavailable cart
        // would still hide it when reused for an available cart.
        cartViewHolder.logoView.setImageResource(R.drawable.thumbnail_placeholder_square);
        cartViewHolder.subtotalLabel.setVisibility(View.VISIBLE);
        cartViewHolder.subtotalAmountView.setVisibility(View.VISIBLE);
        cartViewHolder.shopMoreButton.setVisibility(View.GONE);
        cartViewHolder.unavailableView.setVisibility(View.GONE);
        cartViewHolder.merchantNameView.setText("");
        cartViewHolder.bottlesView.setText("");
        cartViewHolder.subtotalAmountView.setText("");
        cartViewHolder.unavailableView.setText("");

        final CartBackend cartBackend = carts.get(position);

        // Listeners are cleared for the same reason. They are set again only when the merchant is
        // visible and the cart is available.
        cartViewHolder.logoView.setOnClickListener(null);
        cartViewHolder.merchantNameView.setOnClickListener(null);

        if (cartBackend.merchant != null) {
            MerchantBackend merchant = cartBackend.merchant;

            // The logo loads only when the "medium_square" variation exists. Otherwise the
            // placeholder set above stays.
            if (merchant.image != null && merchant.image.variations != null && merchant.image.variations.get("medium_square") != null) {
                RequestCreator request = Picasso.get()
                                                .load(merchant.image.variations.get("medium_square"))
                                                .placeholder(R.drawable.thumbnail_placeholder_square)
                                                .error(R.drawable.thumbnail_placeholder_square);
                request.noFade();
                request.fit();
                request.centerCrop()
                       .transform(PriceViewHelper.getTransformations())
                       .into(cartViewHolder.logoView, null);
            }

            cartViewHolder.merchantNameView.setText(cartBackend.merchant.getName());

            // Hidden merchants and unavailable carts get no storefront links and no shop-more
            // button, which stays GONE from the reset.
            if (!cartBackend.merchant.hidden && !CartHelper.isCartUnavailable(cartBackend)) {
                View.OnClickListener goToStorefrontListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openStorefront(cartBackend);
                    }
                };

                cartViewHolder.logoView.setOnClickListener(goToStorefrontListener);
                cartViewHolder.merchantNameView.setOnClickListener(goToStorefrontListener);

                cartViewHolder.shopMoreButton.setVisibility(View.VISIBLE);
                cartViewHolder.shopMoreButton.setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The tap is tracked with the cart id before the storefront opens.
                                MainApplication.getInstance().trackEvent(
                                        CoreTracker.TrackingEvent.CARTS_OVERVIEW_BUTTON_SHOP_MORE.eventId,
                                        "Cart ID", cartBackend.id
                                );

                                openStorefront(cartBackend);
                            }
                        }
                );
            }
        }

        int numberOfBottles;
        // With "assume_premium" set (default false), the count comes from price_with_premium
        // instead of the plain cart field. The same switch picks the subtotal below, so both
        // values use the same pricing.
        if (ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false)) {
            numberOfBottles = cartBackend.price_with_premium.total_bottle_count;
        }
        else {
            numberOfBottles = cartBackend.total_bottle_count;
        }

        // The count both picks the quantity form of the plural and fills its format argument.
        cartViewHolder.bottlesView.setText(context.getResources().getQuantityString(
                R.plurals.shopping_carts_overview_bottles_plural,
                numberOfBottles,
                numberOfBottles
        ));

        // A new CartItemsAdapter is made on every bind. Nested scrolling is off so the inner list
        // does not take part in nested scrolling with the outer list.
        CartItemsAdapter cartItemsAdapter = new CartItemsAdapter(context, cartBackend.items);
        cartViewHolder.itemsRecyclerView.setNestedScrollingEnabled(false);
        cartViewHolder.itemsRecyclerView.setAdapter(cartItemsAdapter);

        Float subtotal;
        if (ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false)) {
            subtotal = cartBackend.price_with_premium.subtotal_amount;
        }
        else {
            subtotal = cartBackend.subtotal_amount;
        }

        // The subtotal is formatted in the cart's own currency and the user's locale.
        cartViewHolder.subtotalAmountView.setText(TextUtils.avgPriceFormatterWithZeroes(subtotal, cartBackend.currency, MainApplication.userLocale));

        cartViewHolder.goToCartButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainApplication.getInstance().trackEvent(
                                CoreTracker.TrackingEvent.CARTS_OVERVIEW_SCREEN_GO_TO_CART.eventId,
                                "Cart ID", cartBackend.id
                        );

                        // Opens the cart screen with the cart id under "ARG_SHOPPING_CART_ID".
                        Intent intent = new Intent(context, ShoppingCartActivity.class);
                        intent.putExtra("ARG_SHOPPING_CART_ID", cartBackend.id);
                        context.startActivity(intent);
                    }
                }
        );
        
        // Determine status text
        
        boolean anyItemsUnavailable = false;
        // Starts true so that any valid item can clear it. For example, items [invalid, valid]
        // give any=true and all=false, which shows the "some unavailable" text. Items [invalid,
        // invalid] give both true, which hides the subtotal and shows the "all unavailable" text.
        // An empty cart never enters the loop, so any stays false and no status shows.
        boolean allItemsUnavailable = true;

        for (CartItemBackend cartItemBackend : cartBackend.items) {
            if (!cartItemBackend.valid) {
                anyItemsUnavailable = true;
            }
            else {
                allItemsUnavailable = false; // At least one item available
            }
        }

        if (anyItemsUnavailable) {
            cartViewHolder.unavailableView.setVisibility(View.VISIBLE);

            if (allItemsUnavailable) {
                cartViewHolder.subtotalLabel.setVisibility(View.GONE);
                cartViewHolder.subtotalAmountView.setVisibility(View.GONE);
                cartViewHolder.unavailableView.setText(R.string.shopping_carts_overview_all_wine_unavailable);
            }
            else {
                // Not all items unavailable
                cartViewHolder.unavailableView.setText(R.string.shopping_carts_overview_some_wine_unavailable);
            }
        }
    }

    // Opens the merchant's storefront
    private void openStorefront(CartBackend cart) {
        // Builds the intent by class name in this app's package and passes the merchant id under
        // "merchant_id". It is reached only from listeners that are set when cart.merchant is not
        // null.
        Intent startIntent = new Intent();
        startIntent.setClassName(MainApplication.getAppContext()
                                                .getPackageName(), "com.android.vivino.activities.StorefrontActivity");
        startIntent.putExtra("merchant_id", cart.merchant.getId());

        context.startActivity(startIntent);
    }


    /**
     * Holds the row's views, looked up once by id so that binding does not search the view tree
     * again. The casts expect the layout to use these view types.
     */
    public final class CartViewHolder extends RecyclerView.ViewHolder {
        private       RecyclerView    itemsRecyclerView;
        private       WhitneyButton   shopMoreButton;
        private       WhitneyButton   goToCartButton;
        private       WhitneyTextView merchantNameView;
        private       WhitneyTextView bottlesView;
        private       WhitneyTextView subtotalLabel;
        private       WhitneyTextView subtotalAmountView;
        private       WhitneyTextView unavailableView;
        private       ImageView       logoView;

        public CartViewHolder(View itemView) {
            super(itemView);

            logoView = (ImageView) itemView.findViewById(R.id.merchant_logo);
            merchantNameView = (WhitneyTextView) itemView.findViewById(R.id.merchant_name_text_view);
            bottlesView = (WhitneyTextView) itemView.findViewById(R.id.bottles_text_view);
            itemsRecyclerView = (RecyclerView) itemView.findViewById(R.id.carts_item_recycler_view);
            subtotalLabel = (WhitneyTextView) itemView.findViewById(R.id.subtotal_text_view);
            subtotalAmountView = (WhitneyTextView) itemView.findViewById(R.id.subtotal_amount_text_view);
            shopMoreButton = (WhitneyButton) itemView.findViewById(R.id.shop_more_button);
            goToCartButton = (WhitneyButton) itemView.findViewById(R.id.go_to_cart_button);
            unavailableView = (WhitneyTextView) itemView.findViewById(R.id.unavailable_text_view);
        }
    }
}
