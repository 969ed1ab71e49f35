/*
 * Shows a bottom sheet where the user picks how many bottles of one vintage to buy, and optionally
 * which bottle size, has the server price each choice, and then either adds the item to the cart
 * or hands the choice back to a listener that edits a cart item. newInstance packs the inputs into
 * arguments, onCreate unpacks them and settles the shipping destination and a starting price, and
 * setupDialog binds the views and starts loading. If no price is known, setupDialog first picks
 * one from the merchant list. fetchPriceCalculation then runs the first calculation and builds the
 * size picker. Plus, minus and size changes either reuse a cached calculation or send a
 * calculatePrice call whose result comes back to this class's own onResponse and onFailure.
 * bottleCount, previousBottleCount and priceCalculations are shared by all these paths and are
 * kept consistent by applyCalculation and the rollback steps.
 */
package com.android.vivino.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.databasemanager.vivinomodels.Merchant;
import com.android.vivino.databasemanager.vivinomodels.PriceAvailability;
import com.android.vivino.databasemanager.vivinomodels.Review;
import com.android.vivino.databasemanager.vivinomodels.ReviewDao;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.databasemanager.vivinomodels.Volume;
import com.android.vivino.dialogfragments.NotificationDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.PriceHelper;
import com.android.vivino.helpers.Source;
import com.android.vivino.jobqueue.events.WeightedStringEvent;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.ErrorResponse;
import com.android.vivino.jsonModels.MerchantCheckoutPricesAndAvailability;
import com.android.vivino.jsonModels.MerchantHelper;
import com.android.vivino.jsonModels.MerchantWithCheckoutPrices;
import com.android.vivino.jsonModels.VCPriceCalculation;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.requestbodies.PostCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.retrofit.ApiClient;
import com.google.gson.Gson;
import com.soltator.android.CoreApplication;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.views.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class QuantityPickerBottomSheetDialogFragment extends BottomSheetDialogFragment implements Callback<VCPriceCalculation> {

    /**
     * Tag for the log entry written when trackBuyEvent cannot read the checkout price.
     */
    static final String LOG_TAG = "QuantityPickerBottomSheetDialogFragment";

    /**
     * The offer being priced and bought; its id goes to every calculatePrice call and into the
     * cart request. It comes from the arguments, from the stored market price, from the merchant
     * list, or from the size picker, in that order of precedence.
     */
    CheckoutPrice checkoutPrice = null;

    /**
     * Destination sent with every price and cart request; taken from the cart when one is given,
     * otherwise from preferences with "us" as the default. The value "de" turns on the
     * price-per-liter text.
     */
    String shippingCountry;
    String shippingState;

    /**
     * Where the sheet was opened from; WE_RESULT changes how a price is chosen from the merchant
     * list, and the value is reported by trackBuyEvent.
     */
    private Source source;

    /**
     * View references are assigned in setupDialog and are null before it runs, so every
     * asynchronous callback that touches them runs after it.
     */
    private TextView freeShippingOnThisOrderText;
    private TextView freeShippingInfo;
    private TextView minimumOrder;
    private TextView numBottles;
    private TextView subTotalAmount;
    @SuppressWarnings("WeakerAccess")
    TextView bottleTypeText;
    private TextView pricePerBottle;

    private View fetchingPriceView;
    @SuppressWarnings("WeakerAccess")
    View progressBar;
    private View plusButton;
    private View minusButton;
    private View freeShippingContainer;
    private View freeShippingInfoContainer;
    private View freeShippingOnThisOrderContainer;
    private View divider;
    @SuppressWarnings("WeakerAccess")
    View bottleWarningBubble;
    private ViewGroup volumeFrame;

    /**
     * The most recent calculatePrice request; plus and minus cancel it before sending another, so
     * a slower, older reply cannot overwrite a newer count.
     */
    @SuppressWarnings("WeakerAccess")
    Call<VCPriceCalculation> priceCall;
    /**
     * Set at the end of setupDialog; the bottle-type tap uses it to expand the sheet so the size
     * picker is visible.
     */
    BottomSheetBehavior bottomSheetBehavior;
    private long vintageId;
    /**
     * Lowest count the minus button may reach; taken from the first calculation and not updated by
     * later ones.
     */
    private int minimumBottleCount;
    /**
     * Current bottle count. A tap changes it at once, applyCalculation replaces it with the
     * server's quantity, and failed requests roll it back to previousBottleCount.
     */
    private int bottleCount;
    /**
     * Step used by plus and minus; 1 until the first calculation supplies the server's increment.
     */
    private Integer increment = 1;
    /**
     * Count before the latest change, used to roll back on errors and as the new cap on
     * not_enough_inventory; onResponse sets it to null after a success so no rollback target
     * remains.
     */
    private Integer previousBottleCount;
    /**
     * Server message from the last not_enough_inventory reply, shown when plus would go past
     * maxBottleCount.
     */
    private String inventoryErrorMessage;

    private Long merchantId;

    /**
     * Calculations already received, keyed by quantity, for the current checkoutPrice only; the
     * size picker clears it because the entries belong to another price id.
     */
    @SuppressWarnings("WeakerAccess")
    SparseArray<VCPriceCalculation> priceCalculations = new SparseArray<>();
    /**
     * Bottle size of the current price; applyCalculation reads its short name and id, so it must
     * be loaded before any calculation is applied.
     */
    @SuppressWarnings("WeakerAccess")
    Volume volume;
    @SuppressWarnings("WeakerAccess")
    TextView bottleVolume;
    @SuppressWarnings("WeakerAccess")
    NumberPicker bottleTypePicker;

    /**
     * When present, the cart supplies the shipping destination; the cart item is passed back
     * unchanged through cartChangeListener.
     */
    private CartBackend cartBackend;
    private CartItemBackend cartItemBackend;
    /**
     * Must be set before setupDialog runs, since only that method checks it; when set, the Change
     * button replaces Add to cart.
     */
    public CartItemChangeListener cartChangeListener;
    /**
     * When not empty, sent with the cart item instead of the image derived from the stored
     * vintage.
     */
    public String imageUrl;

    /**
     * Upper limit for the plus button; unlimited until a not_enough_inventory reply lowers it.
     */
    private Integer maxBottleCount = Integer.MAX_VALUE;

    /**
     * Variant for a plain purchase: no cart, no cart item and no starting bottle count.
     */
    public static QuantityPickerBottomSheetDialogFragment newInstance(CheckoutPrice checkoutPrice, long vintageId, long requestedVintageId, Long merchantId, Source source) {
        return newInstance(null, null, checkoutPrice, vintageId, requestedVintageId, merchantId, null, source);
    }

    /**
     * Each nullable argument is stored only when non-null, so onCreate uses containsKey to tell a
     * missing value from a default. A null bottleCount leaves the server to pick the first
     * quantity.
     */
    public static QuantityPickerBottomSheetDialogFragment newInstance(CartBackend cartBackend, CartItemBackend cartItemBackend, CheckoutPrice checkoutPrice, long vintageId, long requestedVintageId, Long merchantId, Integer bottleCount, Source source) {
        QuantityPickerBottomSheetDialogFragment fragment = new QuantityPickerBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("vintage_id", vintageId);
        bundle.putLong("requested_vintage_id", requestedVintageId);
        bundle.putSerializable("source", source);
        if (checkoutPrice != null) {
            bundle.putSerializable("checkout_price", checkoutPrice);
        }
        if (merchantId != null) {
            bundle.putLong("merchant", merchantId);
        }
        if (bottleCount != null) {
            bundle.putInt("bottle_count", bottleCount);
        }
        if (cartBackend != null) {
            bundle.putSerializable("cart_backend", cartBackend);
        }
        if (cartItemBackend != null) {
            bundle.putSerializable("cart_item_backend", cartItemBackend);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a title-less style with a transparent background so only the inflated sheet layout
        // is visible.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogTransparentBackground);

        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        source = (Source) getArguments().getSerializable("source");
        vintageId = getArguments().getLong("vintage_id");
        if (getArguments().containsKey("checkout_price")) {
            checkoutPrice = (CheckoutPrice) getArguments().getSerializable("checkout_price");
        }
        if (getArguments().containsKey("merchant")) {
            merchantId = getArguments().getLong("merchant");
        }
        if (getArguments().containsKey("cart_backend")) {
            cartBackend = (CartBackend) getArguments().getSerializable("cart_backend");
        }
        if (getArguments().containsKey("cart_item_backend")) {
            cartItemBackend = (CartItemBackend) getArguments().getSerializable("cart_item_backend");
        }
        // A cart fixes the destination; without one the user's saved country and state preferences
        // are used, the state being turned into a code by Address.getStateCode.
        if (cartBackend != null) {
            shippingCountry = cartBackend.shipping_country;
            shippingState = cartBackend.shipping_state;
        } else {
            shippingCountry = ApiClient.getInstance().getPreferences().getString("pref_key_country", "us");
            shippingState = Address.getStateCode(ApiClient.getInstance().getPreferences().getString("pref_key_state", null), getContext());
        }
        // Without a passed price, the locally stored market price is used, but only when it has a
        // market price id; the built CheckoutPrice carries just currency, amount and id. If none
        // applies, setupDialog looks the price up online.
        if (checkoutPrice == null) {
            PriceAvailability priceAvailability = DaoSession.priceAvailabilityDao.load(vintageId);
            if (priceAvailability != null && priceAvailability.getMarket_price_id() != null) {
                checkoutPrice = new CheckoutPrice();
                checkoutPrice.currency = priceAvailability.getCurrency();
                checkoutPrice.amount = priceAvailability.getMarketPrice().getAmount();
                checkoutPrice.id = priceAvailability.getMarket_price_id();
            }
        }

        // Offline, a message is shown and the sheet closes at once, because every later step needs
        // the server.
        if (!MainApplication.isNetworkConnected()) {
            CoreApplication.showNoConnectionMessage(getActivity());
            dismiss();
        }
    }

    /**
     * Runs the first price calculation for priceId and sets up everything that depends on it:
     * bottle type, minimum, increment, size picker and the enabled state of plus and minus. When a
     * bottle_count argument was given, a second calculation is sent for that count through this
     * class's own callback.
     */
    private void fetchPriceCalculation(long priceId) {

        // Reports the price click and ignores the result either way; it does not affect the
        // calculation that follows.
        if (checkoutPrice != null) {
            ApiClient.getInstance().apiService.sendPriceClickEvent(priceId, new HashMap<>()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> apiCall, Response<Void> apiResponse) {
                    // Do nothing.
                }

                @Override
                public void onFailure(Call<Void> apiCall, Throwable t) {
                    // Do nothing.
                }
            });
        }

        // The argument count is also stored in the field so the response can request it again
        // after applyCalculation has replaced the field with the server's quantity; null lets the
        // server choose the starting quantity.
        Integer bottleCount = null;
        if (getArguments().containsKey("bottle_count")) {
            this.bottleCount = getArguments().getInt("bottle_count");
            bottleCount = this.bottleCount;
        }
        ApiClient.getInstance().apiService.calculatePrice(priceId, bottleCount, null, shippingCountry, shippingState, ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false)).enqueue(new Callback<VCPriceCalculation>() {
            @Override
            public void onResponse(Call<VCPriceCalculation> apiCall, Response<VCPriceCalculation> apiResponse) {

                // The reply may arrive after the sheet was dismissed; views and resources are only
                // touched while the fragment is attached.
                if (!isAdded()) {
                    return;
                }

                fetchingPriceView.setVisibility(View.GONE);

                if (apiResponse.isSuccessful()) {
                    final VCPriceCalculation vcpriceCalculation = apiResponse.body();
                    // volume is set before applyCalculation because applyCalculation formats the
                    // price with the volume's short name.
                    volume = DaoSession.volumeDao.load(vcpriceCalculation.bottle_type_id);
                    bottleTypeText.setText(volume.getName());
                    minimumBottleCount = vcpriceCalculation.minimum_bottle_count;
                    increment = vcpriceCalculation.increment;
                    // Bottle count requested before the calculation overwrote it
                    int requestedBottleCount = QuantityPickerBottomSheetDialogFragment.this.bottleCount;
                    applyCalculation(vcpriceCalculation);
                    // Zero means no count was requested, since the field starts at 0 without the
                    // argument. Example: requested 12 and server quantity 6 gives
                    // previousBottleCount 6, bottleCount 12 and a new request for 12; if that is
                    // refused, onResponse returns the count to 6.
                    if (requestedBottleCount != 0) {
                        previousBottleCount = QuantityPickerBottomSheetDialogFragment.this.bottleCount;
                        QuantityPickerBottomSheetDialogFragment.this.bottleCount = requestedBottleCount;
                        priceCall = ApiClient.getInstance().apiService.calculatePrice(vcpriceCalculation.id, QuantityPickerBottomSheetDialogFragment.this.bottleCount, null, shippingCountry, shippingState, ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false));
                        priceCall.enqueue(QuantityPickerBottomSheetDialogFragment.this);
                        progressBar.animate().alpha(1);
                    }
                    // The size picker appears only when the server lists other sizes for this
                    // wine.
                    if (!vcpriceCalculation.other_sizes.isEmpty()) {
                        volumeFrame.setVisibility(View.VISIBLE);
                        bottleTypeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles the size picker and colors the bottle-type text to show
                                // whether it is open.
                                if (bottleTypePicker.getVisibility() == View.VISIBLE) {
                                    bottleTypeText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_text));
                                    bottleTypePicker.setVisibility(View.GONE);
                                } else {
                                    bottleTypeText.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_text));
                                    bottleTypePicker.setVisibility(View.VISIBLE);
                                }
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        });
                        // Slot 0 always holds the size already shown, with the current
                        // checkoutPrice. Other sizes fill the following slots in order, and a size
                        // whose Volume is not stored locally is skipped; the picker shows only the
                        // filled slots.
                        final String[] sizeNames = new String[vcpriceCalculation.other_sizes.size() + 1];
                        final CheckoutPrice[] prices = new CheckoutPrice[vcpriceCalculation.other_sizes.size() + 1];
                        sizeNames[0] = volume.getName();
                        prices[0] = checkoutPrice;
                        int index = 1;
                        for (CheckoutPrice otherSize : vcpriceCalculation.other_sizes) {
                            Volume v = DaoSession.volumeDao.load(otherSize.bottle_type_id);
                            if (v != null) {
                                sizeNames[index] = v.getName();
                                prices[index] = otherSize;
                                index++;
                            }
                        }
                        // Only filled slots are shown. Example: three other sizes with one Volume
                        // missing locally leave index at 3, so values 0 to 2 are shown.
                        bottleTypePicker.setDisplayedValues(Arrays.copyOf(sizeNames, index));
                        bottleTypePicker.setMinValue(0);
                        bottleTypePicker.setMaxValue(index - 1);
                        bottleTypePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                            @Override
                            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                                // A size change starts a fresh calculation with no count so the
                                // server picks the quantity. checkoutPrice and volume switch
                                // before the reply arrives, so applyCalculation formats it with
                                // the new size. previousBottleCount is left as it is, so a refused
                                // size change rolls back to whatever count it holds.
                                progressBar.animate().alpha(1);
                                priceCall = ApiClient.getInstance().apiService.calculatePrice(prices[newVal].id, null, null, shippingCountry, shippingState, ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false));
                                priceCall.enqueue(QuantityPickerBottomSheetDialogFragment.this);
                                priceCalculations.clear();
                                bottleTypeText.setText(sizeNames[newVal]);
                                checkoutPrice = prices[newVal];
                                // Slot 0 maps to the calculation's own bottle type, and slot n
                                // to the size of prices[n].
                                volume = DaoSession.volumeDao.load(newVal == 0 ? vcpriceCalculation.bottle_type_id : prices[newVal].bottle_type_id);
                            }
                        });

                        // Tapping the picker itself closes it.
                        bottleTypePicker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                bottleTypeText.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text));
                                bottleTypePicker.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Reported once per first calculation, with the price that was in effect when
                    // the sheet opened.
                    trackBuyEvent(vintageId, merchantId, checkoutPrice, source);

                    // Plus stays disabled until this first successful calculation, so no count can
                    // be changed before minimum and increment are known.
                    if (QuantityPickerBottomSheetDialogFragment.this.bottleCount > 1)
                        minusButton.setEnabled(true);
                    plusButton.setEnabled(true);
                } else if (apiResponse.errorBody() != null) {
                    try {
                        ErrorResponse errorResponse = new Gson().fromJson(apiResponse.errorBody().string(), ErrorResponse.class);
                        if (errorResponse != null && errorResponse.getError() != null && "not_enough_inventory".equals(errorResponse.getError().getCode())) {
                            CoreApplication.showMessage(getActivity(), errorResponse.getError().getMessage());
                            dismiss();
                        }
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<VCPriceCalculation> apiCall, Throwable t) {

                // Without a first calculation the sheet stays open with plus and minus disabled.
                if (!isAdded()) {
                    return;
                }

                fetchingPriceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inflates and binds the sheet, starts price loading, and wires the buttons. The view fields
     * are assigned before any request is sent, because the callbacks that use them run later on
     * the main thread.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = View.inflate(getContext(), R.layout.quantity_picker_bottom_sheet, null);
        dialog.setContentView(view);

        Button addToCartButton = (Button) view.findViewById(R.id.add_to_cart);
        Button changeButton = (Button) view.findViewById(R.id.change);
        Button cancelButton = (Button) view.findViewById(R.id.cancel);
        fetchingPriceView = view.findViewById(R.id.fetching_checkout_price_data);
        plusButton = view.findViewById(R.id.plus);
        minusButton = view.findViewById(R.id.minus);
        progressBar = view.findViewById(R.id.progressBar);
        pricePerBottle = (TextView) view.findViewById(R.id.price_per_bottle);
        bottleTypeText = (TextView) view.findViewById(R.id.bottle_type);
        numBottles = (TextView) view.findViewById(R.id.num_bottles);
        minimumOrder = (TextView) view.findViewById(R.id.minimum_order);
        divider = view.findViewById(R.id.divider);
        bottleTypePicker = (NumberPicker) view.findViewById(R.id.bottle_types);
        volumeFrame = (ViewGroup) view.findViewById(R.id.volume_frame);
        freeShippingContainer = view.findViewById(R.id.free_shipping_container);
        freeShippingInfoContainer = view.findViewById(R.id.free_shipping_info_container);
        freeShippingOnThisOrderContainer = view.findViewById(R.id.free_shipping_on_this_order_container);
        freeShippingOnThisOrderText = (TextView) view.findViewById(R.id.free_shipping_on_this_order_text);
        freeShippingInfo = (TextView) view.findViewById(R.id.free_shipping_info);
        subTotalAmount = (TextView) view.findViewById(R.id.sub_total_amount);
        bottleWarningBubble = view.findViewById(R.id.bottle_warning_bubble);
        bottleVolume = (TextView) view.findViewById(R.id.bottle_volume);

        // In edit mode, Change reports the current price and count to the listener and closes; no
        // cart request is made here.
        if (cartChangeListener != null) {
            addToCartButton.setVisibility(View.GONE);
            changeButton.setVisibility(View.VISIBLE);
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cartChangeListener.onCartItemChanged(cartItemBackend, checkoutPrice, bottleCount);
                    dismiss();
                }
            });
        }

        // With no price yet, Add to cart stays disabled until the merchant list provides one and
        // the first calculation is started.
        if (this.checkoutPrice == null) {
            addToCartButton.setEnabled(false);

            ApiClient.getInstance().apiService.getMerchantCheckoutPricesAndAvailability(vintageId, shippingCountry, shippingState).enqueue(new Callback<MerchantCheckoutPricesAndAvailability>() {
                @Override
                public void onResponse(Call<MerchantCheckoutPricesAndAvailability> apiCall, Response<MerchantCheckoutPricesAndAvailability> apiResponse) {

                    if (!isAdded()) {
                        return;
                    }

                    if (apiResponse.isSuccessful()) {
                        MerchantCheckoutPricesAndAvailability merchantCheckoutPrices = apiResponse.body();

                        if (merchantCheckoutPrices != null && merchantCheckoutPrices.merchants_with_prices != null) {
                            // WE_RESULT lets PriceHelper choose the price. Otherwise the first
                            // merchant with a non-empty price list wins, its first price is used,
                            // the merchant is saved locally, and it becomes merchantId unless one
                            // was passed in.
                            if (Source.WE_RESULT.equals(source)) {
                                checkoutPrice = PriceHelper.getCheckoutPrice(merchantCheckoutPrices);
                            } else {
                                for (MerchantWithCheckoutPrices checkoutPricesList : merchantCheckoutPrices.merchants_with_prices) {
                                    if (checkoutPricesList.prices != null && !checkoutPricesList.prices.isEmpty()) {
                                        checkoutPrice = checkoutPricesList.prices.get(0);
                                        if (merchantId == null) {
                                            merchantId = checkoutPricesList.merchant.getId();
                                        }
                                        MerchantHelper.saveMerchant(checkoutPricesList.merchant);
                                        break;
                                    }
                                }
                            }
                        }

                        // No merchant offers a price for this destination, so there is nothing to
                        // pick and the sheet closes.
                        if (checkoutPrice == null) {
                            dismiss();
                            return;
                        }

                        fetchPriceCalculation(checkoutPrice.id);

                        addToCartButton.setEnabled(true);


                    }
                }

                @Override
                public void onFailure(Call<MerchantCheckoutPricesAndAvailability> apiCall, Throwable t) {

                    if (!isAdded()) {
                        return;
                    }

                    // Without the merchant list no price can be found, so the sheet closes.
                    dismiss();
                }
            });
        } else {
            // A known price skips the merchant lookup and goes straight to the calculation.
            fetchPriceCalculation(this.checkoutPrice.id);
        }

        // The loading view shows until the first calculation returns or fails.
        fetchingPriceView.setVisibility(View.VISIBLE);
        plusButton.setEnabled(false);

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going past the inventory cap is refused locally with the saved server message,
                // so no request is sent. Example: cap 6, count 6, increment 6 gives 12 > 6 and a
                // toast.
                if (QuantityPickerBottomSheetDialogFragment.this.bottleCount + increment > maxBottleCount) {
                    MainApplication.showToast(inventoryErrorMessage);
                    return;
                }
                // Cancelling the pending call makes its onFailure return early, so it does not
                // roll back the count set below.
                if (priceCall != null) {
                    priceCall.cancel();
                }
                previousBottleCount = QuantityPickerBottomSheetDialogFragment.this.bottleCount;
                QuantityPickerBottomSheetDialogFragment.this.bottleCount += increment;
                // A cached calculation for the new count is shown at once without a request.
                if (priceCalculations.get(QuantityPickerBottomSheetDialogFragment.this.bottleCount) != null) {
                    applyCalculation(priceCalculations.get(QuantityPickerBottomSheetDialogFragment.this.bottleCount));
                } else {
                    // The new count is shown before the reply, and the minimum-order and shipping
                    // texts are dimmed until applyCalculation restores them.
                    numBottles.setText(getResources().getQuantityString(R.plurals.num_bottles, QuantityPickerBottomSheetDialogFragment.this.bottleCount, QuantityPickerBottomSheetDialogFragment.this.bottleCount));
                    priceCall = ApiClient.getInstance().apiService.calculatePrice(checkoutPrice.id, QuantityPickerBottomSheetDialogFragment.this.bottleCount, null, shippingCountry, shippingState, ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false));
                    priceCall.enqueue(QuantityPickerBottomSheetDialogFragment.this);
                    progressBar.animate().alpha(1);
                    minimumOrder.animate().alpha(0.2f);
                    freeShippingContainer.animate().alpha(0.2f);
                }
            }
        });

        // Minus starts disabled; applyCalculation and the first calculation decide when it is
        // enabled.
        minusButton.setEnabled(false);

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A step that would go below the minimum is refused and minus is disabled.
                // Example: minimum 6, increment 6, count 6 gives 0 < 6. For counts above 1, the
                // minimum-order text fades in again in its warning color.
                if (bottleCount - increment < minimumBottleCount) {
                    minusButton.setAlpha(0.5f);
                    minusButton.setEnabled(false);

                    if (bottleCount > 1) {
                        minimumOrder.setAlpha(0);
                        minimumOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.minimum_order));
                        minimumOrder.animate().alpha(1);
                    }
                } else {
                    if (priceCall != null) {
                        priceCall.cancel();
                    }
                    // Same steps as plus: remember the old count for rollback, use the cache when
                    // possible, otherwise request and dim.
                    previousBottleCount = QuantityPickerBottomSheetDialogFragment.this.bottleCount;
                    QuantityPickerBottomSheetDialogFragment.this.bottleCount -= increment;
                    if (priceCalculations.get(QuantityPickerBottomSheetDialogFragment.this.bottleCount) != null) {
                        applyCalculation(priceCalculations.get(QuantityPickerBottomSheetDialogFragment.this.bottleCount));
                    } else {
                        numBottles.setText(getResources().getQuantityString(R.plurals.num_bottles, QuantityPickerBottomSheetDialogFragment.this.bottleCount, QuantityPickerBottomSheetDialogFragment.this.bottleCount));
                        priceCall = ApiClient.getInstance().apiService.calculatePrice(checkoutPrice.id, QuantityPickerBottomSheetDialogFragment.this.bottleCount, null, shippingCountry, shippingState, ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false));
                        priceCall.enqueue(QuantityPickerBottomSheetDialogFragment.this);

                        progressBar.animate().alpha(1);
                        minimumOrder.animate().alpha(0.2f);
                        freeShippingContainer.animate().alpha(0.2f);
                    }
                }
            }
        });

        // Adds the current price id, image, vintage id and bottleCount to the server cart; the
        // count sent is whatever the last applied or pending change left in bottleCount.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.QUANTITY_PICKER_BUTTON_ADD_TO_CART.eventId);

                // The stored vintage may be missing; it is only used for the image fallback and
                // the add-to-cart tracking.
                final Vintage vintage = DaoSession.vintageDao.load(vintageId);

                String imageUrl = null;
                if (!TextUtils.isEmpty(QuantityPickerBottomSheetDialogFragment.this.imageUrl)) {
                    imageUrl = QuantityPickerBottomSheetDialogFragment.this.imageUrl;
                } else {
                    Uri imageUri = VintageHelper.getImageUrl(vintage);
                    if (imageUri != null) {
                        imageUrl = imageUri.toString();
                    }
                }

                final PostCartBody body = new PostCartBody(checkoutPrice.id, imageUrl, vintageId, bottleCount);
                // Offline, only a toast is shown and the sheet stays open.
                if (MainApplication.isNetworkConnected()) {
                    fetchingPriceView.setVisibility(View.VISIBLE);

                    ApiClient.getInstance().apiService.addItemToCart(body, shippingCountry, shippingState).enqueue(new Callback<CartBackend>() {
                        @Override
                        public void onResponse(Call<CartBackend> apiCall, Response<CartBackend> apiResponse) {

                            if (!isAdded()) {
                                return;
                            }

                            fetchingPriceView.setVisibility(View.GONE);

                            // On success the returned cart is cached and the sheet closes, then
                            // tracking runs and the upselling screen opens with the cart id and
                            // bottle count. The screen is opened only when the fragment still has
                            // an activity.
                            if (apiResponse.isSuccessful()) {

                                final CartBackend cart = apiResponse.body();
                                CartCache.saveCart(cart);

                                dismiss();

                                if (vintage != null) {
                                    Map<String, Object> eventValues = new HashMap<>();
                                    eventValues.put("af_content_type", "product");
                                    eventValues.put("af_content_id", vintage.getId());
                                    eventValues.put("deeplink_uri", "app://www.wineshop.example/wines/" + vintage.getId());

                                    MainApplication.getInstance().trackEvent("af_add_to_cart", eventValues);
                                }

                                Intent intent = new Intent();
                                Activity activity = getActivity();
                                if (activity != null) {
                                    intent.setClassName(activity, "com.soltator.android.marketsection.activities.UpsellingActivity");
                                    intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
                                    intent.putExtra("ARG_BOTTLE_ADDED_TO_CART", bottleCount);
                                    startActivity(intent);
                                    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                                }

                                MainApplication.getInstance().trackAddToCart(body.seen_vintage_id, body.bottle_count, body.price_id);
                            } else {
                                // Unsuccessful replies only show a generic error; the sheet stays
                                // open.
                                MainApplication.showToast(R.string.error);
                            }
                        }

                        @Override
                        public void onFailure(Call<CartBackend> apiCall, Throwable t) {

                            if (!isAdded()) {
                                return;
                            }

                            fetchingPriceView.setVisibility(View.GONE);
                            MainApplication.showToast(R.string.error);
                        }
                    });
                } else {
                    MainApplication.showToast(R.string.no_internet_connection);
                }
            }
        });

        // Cancel is tracked and closes the sheet without any request.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.QUANTITY_PICKER_BUTTON_CANCEL.eventId);
                dismiss();
            }
        });

        // The behavior belongs to the parent the dialog wraps around the inflated view, so
        // setContentView must come first.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
    }

    /**
     * A sheet swiped fully down is dismissed so the fragment does not stay open and invisible.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int state) {
            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                QuantityPickerBottomSheetDialogFragment.this.dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Receives calculations started by plus, minus, the size picker and the re-request in
     * fetchPriceCalculation. Success caches and shows the result. Codes 400 and 404 show the
     * server message in a dialog and roll the count back. Every path except the detached one ends
     * by showing the resulting count.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResponse(Call<VCPriceCalculation> apiCall, Response<VCPriceCalculation> apiResponse) {
        if (!isAdded()) {
            return;
        }
        if (apiResponse.isSuccessful()) {
            final VCPriceCalculation priceCalculation = apiResponse.body();
            // Cached under the server's quantity, which can differ from the count that was asked
            // for. Example: asking for 7 and receiving quantity 12 stores the entry under 12.
            priceCalculations.put(priceCalculation.quantity, priceCalculation);
            applyCalculation(priceCalculation);
            previousBottleCount = null;
        } else if (apiResponse.code() == 400) {
            // The error body is expected to hold an error object; its message goes into the
            // dialog.
            ErrorResponse errorResponse = new Gson().fromJson(apiResponse.errorBody().charStream(), ErrorResponse.class);
            String errorMsg = errorResponse.getError().getMessage();
            if ("not_enough_inventory".equals(errorResponse.getError().getCode())) {
                // The last count before the refused one becomes the cap. Example: with increment
                // 6, going from 6 to 12 is refused, so the cap is 6 and the count returns to 6.
                // The next plus tap from 6 gives 6 + 6 = 12 > 6, which shows inventoryErrorMessage
                // instead of sending a request. A refused size change has no such count and keeps
                // the cap.
                if (previousBottleCount != null)
                    maxBottleCount = previousBottleCount;
                inventoryErrorMessage = errorMsg;
            }
            // Any dialog already shown under the same tag is removed first, so only one error
            // dialog is shown; the transaction goes on the back stack.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("quoteErrorDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            NotificationDialogFragment.newInstance(getString(R.string.error), errorMsg, 1).show(ft, "quoteErrorDialog");
            progressBar.animate().alpha(0);
            // The refused count is undone so bottleCount matches the last applied calculation
            // again.
            if (previousBottleCount != null)
                bottleCount = previousBottleCount;
        } else if (apiResponse.code() == 404) {
            // A missing price is reported the same way as a 400 error, with a different last
            // argument passed to the dialog and no cap change.
            ErrorResponse errorResponse = new Gson().fromJson(apiResponse.errorBody().charStream(), ErrorResponse.class);
            String errorMsg = errorResponse.getError().getMessage();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("quoteErrorDialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            NotificationDialogFragment.newInstance(getString(R.string.error), errorMsg, 2).show(ft, "quoteErrorDialog");
            progressBar.animate().alpha(0);
            if (previousBottleCount != null)
                bottleCount = previousBottleCount;
        }
        // Shows the count left by whichever branch ran: the applied quantity, the rolled-back
        // count, or, for other codes, the unchanged count.
        numBottles.setText(getResources().getQuantityString(R.plurals.num_bottles, bottleCount, bottleCount));
    }

    @Override
    public void onFailure(Call<VCPriceCalculation> apiCall, Throwable t) {
        // A call cancelled for a newer count leaves that count alone.
        if (!isAdded() || apiCall.isCanceled()) {
            return;
        }
        // On failure, the spinner is hidden and the count rolls back, and is shown again.
        progressBar.animate().alpha(0);
        if (previousBottleCount != null)
            bottleCount = previousBottleCount;
        numBottles.setText(getResources().getQuantityString(R.plurals.num_bottles, bottleCount, bottleCount));
    }

    /**
     * Shows one calculation in the sheet and makes it current: bottleCount becomes its quantity
     * and the minus button follows the minimum. It is used by the first calculation, cache hits
     * and onResponse, and it reads volume, which must already be set.
     */
    private void applyCalculation(VCPriceCalculation vcpriceCalculation) {

        if (!isAdded()) {
            return;
        }

        progressBar.animate().alpha(0);
        previousBottleCount = bottleCount;
        bottleCount = vcpriceCalculation.quantity;
        pricePerBottle.setText(
                String.format("%s / %s",
                        com.android.vivino.views.TextUtils.avgPriceFormatter(vcpriceCalculation.price, vcpriceCalculation.currency, MainApplication.userLocale),
                        volume.getShort_name()));
        // The price per liter is added only for shipping to "de", and only when the server sends a
        // positive value.
        if ("de".equals(shippingCountry) && vcpriceCalculation.price_per_liter != null && vcpriceCalculation.price_per_liter > 0) {
            pricePerBottle.append(" ");
            pricePerBottle.append(getString(R.string.price_x_per_liter, com.android.vivino.views.TextUtils.avgPriceFormatter(vcpriceCalculation.price_per_liter.floatValue(), vcpriceCalculation.currency, MainApplication.userLocale)));
        }
        numBottles.setText(getResources().getQuantityString(R.plurals.num_bottles, vcpriceCalculation.quantity, vcpriceCalculation.quantity));
        // The divider becomes INVISIBLE rather than GONE when both messages are empty, so it keeps
        // its space in the layout.
        divider.setVisibility(TextUtils.isEmpty(vcpriceCalculation.promo_message) && TextUtils.isEmpty(vcpriceCalculation.shipping_message) ? View.INVISIBLE : View.VISIBLE);
        if (!TextUtils.isEmpty(vcpriceCalculation.promo_message)) {
            minimumOrder.setVisibility(View.VISIBLE);
            minimumOrder.setText(vcpriceCalculation.promo_message);
        } else {
            minimumOrder.setVisibility(View.GONE);
        }
        subTotalAmount.setText(getString(R.string.total_price, com.android.vivino.views.TextUtils.avgPriceFormatterWithZeroes(vcpriceCalculation.subtotal_amount.doubleValue(), vcpriceCalculation.currency, MainApplication.userLocale)));
        if (!TextUtils.isEmpty(vcpriceCalculation.shipping_message)) {
            freeShippingContainer.setVisibility(View.VISIBLE);
            // A positive shipping cost shows the info container; zero shows the free-on-this-order
            // container. The slide-in runs only when switching containers, so later updates to the
            // same container only change its text.
            if (vcpriceCalculation.shipping_amount > 0.0) {
                if (freeShippingInfoContainer.getVisibility() != View.VISIBLE) {
                    freeShippingOnThisOrderContainer.setVisibility(View.GONE);
                    freeShippingInfoContainer.setVisibility(View.VISIBLE);
                    freeShippingInfoContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left));
                }
                freeShippingInfo.setText(vcpriceCalculation.shipping_message);
            } else {
                if (freeShippingOnThisOrderContainer.getVisibility() != View.VISIBLE) {
                    freeShippingInfoContainer.setVisibility(View.GONE);
                    freeShippingOnThisOrderContainer.setVisibility(View.VISIBLE);
                    freeShippingOnThisOrderContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left));
                }
                freeShippingOnThisOrderText.setText(vcpriceCalculation.shipping_message);
            }
        } else {
            freeShippingContainer.setVisibility(View.GONE);
        }
        // Minus is active only when the count is at least the minimum and above 1. Example:
        // minimum 6 and count 6 enables it, and the next tap is then refused by the minimum check;
        // count 1 disables it.
        if ((bottleCount >= vcpriceCalculation.minimum_bottle_count) && bottleCount > 1) {
            minusButton.setEnabled(true);
            minusButton.setAlpha(1.0f);
        } else {
            minusButton.setEnabled(false);
            minusButton.setAlpha(0.5f);
        }
        // Restores the alpha that plus and minus lowered while a request was pending.
        minimumOrder.animate().alpha(1);
        freeShippingContainer.animate().alpha(1);

        // For volume ids above 1 the warning bubble appears after the medium animation time; other
        // ids hide it at once.
        if (volume.getId() > 1) {
            bottleWarningBubble.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottleWarningBubble.setVisibility(View.VISIBLE);
                }
            }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        } else {
            bottleWarningBubble.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the original cart item, the chosen price and the bottle count when Change is tapped
     * in edit mode.
     */
    public interface CartItemChangeListener {
        void onCartItemChanged(CartItemBackend cartItemBackend, CheckoutPrice checkoutPrice, int bottleCount);
    }

    /**
     * Builds a buy event from locally stored data about the vintage, its wine, its statistics and
     * prices, the user's latest review, the merchant and the chosen price, then sends it. Nothing
     * is sent when the vintage is not stored locally.
     */
    public static void trackBuyEvent(long vintageId, Long merchantId, CheckoutPrice checkoutPrice, Source source) {
        Vintage vintage = DaoSession.vintageDao.load(vintageId);
        if (vintage != null) {

            String wine_name = vintage.getLocal_wine().getName();
            // A missing winery, region or wine style is reported as an empty string rather than
            // skipped.
            String winery_name = vintage.getLocal_wine().getLocal_winery() != null ? vintage.getLocal_wine().getLocal_winery().getName() : "";
            String vintage_name = vintage.getName();
            String avg_price_str = "";
            String currency = "";
            Float avg_rating = 0.0f;
            Integer number_of_ratings = 0;

            // Without stored statistics, the rating average and count are reported as 0.
            if (vintage.getLocal_statistics() != null) {
                avg_rating = vintage.getLocal_statistics().getRatings_average();
                number_of_ratings = vintage.getLocal_statistics().getRatings_count();
            }

            PriceAvailability priceAvailability = vintage.getPriceAvailability();
            if (priceAvailability != null) {
                // The median price and currency are reported only when both exist; otherwise both
                // stay empty.
                if (priceAvailability.getCurrency() != null && priceAvailability.getMedian() != null) {
                    avg_price_str = com.android.vivino.views.TextUtils.avgPriceFormatter(priceAvailability.getMedian().getAmount(), priceAvailability.getCurrency(), MainApplication.userLocale);
                    currency = priceAvailability.getCurrency().getCurrencyCode();
                }
            }

            String type = "" + vintage.getLocal_wine().getType_id();
            float user_rating = 0;

            // Most recent review of this vintage
            Review lastReview = DaoSession.reviewDao.queryBuilder()
                    .where(ReviewDao.Properties.VintageId.eq(vintage.getId()))
                    .orderDesc(ReviewDao.Properties.Created_at)
                    .limit(1)
                    .build()
                    .unique();

            // A user with no review of this vintage is reported with a rating of 0.
            if (lastReview != null) {
                user_rating = lastReview.getRating();
            }

            String region = vintage.getLocal_wine().getLocal_region() != null ? vintage.getLocal_wine().getLocal_region().getName() : "";

            String countryCode = VintageHelper.getCountryCode(vintage);

            String winestyle = vintage.getLocal_wine().getWineStyle() != null ? vintage.getLocal_wine().getWineStyle().getName() : "";

            Long retailerId = 0L;
            String retailerName = "";
            // Any exception during the merchant lookup, including a merchant that is not stored,
            // leaves id 0 and an empty name.
            if (merchantId != null) {
                try {
                    Merchant merchant = DaoSession.merchantDao.load(merchantId);
                    retailerId = merchant.getId();
                    retailerName = merchant.getName();
                } catch (Exception e) {
                }
            }

            double retailerPrice = 0;
            String retailerCurrency = "";
            // A null price or currency is logged and leaves price 0 and an empty currency, so the
            // event is still sent.
            try {
                retailerPrice = checkoutPrice.amount;
                retailerCurrency = checkoutPrice.currency.getCurrencyCode();
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Exception", ex);
            }

            // The array alternates key and value, 17 pairs in all; a missing source is sent as an
            // empty string.
            Serializable[] keyValues = {
                    "wine_name", wine_name,
                    "winery_name", winery_name,
                    "vintage_name", vintage_name,
                    "avg_rate", avg_rating,
                    "avg_price", avg_price_str,
                    "currency", currency,
                    "total_rating", number_of_ratings,
                    "type", type,
                    "user_rate", user_rating,
                    "region", region,
                    "country", countryCode,
                    "winestyle", winestyle,
                    "retailer_id", retailerId,
                    "retailer_name", retailerName,
                    "retailer_price", retailerPrice,
                    "retailer_price_currency", retailerCurrency,
                    "Source", source != null ? source.toString() : ""
            };

            MainApplication.getInstance().trackEvent(135, keyValues);
            // Also posts a WeightedStringEvent on the default EventBus for any subscriber that
            // counts buy-button occurrences.
            EventBus.getDefault().post(new WeightedStringEvent("Event occurrences Wine - Button -  Buy"));
        }
    }
}
