/*
 * Holds shared cart UI and network code: a view holder and adapter that draw each cart item row, a
 * summary view for the totals, and static helpers that change items on the server and report
 * errors. A row's quantity tap opens QuantityPickerBottomSheetDialogFragment, while its remove
 * button asks through a reused AlertDialog and then calls updateCartItem with quantity 0.
 * updateCartItem posts the change; its CartItemListener brackets the request with showProgress and
 * hideProgress and receives the cart the server returns, which a screen can pass to
 * CartItemsAdapter.setCart to redraw the rows. isShippingValid and needsCartUpdate compare a
 * purchase order's address with the cart's shipping country and state.
 */
package com.android.vivino.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.ErrorResponse;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.requestbodies.PostCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.TextUtils;
import com.google.gson.JsonSyntaxException;
import com.soltator.android.CoreApplication;
import com.soltator.android.marketsection.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cart's rows, its summary and its changes, shared by the upselling screen and checkout.
 */
public final class CartHelper {

    private CartHelper() {
    }

    /** A screen that shows a cart and the progress of its changes. */
    public interface CartItemListener {
        void showProgress();

        void hideProgress();

        /**
         * Called only on a successful response, with the body exactly as Retrofit returned it.
         */
        void updateCart(CartBackend cart);
    }

    /** A row of a vintage that cannot be bought. */
    public interface VintageListener {
        /**
         * Gets the vintage id that bindVintageActions was given, once the user confirms the
         * removal.
         */
        void onVintageRemoved(long vintageId);
    }

    public interface ItemChangedCallback {
        void onItemChanged();
    }

    /** Opens the vintage of a row. */
    public static final class VintageClickListener implements View.OnClickListener {
        private final Activity activity;
        private final Vintage vintage;

        public VintageClickListener(Activity activity, Vintage vintage) {
            this.activity = activity;
            this.vintage = vintage;
        }

        @Override
        public void onClick(View v) {
            // No image view is passed, so the details screen opens without a shared-element
            // transition.
            ActivityNavigator.openVintageDetails(activity, vintage.getId(), null, WineShowHelper.CART_UPSELLING);
        }
    }

    /** The views of a cart row (cart_item_binder). */
    public static class CartItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView statusText;
        public final TextView wineryText;
        public final TextView wineNameText;
        public final TextView priceText;
        public final TextView quantityText;
        public final TextView discountText;
        public final TextView totalText;
        public final View removeButton;
        public final ImageView thumbnail;
        public final View quantityPicker;
        public final View thumbnailContainer;
        public final View actionsView;
        public final View contentView;

