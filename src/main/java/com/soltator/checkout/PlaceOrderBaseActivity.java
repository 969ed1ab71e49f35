/*
 * Drives the final review-and-pay checkout screen: it shows the cart, shipping address and payment
 * method, then submits the order. The purchase order and billing state come from the launching
 * intent or the saved bundle, and the cart is looked up in CartCache by id and reloaded from there
 * after every server update. On the next button, the order is finished from the price fragment's
 * inputs, and placeOrder either updates the cart on the server, buys a yearly premium subscription
 * and then checks out, or checks out directly. Subclasses decide through three abstract hooks
 * whether the wallet path replaces card payment.
 */
package com.soltator.checkout;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.Term;
import com.android.vivino.databasemanager.vivinomodels.PremiumSubscription;
import com.android.vivino.dialogfragments.NotificationDialogFragment;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.helpers.PremiumHelper;
import com.android.vivino.helpers.SnackbarHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.ErrorResponse;
import com.android.vivino.jsonModels.PremiumSubscriptionHelper;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderFull;
import com.android.vivino.jsonModels.SubscriptionBody;
import com.android.vivino.requestbodies.PutCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.AnimationUtils;
import com.android.vivino.views.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.android.vivino.trackers.AdjustParam;
import com.soltator.android.tracking.CoreTracker;
import com.android.vivino.trackers.SoltatorAdjustEvent;
import com.soltator.android.views.ImagePlaceholders;

import java.io.IOException;
import java.util.Locale;

/**
 * Abstract base; the subclass supplies the wallet-payment hooks, and this class also acts as
 * listener for the price fragment, quantity picker, cart helper and notification dialog.
 */
