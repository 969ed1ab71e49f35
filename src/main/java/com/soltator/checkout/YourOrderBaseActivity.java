/*
 * Shows the order review screen for one cached cart and leads to ShippingActivity. onCreate loads
 * the cart by its id extra. A US cart with no shipping state skips straight to shipping. Otherwise
 * onCreate binds the merchant, the price and legal fragments, the cart summary and the Next
 * button. Next requires age verification, stored in a preference and confirmed through a question
 * dialog, before goToShipping builds the purchase order. The cart field is shared state. onResume,
 * updateCart and quantity changes all refresh it from CartCache through reloadCart, which rebinds
 * every view that shows the cart.
 */
package com.soltator.checkout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.dialogfragments.NotificationDialogFragment;
import com.android.vivino.dialogfragments.QuestionDialogFragment;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.helpers.SnackbarHelper;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.restmanager.vivinomodels.MerchantBackend;
import com.android.vivino.restmanager.vivinomodels.UserBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.ViewUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.android.views.ImagePlaceholders;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YourOrderBaseActivity extends AppCompatActivity implements NotificationDialogFragment.NotificationDialogListener, QuestionDialogFragment.QuestionDialogListener, QuantityPickerBottomSheetDialogFragment.CartItemChangeListener, CartHelper.CartItemListener, OrderPriceFragment.OrderPriceListener, MessageListener {

    protected TextView nextButton;
    private View progressBar;
    private RecyclerView recyclerView;
    private View walletButtonContainer;
    protected OrderPriceFragment priceFragment;
    private TextView termsView;
    private TextView impressumView;
    private TextView addressesView;
    private LegalRequirementsFragment legalFragment;
    private CartHelper.CartSummaryView cartSummary;
    protected CartBackend cart;
    protected TextView agreeText;

    private static final String TAG = "YourOrderBaseActivity";
    private AlertDialog errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The id defaults to 0 when the extra is missing. The cart found is used at once, so the
        // caller must pass the id of a cart already in CartCache.
        cart = CartCache.findCartById(getIntent().getLongExtra("ARG_SHOPPING_CART_ID", 0));
        // A blank purchase order and the incoming promo, prefill and billing extras are forwarded.
        // This activity then finishes before any layout is set.
        if ("us".equals(cart.shipping_country) && TextUtils.isEmpty(cart.shipping_state)) {
            PurchaseOrderBody purchaseOrder = new PurchaseOrderBody();
            Intent intent = new Intent(this, ShippingActivity.class);

            intent.putExtra("PURCHASE_ORDER", purchaseOrder);
            intent.putExtra("ARG_IS_PROMO", extras.getBoolean("ARG_IS_PROMO", false));
            if (extras.containsKey("PURCHASE_ORDER_PREFILL")) {
                intent.putExtra("PURCHASE_ORDER_PREFILL", extras.getSerializable("PURCHASE_ORDER_PREFILL"));
            }
            if (extras.containsKey("ARG_BILLING_STATE")) {
                intent.putExtra("ARG_BILLING_STATE", extras.getSerializable("ARG_BILLING_STATE"));
            }
            intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
            startActivity(intent);
            finish();
            // Returning stops the rest of onCreate. Otherwise it would look up views on an
            // activity that has no content view.
            return;
        }
        setContentView(R.layout.activity_your_order);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        termsView = (TextView) findViewById(R.id.merchant_terms_and_conditions);
        impressumView = (TextView) findViewById(R.id.merchant_impressum);
        addressesView = (TextView) findViewById(R.id.producer_and_importer_addresses);
        progressBar = findViewById(R.id.progressBar);
        agreeText = (TextView) findViewById(R.id.i_agree);
        ImageView merchantImage = (ImageView) findViewById(R.id.merchant_image);
        TextView merchantName = (TextView) findViewById(R.id.merchant_name);
        nextButton = (TextView) findViewById(R.id.next);
        walletButtonContainer = findViewById(R.id.activity_your_order_dynamic_wallet_button_fragment);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        Log.w(TAG, "activity_start_time" + System.currentTimeMillis());
        // The start time saved here is read in goToShipping to report how long this screen was
        // open.
        ApiClient.getInstance().getPreferences().edit().putLong("activity_start_time", System.currentTimeMillis()).apply();

        ViewUtils.setActionBarTypeface(this);


        MerchantBackend merchant = cart.merchant;

        // The merchant image loads only when a "medium_square" variation exists. Otherwise the
        // image view is hidden.
        if (merchant != null && merchant.image != null && merchant.image.variations != null && merchant.image.variations.get("medium_square") != null) {
            RequestCreator picassoRequest = Picasso.get().load(merchant.image.variations.get("medium_square")).transform(ImagePlaceholders.DEFAULT);
            picassoRequest.fit();
            picassoRequest.centerCrop().into(merchantImage, null);
        } else {
            merchantImage.setVisibility(View.GONE);
        }

        priceFragment = ((OrderPriceFragment) getSupportFragmentManager().findFragmentById(R.id.orderPriceFragment));
        // The fragment receives the cart id, and this activity is set as both its listener and its
        // progress target. The visibility, premium and progress callbacks below are called through
        // those links.
        priceFragment.loadCart(cart.id);
        priceFragment.listener = this;
        priceFragment.progress = this;

        legalFragment = ((LegalRequirementsFragment) getSupportFragmentManager().findFragmentById(R.id.legal_requirements_fragment));

        if (merchant != null) {
            merchantName.setText(merchant.getName());
        }

        cartSummary = new CartHelper.CartSummaryView(this, findViewById(R.id.cart_summary));

        // The summary on this screen cannot be swiped or edited.
        cartSummary.swipeEnabled = false;
        cartSummary.editEnabled = false;

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // An earlier yes answer is remembered in a preference, so verified users go
                // straight to shipping. Others get the question dialog, and the answer comes back
                // through onQuestionDialogResult.
                if (ApiClient.getInstance().getPreferences().getBoolean("pref_key_is_age_verified", false)) {
                    goToShipping();
                } else {
                    // the transaction fragment to use for the dialog
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                    // Remove older dialogs
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("notificationDialog");
                    // Any dialog already shown under the same tag is removed in the same
                    // transaction, so only one is on screen.
                    if (prev != null) {
                        ft.remove(prev);
                    }

                    String message;
                    if ("us".equals(cart.shipping_country)) {
                        message = getString(R.string.i_am_of_legal_drinking_age_us);
                    } else {
                        message = getString(R.string.i_am_of_legal_drinking_age);
                    }
                    // Create and show the dialog.
                    QuestionDialogFragment newFragment = QuestionDialogFragment.newInstance(getString(R.string.confirm_your_age), message, getString(R.string.yes), getString(R.string.no), 2);
                    newFragment.show(ft, "notificationDialog");
                }
            }
        });

        // The error dialog is built once here and reused by showErrorDialog.
        errorDialog = new AlertDialog.Builder(this).setTitle(R.string.error).
                setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
    }

    private void goToShipping() {
        // Danish carts need a delivery instruction. Without one, a snackbar is shown and
        // navigation stops.
        if ("dk".equals(cart.shipping_country) && TextUtils.isEmpty(priceFragment.getDeliveryInstructions())) {

            SnackbarHelper.showSnackbar(getWindow().getDecorView().getRootView(), R.string.please_choose_delivery_instruction);
        } else {
            PurchaseOrderBody purchaseOrder = new PurchaseOrderBody();
            purchaseOrder.allows_vintage_upgrade = priceFragment.getVintageSubstitution();
            purchaseOrder.shipping_instructions = priceFragment.getDeliveryInstructions();

            Intent intent = new Intent(this, ShippingActivity.class);

            // The parameters alternate label and value. Both times are differences in
            // milliseconds. If a start time was never stored, the default of 0 makes the value
            // equal to the current epoch time.
            CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_NEXT, "Parent", "Review order", "Next screen", "Shipping info", "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0), "Flow - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
            intent.putExtra("PURCHASE_ORDER", purchaseOrder);
            intent.putExtra("ARG_IS_PROMO", getIntent().getBooleanExtra("ARG_IS_PROMO", false));
            if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL")) {
                intent.putExtra("PURCHASE_ORDER_PREFILL", getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL"));
            }
            if (getIntent().hasExtra("ARG_BILLING_STATE")) {
                intent.putExtra("ARG_BILLING_STATE", getIntent().getSerializableExtra("ARG_BILLING_STATE"));
            }
            intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
            // Unlike the redirect in onCreate, this activity stays open, so going back returns
            // here.
            startActivity(intent);
        }
    }

    @Override
    public void onQuestionDialogResult(int which) {
        // Answers 1 and 2 both mark the user as age-verified, in the preference first and then on
        // the server. The request callbacks are empty, so its outcome changes nothing here. Only
        // answer 2 continues to shipping.
        if (which == 1 || which == 2) {
            JsonObject updateObject = new JsonObject();
            updateObject.addProperty("is_age_verified", true);
            ApiClient.getInstance().getPreferences().edit().putBoolean("pref_key_is_age_verified", true).apply();
            ApiClient.getInstance().apiService.updateUserSettings(ApiClient.getInstance().getUserId(), updateObject).enqueue(new Callback<UserBackend>() {
                @Override
                public void onFailure(Call<UserBackend> userBackendApiCall, Throwable t) {

                }

                @Override
                public void onResponse(Call<UserBackend> userBackendApiCall, Response<UserBackend> response) {

                }
            });
            if (which == 2) {
                goToShipping();
            }
        }
    }

    @Override
    public final void onDialogCancel() {
        // Cancelling the age dialog closes this screen.
        supportFinishAfterTransition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDialogResult(int which) {
        // Only result 2 closes the screen. Other results leave it open.
        if (which == 2) {
            supportFinishAfterTransition();
        }
    }

    @Override
    public final void setCreditCardVisibility(int visibility) {
        // The price fragment switches between the Next button and the wallet button by setting
        // each one's visibility.
        nextButton.setVisibility(visibility);
    }

    @Override
    public final void setAndroidPayVisibility(int visibility) {
        walletButtonContainer.setVisibility(visibility);
    }

    @Override
    public final void onAndroidPaySelected() {
    }

    @Override
    public final void onDialogDismiss() {

    }

    @Override
    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void updateCart(CartBackend updatedCart) {
        // The cart is saved to the cache first, because reloadCart reads it back from there by id.
        cart = updatedCart;
        CartCache.saveCart(cart);
        reloadCart();
    }

    @Override
    public final void onCartItemChanged(CartItemBackend item, CheckoutPrice checkoutPrice, int amount) {
        // The change is passed to CartHelper together with the current cart id.
        CartHelper.updateCartItem(this, this, cart.id, item, checkoutPrice, amount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown before the reload. hideProgress is the matching callback for the
        // price fragment to call.
        showProgress();
        reloadCart();
    }

    /**
     * The cart is read again from CartCache, and the summary, shipping options, item list,
     * notifications, promo area and legal fragment are all rebound. An existing adapter gets the
     * new cart instead of being replaced. The summary is bound as not premium and its footer stays
     * hidden.
     */
    private void reloadCart() {

        cart = CartCache.findCartById(cart.id);
        cartSummary.bind(cart, null, false);
        cartSummary.footerView.setVisibility(View.GONE);
        priceFragment.refreshShippingOptions(cart);
        if (recyclerView.getAdapter() != null) {
            CartHelper.CartItemsAdapter adapter = ((CartHelper.CartItemsAdapter) recyclerView.getAdapter());
            adapter.setCart(cart);
        } else {
            recyclerView.setAdapter(new CartHelper.CartItemsAdapter(this, cart, this, this));
        }

        CartHelper.showCartNotifications(this, this.cart);
        priceFragment.setPromoVisibility(cart);
        legalFragment.setCart(this.cart);
    }

    @Override
    public final void setPremiumSelected(boolean selected) {
        // The movement method is set again after setText so the links in the new agreement text
        // stay clickable. The summary is rebound with the premium choice.
        agreeText.setText(selected ? R.string.i_agree_to_the_terms_of_the_sale_premium : R.string.i_agree_to_the_terms_of_the_sale);
        com.android.vivino.views.TextUtils.checkUnderline(agreeText);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        cartSummary.bind(cart, null, selected);
        cartSummary.footerView.setVisibility(View.GONE);
    }

    public final void showErrorDialog(String message) {
        // If the dialog is already showing, a new message is dropped and the text on screen stays.
        if (!errorDialog.isShowing()) {
            errorDialog.setMessage(message);
            errorDialog.show();
        }
    }

    @Override
    public void showError(String message) {
        showErrorDialog(message);
    }
}
