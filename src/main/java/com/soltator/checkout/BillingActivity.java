/*
 * Collects the billing address and payment card for a checkout and forwards the completed order to
 * PlaceOrderActivity. onCreate wires the views, then fills the form from the order's existing
 * payment, from a prefill extra or from saved state, and chooses between a read-only summary of a
 * stored card and the card entry form. The shared flag cardEdited records which of the two is in
 * use. When Next is tapped with the entry form active, the card is validated and sent to Stripe as
 * a source, and the asynchronous callback fills the order's payment via fillPayment and starts the
 * order screen. With a stored card, the order is forwarded straight away, and a card.io scan
 * returns through onActivityResult to fill the entry fields.
 */
package com.soltator.checkout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.dialogfragments.NotificationDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.jsonModels.Billing;
import com.android.vivino.jsonModels.Payment;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderPreFill;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.ViewUtils;
import com.stripe.android.SourceCallback;
import com.stripe.android.Stripe;
import com.stripe.android.exception.StripeException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.checkout.enums.CountryCode;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.Serializable;
import java.util.HashSet;

public class BillingActivity extends AppCompatActivity {

    /**
     * Used only as the tag for the start-time log lines.
     */
    static final String logTag = BillingActivity.class.getSimpleName();

    /**
     * Static, so the value is held at class level rather than per activity instance; it is
     * overwritten from the remember switch each time Next is tapped.
     */
    public static Boolean rememberCardChoice;

    /**
     * Distinguishes the card.io scan result from the order screen's request code 1 in
     * onActivityResult.
     */
    private int scanRequestCode = 100;

    /**
     * Bundle keys written in onSaveInstanceState and read back in the restore branch of onCreate.
     */
    private static final String SAME_AS_SHIPPING_ADDRESS = "SAME_AS_SHIPPING_ADDRESS";
    private static final String REMEMBER_THIS_CARD = "REMEMBER_THIS_CARD";
    private static final String CONTAINER_CARD_VISIBILITY = "CONTAINER_CARD_VISIBILITY";
    private static final String CONTAINER_EXISTING_CARD_VISIBILITY = "CONTAINER_EXISTING_CARD_VISIBILITY";
    private static final String EXISTING_CREDIT_CARD_TYPE = "EXISTING_CREDIT_CARD_TYPE";
    private static final String CARD_EDITED = "CARD_EDITED";

    /**
     * Looked up by the ARG_SHOPPING_CART_ID extra and looked up again by its own id in onResume;
     * its country, id and currency feed the form and the Stripe card.
     */
    CartBackend shoppingCart;
    /**
     * Read from the PURCHASE_ORDER extra; only its payment is consulted, first to choose the
     * prefill source and then cleared when the order screen is cancelled.
     */
    PurchaseOrderBody purchaseOrder;
    /**
     * Lowercase code compared with "us" and the Hong Kong code; it decides the state field, the
     * zip hint and the country sent with the card and the payment address.
     */
    String shippingCountry;

    // Views
    View scanCardContainer;
    View scanCardBig;
    View scanCardBigButton;
    /**
     * Brand icon for the number being typed, updated by CardValidator as the number changes.
     */
    ImageView creditCardType;
    /**
     * Brand icon for the stored card summary, drawn from existingCardType.
     */
    ImageView existingCreditCardType;

    private LinearLayout addressLayout;
    private Button nextButton;

    /**
     * Overlay shown while the Stripe request runs and hidden again by hideProgress.
     */
    View progressBarContainer;

    private TextView fullName;
    private TextView city;
    private TextInputLayout cityLayout;
    private AutoCompleteTextView state;
    private TextInputLayout zipLayout;
    private TextView zip;
    private TextView address;
    private TextView company;
    EditText creditCard;
    View containerMonthYear;
    EditText month;
    EditText year;
    View containerCvc;
    EditText cvc;
    /**
     * Container of the entry fields; its visibility is saved across recreation and checked by the
     * address watcher.
     */
    View creditCardView;

    /**
     * Read-only summary of a stored card, shown instead of creditCardView until the user edits.
     */
    private View existingCreditCardView;
    private EditText existingCreditCard;
    private EditText existingMonth;
    private EditText existingYear;
    private View editCard;

    private SwitchCompat sameAddress;
    private SwitchCompat rememberCard;

    /**
     * Brand string of the stored card, kept so the summary icon can be redrawn after recreation.
     */
    private String existingCardType;
    // True once the card form is used instead of the stored card
    private boolean cardEdited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the views are found and the listeners attached before the form is
        // filled, and the address watcher is attached last so that programmatic fills are not
        // taken as user edits.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        ViewUtils.setActionBarTypeface(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Log.w(logTag, "activity_start_time" + System.currentTimeMillis());
        // Every "Screen - Spent time" value sent by this activity is measured from this stored
        // timestamp.
        ApiClient.getInstance().getPreferences().edit().putLong("activity_start_time", System.currentTimeMillis()).apply();