        /**
         * Each view is looked up once; a layout lacking one of the ids bindCartItem uses leaves
         * that field null and makes binding a row throw.
         */
        public CartItemViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.cart_item_status);
            wineryText = (TextView) itemView.findViewById(R.id.cart_item_winery);
            wineNameText = (TextView) itemView.findViewById(R.id.cart_item_wine_name);
            priceText = (TextView) itemView.findViewById(R.id.cart_item_price);
            quantityText = (TextView) itemView.findViewById(R.id.cart_item_quantity);
            discountText = (TextView) itemView.findViewById(R.id.cart_item_discount);
            totalText = (TextView) itemView.findViewById(R.id.cart_item_total);
            removeButton = itemView.findViewById(R.id.cart_item_remove);
            thumbnail = (ImageView) itemView.findViewById(R.id.cart_item_thumbnail);
            quantityPicker = itemView.findViewById(R.id.cart_item_quantity_picker);
            thumbnailContainer = itemView.findViewById(R.id.cart_item_thumbnail_container);
            actionsView = itemView.findViewById(R.id.cart_item_actions);
            contentView = itemView.findViewById(R.id.cart_item_content);
        }
    }

    /** The totals of a cart (cart_summary). */
    public static final class CartSummaryView {
        public boolean embedded;
        public boolean editable;
        public boolean expandable;
        public boolean swipeEnabled;
        public boolean editEnabled;
        public final View footerView;
        public final View actionView;
        public final View shippingRow;
        public final View totalRow;
        public final View subtotalRow;
        public final TextView subtotalLabel;
        public final TextView subtotalAmount;
        private final TextView bottleCountText;
        private final TextView shippingAmount;
        private final TextView totalAmount;
        private final Activity activity;

        public CartSummaryView(Activity activity, View view) {
            this.activity = activity;
            footerView = view.findViewById(R.id.cart_summary_footer);
            actionView = view.findViewById(R.id.cart_summary_action);
            shippingRow = view.findViewById(R.id.cart_summary_shipping_row);
            totalRow = view.findViewById(R.id.cart_summary_total_row);
            subtotalRow = view.findViewById(R.id.cart_summary_subtotal_row);
            subtotalLabel = (TextView) view.findViewById(R.id.cart_summary_subtotal_label);
            subtotalAmount = (TextView) view.findViewById(R.id.cart_summary_subtotal_amount);
            bottleCountText = (TextView) view.findViewById(R.id.cart_summary_bottle_count);
            shippingAmount = (TextView) view.findViewById(R.id.cart_summary_shipping_amount);
            totalAmount = (TextView) view.findViewById(R.id.cart_summary_total_amount);
        }

        /** The cart's counts and amounts; the premium ones when premium is selected. */
        public void bind(CartBackend cart, View.OnClickListener actionListener, boolean premiumSelected) {
            // With premium selected every count and amount comes from price_with_premium, so that
            // object must be present then or this throws.
            int bottles = premiumSelected ? cart.price_with_premium.total_bottle_count : cart.total_bottle_count;
            Float subtotal = premiumSelected ? cart.price_with_premium.subtotal_amount : cart.subtotal_amount;
            Float total = premiumSelected ? cart.price_with_premium.total_amount : cart.total_amount;
            shippingRow.setVisibility(View.VISIBLE);
            totalRow.setVisibility(View.VISIBLE);
            subtotalRow.setVisibility(View.VISIBLE);
            subtotalLabel.setText(R.string.subtotal);
            // getQuantityString picks the plural form by the bottle count and also formats that
            // count into it.
            bottleCountText.setText(activity.getResources().getQuantityString(R.plurals.num_bottles, bottles, bottles));
            // A null amount clears the text rather than showing zero; amounts are formatted in the
            // cart's currency and the user's locale.
            subtotalAmount.setText(subtotal == null ? null : TextUtils.avgPriceFormatterWithZeroes(subtotal, cart.currency, MainApplication.userLocale));
            totalAmount.setText(total == null ? null : TextUtils.avgPriceFormatterWithZeroes(total, cart.currency, MainApplication.userLocale));
            // Shipping is blanked, with its row left visible, when premium is selected or the cart
            // has no shipping amount.
            shippingAmount.setText(cart.shipping_amount == null || premiumSelected ? null : TextUtils.avgPriceFormatterWithZeroes(cart.shipping_amount, cart.currency, MainApplication.userLocale));
            actionView.setOnClickListener(actionListener);
        }
    }

    /** The rows of a cart's items. */
    public static final class CartItemsAdapter extends RecyclerView.Adapter<CartItemViewHolder> {
        private final FragmentActivity activity;
        /**
         * Replaced by setCart; getItemCount and onBindViewHolder both dereference it, so it must
         * never be null.
         */
        private CartBackend cart;
        private final QuantityPickerBottomSheetDialogFragment.CartItemChangeListener changeListener;
        private final CartItemListener cartItemListener;
        /**
         * One dialog per adapter is shared by every row; each remove tap replaces its positive
         * button before showing it, so confirming acts on the row tapped last.
         */
        private final AlertDialog removeDialog;

        public CartItemsAdapter(FragmentActivity activity, CartBackend cart, QuantityPickerBottomSheetDialogFragment.CartItemChangeListener changeListener, CartItemListener cartItemListener) {
            this.activity = activity;
            this.cart = cart;
            this.changeListener = changeListener;
            this.cartItemListener = cartItemListener;
            removeDialog = new AlertDialog.Builder(activity).setMessage(R.string.remove_wine_question_mark).create();
        }

        public void setCart(CartBackend cart) {
            this.cart = cart;
            // The whole list is redrawn, since the new cart may differ in any row, including the
            // number of rows.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A cart with no item list shows no rows instead of throwing.
            return cart.items == null ? 0 : cart.items.size();
        }

        @Override
        public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CartItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_binder, parent, false));
        }

        @Override
        public void onBindViewHolder(CartItemViewHolder holder, int position) {
            // unavailable is false here, so the unavailable-from-merchant status never shows in
            // this adapter's rows.
            bindCartItem(activity, activity.getSupportFragmentManager(), removeDialog, changeListener, cartItemListener, cart, cart.items.get(position), holder,
                    position == 0, null, cart.items.size(), false);
        }
    }

    /**
     * A cart row: the wine, its price, count and total, a tap on the count to change it in the
     * quantity picker, and the remove button, which asks first.
     */
    public static void bindCartItem(final Activity activity, final FragmentManager fragmentManager, final AlertDialog removeDialog,
                                    final QuantityPickerBottomSheetDialogFragment.CartItemChangeListener changeListener,
                                    final CartItemListener cartItemListener, final CartBackend cart, final CartItemBackend item,
                                    CartItemViewHolder holder, boolean first, Transformation transformation, int validItemCount, boolean unavailable) {
        // The status line shows only when the caller marks the cart unavailable and this
        // particular item is invalid.
        holder.statusText.setVisibility(unavailable && !item.valid ? View.VISIBLE : View.GONE);
        holder.statusText.setText(R.string.unavailable_from_merchant);
        holder.wineryText.setText(item.vintage.wine != null && item.vintage.wine.winery != null ? item.vintage.wine.winery.getName() : null);
        holder.wineNameText.setText(item.vintage.getName());
        holder.priceText.setText(TextUtils.avgPriceFormatterWithZeroes(item.price.amount, item.price.currency, MainApplication.userLocale));
        // The row total is the unit price times the quantity, so 12.50 for 3 bottles formats as
        // 37.50 in the item's currency.
        holder.totalText.setText(TextUtils.avgPriceFormatterWithZeroes(item.price.amount * item.quantity, item.price.currency, MainApplication.userLocale));
        // Rows are recycled, so every visibility is set on each bind instead of being left over
        // from an earlier item.
        holder.discountText.setVisibility(View.GONE);
        holder.quantityText.setVisibility(View.VISIBLE);
        holder.totalText.setVisibility(View.VISIBLE);
        // An invalid item gets no quantity picker, so its count cannot be changed, though it can
        // still be removed.
        holder.quantityPicker.setVisibility(item.valid ? View.VISIBLE : View.GONE);
        holder.removeButton.setVisibility(View.VISIBLE);
        // Only items with an image load a bottle shot, with the placeholder drawable shown while
        // it loads.
        if (item.vintage.image != null) {
            Picasso.get().load(VintageHelper.getBottleShotImageFromVintageBackend(item.vintage)).placeholder(R.drawable.thumbnail_placeholder).into(holder.thumbnail);
        }
        holder.quantityPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vintage id fills two argument positions and the source is Source.UNKNOWN;
                // the change listener is set as a field after creation rather than placed in the
                // arguments bundle.
                QuantityPickerBottomSheetDialogFragment picker = QuantityPickerBottomSheetDialogFragment.newInstance(cart, item, item.price,
                        item.vintage.getId(), item.vintage.getId(), cart.merchant_id, item.quantity, Source.UNKNOWN);
                picker.cartChangeListener = changeListener;
                picker.show(fragmentManager, picker.getTag());
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is replaced on each tap so the shared dialog removes this
                // row's item; confirming sends quantity 0 with the item's current price.
                removeDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateCartItem(activity, cartItemListener, cart.id, item, item.price, 0);
                    }
                });
                removeDialog.show();
            }
        });
    }

    /** A row of a vintage that cannot be bought: its remove button, which asks first. */
    public static void bindVintageActions(Activity activity, FragmentManager fragmentManager, final AlertDialog removeDialog, CartItemViewHolder holder,
                                          CartBackend cart, CartItemBackend item, final long vintageId, final VintageListener listener) {
        // Only the remove button is wired here, and the removal itself is left to the listener,
        // which gets the vintage id instead of a server call being made.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.setButton(DialogInterface.BUTTON_POSITIVE, v.getContext().getString(R.string.remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onVintageRemoved(vintageId);
                    }
                });
                removeDialog.show();
            }
        });
    }

    /** The bottle count of a row, kept by item id across rebinds. */
    public static void bindQuantity(Activity activity, CartItemViewHolder holder, CartItemBackend item, Map<Long, Integer> bottleCounts, ItemChangedCallback callback) {
        // The map entry is overwritten on every bind, so it always holds the quantity of the
        // latest cart that was bound.
        bottleCounts.put((long) item.getItemId(), item.quantity);
        holder.quantityText.setText(activity.getResources().getQuantityString(R.plurals.num_bottles, item.quantity, item.quantity));
    }

    /** The bottle count chosen for a vintage row, if any. */
    public static void bindQuantity(Activity activity, CartItemViewHolder holder, Vintage vintage, Map<Long, Integer> bottleCounts, ItemChangedCallback callback) {
        // A vintage with no chosen count clears the text; this overload keys the map by vintage
        // id, while the other one keys it by item id.
        Integer count = bottleCounts.get(vintage.getId());
        holder.quantityText.setText(count == null ? null : activity.getResources().getQuantityString(R.plurals.num_bottles, count, count));
    }

    /**
     * Sets an item's price and bottle count; a count of 0 removes it. The listener shows the
     * progress meanwhile and gets the cart the server returns.
     */
    public static void updateCartItem(final Activity activity, final CartItemListener listener, long cartId, CartItemBackend item, CheckoutPrice price, int quantity) {
        // Without a connection nothing is sent and the listener gets neither progress call.
        if (!MainApplication.isNetworkConnected()) {
            showNetworkError(activity);
            return;
        }
        listener.showProgress();
        // The body carries the checkout price id, the vintage id and the new quantity; 0 is what
        // the remove button sends.
        PostCartBody body = new PostCartBody(price.id, null, item.vintage.getId(), quantity);
        ApiClient.getInstance().apiService.updateCartItem(cartId, item.getItemId(), body).enqueue(new Callback<CartBackend>() {
            @Override
            public void onResponse(Call<CartBackend> call, Response<CartBackend> response) {
                // Progress is hidden before the result is handled in both callbacks, so every
                // showProgress gets a matching hideProgress.
                listener.hideProgress();
                if (response.isSuccessful()) {
                    listener.updateCart(response.body());
                } else {
                    // A refused request, such as an HTTP 400, shows the server's error message,
                    // and updateCart is not called.
                    showErrorResponse(activity, response);
                }
            }

            @Override
            public void onFailure(Call<CartBackend> call, Throwable t) {
                listener.hideProgress();
                showNetworkError(activity);
            }
        });
    }

    /** Upselling is left out for a cart that cannot be checked out. */
    public static boolean shouldSkipUpselling(CartBackend cart) {
        // An invalid cart skips upselling whatever the state of its individual items.
        return !cart.valid;
    }

    /** A cart none of whose items can be bought. */
    public static boolean isCartUnavailable(CartBackend cart) {
        return !cart.hasAtLeastOneValidItem();
    }

    /** The message of a refused request. */
    public static void showErrorResponse(Activity activity, Response<?> response) {
        CoreApplication.showMessage(activity, errorMessage(response, activity.getString(R.string.error)));
    }

    /**
     * The message of a refused request, or the fallback for a body that cannot be read or is not
     * an error of the API's form.
     */
    public static String errorMessage(Response<?> response, String fallback) {
        try {
            // Read and JSON failures fall through to the fallback, as does a body that parses but
            // carries no error object; a parsed error whose message is null returns null, not the
            // fallback.
            ErrorResponse error = ApiClient.gson.fromJson(response.errorBody().string(), ErrorResponse.class);
            if (error != null && error.getError() != null) {
                return error.getError().getMessage();
            }
        } catch (IOException | JsonSyntaxException e) {
            // The fallback below.
        }
        return fallback;
    }

    public static void showNetworkError(Activity activity) {
        CoreApplication.showNoConnectionMessage(activity);
    }

    /** The cart's id, merchant, bottle count and total, as tracking events take them. */
    public static Serializable[] getTrackingParams(CartBackend cart) {
        // Names and values alternate, each name at an even position followed by its value, four
        // pairs in all.
        return new Serializable[]{"Cart ID", cart.id, "Merchant ID", cart.merchant_id, "Bottles", cart.total_bottle_count, "Total", cart.total_amount};
    }

    /** The order ships to a state other than the cart's, so the cart must be updated first. */
    public static boolean needsCartUpdate(CartBackend cart, PurchaseOrderBody order) {
        // Only a valid shipping address can need an update; states compare as exact text, so a
        // cart with a null state and an order in "CA" needs one.
        return isShippingValid(cart, order) && !android.text.TextUtils.equals(cart.shipping_state, order.shipping.address.state);
    }

    /** The order has a shipping address in the cart's country, with a state when it is the US. */
    public static boolean isShippingValid(CartBackend cart, PurchaseOrderBody order) {
        // For a US cart a null or empty state makes shipping invalid, while elsewhere the state
        // may be empty; countries compare as exact strings, so "us" and "US" differ.
        return order.shipping != null && order.shipping.address != null
                && android.text.TextUtils.equals(cart.shipping_country, order.shipping.address.country)
                && (!"us".equals(cart.shipping_country) || !android.text.TextUtils.isEmpty(order.shipping.address.state));
    }

    /** Tells the user when the cart cannot be checked out as it stands. */
    public static void showCartNotifications(Activity activity, CartBackend cart) {
        // Only an invalid cart produces a message; a valid cart with some unavailable items shows
        // nothing here.
        if (!cart.valid) {
            CoreApplication.showMessage(activity, activity.getString(R.string.cart_not_valid));
        }
    }
}
