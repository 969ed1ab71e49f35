/*
 * Collects the shipping address for a checkout cart and passes the finished order on to
 * BillingActivity. The form is filled from an earlier order, from prefill data or from saved
 * preferences. onCreate looks up the cart by the id in the intent, adapts the form to the cart's
 * shipping country, and wires the Next button. Its handler validates the fields, copies them into
 * the shared purchaseOrder and, when the shipping is valid, pushes cart changes to the server
 * before opening billing. A cancelled billing screen clears the order's shipping and payment, and
 * onResume reloads the cart from the cache.
 */
package com.soltator.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.android.vivino.databasemanager.othermodels.Address;
import com.android.vivino.dialogfragments.NotificationDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.jsonModels.Billing;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.jsonModels.PurchaseOrderPreFill;
import com.android.vivino.jsonModels.Shipping;
import com.android.vivino.requestbodies.PutCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.checkout.enums.CountryCode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ShippingBaseActivity extends AppCompatActivity implements NotificationDialogFragment.NotificationDialogListener
{
    private static final String         TAG             = "ShippingBaseActivity";
    /**
     * Shown and hidden through its alpha rather than its visibility: 1 while the cart update runs,
     * 0 when it ends.
     */
    protected View                      progressBar;
    private TextView                    fullName;
    protected TextView                  phone;
    private TextView                    email;
    protected TextView                  address;
    private TextView                    company;
    protected TextView                  city;
    protected AutoCompleteTextView      state;
    /**
     * Visible only for GB carts; when filled, its text is appended to the city on Next.
     */
    protected TextView county;
    private TextView                    pleaseNote;
    protected TextView                  zip;
    private TextInputLayout             cityLayout;
    private TextInputLayout             zipLayout;
    private TextInputLayout             companyLayout;
    private TextInputLayout             addressLayout;
    protected LinearLayout              shippingLinearLayout;
    /**
     * Mirrors the "save_address" preference, which defaults to true and also decides whether
     * prefill data may populate the form.
     */
    SwitchCompat                        rememberAddress;
    /**
     * Starts false and is set by the text watcher installed at the end of onCreate; it is sent to
     * billing as ARG_SHIPPING_INFO_CHANGED.
     */
    boolean shippingInfoChanged;

    private View countyView;

    /**
     * Order read from the intent, filled in by the Next handler and handed to BillingActivity; its
     * shipping and payment are cleared when billing is cancelled.
     */
    PurchaseOrderBody                   purchaseOrder;
    /**
     * Source used to populate the form on a fresh start; stays null when neither the order nor
     * allowed prefill data has shipping.
     */
    Shipping                            shipping        = null;
    private View                        next;
    /**
     * Intent extras whose billing state, prefill and payment method entries are forwarded to
     * BillingActivity.
     */
    private Bundle extras;
    /**
     * Cart matching ARG_SHOPPING_CART_ID (default 0), read again from CartCache in onResume so
     * changes saved elsewhere are picked up.
     */
    private CartBackend cart;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ViewUtils.setActionBarTypeface(this);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //To be able to track how long the user have been at the screen.
        ApiClient.getInstance().getPreferences().edit().putLong("activity_start_time", System.currentTimeMillis()).apply();

        long cartId = getIntent().getLongExtra("ARG_SHOPPING_CART_ID", 0);
        cart = CartCache.findCartById(cartId);

        progressBar = findViewById(R.id.progress_bar);
        next = findViewById(R.id.next);
        fullName = (TextView) findViewById(R.id.full_name);
        pleaseNote = (TextView) findViewById(R.id.please_note);
        countyView = findViewById(R.id.county_view);
        state = (AutoCompleteTextView) findViewById(R.id.state);
        // Picking a state from the dropdown moves focus on to the zip field.
        state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                zip.requestFocus();
            }
        });
        email = (TextView) findViewById(R.id.email);

        extras = getIntent().getExtras();

        shippingLinearLayout = (LinearLayout) findViewById(R.id.shipping_linear_layout);

        // Only US carts show the note and a state dropdown; other countries hide the state field
        // entirely, so no state is collected for them.
        if ("us".equals(cart.shipping_country)) {
            pleaseNote.setVisibility(View.VISIBLE);
            ShippingStateAdapter shippingStateAdapter = new ShippingStateAdapter(this, R.layout.simple_dropdown_item_1line);
            state.setAdapter(shippingStateAdapter);
            state.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // On Next, typed text is normalised to a full state name. An unrecognised name
                    // returns true to consume the action, so focus stays on the state field, while
                    // false lets the keyboard move on as usual.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        String stateName = textView.getText().toString();
                        String normalizedState = Address.getStateName(stateName, textView.getContext());
                        if (normalizedState == null)
                            return true;

                        textView.setText(normalizedState);
                    }

                    return false;
                }
            });
        } else {
            findViewById(R.id.stateWrapper).setVisibility(View.GONE);
        }

        rememberAddress  = (SwitchCompat)findViewById(R.id.rememberAddress);
        rememberAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Each toggle stores the choice at once, not only on Next, and reports the time
                // elapsed since activity_start_time.
                ApiClient.getInstance().getPreferences().edit().putBoolean("save_address", isChecked).apply();
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SWITCH_REMEMBER_THIS_ADDRESS, "Existing customer",
                        ApiClient.getInstance().getPreferences().getBoolean("returning_customer", false),
                        "Value", rememberAddress.isChecked(), "Screen - Spent time", (System.currentTimeMillis() -
                                ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0)));
            }
        });
        city = (TextView) findViewById(R.id.city);
        cityLayout = (TextInputLayout) findViewById(R.id.city_til);
        county = (TextView) findViewById(R.id.county);
        company = (TextView) findViewById(R.id.company);
        address = (TextView) findViewById(R.id.address);
        zip = (TextView) findViewById(R.id.zip);
        // Zip input is capped at 25 characters and upper-cased as typed, so "sw1a 1aa" becomes
        // "SW1A 1AA".
        zip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25), new InputFilter.AllCaps()});
        phone = (TextView) findViewById(R.id.phone);
        zipLayout = (TextInputLayout) findViewById(R.id.textInputLayoutZip);
        addressLayout = (TextInputLayout) findViewById(R.id.address_til);
        companyLayout = (TextInputLayout) findViewById(R.id.company_til);

        // Hong Kong carts label the city field as district and hide the zip field; the zip hint is
        // still set afterwards for every country.
        if (CountryCode.HONG_KONG.code.equals(cart.shipping_country))
        {
            cityLayout.setHint(getString(R.string.prompt_district));
            zipLayout.setVisibility(View.GONE);
        }
        AddressValidator.setZipHint(cart.shipping_country, zipLayout);

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The switch value is saved again here so the preference matches what the user
                // submitted.
                ApiClient.getInstance().getPreferences().edit().putBoolean("save_address", rememberAddress.isChecked()).apply();
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_NEXT, "Parent", "Shipping info",
                        "Next screen", "Billing info", "Screen - Spent time",
                        (System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0)),
                        "Flow - Spent time", System.currentTimeMillis() - ApiClient.getInstance().getPreferences()
                        .getLong("checkout_flow_start_time", 0));

                // Returns the names of fields that failed validation. Any entry stops the handler
                // here after logging them, so nothing in the order changes.
                HashSet<String> emptyFields = AddressValidator.validateAddress(ShippingBaseActivity.this, cart.shipping_country);
                if (!emptyFields.isEmpty()) {
                    CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_VALIDATION_ERROR_SHIPPING_DETAILS_SCREEN,
                            "Existing customer", ApiClient.getInstance().getPreferences().getBoolean(
                                    "returning_customer", false), "Empty fields", emptyFields);
                    return;
                }

                if (purchaseOrder.shipping == null) {
                    purchaseOrder.shipping = new Shipping();
                }

                // A new Address on every click means fields skipped below, such as state outside
                // the US, stay null instead of keeping earlier values.
                purchaseOrder.shipping.address = new Address();

                purchaseOrder.shipping.address.country = cart.shipping_country;
                if ("us".equals(cart.shipping_country)) {
                    // The typed state name is stored first because getStateCode is called on this
                    // same address, and its result replaces the name.
                    purchaseOrder.shipping.address.state = state.getText().toString();
                    purchaseOrder.shipping.address.state = purchaseOrder.shipping.address.getStateCode(ShippingBaseActivity.this);
                }
                purchaseOrder.shipping.address.street = address.getText().toString();
                purchaseOrder.shipping.address.city = city.getText().toString();
                // A county, shown only for GB, is folded into the city: city "Leeds" and county
                // "West Yorkshire" give "Leeds, West Yorkshire".
                if (!TextUtils.isEmpty(county.getText()))
                {
                    purchaseOrder.shipping.address.city += ", " + county.getText().toString();
                }

                // A blank company field is sent as null rather than as an empty street2.
                purchaseOrder.shipping.address.street2 = TextUtils.isEmpty(company.getText()) ? null : company.getText().toString();
                purchaseOrder.shipping.address.zip = zip.getText().toString();
                purchaseOrder.shipping.name = fullName.getText().toString();
                purchaseOrder.shipping.phone = phone.getText().toString();
                purchaseOrder.shipping.email = email.getText().toString();

                // Every branch below ends by opening BillingActivity. Only valid shipping first
                // sends the coupon code, country, state and express flag to the server.
                if (CartHelper.isShippingValid(cart, purchaseOrder)) {

                    progressBar.setAlpha(1);

                    // The coupon code is null when the cart has no coupon discount.
                    PutCartBody putCartBody = new PutCartBody(cart.coupon_discount != null ? cart.coupon_discount.code : null, cart.shipping_country, purchaseOrder.shipping.address.state, cart.express_shipping);
                    ApiClient.getInstance().apiService.updateCart(cart.id, putCartBody).enqueue(new Callback<CartBackend>() {
                        // Only a successful response replaces the cached cart; an error response
                        // still continues to billing with the cached one.
                        @Override public void onResponse(Call<CartBackend> call, Response<CartBackend> response) {
                            progressBar.setAlpha(0);

                            if (response.isSuccessful()) {
                                CartCache.saveCart(response.body());
                            }

                            Intent intent = new Intent(ShippingBaseActivity.this, BillingActivity.class);
                            intent.putExtra("PURCHASE_ORDER", purchaseOrder);
                            if (extras.containsKey("ARG_BILLING_STATE")) {
                                intent.putExtra("ARG_BILLING_STATE", extras.getSerializable("ARG_BILLING_STATE"));
                            }
                            if (extras.containsKey("PURCHASE_ORDER_PREFILL")) {
                                intent.putExtra("PURCHASE_ORDER_PREFILL", extras.getSerializable("PURCHASE_ORDER_PREFILL"));
                            }

                            intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
                            intent.putExtra("ARG_SHIPPING_INFO_CHANGED", shippingInfoChanged);
                            intent.putExtra("ARG_PAYMENT_METHOD", extras.getSerializable("ARG_PAYMENT_METHOD"));
                            // Request code 1 is what onActivityResult checks to detect a cancelled
                            // billing screen.
                            startActivityForResult(intent, 1);
                        }

                        // A network failure is not shown to the user; billing opens with the same
                        // extras as on success.
                        @Override public void onFailure(Call<CartBackend> call, Throwable throwable) {
                            progressBar.setAlpha(0);

                            Intent intent = new Intent(ShippingBaseActivity.this, BillingActivity.class);
                            intent.putExtra("PURCHASE_ORDER", purchaseOrder);
                            if (extras.containsKey("ARG_BILLING_STATE")) {
                                intent.putExtra("ARG_BILLING_STATE", extras.getSerializable("ARG_BILLING_STATE"));
                            }
                            if (extras.containsKey("PURCHASE_ORDER_PREFILL")) {
                                intent.putExtra("PURCHASE_ORDER_PREFILL", extras.getSerializable("PURCHASE_ORDER_PREFILL"));
                            }

                            intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
                            intent.putExtra("ARG_SHIPPING_INFO_CHANGED", shippingInfoChanged);
                            intent.putExtra("ARG_PAYMENT_METHOD", extras.getSerializable("ARG_PAYMENT_METHOD"));
                            startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    // Invalid shipping skips the server update and opens billing directly.
                    Intent intent = new Intent(ShippingBaseActivity.this, BillingActivity.class);
                    intent.putExtra("PURCHASE_ORDER", purchaseOrder);
                    if (extras.containsKey("ARG_BILLING_STATE")) {
                        intent.putExtra("ARG_BILLING_STATE", extras.getSerializable("ARG_BILLING_STATE"));
                    }
                    if (extras.containsKey("PURCHASE_ORDER_PREFILL")) {
                        intent.putExtra("PURCHASE_ORDER_PREFILL", extras.getSerializable("PURCHASE_ORDER_PREFILL"));
                    }

                    intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
                    intent.putExtra("ARG_SHIPPING_INFO_CHANGED", shippingInfoChanged);
                    intent.putExtra("ARG_PAYMENT_METHOD", extras.getSerializable("ARG_PAYMENT_METHOD"));
                    startActivityForResult(intent, 1);
                }
            }
        });

        // Read after the Next listener is set; the listener only uses it on click, by which time
        // this line has run. The code below reads its shipping directly, so the intent must carry
        // PURCHASE_ORDER.
        purchaseOrder = (PurchaseOrderBody) getIntent().getSerializableExtra("PURCHASE_ORDER");

        // On recreation only the switch is restored here; the fields are not filled again from the
        // order, prefill or preferences.
        if (savedInstanceState != null) {
            // Re-populate view from state
            rememberAddress.setChecked(savedInstanceState.getBoolean("save_address", true));
        } else {
            // Find the shipping bundle, either from prefilled data or from purchase order
            if (purchaseOrder.shipping != null) {
                // Shipping already on the order wins. Prefill data is used only when the order has
                // none and the save_address preference (default true) allows it.
                shipping = purchaseOrder.shipping;
            } else if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL") && ApiClient.getInstance().getPreferences().getBoolean("save_address", true)) {
                shipping = ((PurchaseOrderPreFill) getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL")).shipping;
            }

            // Populate fields with the found shipping info
            if (shipping != null) {
                // Null parts become empty strings, so each field is filled independently of the
                // others.
                fullName.append(shipping.name != null ? shipping.name : "");
                if (shipping.address != null) {
                    zip.append(shipping.address.zip != null ? shipping.address.zip : "");
                    address.append(shipping.address.street != null ? shipping.address.street : "");
                    if (!TextUtils.isEmpty(shipping.address.street2)) {
                        company.append(shipping.address.street2);
                    }
                    city.append(shipping.address.city != null ? shipping.address.city : "");
                    if (shipping.address.state != null) {
                        // The stored state is turned into its display name; a value with no match
                        // leaves the state field empty.
                        String postedState = shipping.address.getStateName(this);
                        if (postedState != null) {
                            state.append(postedState);
                        }
                    }
                }
                phone.append(shipping.phone != null ? shipping.phone : "");
                email.setText(shipping.email != null ? shipping.email : "");
            } else {
                // No shipping info found; pull everything possible from the preferences
                fullName.append(String.format("%s %s", ApiClient.getInstance().getPreferences().getString("pref_key_first_name", ""), ApiClient.getInstance().getPreferences().getString("pref_key_last_name", "")));
                // The name above is built as "first last" from preferences, so with only a first
                // name "Ana" it becomes "Ana ", and with neither it is a single space. Only US
                // carts take a state from preferences, converted to its display name.
                if ("us".equals(cart.shipping_country)) {
                    String stateName = Address.getStateName(ApiClient.getInstance().getPreferences().getString("pref_key_state", ""), this);
                    if (!TextUtils.isEmpty(stateName)) {
                        state.append(stateName);
                    }
                }
                String userMail = ApiClient.getInstance().getPreferences().getString("prefs_email", null);
                // A primary email ending in "@app.example" is replaced by the prefs_vc_email
                // value; if that is empty too, the field is left blank.
                if (!TextUtils.isEmpty(userMail) && userMail.endsWith("@app.example")) {
                    userMail = ApiClient.getInstance().getPreferences().getString("prefs_vc_email", null);
                }
                if (!TextUtils.isEmpty(userMail)) {
                    email.setText(userMail);
                }
            }

            // Defaults to true, matching the default used when choosing prefill data above.
            rememberAddress.setChecked(ApiClient.getInstance().getPreferences().getBoolean("save_address", true));
        }

        // Records which shipping fields the prefill data offered, for the show-screen event.
        // Street, city, zip, name and phone are added whenever prefill shipping exists; street2
        // and state are added only when present.
        List<String> prefillItems = new ArrayList<>();
        if (getIntent().hasExtra("PURCHASE_ORDER_PREFILL"))
        {
            PurchaseOrderPreFill preFillPurchaseOrder = (PurchaseOrderPreFill) getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL");
            if (preFillPurchaseOrder != null && preFillPurchaseOrder.shipping != null) {
                prefillItems.add("street");
                if (preFillPurchaseOrder.shipping.address != null) {
                    if (preFillPurchaseOrder.shipping.address.street2 != null) {
                        prefillItems.add("street2");
                    }
                    if (preFillPurchaseOrder.shipping.address.state != null) {
                        prefillItems.add("state");
                    }
                }
                prefillItems.add("city");
                prefillItems.add("zip");
                prefillItems.add("name");
                prefillItems.add("phone");
            }
        }
        // The prefill list is attached only when non-empty; otherwise the event carries just the
        // returning-customer flag and the switch state.
        if (prefillItems.size() > 0) {
            CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHOW_SHIPPING_DETAILS_SCREEN,
                    "Existing customer", ApiClient.getInstance().getPreferences().getBoolean(
                            "returning_customer", false), "Remember this address", rememberAddress.isChecked(),
                    "Shipping details - Prefill items", prefillItems.toArray());
        } else {
            CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_SHOW_SHIPPING_DETAILS_SCREEN,
                    "Existing customer", ApiClient.getInstance().getPreferences().getBoolean(
                            "returning_customer", false), "Remember this address",
                    rememberAddress.isChecked());
        }

        // Add hints for some countries
        if ("nl".equals(cart.shipping_country)) {
            addressLayout.setHint(getResources().getString(R.string.prompt_address_nl));
            companyLayout.setHint(getResources().getString(R.string.prompt_company_nl));
        }
        // GB addresses get the county field, which the Next handler appends to the city.
        if ("gb".equals(cart.shipping_country))
        {
            countyView.setVisibility(View.VISIBLE);
        }
        if ("de".equals(cart.shipping_country)) {
            addressLayout.setHint(getResources().getString(R.string.prompt_address_de));
        }

        PurchaseOrderPreFill purchaseOrderPreFill = (PurchaseOrderPreFill)getIntent().getSerializableExtra("PURCHASE_ORDER_PREFILL");
        if (purchaseOrderPreFill != null) {
            Shipping shipping = purchaseOrderPreFill.shipping;
            Billing billing = purchaseOrderPreFill.billing;
            // Change tracking is set up only when prefill billing and shipping describe the same
            // address. Fields are compared one by one, with null and empty treated alike and
            // states compared by display name.
            if (shipping != null && shipping.address != null && billing != null && billing.address != null) {
                if (equalsOrBothEmpty(billing.name, shipping.name) &&
                        equalsOrBothEmpty(billing.address.street, shipping.address.street) &&
                        equalsOrBothEmpty(billing.address.street2, shipping.address.street2) &&
                        equalsOrBothEmpty(billing.address.city, shipping.address.city) &&
                        equalsOrBothEmpty(billing.address.getStateName(this), shipping.address.getStateName(this)) &&
                        equalsOrBothEmpty(billing.address.zip, shipping.address.zip) &&
                        equalsOrBothEmpty(billing.address.country, shipping.address.country))
                {
                    // Any edit to a watched field sets shippingInfoChanged; phone and email are
                    // not watched. The watcher is added after the fields are filled above, so the
                    // prefilling itself does not count as a change.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            shippingInfoChanged = true;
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
            }
        }
    }

    /**
     * Treats null and "" as equal, so (null, "") is true and ("a", null) is false. Two non-empty
     * values use a case-sensitive equals, so "Main St" and "main st" differ.
     */
    private static boolean equalsOrBothEmpty(String a, String b)
    {
        if (TextUtils.isEmpty(a) && TextUtils.isEmpty(b))
        {
            return true;
        } else if (TextUtils.isEmpty(a) && !TextUtils.isEmpty(b))
        {
            return false;
        } else if (!TextUtils.isEmpty(a) && TextUtils.isEmpty(b))
        {
            return false;
        } else {
            return a.equals(b);
        }
    }

    @Override
    public void onBackPressed() {
        // Logged before the framework finishes the activity.
        trackBackButton();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            // The toolbar up arrow is logged like the back key, then finishes the screen.
            case android.R.id.home:
                trackBackButton();
                supportFinishAfterTransition();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when savedInstanceState is non-null.
        outState.putBoolean("save_address", rememberAddress.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing shipping and payment makes the next click on Next build a new Shipping, and the
        // form's values are written into it again.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // The billing screen was cancelled
            purchaseOrder.shipping = null;
            purchaseOrder.payment = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDialogResult(int dialogResult) {
        // Result 1 from the notification dialog sends focus to the street field; other results do
        // nothing.
        if (dialogResult == 1) {
            address.requestFocus();
        }
    }

    @Override
    public void onDialogDismiss() {
    }

    private static void trackBackButton() {
        // Elapsed times are measured from start times stored in preferences. A missing key reads
        // as 0, so that value becomes the full current time in milliseconds.
        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_BACK, "Parent", "Shipping info",
                "Next screen", "Review order", "Screen - Spent time", System.currentTimeMillis() -
                        ApiClient.getInstance().getPreferences().getLong("activity_start_time", 0), "Flow - Spent time",
                System.currentTimeMillis() - ApiClient.getInstance().getPreferences().getLong("checkout_flow_start_time", 0));
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloads by the current cart's id, so a cart saved to CartCache while billing was open,
        // such as by the update in the Next handler, is the one checked for notifications.
        cart = CartCache.findCartById(cart.id);
        CartHelper.showCartNotifications(this, cart);
    }
}