        // Get Shopping Cart.
        long shoppingCartId = getIntent().getLongExtra("ARG_SHOPPING_CART_ID", 0);
        // With the extra missing, the id defaults to 0 before the cache lookup.
        shoppingCart = CartCache.findCartById(shoppingCartId);

        scanCardContainer = findViewById(R.id.scan_card_container);
        scanCardBig = findViewById(R.id.scan_card_big);
        scanCardBigButton = findViewById(R.id.scan_card_big_button);
        nextButton = (Button) findViewById(R.id.next);
        progressBarContainer = findViewById(R.id.progressBarContainer);

        creditCard = (EditText) findViewById(R.id.credit_card);
        containerMonthYear = findViewById(R.id.container_month_year);
        month = (EditText) findViewById(R.id.month);
        year = (EditText) findViewById(R.id.year);
        containerCvc = findViewById(R.id.container_cvc);
        cvc = (EditText) findViewById(R.id.cvc);
        creditCardView = findViewById(R.id.credit_card_view);

        existingCreditCardView = findViewById(R.id.existing_credit_card_view);
        existingCreditCard = (EditText) findViewById(R.id.existing_credit_card);
        existingMonth = (EditText) findViewById(R.id.existing_month);
        existingYear = (EditText) findViewById(R.id.existing_year);
        editCard = findViewById(R.id.edit_card);
        creditCardType = (ImageView) findViewById(R.id.credit_card_type);
        existingCreditCardType = (ImageView) findViewById(R.id.existing_credit_card_type);

        // Opens the card.io scanner with its logo, confirmation step and manual entry turned off
        // and the app theme kept; the scan comes back through onActivityResult under
        // scanRequestCode.
        final View.OnClickListener scanListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(BillingActivity.this, CardIOActivity.class);
                Log.w(logTag, "activity_start_time" + System.currentTimeMillis());
                // Resets the start time, so the scan-complete and scan-back events measure time
                // spent in the scanner.
                ApiClient.getInstance().getPreferences().edit().putLong("activity_start_time", System.currentTimeMillis()).apply();

                trackScanCardTapped();