public abstract class PlaceOrderBaseActivity extends AppCompatActivity implements NotificationDialogFragment.NotificationDialogListener,
        QuantityPickerBottomSheetDialogFragment.CartItemChangeListener,
        CartHelper.CartItemListener, OrderPriceFragment.OrderPriceListener, MessageListener {

    /**
     * Tag for the error and timing log lines written by this class.
     */
    private static final String LOG_TAG = PlaceOrderBaseActivity.class.getSimpleName();
    /**
     * Built once in onCreate and reused, so showErrorDialog only swaps its message.
     */
    private AlertDialog errorDialog;
    /**
     * Card details shown in the payment row; a null value makes the row show the wallet branding.
     */
    BillingActivity.BillingState billingState;
    /**
     * Serializable order body sent at checkout; saved and restored under the same "PURCHASE_ORDER"
     * key that the intent uses.
     */
    PurchaseOrderBody purchaseOrder;
    /**
     * Set just before placeOrder on the card path; checkout subtracts it from the current time to
     * report the API response time.
     */
    private long requestStartTime;
    /**
     * Current cart; refreshViews replaces it with the CartCache copy for the same id, so other
     * code must save to the cache before refreshing.
     */
    protected CartBackend cart;

    protected View progressContainer;
    protected Button nextButton;

    private RecyclerView recyclerView;

    private CartHelper.CartSummaryView cartSummary;

    private TextView orderTotalText;
    private TextView agreeText;
    private View footerContainer;
    private TextView merchantName;
    private ScrollView scrollView;

    private LegalRequirementsFragment legalRequirementsFragment;

    /**
     * Launch extras kept so checkout can read the promo flag later without the current intent.
     */
    private Bundle intentExtras;

    /**
     * Wires views, restores the order, seeds the price fragment, installs click handlers, then
     * renders the addresses and checks whether the cart must be synced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        scrollView=(ScrollView)findViewById(R.id.scroll_view);

        // The shipping message container is always hidden on this screen.
        findViewById(R.id.shipping_message_container).setVisibility(View.GONE);
        merchantName = (TextView) findViewById(R.id.merchant_name);

        agreeText = (TextView) findViewById(R.id.i_agree);
        progressContainer = findViewById(R.id.progressBarContainer);
        // Progress overlay starts hidden; showProgress and hideProgress toggle it around network
        // calls.
        progressContainer.setVisibility(View.GONE);
        nextButton = (Button) findViewById(R.id.next);
        orderTotalText = (TextView) findViewById(R.id.order_total);
        footerContainer = findViewById(R.id.footer_container);
        legalRequirementsFragment = (LegalRequirementsFragment) getSupportFragmentManager().findFragmentById(R.id.legal_requirements_fragment);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);

            ViewUtils.setActionBarTypeface(this);
        }

        // The single OK button only cancels the dialog; nothing else happens on dismissal.
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();

        // The stored start time is read back by every tracking event as "Screen - Spent time",
        // computed as now minus this value.
        Log.w(LOG_TAG, "activity_start_time" + System.currentTimeMillis());
        ApiClient.getInstance().getPreferences().edit().putLong("activity_start_time", System.currentTimeMillis()).apply();

        intentExtras = getIntent().getExtras();

        // Looked up by the id passed in the extras; the rest of onCreate dereferences the result
        // without a null check, so the cart must already be in CartCache.
        cart = CartCache.findCartById(intentExtras.getLong("ARG_SHOPPING_CART_ID"));

        // A fresh start reads the order and billing state from the intent; a recreation reads the
        // copies onSaveInstanceState wrote, so edits made on this screen survive rotation.
        if (savedInstanceState == null) {
            purchaseOrder = (PurchaseOrderBody) intentExtras.getSerializable("PURCHASE_ORDER");
            billingState = (BillingActivity.BillingState) intentExtras.getSerializable("ARG_BILLING_STATE");
        } else {
            purchaseOrder = (PurchaseOrderBody) savedInstanceState.getSerializable("PURCHASE_ORDER");
            billingState = (BillingActivity.BillingState) savedInstanceState.getSerializable("ARG_BILLING_STATE");
        }

        ImageView icon = (ImageView) findViewById(R.id.merchant_image);

        MerchantBackend merchantBackend = cart.merchant;

        // The merchant image is loaded only when the "medium_square" variation exists; every other
        // case falls back to the placeholder drawable.
        if (merchantBackend != null && merchantBackend.image != null && merchantBackend.image.variations != null &&
                merchantBackend.image.variations.get("medium_square") != null) {
            RequestCreator request = Picasso.get().load(merchantBackend.image.variations.get("medium_square")).transform(ImagePlaceholders.DEFAULT);
            request.fit();
            request.centerCrop().into(icon, null);
        } else {
            icon.setImageResource(R.drawable.icon_retailer_placeholder);
        }

        // The fragment must be present in the layout; it receives the cart id and reports price
        // choices and progress back to this activity.
        priceFragment = (OrderPriceFragment) getSupportFragmentManager().findFragmentById(R.id.orderPriceFragment);
        priceFragment.loadCart(cart.id);
        priceFragment.listener = this;
        priceFragment.progress = this;

        // The fragment's vintage and instruction views are seeded from the order only on first
        // creation; a recreated activity does not overwrite them.
        if (savedInstanceState == null) {
            boolean showSoltatorSpecialRequests = true;

            // Special-request views are hidden when the merchant or its name is missing, or when
            // the lower-cased name contains the checked substring.
            if(cart.merchant == null || cart.merchant.getName() == null || (cart.merchant.getName().toLowerCase().contains("soltator"))) {
                showSoltatorSpecialRequests =  false;
            }

            PurchaseOrderBody.VintageSubstitute vintageSubstitute = purchaseOrder.allows_vintage_upgrade;

            if (!showSoltatorSpecialRequests) {
                priceFragment.substitutionDivider.setVisibility(View.GONE);
                priceFragment.vintageSubstitutionsView.setVisibility(View.GONE);
            }

            if (vintageSubstitute != null) {
                priceFragment.vintageSubstitution = vintageSubstitute;
                // The option text is picked by enum ordinal. The entries in
                // vintageSubstitutionNames must follow the VintageSubstitute declaration order.
                priceFragment.vintageSubstitutionsValue.setText(
                        priceFragment.vintageSubstitutionNames.getResourceId(priceFragment.vintageSubstitution.ordinal(), 0));
            }

            // If the order already carries instructions, they are shown and the prompt to choose
            // one is hidden; empty or null leaves the prompt visible.
            String shippingInstructions = purchaseOrder.shipping_instructions;
            priceFragment.deliveryInstructionsValue.setText(shippingInstructions);

            if (!TextUtils.isEmpty(shippingInstructions)) {
                priceFragment.chooseDeliveryInstruction.setVisibility(View.GONE);
            }
        }

        merchantName.setText(merchantBackend.getName());

        // The summary here is read-only: editing and expanding are turned off.
        cartSummary = new CartHelper.CartSummaryView(this, findViewById(R.id.cart_summary));
        cartSummary.editable = false;
        cartSummary.expandable = false;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Lets links inside the agreement text respond to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // Validates inputs, copies the fragment's choices into the order, then hands off to either
        // the wallet path or placeOrder.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders shipping to country code "dk" cannot proceed without a delivery
                // instruction; the user gets a snackbar and a scroll to a fixed 300 px offset, and
                // nothing is sent.
                if ("dk".equals(cart.shipping_country) && TextUtils.isEmpty(priceFragment.getDeliveryInstructions())) {
                    SnackbarHelper.showSnackbar(getWindow().getDecorView().getRootView(), R.string.please_choose_delivery_instruction);

                    if(scrollView!=null){
                        scrollView.smoothScrollTo(0, 300);
                    }

                    return;
                }

                // The offline check runs before the order is changed, so an offline press leaves
                // purchaseOrder untouched.
                if (!MainApplication.isNetworkConnected()) {
                    showErrorDialog(getString(R.string.no_network));
                    return;
                }

                purchaseOrder.allows_vintage_upgrade = priceFragment.getVintageSubstitution();

                if ("dk".equals(cart.shipping_country)) {
                    // Preset delivery instructions are always sent in Danish
                    String deliveryInstructions;
                    // A non-null tag is treated as an Integer index into the delivery_instructions
                    // array; without a tag, the fragment's current text is sent unchanged.
                    if (priceFragment.deliveryInstructionsValue.getTag() != null) {
                        TypedArray instructionOptions = priceFragment.getResources().obtainTypedArray(R.array.delivery_instructions);
                        deliveryInstructions = com.android.vivino.views.TextUtils.getLocaleStringResource(new Locale("da", "DK"),
                                instructionOptions.getResourceId((Integer) priceFragment.deliveryInstructionsValue.getTag(), 0),
                                priceFragment.getContext());
                        // TypedArray must be recycled after use; the resource id has already been
                        // read at this point.
                        instructionOptions.recycle();
                    } else {
                        deliveryInstructions = priceFragment.getDeliveryInstructions();
                    }
                    purchaseOrder.shipping_instructions = deliveryInstructions;
                } else {
                    purchaseOrder.shipping_instructions = priceFragment.getDeliveryInstructions();
                }

                // No coupon is sent as an empty string here; checkout later sets it to null when a
                // premium subscription was bought.
                purchaseOrder.coupon_code = cart.coupon_discount != null ? cart.coupon_discount.code : "";

                if (isAndroidPayUsed()) {
                    submitAndroidPay();
                } else {
                    // Each missing payment field (name, address, phone) is filled from the
                    // shipping details, so billing defaults to the shipping contact one field at a
                    // time.
                    if (purchaseOrder.payment.name == null) {
                        purchaseOrder.payment.name = purchaseOrder.shipping.name;
                    }

                    if (purchaseOrder.payment.address == null) {
                        purchaseOrder.payment.address = purchaseOrder.shipping.address;
                    }

                    if (purchaseOrder.payment.phone == null) {
                        purchaseOrder.payment.phone = purchaseOrder.shipping.phone;
                    }

                    requestStartTime = System.currentTimeMillis();

                    placeOrder();
                }
            }
        });

        // Wallet orders cannot be edited here; card orders open the shipping screen with the
        // current order, billing state, promo flag, cart id and any prefill.
        findViewById(R.id.shippingInformationLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEditShipping();

                if (isAndroidPayUsed()) {
                    showInvalidFields();
                } else {
                    Intent shippingIntent = new Intent(PlaceOrderBaseActivity.this, ShippingActivity.class);
                    shippingIntent.putExtra("PURCHASE_ORDER", purchaseOrder);
                    shippingIntent.putExtra("ARG_BILLING_STATE", billingState);
                    shippingIntent.putExtra("ARG_IS_PROMO", getIntent().getBooleanExtra("ARG_IS_PROMO", false));
                    shippingIntent.putExtra("ARG_SHOPPING_CART_ID", cart.id);

                    if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL")) {
                        shippingIntent.putExtra("PURCHASE_ORDER_PREFILL",
                                getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL"));
                    }

                    startActivity(shippingIntent);
                }
            }
        });

        // Logs the edit-billing event with screen and flow elapsed times; a missing
        // "checkout_flow_start_time" defaults to 0, so its elapsed value becomes the raw current
        // epoch millis.
        findViewById(R.id.paymentInformationLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_EDIT_BILLING,
                        "Billing validation", true, "Screen - Spent time",
                        (System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0)),
                        "Flow - Spent time",
                        System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));

                if (isAndroidPayUsed()) {
                    // Not possible to edit android pay purchases
                    showInvalidFields();
                } else {
                    Intent intent = new Intent(PlaceOrderBaseActivity.this, BillingActivity.class);
                    intent.putExtra("PURCHASE_ORDER", purchaseOrder);
                    intent.putExtra("ARG_BILLING_STATE", billingState);
                    // Tells the billing screen that the shipping info has not changed on this
                    // entry path.
                    intent.putExtra("ARG_SHIPPING_INFO_CHANGED", false);

                    if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL")) {
                        intent.putExtra("PURCHASE_ORDER_PREFILL",
                                getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL"));
                    }

                    intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
                    startActivity(intent);
                }
            }
        });

        // The displays are filled before the validity check, because that check may start a
        // background cart update that refreshes the views later.
        updateShippingAddress();
        updatePaymentInfo();
        checkCartValidity();
    }

    /**
     * Takes the order and billing state from the new intent, redraws both sections, clears the
     * verify-address warning, resets the border to green and re-enables next before checking the
     * cart again.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        purchaseOrder = (PurchaseOrderBody) intent.getSerializableExtra("PURCHASE_ORDER");
        billingState = (BillingActivity.BillingState) intent.getSerializableExtra("ARG_BILLING_STATE");

        updateShippingAddress();
        updatePaymentInfo();
        super.onNewIntent(intent);
        findViewById(R.id.please_verify_address).setVisibility(View.GONE);
        findViewById(R.id.shipping_border).setBackgroundResource(R.drawable.green_border);
        nextButton.setEnabled(true);

        checkCartValidity();
    }

    /**
     * Home (the close icon) starts CheckPrefilDataActivity with "arg_close" set, logs a back
     * event, then finishes this screen; other menu items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            Intent intent = new Intent(this, CheckPrefilDataActivity.class);
            intent.putExtra("arg_close", true);
            startActivity(intent);
            trackBackPressed();
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the same two keys that onCreate reads when savedInstanceState is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {

        bundle.putSerializable("ARG_BILLING_STATE", billingState);
        bundle.putSerializable("PURCHASE_ORDER", purchaseOrder);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onBackPressed() {

        // The event is sent before super, because the superclass call may finish the activity.
        trackBackPressed();

        super.onBackPressed();
    }

    /**
     * When the dialog is already showing, its message is not replaced, so only the first error is
     * seen; the progress overlay is hidden in both cases.
     */
    public final void showErrorDialog(String message) {

        if (!errorDialog.isShowing()) {
            errorDialog.setMessage(message);
            errorDialog.show();
        }

        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Renders the shipping block as name, street, optional street2, city, then an upper-cased
     * state code plus a space and the zip. For example, state "ca" with zip "94110" gives the last
     * line "CA 94110"; with no address, the view keeps its old text.
     */
    protected final void updateShippingAddress() {

        if (purchaseOrder.shipping.address != null) {
            TextView address = (TextView) findViewById(R.id.nameAndAddress);
            String state = TextUtils.isEmpty(purchaseOrder.shipping.address.state) ? "" : purchaseOrder.shipping.address.getStateCode(this);
            String stateOut = !TextUtils.isEmpty(state) ? state.toUpperCase() + " " : "";

            address.setText(purchaseOrder.shipping.name + "\n" +
                    purchaseOrder.shipping.address.street + "\n" +
                    (TextUtils.isEmpty(purchaseOrder.shipping.address.street2) ? "" : purchaseOrder.shipping.address.street2 + "\n") + purchaseOrder.shipping.address.city
                    + "\n"  + stateOut + (TextUtils.isEmpty(purchaseOrder.shipping.address.zip) ? "" : purchaseOrder.shipping.address.zip));
        }
    }

    /**
     * The card row needs a billing state and the card path; any other case shows the wallet logo
     * and label.
     */
    protected final void updatePaymentInfo() {
        TextView creditCardText = (TextView) findViewById(R.id.credit_card);
        ImageView creditCardType = (ImageView) findViewById(R.id.credit_card_type);

        if (billingState != null && !isAndroidPayUsed()) {
            CardValidator.setCardIcon(billingState.card.brand, creditCardType);
            creditCardText.setText(billingState.card.number);
        } else {
            creditCardType.setImageResource(R.drawable.android_pay_logo_hrz_fc_white);
            creditCardText.setText(R.string.android_pay);
        }

        // Hidden first so a previous address disappears when the order no longer has one; it is
        // shown again only when a payment address exists.
        View paymentAddressContainer = findViewById(R.id.container_payment_address);
        paymentAddressContainer.setVisibility(View.GONE);

        if (purchaseOrder.payment.address != null) {
            String stateAbbreviation = TextUtils.isEmpty(purchaseOrder.payment.address.state) ? "" : purchaseOrder.payment.address.getStateCode(this);
            String stateOut = !TextUtils.isEmpty(stateAbbreviation) ? stateAbbreviation.toUpperCase() + " " : "";
            paymentAddressContainer.setVisibility(View.VISIBLE);
            TextView address = (TextView) findViewById(R.id.payment_address);
            address.setText(purchaseOrder.payment.name + "\n" +
                    purchaseOrder.payment.address.street + "\n" +
                    (TextUtils.isEmpty(purchaseOrder.payment.address.street2) ? "" : purchaseOrder.payment.address.street2 + "\n") + purchaseOrder.payment.address.city
                    + "\n"  + stateOut + purchaseOrder.payment.address.zip);
        }
    }

    /**
     * Sends the back event with this screen named "Review order", the next screen named "Billing
     * info", and elapsed times taken from the two stored start times.
     */
    private static void trackBackPressed() {
        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_BACK,
                "Parent", "Review order",
                "Next screen", "Billing info",
                "Screen - Spent time",
                (System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0)),
                "Flow - Spent time",
                System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
    }

    /**
     * Subclass hook that picks between the wallet flow and the card flow in the click handlers,
     * the payment row and the tracking event.
     */
    abstract boolean isAndroidPayUsed();

    /**
     * Subclass hook called by next instead of placeOrder when the wallet is used.
     */
    abstract void submitAndroidPay();

    /**
     * Subclass hook called when the user tries to edit shipping or billing on a wallet order.
     */
    abstract void showInvalidFields();

    /**
     * A cart that needs a server update is only updated and refreshed; the order is not submitted,
     * and the user must press next again. A valid, current cart records the seen total and express
     * flag, then either buys premium before checkout or checks out at once. An invalid cart just
     * scrolls up.
     */
    protected final void placeOrder() {
        showProgress();

        if (CartHelper.needsCartUpdate(cart, purchaseOrder)) {
            showProgress();

            // Update body: coupon code or null, shipping country, the shipping address state, and
            // the express flag; the order must have a shipping address here.
            PutCartBody body = new PutCartBody(cart.coupon_discount != null ? cart.coupon_discount.code : null,
                    cart.shipping_country, purchaseOrder.shipping.address.state, cart.express_shipping);

            retrofit2.Call<CartBackend> cartCall = ApiClient.getInstance().apiService.updateCart(cart.id, body);

            cartCall.enqueue(new retrofit2.Callback<CartBackend>() {
                @Override
                public void onResponse(retrofit2.Call<CartBackend> apiCall, final retrofit2.Response<CartBackend> response) {
                    hideProgress();

                    if (!response.isSuccessful()) {
                        // request failed
                        CartHelper.showErrorResponse(PlaceOrderBaseActivity.this, response);
                    } else {
                        // Same rule as updateCart: the cache must hold the new cart before
                        // refreshViews reloads it by id.
                        CartCache.saveCart(response.body());
                        refreshViews();
                    }

                    // Checked again after the response: if the cart, possibly refreshed, still
                    // differs from the order, scrolling up brings the problem into view.
                    if (CartHelper.needsCartUpdate(cart, purchaseOrder)) {
                        scrollToTop();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<CartBackend> apiCall, Throwable t) {
                    hideProgress();
                    // request failed
                    CartHelper.showNetworkError(PlaceOrderBaseActivity.this);

                    scrollToTop();
                }
            });
        } else {
            if (cart.valid) {
                // The server receives the total the user was shown and the express choice as they
                // were when next was pressed.
                purchaseOrder.seen_total = cart.total_amount;
                purchaseOrder.assume_express_shipping = cart.express_shipping;

                // Premium is bought only when that shipping option is chosen and its container is
                // actually visible.
                if (OrderPriceFragment.ShippingOption.PREMIUM.equals(priceFragment.shippingOption)
                        && priceFragment.premiumShippingContainer.getVisibility() == View.VISIBLE) {
                    final SubscriptionBody subscriptionBody = new SubscriptionBody();
                    subscriptionBody.renewal_period = Term.YEAR;

                    // Uses the order's payment token when present and falls back to
                    // CartCache.cartLabel otherwise.
                    subscriptionBody.stripe_token = purchaseOrder.payment.stripe_token != null ?
                            purchaseOrder.payment.stripe_token : CartCache.cartLabel;

                    subscriptionBody.use_trial = priceFragment.premiumTrialEligible;

                    retrofit2.Call<PremiumSubscription> premiumSubCall = ApiClient.getInstance().apiService.subscribePremium(ApiClient.getInstance().getUserId(), subscriptionBody);

                    premiumSubCall.enqueue(new retrofit2.Callback<PremiumSubscription>() {
                        @Override
                        public void onResponse(retrofit2.Call<PremiumSubscription> apiCall, retrofit2.Response<PremiumSubscription> response) {

                            if (!response.isSuccessful()) {
                                hideProgress();

                                try {
                                    Gson gson = new Gson();
                                    // The error body is parsed with Gson; its message is shown
                                    // when present, otherwise the generic oops string. A read or
                                    // JSON error also gives the generic text, and the cart is then
                                    // refreshed in the background.
                                    ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                                    showErrorDialog(errorResponse != null && errorResponse.getError() != null ? errorResponse.getError().getMessage() : getString(R.string.oops_error));
                                } catch (IOException | JsonSyntaxException ex) {
                                    Log.e(LOG_TAG, ex.getMessage());
                                    showErrorDialog(getString(R.string.oops_error));
                                }

                                updateCartSilently();
                            } else {
                                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.REVIEW_ORDER_SCREEN_PREMIUM_PURCHASE,
                                        "Flow", "Card", "Trial",
                                        subscriptionBody.use_trial);
                                // The subscription is saved locally before checkout, so it is kept
                                // even if the order request fails.
                                PremiumSubscription premiumSubscription = response.body();
                                PremiumSubscriptionHelper.savePremiumSubscription(premiumSubscription);
                                checkout(premiumSubscription);
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<PremiumSubscription> apiCall, Throwable t) {

                            hideProgress();

                            showErrorDialog(t.getMessage());
                        }
                    });

                } else {// not premium
                    checkout(null);
                }
            } else { // Cart invalid
                hideProgress();
                scrollToTop();
            }
        }
    }

    /**
     * With a subscription, the order is paid through its customer id, the seen total switches to
     * the cart's premium price, and the coupon is dropped; a null subscription sends the order as
     * it is.
     */
    private void checkout(final PremiumSubscription subscription) {
        if (subscription != null) {
            purchaseOrder.payment.stripe_token = subscription.getCustomer_id();
            purchaseOrder.seen_total = cart.price_with_premium.total_amount;
            purchaseOrder.coupon_code = null;

        }

        retrofit2.Call<PurchaseOrderFull> checkoutCall = ApiClient.getInstance().apiService.checkoutCart(cart.id, purchaseOrder);
        checkoutCall.enqueue(new retrofit2.Callback<PurchaseOrderFull>() {
            @Override
            public void onResponse(retrofit2.Call<PurchaseOrderFull> apiCall, retrofit2.Response<PurchaseOrderFull> response) {
                hideProgress();

                if (response.isSuccessful()) {
                    // A pending remember-card choice is persisted only after a successful order
                    // and then cleared, so it is written once.
                    if (BillingActivity.rememberCardChoice != null) {
                        ApiClient.getInstance().getPreferences().edit().putBoolean("REMEMBER_THIS_CARD", BillingActivity.rememberCardChoice).apply();
                        BillingActivity.rememberCardChoice = null;
                    }

                    CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_PLACE_ORDER,
                            "Shipping validation", true,
                            "Billing validation", true,
                            "Screen - Spent time",
                            (System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0)),
                            "Flow - Spent time",
                            System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0),
                            "API - Response time", System.currentTimeMillis() - requestStartTime,
                            "Paid with Android Pay", isAndroidPayUsed(),
                            "Vintage Substitution Option",
                            (priceFragment.getVintageSubstitution() != null ? priceFragment.getVintageSubstitution().toString() : ""),
                            "Coupon applied", cart.coupon_discount != null);

                    // The confirmation screen receives the server's full order, the billing state,
                    // the promo flag, the cart id and, when bought, the subscription.
                    Intent orderConfirmation = new Intent(PlaceOrderBaseActivity.this, OrderConfirmationActivity.class);
                    orderConfirmation.putExtra("purchase_order_full", response.body());
                    orderConfirmation.putExtra("ARG_BILLING_STATE", billingState);
                    orderConfirmation.putExtra("ARG_IS_PROMO",
                            intentExtras.getBoolean("ARG_IS_PROMO", false));
                    orderConfirmation.putExtra("ARG_SHOPPING_CART_ID", cart.id);

                    if (subscription != null) {
                        orderConfirmation.putExtra("enrolled_premium", subscription);
                    }

                    startActivity(orderConfirmation);
                    // Finished after the confirmation starts, so back cannot return to an order
                    // that was already placed.
                    supportFinishAfterTransition();

                    // The purchase event carries the seen total as revenue, with null passed when
                    // the total or currency is missing.
                    MainApplication.getInstance().trackAdjustEvent(SoltatorAdjustEvent.PURCHASE,
                            purchaseOrder.seen_total != null ? Double.valueOf(purchaseOrder.seen_total.doubleValue()) : null,
                            cart.currency != null ? cart.currency.getCurrencyCode() : null,
                            new AdjustParam("Quantity", String.valueOf(cart.total_bottle_count), true),
                            new AdjustParam("Revenue", String.valueOf(purchaseOrder.seen_total), true),
                            new AdjustParam("Currency", String.valueOf(cart.currency), true),
                            new AdjustParam("Premium User", PremiumHelper.isPremium() ? "Y" : "N", false));

                } else {

                    // When a subscription was bought but the order failed, the premium-subscribed
                    // message is prefixed to the error so the user knows the subscription went
                    // through.
                    String premiumError = getString(R.string.premium_subbed_error);

                    try {
                        Gson gson = new Gson();
                        ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                        showErrorDialog((subscription != null ? premiumError : "") + (errorResponse != null && errorResponse.getError() != null ? errorResponse.getError().getMessage() : getString(R.string.oops_error)));
                    } catch (IOException | JsonSyntaxException ex) {
                        Log.e(LOG_TAG, ex.getMessage());
                        showErrorDialog((subscription == null ? "" : premiumError)  + getString(R.string.oops_error));
                    }

                    // Refreshes the cart after a rejected order so the prices and validity shown
                    // match the server.
                    updateCartSilently();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<PurchaseOrderFull> apiCall, Throwable t) {

                String premiumError = getString(R.string.premium_subbed_error);


                hideProgress();

                showErrorDialog((subscription == null ? "" : premiumError) + t.getMessage());

            }
        });
    }

    /**
     * Only action code 2 finishes the screen; every other code is ignored.
     */
    @Override
    public final void onDialogResult(int action) {
        if (action == 2) {
            supportFinishAfterTransition();
        }
    }

    @Override
    public final void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    /**
     * Cart listener callback: stores the cart, caches it, and then redraws from the cache.
     */
    @Override
    public void updateCart(CartBackend cart) {
        this.cart = cart;
        CartCache.saveCart(cart);
        refreshViews();
    }

    /**
     * Delegates to CartHelper with this activity as both context and listener, for the current
     * cart id.
     */
    @Override
    public final void onCartItemChanged(CartItemBackend cartItem, CheckoutPrice checkoutPrice, int quantity) {
        CartHelper.updateCartItem(this, this, cart.id, cartItem, checkoutPrice, quantity);
    }

    /**
     * Does nothing on this screen; the listener interface requires it.
     */
    @Override
    public final void setCreditCardVisibility(int visibility) {
    }

    @Override
    public final void setAndroidPayVisibility(int visibility) {
    }

    /**
     * Formats the premium or the regular total in the cart currency and user locale; if currency
     * or the chosen total is missing, the old text stays. An invalid cart always shows "--",
     * overriding any formatted total.
     */
    private void updateOrderTotal(boolean premiumSelected) {
        if(cart.currency != null && cart.total_amount != null && ((!premiumSelected) || cart.price_with_premium.total_amount != null)) {
            orderTotalText.setText(com.android.vivino.views.TextUtils.avgPriceFormatterWithZeroes((premiumSelected ? cart.price_with_premium.total_amount: cart.total_amount).doubleValue(), cart.currency, MainApplication.userLocale));
        }

        if (!cart.valid) {
            orderTotalText.setText("--");
        }
    }

    /**
     * Redraws from CartCache each time the screen comes to the front, so cart changes saved while
     * it was hidden appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgress();
        refreshViews();
    }

    /**
     * Reloads the cart by id, rebinds the summary, the items list and the price fragment, and
     * shows the regular total. The shipping border is reset to green first and turns red only for
     * the "no_shipping_state" or "no_shipping_country" invalid codes.
     */
    private void refreshViews() {
        cart = CartCache.findCartById(cart.id);

        cartSummary.bind(cart, null, false);
        cartSummary.actionView.setVisibility(View.GONE);
        priceFragment.setPromoVisibility(cart);

        updateOrderTotal(false);

        // The existing adapter is reused with the new cart, so the list is not rebuilt on every
        // refresh.
        if (recyclerView.getAdapter() != null) {
            ((CartHelper.CartItemsAdapter) recyclerView.getAdapter()).setCart(cart);
        } else {
            recyclerView.setAdapter(new CartHelper.CartItemsAdapter(this, cart, this, this));
        }

        CartHelper.showCartNotifications(this, cart);

        priceFragment.refreshShippingOptions(cart);

        findViewById(R.id.shipping_border).setBackgroundResource(R.drawable.green_border);

        if (cart.valid) {
            // The footer is animated only when its visibility actually changes, so repeated
            // refreshes do not replay the animation.
            if (footerContainer.getVisibility() == View.GONE) {
                AnimationUtils.showView(footerContainer);
            }
        } else {
            if (footerContainer.getVisibility() == View.VISIBLE) {
                AnimationUtils.hideView(footerContainer);
            }

            if ("no_shipping_state".equals(cart.invalid_code) || "no_shipping_country".equals(cart.invalid_code)) {
                findViewById(R.id.shipping_border).setBackgroundResource(R.drawable.red_border);
            }
        }

        legalRequirementsFragment.setCart(cart);
    }

    /**
     * Switches the agreement text between the premium and regular terms; after setText, the
     * underline and the link handling are applied again so the links stay clickable.
     */
    @Override
    public final void setPremiumSelected(boolean isPremiumSelected) {
        agreeText.setText(isPremiumSelected ? R.string.i_agree_to_the_terms_of_the_sale_premium : R.string.i_agree_to_the_terms_of_the_sale);
        com.android.vivino.views.TextUtils.checkUnderline(agreeText);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        cartSummary.bind(cart, null, isPremiumSelected);
        cartSummary.actionView.setVisibility(View.GONE);
        updateOrderTotal(isPremiumSelected);
    }

    /**
     * Starts a background update only when CartHelper reports that the cart and order disagree.
     */
    private void checkCartValidity() {
        if (CartHelper.needsCartUpdate(cart, purchaseOrder)) {
            updateCartSilently();
        }
    }

    /**
     * Like the update in placeOrder, but failures are silent: only the progress overlay is hidden,
     * and only a successful response is cached and redrawn.
     */
    private void updateCartSilently() {
        showProgress();

        // Payload to update the cart.
        PutCartBody body = new PutCartBody(cart.coupon_discount != null ? cart.coupon_discount.code : null,
                cart.shipping_country, purchaseOrder.shipping.address.state, cart.express_shipping);

        retrofit2.Call<CartBackend> silentUpdateCartCall = ApiClient.getInstance().apiService.updateCart(cart.id, body);
        silentUpdateCartCall.enqueue(new retrofit2.Callback<CartBackend>() {
            @Override
            public void onResponse(retrofit2.Call<CartBackend> apiCall, final retrofit2.Response<CartBackend> response) {
                hideProgress();
                if (response.isSuccessful()) {
                    CartCache.saveCart(response.body());
                    refreshViews();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CartBackend> apiCall, Throwable t) {
                hideProgress();
            }
        });
    }

    /**
     * Assigned in onCreate from the layout; the click handlers, placeOrder and checkout all assume
     * it is non-null.
     */
    protected OrderPriceFragment priceFragment;

    /**
     * Null-safe scroll back to the top of the review content.
     */
    private void scrollToTop(){
        if (scrollView!=null){
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public final void onDialogDismiss() {
    }

    /**
     * Lets the price fragment and other listeners report errors through the shared dialog.
     */
    @Override
    public final void showError(String message) {
        showErrorDialog(message);
    }

    /**
     * Package-visible so other checkout screens can send the same edit-shipping event with both
     * elapsed times.
     */
    static void trackEditShipping() {
        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_EDIT_SHIPPING,
                "Shipping validation", true,
                "Screen - Spent time",
                (System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0)),
                "Flow - Spent time",
                System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
    }
}