                scanIntent.putExtra("io.card.payment.hideLogo", true);
                scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
                scanIntent.putExtra("io.card.payment.suppressManual", true);
                scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);

                startActivityForResult(scanIntent, scanRequestCode);
            }
        };

        // Shipping
        shippingCountry = shoppingCart.shipping_country;

        state = (AutoCompleteTextView) findViewById(R.id.state);
        // Picking a suggested state moves focus on to the zip field.
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                findViewById(R.id.zip).requestFocus();
            }
        });

        // Only US carts get the state dropdown; for every other country the state field is hidden.
        if ("us".equals(shippingCountry)) {
            ShippingStateAdapter adapter = new ShippingStateAdapter(this, R.layout.simple_dropdown_item_1line);
            state.setAdapter(adapter);
            state.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // On the keyboard's Next action the typed text is normalized to a full state
                    // name; returning true when it is not recognized consumes the action, so focus
                    // stays on the state field.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        String normalizedState = Address.getStateName(v.getText().toString(), v.getContext());
                        if (normalizedState == null) {
                            return true;
                        }
                        v.setText(normalizedState);
                        return false;
                    }
                    return false;
                }
            });
        } else {
            findViewById(R.id.stateWrapper).setVisibility(View.GONE);
        }

        sameAddress = (SwitchCompat) findViewById(R.id.sameAddress);

        rememberCard = (SwitchCompat) findViewById(R.id.rememberCard);
        // The switch is only tracked here; its value is read when Next is tapped and when state is
        // saved.
        rememberCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SWITCH_REMEMBER_THIS_CARD,
                        "Existing customer", ApiClient.getInstance().getPreferences().getBoolean("returning_customer", false),
                        "Remember this card", rememberCard.isChecked(),
                        "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0));
            }
        });

        addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
        fullName = (TextView) findViewById(R.id.full_name);
        // Appends the stored first and last name to any existing text; the prefill branches below
        // replace it with setText.
        fullName.append(String.format("%s %s", ApiClient.getInstance().getPreferences().getString("pref_key_first_name", ""), ApiClient.getInstance().getPreferences().getString("pref_key_last_name", "")));
        city = (TextView) findViewById(R.id.city);
        cityLayout = (TextInputLayout) findViewById(R.id.city_til);
        company = (TextView) findViewById(R.id.company);
        address = (TextView) findViewById(R.id.address);
        zip = (TextView) findViewById(R.id.zip);
        InputFilter[] zipFilters = new InputFilter[2];
        // Caps the zip at 25 characters and converts typed letters to upper case.
        zipFilters[0] = new InputFilter.LengthFilter(25);
        zipFilters[1] = new InputFilter.AllCaps();
        zip.setFilters(zipFilters);
        zipLayout = (TextInputLayout) findViewById(R.id.textInputLayoutZip);

        // Hong Kong labels the city field as a district and hides the zip field.
        if (CountryCode.HONG_KONG.code.equals(shippingCountry)) {
            cityLayout.setHint(getString(R.string.prompt_district));
            zipLayout.setVisibility(View.GONE);
        }

        // Runs after the Hong Kong check, setting the zip hint for the shipping country.
        AddressValidator.setZipHint(shippingCountry, zipLayout);

        sameAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // TransitionManager needs API 19, so on older devices the address block switches
                // without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(addressLayout);
                }
                if (isChecked) {
                    addressLayout.setVisibility(View.GONE);
                } else {
                    addressLayout.setVisibility(View.VISIBLE);
                    fullName.requestFocus();
                }

                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SWITCH_SAME_AS_SHIPPING_ADDRESS,
                        "Existing customer", ApiClient.getInstance().getPreferences().getBoolean("returning_customer", false),
                        "Same as shipping address", sameAddress.isChecked(),
                        "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0));
            }
        });

        Intent receivedIntent = getIntent();
        purchaseOrder = (PurchaseOrderBody) receivedIntent.getSerializableExtra("PURCHASE_ORDER");

        // Next: validate the address when needed, then either create a Stripe source for a new
        // card or forward the stored payment.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before validation, so even an attempt that stops on an error updates
                // the static choice.
                rememberCardChoice = rememberCard.isChecked();
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_NEXT,
                        "Parent", "Billing info",
                        "Next screen", "Review order",
                        "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0),
                        "Flow - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
                // Validate the billing address only when it differs from the shipping address
                if (!sameAddress.isChecked()) {
                    // Returns the set of invalid or empty fields; a non-empty set stops the tap
                    // here after tracking it.
                    HashSet<String> addressErrors = AddressValidator.validateAddress(BillingActivity.this, shippingCountry);
                    if (!addressErrors.isEmpty()) {
                        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_VALIDATION_ERROR_BILLING_DETAILS_SCREEN,
                                "Existing customer", ApiClient.getInstance().getPreferences().getBoolean("returning_customer", false),
                                "Empty fields", addressErrors);
                        return;
                    }
                }
                // A newly entered card is validated and sent to Stripe; a stored card goes straight to the order
                if (cardEdited) {
                    // On success the order screen is opened later, from the Stripe callback in
                    // createCardSource, not from this handler.
                    if (validateCardDetails(BillingActivity.this)) {
                        createCardSource(creditCard.getText().toString(),
                                Integer.parseInt(month.getText().toString()),
                                Integer.parseInt(year.getText().toString()),
                                cvc.getText().toString());
                    }
                } else {
                    // Stored card path: the order, billing state and payment method are read again
                    // from the launch extras and passed on unchanged, apart from the payment.
                    Bundle extras = getIntent().getExtras();
                    PurchaseOrderBody orderBody = (PurchaseOrderBody) extras.getSerializable("PURCHASE_ORDER");
                    BillingState billingState = (BillingState) extras.getSerializable("ARG_BILLING_STATE");

                    Intent intent = new Intent(BillingActivity.this, PlaceOrderActivity.class);
                    intent.putExtra("ARG_IS_PROMO", extras.getBoolean("ARG_IS_PROMO", false));
                    intent.putExtra("ARG_SHOPPING_CART_ID", shoppingCart.id);
                    intent.putExtra("ARG_PAYMENT_METHOD", extras.getSerializable("ARG_PAYMENT_METHOD"));

                    // Without a payment, a new one is filled with a null token and the order
                    // screen is started for result with code 1, so a cancel there is seen by
                    // onActivityResult.
                    if (orderBody.payment == null) {
                        orderBody.payment = new Payment();
                        fillPayment(null, orderBody);
                        intent.putExtra("PURCHASE_ORDER", orderBody);
                        intent.putExtra("ARG_BILLING_STATE", billingState);
                        startActivityForResult(intent, 1);
                        return;
                    }
                    // An existing payment keeps its Stripe token while name and address are
                    // refreshed from the form, and the order screen is started without awaiting a
                    // result.
                    fillPayment(orderBody.payment.stripe_token, orderBody);
                    intent.putExtra("PURCHASE_ORDER", orderBody);
                    intent.putExtra("ARG_BILLING_STATE", billingState);
                    startActivity(intent);
                }
            }
        });

        scanCardBigButton.setOnClickListener(scanListener);


        creditCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validates in the non-strict mode while typing; once the number is accepted,
                // focus jumps to the month.
                if (CardValidator.validateCardNumber(BillingActivity.this, creditCard, containerMonthYear, false, creditCardType, cvc, null)) {
                    month.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        month.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The month is checked only once it has exactly two characters, for example "07",
                // so a single typed digit does not trigger validation.
                if (s != null && s.length() == 2) {
                    if (CardValidator.validateExpiryMonth(BillingActivity.this, month, year, containerCvc, false, (TextInputLayout) findViewById(R.id.month_til), (TextInputLayout) findViewById(R.id.year_til))) {
                        year.requestFocus();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        year.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every change; an accepted year moves focus to the CVC.
                if (CardValidator.validateExpiryYear(BillingActivity.this, month, year, containerCvc, false, null)) {
                    cvc.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Without saved state, populate the form from the order or the prefill
        if (savedInstanceState == null) {
            // First creation fills the form from one of three sources in order: the order's
            // existing payment, the prefill extra when the REMEMBER_THIS_CARD preference is true
            // (default true), or nothing.
            if (purchaseOrder.payment != null) {
                Payment purchasePayment = purchaseOrder.payment;
                fullName.setText(purchasePayment.name);
                // A payment with no address means billing matches shipping, which is how
                // fillPayment writes it when the switch is on.
                if (purchasePayment.address != null) {
                    zip.setText(purchasePayment.address.zip);
                    address.setText(purchasePayment.address.street);
                    if (!TextUtils.isEmpty(purchasePayment.address.street2)) {
                        company.setText(purchasePayment.address.street2);
                    }
                    city.setText(purchasePayment.address.city);

                    // States are filled only for US addresses, and an unrecognized state leaves
                    // the field as it was.
                    if ("us".equals(purchasePayment.address.country)) {
                        String normalizedState = purchasePayment.address.getStateName(this);
                        if (normalizedState != null) {
                            state.setText(normalizedState);
                        }
                    }
                    sameAddress.setChecked(false);
                } else {
                    sameAddress.setChecked(true);
                }

                BillingState billingState = (BillingState) getIntent().getSerializableExtra("ARG_BILLING_STATE");
                // A billing state from the order screen holds the last four digits of the card, so
                // the summary is shown and the entry form and scan button are hidden.
                if (billingState != null) {
                    existingCreditCard.setText(billingState.card.number);
                    existingMonth.setText(String.valueOf(billingState.card.expiryMonth));
                    existingYear.setText(String.valueOf(billingState.card.expiryYear));
                    existingCardType = billingState.card.brand;
                    CardValidator.setCardIcon(existingCardType, existingCreditCardType);

                    creditCardView.setVisibility(View.GONE);
                    scanCardContainer.setVisibility(View.GONE);
                    existingCreditCardView.setVisibility(View.VISIBLE);
                    existingCreditCardView.setAlpha(1f);
                } else {
                    // With no stored card to show, the card is typed in, as with no payment.
                    creditCardView.setVisibility(View.VISIBLE);
                    existingCreditCardView.setVisibility(View.GONE);
                    scanCardContainer.setVisibility(View.VISIBLE);
                    cardEdited = true;
                }

                // The remember switch starts from the stored preference, defaulting to on.
                rememberCard.setChecked(ApiClient.getInstance().getPreferences().getBoolean("REMEMBER_THIS_CARD", true));
            } else if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL") && ApiClient.getInstance().getPreferences().getBoolean("REMEMBER_THIS_CARD", true)) {
                PurchaseOrderPreFill purchaseOrderPreFill = (PurchaseOrderPreFill) getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL");
                Billing billing = purchaseOrderPreFill.billing;
                fullName.setText(billing != null ? billing.name : null);
                if (billing != null && billing.address != null) {
                    zip.setText(billing.address.zip);
                    address.setText(billing.address.street);
                    if (!TextUtils.isEmpty(billing.address.street2)) {
                        company.setText(billing.address.street2);
                    }
                    city.setText(billing.address.city);

                    if ("us".equals(billing.address.country)) {
                        String normalizedState = billing.address.getStateName(this);
                        if (normalizedState != null) {
                            state.setText(normalizedState);
                        }
                    }
                    sameAddress.setChecked(false);
                } else {
                    sameAddress.setChecked(true);
                }

                // The summary is shown only when brand, last four digits and non-zero expiry month
                // and year are all present; otherwise the card is typed in.
                if (billing != null && !TextUtils.isEmpty(billing.brand) && !TextUtils.isEmpty(billing.last4) && billing.exp_month != 0 && billing.exp_year != 0) {
                    existingCreditCard.setText(billing.last4);
                    existingMonth.setText(String.valueOf(billing.exp_month));
                    existingYear.setText(String.valueOf(billing.exp_year));
                    existingCardType = billing.brand;
                    CardValidator.setCardIcon(existingCardType, existingCreditCardType);

                    creditCardView.setVisibility(View.GONE);
                    scanCardContainer.setVisibility(View.GONE);
                    existingCreditCardView.setVisibility(View.VISIBLE);
                    existingCreditCardView.setAlpha(1f);
                } else {
                    creditCardView.setVisibility(View.VISIBLE);
                    existingCreditCardView.setVisibility(View.GONE);
                    scanCardContainer.setVisibility(View.VISIBLE);
                    cardEdited = true;
                }
            } else {
                // With neither source, the layout's own visibilities stay and the card counts as
                // edited, so Next creates a new Stripe source.
                cardEdited = true;
            }

            // setChecked calls the listener only when the value changes, so the address block is
            // synced to the switch explicitly here.
            if (sameAddress.isChecked()) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Restores the switches, both card container visibilities, the stored brand icon and
            // cardEdited from the keys written in onSaveInstanceState.
            sameAddress.setChecked(savedInstanceState.getBoolean(SAME_AS_SHIPPING_ADDRESS, false));
            rememberCard.setChecked(savedInstanceState.getBoolean(REMEMBER_THIS_CARD, true));
            // The visibility ints are the raw values saved from getVisibility, so they map
            // straight back onto the views.
            creditCardView.setVisibility(savedInstanceState.getInt(CONTAINER_CARD_VISIBILITY));
            existingCreditCardView.setVisibility(savedInstanceState.getInt(CONTAINER_EXISTING_CARD_VISIBILITY));
            existingCreditCardView.setAlpha(1f);
            existingCardType = savedInstanceState.getString(EXISTING_CREDIT_CARD_TYPE);
            CardValidator.setCardIcon(existingCardType, existingCreditCardType);
            cardEdited = savedInstanceState.getBoolean(CARD_EDITED, false);
        }

        // Tapping edit swaps the stored summary for the entry form and focuses the number field.
        editCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardForm(true);
            }
        });

        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHOW_BILLING_DETAILS_SCREEN,
                "Existing customer", ApiClient.getInstance().getPreferences().getBoolean("returning_customer", false),
                "Same as shipping address", sameAddress.isChecked(),
                "Remember this card", rememberCard.isChecked());

        PurchaseOrderPreFill purchaseOrderPreFill = (PurchaseOrderPreFill) getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL");

        // Runs after either branch above, including a restore, so a prefill whose billing address
        // differs from the shipping address overrides the switch and the address fields.
        if (purchaseOrderPreFill != null && purchaseOrderPreFill.billing != null && purchaseOrderPreFill.billing.address != null) {
            // Compare the prefilled billing address with the shipping address
            PurchaseOrderBody purchaseOrderBody = (PurchaseOrderBody) getIntent().getSerializableExtra("PURCHASE_ORDER");
            if (purchaseOrderBody != null && purchaseOrderBody.shipping != null && purchaseOrderBody.shipping.address != null) {
                // All seven fields must match, with states compared by normalized name and with
                // null and empty treated as equal by sameText.
                if (sameText(purchaseOrderPreFill.billing.name, purchaseOrderBody.shipping.name) &&
                    sameText(purchaseOrderPreFill.billing.address.street, purchaseOrderBody.shipping.address.street) &&
                    sameText(purchaseOrderPreFill.billing.address.street2, purchaseOrderBody.shipping.address.street2) &&
                    sameText(purchaseOrderPreFill.billing.address.city, purchaseOrderBody.shipping.address.city) &&
                    sameText(purchaseOrderPreFill.billing.address.getStateName(this), purchaseOrderBody.shipping.address.getStateName(this)) &&
                    sameText(purchaseOrderPreFill.billing.address.zip, purchaseOrderBody.shipping.address.zip) &&
                    sameText(purchaseOrderPreFill.billing.address.country, purchaseOrderBody.shipping.address.country)) {
                    sameAddress.setChecked(true);
                } else {
                    // A differing billing address is written into the form, and the switch is
                    // turned off to show it.
                    sameAddress.setChecked(false);
                    fullName.setText(purchaseOrderPreFill.billing.name);
                    address.setText(purchaseOrderPreFill.billing.address.street);
                    company.setText(purchaseOrderPreFill.billing.address.street2);
                    city.setText(purchaseOrderPreFill.billing.address.city);
                    state.setText(purchaseOrderPreFill.billing.address.getStateName(this));
                    zip.setText(purchaseOrderPreFill.billing.address.zip);
                    boolean shippingInfoChanged = getIntent().getBooleanExtra("ARG_SHIPPING_INFO_CHANGED", false);
                    if (shippingInfoChanged) {
                        // When the shipping details changed earlier in the flow, the stored card
                        // is replaced by the entry form, without moving focus.
                        showCardForm(false);
                    }
                }
            }
        }

        // Any edit to an address field while the stored summary is shown switches to the entry
        // form, so the card is tokenized again with the edited address.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (creditCardView.getVisibility() != View.VISIBLE) {
                    showCardForm(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        fullName.addTextChangedListener(textWatcher);
        address.addTextChangedListener(textWatcher);
        company.addTextChangedListener(textWatcher);
        city.addTextChangedListener(textWatcher);
        state.addTextChangedListener(textWatcher);
        zip.addTextChangedListener(textWatcher);
    }

    /**
     * Fades the stored card summary out and, when that animation ends, shows the entry form and
     * scan button fading in from the zero alpha set here; cardEdited becomes true only at that
     * moment.
     */
    void showCardForm(final boolean requestFocus) {
        creditCardView.setAlpha(0f);
        scanCardContainer.setAlpha(0f);
        existingCreditCardView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                existingCreditCardView.setVisibility(View.GONE);
                creditCardView.setVisibility(View.VISIBLE);
                scanCardContainer.setVisibility(View.VISIBLE);
                creditCardView.animate().alpha(1f);
                scanCardContainer.animate().alpha(1f);
                cardEdited = true;
                if (requestFocus) {
                    creditCard.requestFocus();
                }
            }
        });
    }

    /**
     * Null and empty strings count as the same; otherwise the comparison is exact and
     * case-sensitive, so null vs "" gives true, "Main St" vs "" gives false and "A" vs "a" gives
     * false.
     */
    private static boolean sameText(String a, String b) {
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return true;
        }
        if (TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            return false;
        }
        if (!TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) {
            return false;
        }
        return a.equals(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //For scan credit card
        if (requestCode == scanRequestCode) {
            // The scan result extra is present only when a scan completed; any other return is
            // tracked as backing out of the scanner.
            if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CARD_IO_FLOW_SCAN_COMPLETE,
                        "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0));
                if (scanResult.cardNumber != null) {
                    // Setting the text fires the field watchers, so a recognized number, month or
                    // year moves focus along as if typed.
                    creditCard.setText(scanResult.cardNumber);
                }
                // Expiry is copied only when card.io marks it valid, and the CVC only when one was
                // read.
                if (scanResult.isExpiryValid()) {
                    month.setText(String.valueOf(scanResult.expiryMonth));
                    year.setText(String.valueOf(scanResult.expiryYear));
                }
                if (scanResult.cvv != null) {
                    cvc.setText(scanResult.cvv);
                }
            } else {
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CARD_IO_FLOW_BUTTON_BACK,
                        "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0));
            }
            // Scan results end here and are not passed to the superclass.
            return;
            //For Place Order Activity
        } else if (requestCode == 1) {
            // Cancelled from the order screen
            if (resultCode == RESULT_CANCELED) {
                purchaseOrder.payment = null;
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow is tracked like a back press and then finishes with any shared-element
        // transition.
        if (id == android.R.id.home) {
            trackBackPressed();
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs every check even after one fails, so all invalid fields show their errors at once; the
     * validators run in strict mode, and errors from a previous attempt are cleared first.
     */
    private boolean validateCardDetails(AppCompatActivity activity) {
        View monthYearContainer = activity.findViewById(R.id.container_month_year);
        View cvcContainer = activity.findViewById(R.id.container_cvc);
        TextView number = (TextView) activity.findViewById(R.id.credit_card);
        TextView monthView = (TextView) activity.findViewById(R.id.month);
        TextView yearView = (TextView) activity.findViewById(R.id.year);
        TextView cvCodeView = (TextView) activity.findViewById(R.id.cvc);
        TextInputLayout numberLayout = (TextInputLayout) activity.findViewById(R.id.credit_card_til);
        TextInputLayout monthLayout = (TextInputLayout) activity.findViewById(R.id.month_til);
        TextInputLayout yearLayout = (TextInputLayout) activity.findViewById(R.id.year_til);
        TextInputLayout cvcLayout = (TextInputLayout) activity.findViewById(R.id.container_cvc);

        numberLayout.setError(null);
        monthLayout.setError(null);
        yearLayout.setError(null);
        cvcLayout.setError(null);

        // valid starts from the number check and is only ever lowered by the later checks.
        boolean valid = CardValidator.validateCardNumber(activity, number,
                monthYearContainer, true, creditCardType, cvc, numberLayout);

        if (!CardValidator.validateExpiryMonth(activity, monthView, yearView, cvcContainer, true, monthLayout, yearLayout)) {
            valid = false;
        }

        if (!CardValidator.validateExpiryYear(activity, monthView, yearView, cvcContainer, true, yearLayout)) {
            valid = false;
        }

        if (!CardValidator.validateExpiryDate2(activity, monthView, yearView, cvcContainer, true, monthLayout, yearLayout)) {
            valid = false;
        }


        // An empty CVC gets the required error, and a non-empty one that fails Stripe's CVC check
        // gets the invalid error.
        boolean isCvcValid = false;
        Integer cvcErrorResourceID = null;

        if (!TextUtils.isEmpty(cvCodeView.getText())) {
            // The card carries only the CVC, as validateCVC is the only check needed from it.
            Card cvcCard = new Card(null, null, null, cvCodeView.getText().toString());
            isCvcValid = cvcCard.validateCVC();
            if (!isCvcValid) {
                cvcErrorResourceID = R.string.invalid;
            }
        } else {
            cvcErrorResourceID = R.string.required;
        }

        if (cvcErrorResourceID != null && cvcLayout != null) {
            cvcLayout.setError(activity.getString(cvcErrorResourceID));
        }
        // The CVC result is combined last, so a bad CVC fails the whole check even when every
        // other field passed.
        valid = isCvcValid && valid;


        return valid;
    }

    /**
     * Builds a Stripe card whose billing details come from the form or, when the switch is on,
     * from the order's shipping address, shows the progress overlay, hides the keyboard and
     * requests a source; the rest happens in the callback.
     */
    private void createCardSource(String cardNumber, int expiryMonth, int expiryYear, String cardCvc) {
        PurchaseOrderBody orderBody = (PurchaseOrderBody) getIntent().getSerializableExtra("PURCHASE_ORDER");
        final Card card;
        if (!sameAddress.isChecked()) {
            // Only US addresses send a state, converted from the displayed name to its code.
            String cardState = "us".equals(shippingCountry) ? Address.getStateCode(state.getText().toString(), this) : null;
            card = new Card(cardNumber, expiryMonth, expiryYear, cardCvc,
                    fullName.getText().toString(), address.getText().toString(),
                    (!TextUtils.isEmpty(company.getText()) ? company.getText().toString() : null),
                    city.getText().toString(), cardState, zip.getText().toString(), shippingCountry,
                    shoppingCart.currency.getCurrencyCode());
        } else {
            card = new Card(cardNumber, expiryMonth, expiryYear, cardCvc,
                    orderBody.shipping.name, orderBody.shipping.address.street, orderBody.shipping.address.street2,
                    orderBody.shipping.address.city, orderBody.shipping.address.state, orderBody.shipping.address.zip,
                    shippingCountry, shoppingCart.currency.getCurrencyCode());
        }
        // The listener makes the overlay visible at full opacity when the animation ends;
        // hideProgress later replaces this listener with its own.
        progressBarContainer.animate().alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBarContainer.setVisibility(View.VISIBLE);
                        progressBarContainer.setAlpha(1f);
                    }
                });

        // Dismiss keyboard
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Call stripe API
        Stripe stripe = new Stripe(BillingActivity.this);
        // The publishable key is read from a string resource.
        stripe.setDefaultPublishableKey(getString(R.string.STRIPE_PUBLISHABLE_KEY));

        stripe.createSource(
                SourceParams.createCardParams(card),
                new SourceCallback() {
                    @Override
                    public void onSuccess(Source source) {
                        // Finally, handle success from card tokenization
                        if ("none".equals(source.getFlow())) {
                            hideProgress();

                            Bundle extras = getIntent().getExtras();
                            PurchaseOrderBody purchaseOrder = (PurchaseOrderBody) extras.getSerializable("PURCHASE_ORDER");

                            Intent intent = new Intent(BillingActivity.this, PlaceOrderActivity.class);
                            intent.putExtra("ARG_IS_PROMO", extras.getBoolean("ARG_IS_PROMO", false));
                            intent.putExtra("ARG_SHOPPING_CART_ID", shoppingCart.id);
                            intent.putExtra("ARG_PAYMENT_METHOD", extras.getSerializable("ARG_PAYMENT_METHOD"));

                            // A first payment is created and the order screen is awaited with
                            // request code 1, forwarding any prefill; an existing payment is
                            // updated, and this activity finishes after starting the order screen.
                            if (purchaseOrder.payment == null) {
                                purchaseOrder.payment = new Payment();
                                fillPayment(source.getId(), purchaseOrder);

                                intent.putExtra("PURCHASE_ORDER", purchaseOrder);
                                if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL")) {
                                    intent.putExtra("PURCHASE_ORDER_PREFILL", getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL"));
                                }

                                // Passing the card's last four digits lets this screen show the
                                // stored card summary if it is opened again with this billing
                                // state.
                                putBillingState(intent, card);

                                startActivityForResult(intent, 1);
                            } else {
                                fillPayment(source.getId(), purchaseOrder);
                                intent.putExtra("PURCHASE_ORDER", purchaseOrder);

                                putBillingState(intent, card);

                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        // Show localized error message
                        hideProgress();
                        // The HTTP status is reported only for StripeException, and the cause's
                        // text stands in for an error code; empty strings are sent otherwise.
                        String errorType = error.getClass().getSimpleName();
                        String httpCode = error instanceof StripeException ? String.valueOf(((StripeException) error).getStatusCode()) : "";
                        String errorCode = error.getCause() != null ? error.getCause().toString() : "";
                        String errorMessage = error.getLocalizedMessage();
                        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_ERROR_STRIPE_API,
                                "HTTP code", httpCode,
                                "Error type", errorType,
                                "Error message", errorMessage,
                                "error code", errorCode);
                        // Any dialog still showing under the same tag is removed first, so only
                        // one error dialog is visible.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("commonnotificationDialog");
                        if (prev != null) {
                            transaction.remove(prev);
                        }
                        transaction.addToBackStack(null);
                        // Create and show the dialog.
                        NotificationDialogFragment newFragment = NotificationDialogFragment
                                .newInstance(getString(R.string.error), error.getLocalizedMessage(), 0);
                        newFragment.show(transaction, "commonnotificationDialog");
                    }
                });
    }

    /**
     * Fades the overlay out and then hides it, resetting alpha to 1 so the next show starts fully
     * opaque.
     */
    final void hideProgress() {
        progressBarContainer.animate().alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBarContainer.setVisibility(View.GONE);
                        progressBarContainer.setAlpha(1f);
                    }
                });
    }

    /**
     * Keeps only the last four characters of the card number, for example "4242424242424242"
     * becomes "4242"; a number of exactly four is kept as is and a shorter one throws
     * IllegalArgumentException.
     */
    private static void putBillingState(Intent intent, Card card) {
        String lastFourDigits = card.getNumber();
        if (lastFourDigits.length() != 4) {
            if (lastFourDigits.length() > 4) {
                lastFourDigits = lastFourDigits.substring(lastFourDigits.length() - 4);
            } else {
                throw new IllegalArgumentException("word has less than 4 characters!");
            }
        }
        BillingCard billingCard = new BillingCard(
                lastFourDigits,
                card.getExpMonth(),
                card.getExpYear(),
                card.getType());
        BillingState newBillingState = new BillingState(billingCard);
        intent.putExtra("ARG_BILLING_STATE", newBillingState);
    }

    /**
     * Writes the token and, unless billing matches shipping, the name and address from the form
     * into the order's payment, which must already exist.
     */
    private void fillPayment(String token, PurchaseOrderBody purchaseOrder) {
        purchaseOrder.payment.stripe_token = token;

        if (!sameAddress.isChecked()) {
            purchaseOrder.payment.name = fullName.getText().toString();
            purchaseOrder.payment.address = new Address();

            purchaseOrder.payment.address.country = shippingCountry;
            if ("us".equals(shippingCountry)) {
                // The state text is stored first because getStateCode reads it from the address to
                // produce the code that replaces it.
                purchaseOrder.payment.address.state = state.getText().toString();
                purchaseOrder.payment.address.state = purchaseOrder.payment.address.getStateCode(this);
            }
            purchaseOrder.payment.address.street = address.getText().toString();
            purchaseOrder.payment.address.city = city.getText().toString();
            // An empty company field becomes null rather than an empty second street line.
            purchaseOrder.payment.address.street2 = (!TextUtils.isEmpty(company.getText()) ? company.getText().toString() : null);
            purchaseOrder.payment.address.zip = zip.getText().toString();
        } else {
            // Null name, address and phone mark billing as matching shipping, which onCreate reads
            // back by turning the switch on.
            purchaseOrder.payment.name = null;
            purchaseOrder.payment.address = null;
            purchaseOrder.payment.phone = null;
        }
    }

    @Override
    public void onBackPressed() {
        trackBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys cover the switches, container visibilities, stored brand and cardEdited that
        // onCreate restores.
        outState.putBoolean(SAME_AS_SHIPPING_ADDRESS, sameAddress.isChecked());
        outState.putBoolean(REMEMBER_THIS_CARD, rememberCard.isChecked());
        outState.putInt(CONTAINER_CARD_VISIBILITY, creditCardView.getVisibility());
        outState.putInt(CONTAINER_EXISTING_CARD_VISIBILITY, existingCreditCardView.getVisibility());
        outState.putString(EXISTING_CREDIT_CARD_TYPE, existingCardType);
        outState.putBoolean(CARD_EDITED, cardEdited);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Update cart
        shoppingCart = CartCache.findCartById(shoppingCart.id);
        CartHelper.showCartNotifications(BillingActivity.this, shoppingCart);
    }

    /**
     * Serializable wrapper carried as ARG_BILLING_STATE between this screen and the order screen.
     */
    public static class BillingState implements Serializable {
        public final BillingCard card;

        public BillingState(BillingCard card) {
            this.card = card;
        }
    }

    /**
     * When built by putBillingState, number holds only the card's last four digits.
     */
    public static class BillingCard implements Serializable {
        public final String number;
        public final int expiryMonth;
        public final int expiryYear;
        public final String brand;

        public BillingCard(String number, int expiryMonth, int expiryYear, String brand) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.brand = brand;
        }
    }

    /**
     * Tracks a back press, reporting time on this screen and in the whole checkout flow since
     * their stored start times.
     */
    private static void trackBackPressed() {
        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_BACK,
                "Parent", "Billing info",
                "Next screen", "Shipping info",
                "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0),
                "Flow - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
    }

    /**
     * Tracks the scan button tap with the returning-customer flag and the same two elapsed times.
     */
    static void trackScanCardTapped() {
        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_SCAN_YOUR_CARD,
                "Existing customer", ApiClient.getInstance().getPreferences().getBoolean("returning_customer", false),
                "Screen - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0),
                "Flow - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
    }
}
