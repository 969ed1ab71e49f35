/*
 * Runs the price part of the checkout review screen: the choice between standard, express and
 * premium shipping rows, the payment method switch, promo code entry, vintage substitution and
 * delivery instructions. loadCart must run first because it stores cartId, which every later step
 * uses to read the cart from CartCache and as the key for StandardShippingCache and
 * premiumSelections. refreshShippingOptions drives the shipping rows. It may turn the cart's
 * express flag off and on again to learn the standard price, then fetches the express price
 * through ExpressShippingCallback, which calls loadPremiumSubscription to decide whether the
 * premium row appears. Cart changes are sent with updateCart, the returned cart goes to
 * OrderPriceListener, and errors go to the host's MessageListener.
 */
package com.soltator.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.othermodels.SubscriptionName;
import com.android.vivino.databasemanager.othermodels.Term;
import com.android.vivino.databasemanager.vivinomodels.Plan;
import com.android.vivino.databasemanager.vivinomodels.PremiumSubscription;
import com.android.vivino.databasemanager.vivinomodels.User;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.helpers.PremiumHelper;
import com.android.vivino.jsonModels.PremiumSubscriptionHelper;
import com.android.vivino.jsonModels.PurchaseOrderBody;
import com.android.vivino.requestbodies.PutCartBody;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.retrofit.ApiClient;
import com.android.vivino.views.AnimationUtils;
import com.android.vivino.views.SpannableTextView;
import com.android.vivino.views.WhitneyRadioButton;
import com.soltator.android.tracking.CoreTracker;
import com.soltator.checkout.cache.StandardShippingCache;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The host must implement MessageListener. Clicks and callbacks use listener and progress without
 * null checks, so both must be assigned before the view is used or any load method runs.
 */
public class OrderPriceFragment extends Fragment
{
    static final String TAG = OrderPriceFragment.class.getSimpleName();
    private WhitneyRadioButton defaultShippingRadio;
    private WhitneyRadioButton premiumShippingRadio;
    SpannableTextView defaultShippingText;
    private WhitneyRadioButton expressShippingRadio;
    SpannableTextView expressShippingText;
    private SpannableTextView premiumShippingText;
    View expressShippingContainer;
    /**
     * Stays null until the user picks a value or one is restored; getVintageSubstitution reads
     * null as Closest.
     */
    PurchaseOrderBody.VintageSubstitute vintageSubstitution;
    View substitutionDivider;
    private View vintageSubstitutionsRow;
    TextView vintageSubstitutionsValue;
    private View deliveryInstructionsRow;
    TextView deliveryInstructionsValue;
    TextView chooseDeliveryInstruction;
    private View promoFrame;
    private View addPromoCode;
    private EditText promoCodeField;
    private ViewGroup promoCodeFrame;
    private View applyPromoCode;
    /**
     * Indexed by VintageSubstitute ordinal, so the array's order must match the enum's constant
     * order. It is obtained in onViewCreated and recycled in onDestroyView.
     */
    TypedArray vintageSubstitutionNames;
    ViewGroup vintageSubstitutionsView;
    /**
     * The option currently ticked. selectShippingOption compares against it to ignore repeat taps.
     * It starts null, so the first selection always goes through.
     */
    ShippingOption shippingOption;
    /**
     * Set by loadCart; every cart lookup and cart request in this class reads it.
     */
    long cartId;
    private View androidPayContainer;
    private View androidPaySelector;
    private View creditCardContainer;
    private View creditCardSelector;
    View paymentMethodContainer;
    private View premiumPremiumContainer;
    View shippingOptionsContainer;
    private android.support.v7.app.AlertDialog couponDialog;
    /**
     * Set to true once ExpressShippingCallback has filled the express row. refreshShippingOptions
     * clears it before each express fetch, and loadPremiumSubscription hides the options block
     * only while it is still false.
     */
    boolean shippingLoaded;
    /**
     * Time of the last successful express re-enable in refreshShippingOptions; null until one
     * happens.
     */
    private Date lastExpressUpdate;
    /**
     * Annual plan price formatted in loadPremiumSubscription; setShippingOption inserts it into
     * the trial text.
     */
    private String formattedPremiumPrice;
    /**
     * Limits the premium-option-shown tracking event to one per fragment instance.
     */
    private boolean trialShown;
    private TextView trialInfoText;
    MessageListener host;
    private PaymentMethod paymentMethod;
    OrderPriceListener listener;
    /**
     * Reset at the start of every subscription load and set only when the subscription allows a
     * trial. setShippingOption shows the trial panel only while it is true.
     */
    boolean premiumTrialEligible;
    CartHelper.CartItemListener progress;
    private View defaultShippingContainer;
    View premiumShippingContainer;
    private View trialShippingContainer;

    public enum ShippingOption
    {
        DEFAULT,
        EXPRESS,
        PREMIUM;
    }

    public enum PaymentMethod
    {
        ANDROID_PAY,
        CREDIT_CARD;
    }

    // Whether premium shipping was picked, keyed by cart id
    static LongSparseArray<Boolean> premiumSelections = new LongSparseArray<>();

    /**
     * Parent of the shipping rows; the rows appear in the order onViewCreated adds them.
     */
    private ViewGroup shippingOptionsGroup;

    public OrderPriceFragment()
    {
    }

    /**
     * Never returns null. An unset choice reads as Closest, and that is what the label, the intent
     * extra and callers see.
     */
    public final PurchaseOrderBody.VintageSubstitute getVintageSubstitution()
    {
        return this.vintageSubstitution == null ? PurchaseOrderBody.VintageSubstitute.Closest : this.vintageSubstitution;
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);
        // A host that lacks MessageListener fails at attach time, not later when an error is about
        // to be shown.
        if (!(context instanceof MessageListener)) throw new ClassCastException("activity must implement callbacks");
        this.host = (MessageListener) context;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle)
    {
        return layoutInflater.inflate(R.layout.order_price_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        this.substitutionDivider = view.findViewById(R.id.substitution_wrapper_divider);
        this.vintageSubstitutionsRow = view.findViewById(R.id.vintage_substitutions);
        this.vintageSubstitutionsValue = (TextView) view.findViewById(R.id.vintage_substitutions_value);
        this.deliveryInstructionsRow = view.findViewById(R.id.delivery_instructions);
        this.deliveryInstructionsValue = (TextView) view.findViewById(R.id.delivery_instructions_value);
        this.chooseDeliveryInstruction = (TextView) view.findViewById(R.id.choose_delivery_instruction);
        this.vintageSubstitutionNames = this.getResources().obtainTypedArray(R.array.vintage_substitutions);
        this.vintageSubstitutionsView = (ViewGroup) view.findViewById(R.id.vintage_substitutions);
        // Shows the current choice, Closest when none, before any saved state below overrides it.
        this.vintageSubstitutionsValue.setText(this.vintageSubstitutionNames.getResourceId(this.getVintageSubstitution().ordinal(), 0));
        this.promoFrame = view.findViewById(R.id.promo_frame);
        this.addPromoCode = view.findViewById(R.id.add_promo_code);
        this.applyPromoCode = view.findViewById(R.id.apply_promo_code);
        this.promoCodeField = (EditText) view.findViewById(R.id.promo_code);
        this.promoCodeFrame = (ViewGroup) view.findViewById(R.id.enter_promo_code_frame);
        this.paymentMethodContainer = view.findViewById(R.id.payment_method_container);
        this.androidPayContainer = view.findViewById(R.id.pay_with_android_pay_container);
        this.androidPaySelector = view.findViewById(R.id.pay_with_android_pay_container_selector);
        this.creditCardContainer = view.findViewById(R.id.pay_with_credit_card_container);
        this.creditCardSelector = view.findViewById(R.id.pay_with_credit_card_container_selector);
        this.shippingOptionsGroup = (ViewGroup) view.findViewById(R.id.shipping_options_radio_group);
        this.premiumPremiumContainer = view.findViewById(R.id.premium_premium_container);
        this.shippingOptionsContainer = view.findViewById(R.id.shipping_options_container);
        // The creation order fixes the on-screen order: default, premium, express, then the trial
        // panel added after them.
        this.defaultShippingContainer = this.createShippingOptionView();
        this.premiumShippingContainer = this.createShippingOptionView();
        this.expressShippingContainer = this.createShippingOptionView();

        this.trialShippingContainer = LayoutInflater.from(this.getContext()).inflate(R.layout.shipping_options_trial_layout, this.shippingOptionsGroup, false);
        this.shippingOptionsGroup.addView(this.trialShippingContainer);

        this.trialInfoText = (TextView) this.trialShippingContainer.findViewById(R.id.trial_info_text_view);

        // Only the standard row is made visible here. The premium and express rows are revealed
        // later by the load callbacks, and only when they are GONE.
        this.defaultShippingContainer.setVisibility(View.VISIBLE);

        // Only the first row hides its divider.
        this.defaultShippingContainer.findViewById(R.id.shipping_option_divider).setVisibility(View.GONE);
        this.defaultShippingRadio = (WhitneyRadioButton) this.defaultShippingContainer.findViewById(R.id.shipping_option_radio_button);
        this.expressShippingRadio = (WhitneyRadioButton) this.expressShippingContainer.findViewById(R.id.shipping_option_radio_button);
        this.premiumShippingRadio = (WhitneyRadioButton) this.premiumShippingContainer.findViewById(R.id.shipping_option_radio_button);

        this.defaultShippingText = (SpannableTextView) this.defaultShippingContainer.findViewById(R.id.shipping_option_text_view);
        this.expressShippingText = (SpannableTextView) this.expressShippingContainer.findViewById(R.id.shipping_option_text_view);
        this.premiumShippingText = (SpannableTextView) this.premiumShippingContainer.findViewById(R.id.shipping_option_text_view);

        // The radios ignore taps so that every tap reaches the row's listener and goes through
        // selectShippingOption, which keeps the cart and the ticks in step.
        this.defaultShippingRadio.setClickable(false);
        this.expressShippingRadio.setClickable(false);
        this.premiumShippingRadio.setClickable(false);

        this.defaultShippingContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                OrderPriceFragment.this.selectShippingOption(ShippingOption.DEFAULT);
            }          });
        this.expressShippingContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                OrderPriceFragment.this.selectShippingOption(ShippingOption.EXPRESS);
            }          });
        this.premiumShippingContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                OrderPriceFragment.this.selectShippingOption(ShippingOption.PREMIUM);
            }          });
        // The text view handles its own clicks once made clickable, so it also needs a direct
        // route to the premium selection.
        this.premiumShippingText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                OrderPriceFragment.this.selectShippingOption(ShippingOption.PREMIUM);
            }          });

        // This branch hides the card form through the listener, shows the ANDROID_PAY view through
        // setPaymentVisibility, then reports the choice. The credit card branch below does the
        // reverse and sends no extra callback.
        this.androidPayContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                OrderPriceFragment.this.paymentMethod = PaymentMethod.ANDROID_PAY;
                OrderPriceFragment.this.androidPaySelector.setVisibility(View.VISIBLE);
                OrderPriceFragment.this.creditCardSelector.setVisibility(View.INVISIBLE);

                OrderPriceFragment.this.listener.setCreditCardVisibility(View.GONE);
                OrderPriceFragment.this.setPaymentVisibility(View.VISIBLE);
                OrderPriceFragment.this.listener.onAndroidPaySelected();
            }
        });

        this.creditCardContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                OrderPriceFragment.this.paymentMethod = PaymentMethod.CREDIT_CARD;
                OrderPriceFragment.this.androidPaySelector.setVisibility(View.INVISIBLE);
                OrderPriceFragment.this.creditCardSelector.setVisibility(View.VISIBLE);
                OrderPriceFragment.this.listener.setCreditCardVisibility(View.VISIBLE);
                OrderPriceFragment.this.setPaymentVisibility(View.GONE);
            }
        });

        this.vintageSubstitutionsRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                final Intent intent = new Intent(OrderPriceFragment.this.getActivity(), VintageSubstitutionsActivity.class);
                intent.putExtra("vintage_substitutions", OrderPriceFragment.this.getVintageSubstitution());
                // The chosen value comes back in onActivityResult under request code 537.
                OrderPriceFragment.this.startActivityForResult(intent, 537);
            }
        });

        // Saved state overrides the default label set above. A null saved value keeps the Closest
        // label.
        if (bundle != null)
        {
            this.vintageSubstitution = (PurchaseOrderBody.VintageSubstitute) bundle.getSerializable("vintage_substitutions");
            this.paymentMethod = (PaymentMethod) bundle.getSerializable("ARG_PAYMENT_METHOD");
            if (this.vintageSubstitution != null)
            {
                this.vintageSubstitutionsValue.setText(this.vintageSubstitutionNames.getResourceId(this.vintageSubstitution.ordinal(), 0));
            }
        }

        this.addPromoCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_ADD_COUPON);

                OrderPriceFragment.this.addPromoCode.setVisibility(View.GONE);
                OrderPriceFragment.this.promoCodeFrame.setVisibility(View.VISIBLE);
                // Forces the keyboard open for the field that was just revealed.
                final InputMethodManager inputMethodManager = (InputMethodManager) OrderPriceFragment.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(OrderPriceFragment.this.promoCodeField.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                OrderPriceFragment.this.promoCodeField.requestFocus();
            }
        });

        this.promoCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent)
            {
                // The keyboard's done key applies the code the same way as the button.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    OrderPriceFragment.this.applyPromoCode.performClick();
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        // Built once and reused for every rejected code. Back and outside taps cannot cancel it;
        // only OK closes it, and its message is replaced before each show.
        this.couponDialog = new android.support.v7.app.AlertDialog.Builder(this.getActivity()).setCancelable(false).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which)
                    {
                        dialogInterface.dismiss();
                    }
                }).create();

        this.applyPromoCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                final String text = OrderPriceFragment.this.promoCodeField.getText().toString();
                // An empty field does nothing: no request is sent and no progress is shown.
                if (TextUtils.isEmpty(text))
                {
                    return;
                }

                OrderPriceFragment.this.progress.showProgress();
                // The cart must already be in CartCache under cartId. Its country, state and
                // express flag are sent unchanged, so only the coupon changes.
                final CartBackend cartById = CartCache.findCartById(OrderPriceFragment.this.cartId);
                final PutCartBody putCartBody = new PutCartBody(text, cartById.shipping_country, cartById.shipping_state, cartById.express_shipping);

                ApiClient.getInstance().apiService.updateCart(OrderPriceFragment.this.cartId, putCartBody).enqueue(new retrofit2.Callback<CartBackend>()
                {
                    @Override
                    public final void onResponse(final retrofit2.Call<CartBackend> call, final retrofit2.Response<CartBackend> apiResponse)
                    {
                        if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                            return;

                        OrderPriceFragment.this.progress.hideProgress();
                        if (apiResponse.isSuccessful())
                        {
                            final CartBackend cartBackend = apiResponse.body();
                            if (cartBackend.coupon_discount != null)
                            {
                                // A coupon entry whose code is empty counts as rejected: its
                                // message is tracked as Invalid and shown in the dialog. A filled
                                // code is tracked as Valid.
                                if (TextUtils.isEmpty(cartBackend.coupon_discount.code))
                                {
                                    CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_APPLY_COUPON, "Result", "Invalid", "Message", cartBackend.coupon_discount.message, "Promo Code", text);
                                    OrderPriceFragment.this.couponDialog.setMessage(cartBackend.coupon_discount.message);
                                    OrderPriceFragment.this.couponDialog.show();
                                } else
                                    CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.CHECKOUT_FLOW_BUTTON_APPLY_COUPON, "Result", "Valid", "Message", cartBackend.coupon_discount.message, "Promo Code", text);
                            }
                            // The returned cart goes to the listener whether or not the code was
                            // accepted, so the listener always gets the server's current cart.
                            OrderPriceFragment.this.listener.updateCart(cartBackend);
                        }
                        else if (apiResponse.errorBody() != null)
                        {
                            // Only this branch shows an error to the user. A network failure just
                            // hides the progress.
                            OrderPriceFragment.this.host.showError(CartHelper.errorMessage(apiResponse, OrderPriceFragment.this.getString(R.string.oops_error)));
                        }
                    }

                    @Override
                    public final void onFailure(final retrofit2.Call<CartBackend> call, final Throwable t)
                    {
                        if (OrderPriceFragment.this.getActivity() != null && !OrderPriceFragment.this.getActivity().isFinishing())
                        {
                            OrderPriceFragment.this.progress.hideProgress();
                        }
                    }
                });

                // The keyboard is hidden as soon as the request is queued, without waiting for the
                // answer.
                final InputMethodManager inputMethodManager = (InputMethodManager) OrderPriceFragment.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(OrderPriceFragment.this.promoCodeField.getWindowToken(), 0);
            }
        });
    }

    private View createShippingOptionView()
    {
        final View viewRoot = LayoutInflater.from(this.getContext()).inflate(R.layout.shipping_options_layout, this.shippingOptionsGroup, false);
        this.shippingOptionsGroup.addView(viewRoot);
        return viewRoot;
    }

    /**
     * Any earlier instance with the same tag is removed before showing, so at most one such dialog
     * exists. The current text is passed in so editing starts from it.
     */
    final void showDeliveryInstructionsDialog()
    {
        final FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        final Fragment previousDialog = this.getFragmentManager().findFragmentByTag(AddDeliveryInstructionsDialogFragment.class.getSimpleName());
        if (previousDialog != null)
        {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack(null);
        final DialogFragment dialog = AddDeliveryInstructionsDialogFragment.newInstance(this.deliveryInstructionsValue.getText().toString());
        // Targeting this fragment with 563 routes the dialog's result into the 563 branch of
        // onActivityResult.
        dialog.setTargetFragment(this, 563);
        dialog.show(transaction, AddDeliveryInstructionsDialogFragment.class.getSimpleName());
    }

    /**
     * Updates only the ticks, the listener and the trial panel, never the cart on the server.
     * selectShippingOption is the path that also sends cart changes; the load callbacks call this
     * method to mirror server state.
     */
    void setShippingOption(final ShippingOption shippingOption)
    {

        this.defaultShippingRadio.setChecked(ShippingOption.DEFAULT.equals(shippingOption));
        this.expressShippingRadio.setChecked(ShippingOption.EXPRESS.equals(shippingOption));
        this.premiumShippingRadio.setChecked(ShippingOption.PREMIUM.equals(shippingOption));

        this.shippingOption = shippingOption;
        // The listener is told about premium on every call, even when the value has not changed.
        this.listener.setPremiumSelected(ShippingOption.PREMIUM.equals(shippingOption));

        // The trial panel appears only for premium with an eligible user. formattedPremiumPrice is
        // set in the same subscription load, just before eligibility, so the text always has a
        // price.
        if (ShippingOption.PREMIUM.equals(shippingOption) && this.premiumTrialEligible)
        {
            String text = getString(R.string.premium_trial_info, formattedPremiumPrice);
            this.trialInfoText.setText(com.android.vivino.views.TextUtils.getFormattedText(text));
            AnimationUtils.showView(this.trialShippingContainer);
        } else
            AnimationUtils.hideView(this.trialShippingContainer);
    }

    /**
     * Handles user taps and the premium screen result. A repeat of the current option does
     * nothing. Otherwise it updates the cart only when the express flag must change, then updates
     * the display, the assume_premium preference and premiumSelections.
     */
    private void selectShippingOption(final ShippingOption shippingOption)
    {
        if (shippingOption != this.shippingOption)
        {
            if (ShippingOption.PREMIUM.equals(shippingOption))
                CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.REVIEW_ORDER_SCREEN_OPTIONS, "Option", "Premium", "Trial", this.premiumTrialEligible);

            final CartBackend cartById = CartCache.findCartById(this.cartId);
            // Only express is a cart setting; standard and premium both mean express off. Example:
            // on a cart with express_shipping false, tapping premium sends nothing and tapping
            // express sends true. On a cart with it true, tapping either other row sends false.
            if ((ShippingOption.EXPRESS.equals(shippingOption) && !cartById.express_shipping) || (!ShippingOption.EXPRESS.equals(shippingOption) && cartById.express_shipping))
            {
                this.progress.showProgress();
                // An applied coupon is kept by sending its code again; a null or empty code is
                // sent as null.
                final PutCartBody putCartBody = new PutCartBody(
                        cartById.coupon_discount != null && cartById.coupon_discount.code != null && !TextUtils.isEmpty(cartById.coupon_discount.code)
                                ? cartById.coupon_discount.code
                                : null,
                        cartById.shipping_country, cartById.shipping_state, ShippingOption.EXPRESS.equals(shippingOption));

                ApiClient.getInstance().apiService.updateCart(this.cartId, putCartBody)
                        .enqueue(new retrofit2.Callback<CartBackend>()
                        {
                            @Override
                            public final void onResponse(final retrofit2.Call<CartBackend> call, final retrofit2.Response<CartBackend> apiResponse)
                            {
                                if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                                {
                                    return;
                                }
                                OrderPriceFragment.this.progress.hideProgress();
                                if (apiResponse.isSuccessful())
                                {
                                    final CartBackend cartBackend = apiResponse.body();
                                    OrderPriceFragment.this.listener.updateCart(cartBackend);
                                }
                                else if (apiResponse.errorBody() != null)
                                {
                                    OrderPriceFragment.this.progress.hideProgress();
                                    OrderPriceFragment.this.host.showError(CartHelper.errorMessage(apiResponse, OrderPriceFragment.this.getString(R.string.oops_error)));
                                }
                            }

                            @Override
                            public final void onFailure(final retrofit2.Call<CartBackend> call, final Throwable t)
                            {
                                if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                                {
                                    return;
                                }
                                OrderPriceFragment.this.progress.hideProgress();
                            }
                        });
            }
            // The display and the stored choice change at once, without waiting for the cart
            // request.
            this.setShippingOption(shippingOption);
            // Any non-premium choice clears assume_premium, so a later subscription load does not
            // pre-tick premium from that preference.
            if (!ShippingOption.PREMIUM.equals(shippingOption))
            {
                final SharedPreferences.Editor edit = ApiClient.getInstance().getPreferences().edit();
                edit.putBoolean("assume_premium", false).apply();
            }
            // Stored per cart in the static map, so a later loadPremiumSubscription, even in a new
            // fragment instance in the same process, restores the premium tick for this cart.
            OrderPriceFragment.premiumSelections.put(this.cartId, ShippingOption.PREMIUM.equals(shippingOption));
        }
    }

    /**
     * onViewCreated reads these back under the same keys.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        bundle.putSerializable("vintage_substitutions", this.vintageSubstitution);
        bundle.putSerializable("ARG_PAYMENT_METHOD", this.paymentMethod);
    }

    @Override
    public void onDestroyView()
    {
        // Obtained again when the view is created again.
        this.vintageSubstitutionNames.recycle();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK)
        {
            // 537 is the substitution screen started from the substitution row.
            if (requestCode == 537)
            {
                // The event type depends on the host activity: OPTIONS_CHANGED inside
                // PlaceOrderActivity, REVIEW_ORDER_SCREEN_OPTIONS elsewhere.
                CoreTracker.TrackingEvent trackingEvent = CoreTracker.TrackingEvent.REVIEW_ORDER_SCREEN_OPTIONS;
                if (this.getActivity() instanceof PlaceOrderActivity)
                    trackingEvent = CoreTracker.TrackingEvent.OPTIONS_CHANGED;

                // The returned choice replaces the stored one, and its ordinal picks the label
                // from vintageSubstitutionNames.
                this.vintageSubstitution = (PurchaseOrderBody.VintageSubstitute) data.getSerializableExtra("vintage_substitutions");
                this.vintageSubstitutionsValue.setText(this.vintageSubstitutionNames.getResourceId(this.vintageSubstitution.ordinal(), 0));
                CheckoutTracker.sendEvent(trackingEvent, "Option", "Vintage Substitution", "Value", this.vintageSubstitution.toString());
                return;
            }
            // 563 is the delivery instructions dialog. Its extras carry either free text under
            // delivery_instructions_text or a preset index under delivery_instructions.
            if (requestCode == 563)
            {
                final Bundle extras = data.getExtras();
                if (extras.containsKey("delivery_instructions_text"))
                {
                    final String instructions = extras.getString("delivery_instructions_text");
                    this.deliveryInstructionsValue.setText(instructions);
                    if (!TextUtils.isEmpty(instructions))
                    {
                        this.chooseDeliveryInstruction.setVisibility(View.GONE);
                    }
                    else
                    {
                        this.chooseDeliveryInstruction.setVisibility(View.VISIBLE);
                    }
                    // A null tag marks the value as free text; the preset branch below stores the
                    // index as the tag instead.
                    this.deliveryInstructionsValue.setTag(null);
                    return;
                }
                // Reads 0 if the key is absent.
                final int presetIndex = extras.getInt("delivery_instructions");
                this.deliveryInstructionsValue.setTag(presetIndex);
                // Index 5 sets no label; it reopens the dialog with the current text so the user
                // can type instead. Any other index, for example 2, takes the label at that
                // position of the delivery_instructions array.
                if (presetIndex == 5)
                {
                    this.showDeliveryInstructionsDialog();
                }
                else
                {
                    final TypedArray instructionOptions = this.getResources().obtainTypedArray(R.array.delivery_instructions);
                    this.deliveryInstructionsValue.setText(instructionOptions.getResourceId(presetIndex, 0));
                    instructionOptions.recycle();
                    this.chooseDeliveryInstruction.setVisibility(View.GONE);
                }
                return;
            }
            else if (requestCode == 615)
            {
                // 615 is the premium screen opened by PremiumLinkListener. An OK result selects
                // premium just as a row tap would.
                this.selectShippingOption(ShippingOption.PREMIUM);
            }
            else
            {
                // Other request codes reach the superclass only with RESULT_OK.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shows the payment section and simulates a tap on the matching row, so the selectors,
     * listener calls and stored method change exactly as for a user tap. Null is treated as
     * ANDROID_PAY.
     */
    public final void setPaymentMethod(final PaymentMethod paymentMethod)
    {
        this.paymentMethodContainer.setVisibility(View.VISIBLE);

        if (paymentMethod == null || PaymentMethod.ANDROID_PAY.equals(paymentMethod))
        {
            this.androidPayContainer.performClick();
        }
        else
        {
            this.creditCardContainer.performClick();
        }
    }

    /**
     * The ANDROID_PAY row calls this with VISIBLE and the credit card row with GONE.
     */
    public final void setPaymentVisibility(final int paymentVisibility)
    {
        this.listener.setAndroidPayVisibility(paymentVisibility);
    }

    /**
     * The cart must already be in CartCache. The other load and selection methods look the cart up
     * by the id stored here.
     */
    public final void loadCart(final long cartId)
    {
        this.cartId = cartId;
        final CartBackend cartById = CartCache.findCartById(this.cartId);
        // Delivery instructions are offered only for these lower-case codes. Example: us shows the
        // row with the add prompt in dark text; dk shows the row with the layout's own prompt; se
        // leaves the row untouched and hides substitutionDivider.
        final List<String> deliveryInstructionCountries = Arrays.asList("us", "dk", "gb", "nl", "ch", "fr");
        if (deliveryInstructionCountries.contains(cartById.shipping_country))
        {
            this.deliveryInstructionsRow.setVisibility(View.VISIBLE);
            if (!"dk".equals(cartById.shipping_country))
            {
                this.chooseDeliveryInstruction.setText(R.string.add);
                this.chooseDeliveryInstruction.setTextColor(this.getResources().getColor(R.color.dark_text));
            }
            this.deliveryInstructionsRow.setOnClickListener(new DeliveryInstructionsListener(this, cartById));
        }
        else
        {
            this.substitutionDivider.setVisibility(View.GONE);
        }
    }

    /**
     * A coupon with a non-empty code hides the promo section; otherwise the section is shown.
     */
    public final void setPromoVisibility(final CartBackend cartBackend)
    {
        if (cartBackend.coupon_discount != null && !TextUtils.isEmpty(cartBackend.coupon_discount.code))
        {
            this.promoFrame.setVisibility(View.GONE);
            return;
        }
        this.promoFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Recomputes the shipping rows for a freshly updated cart. With express on, it first learns
     * the standard price by turning express off and on again, then returns. A refresh within a
     * second of that re-enable skips the round trip and goes straight to the express price fetch.
     * With express off, the cart's own shipping amount is taken as the standard price.
     */
    public final void refreshShippingOptions(final CartBackend cartBackend)
    {
        // Hidden by whichever callback ends the chain, normally loadPremiumSubscription.
        this.progress.showProgress();
        if (cartBackend.express_shipping)
        {
            final Calendar oneSecondAgo = Calendar.getInstance();
            oneSecondAgo.add(Calendar.SECOND, -1);
            // Skip the refetch if express shipping was set again less than a second ago
            if (this.lastExpressUpdate == null || (this.lastExpressUpdate != null && this.lastExpressUpdate.before(oneSecondAgo.getTime())))
            {
                // Cleared so that no old standard price for this cart survives while the new one
                // is fetched.
                StandardShippingCache.put(cartBackend.id, null);
                // Same coupon, country and state, with express false so that standard shipping
                // gets priced.
                final PutCartBody putCartBody = new PutCartBody(cartBackend.coupon_discount != null && cartBackend.coupon_discount.code != null && !TextUtils.isEmpty(cartBackend.coupon_discount.code) ? cartBackend.coupon_discount.code : null, cartBackend.shipping_country, cartBackend.shipping_state, false);

                // Turn express off to learn the standard price, then turn it back on
                ApiClient.getInstance().apiService.updateCart(this.cartId, putCartBody).enqueue(new retrofit2.Callback<CartBackend>()
                {
                    @Override
                    public final void onResponse(final retrofit2.Call<CartBackend> call, final retrofit2.Response<CartBackend> apiResponse)
                    {
                        if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                            return;

                        if (apiResponse.isSuccessful())
                        {
                            final CartBackend standardCart = apiResponse.body();
                            // The express-off cart's shipping_amount is the standard price, stored
                            // per cart for the text rule.
                            StandardShippingCache.put(cartBackend.id, standardCart.shipping_amount);

                            // The same body is reused with only the express flag turned back on,
                            // which restores the choice the user made.
                            putCartBody.express_shipping = true;
                            ApiClient.getInstance().apiService.updateCart(OrderPriceFragment.this.cartId, putCartBody).enqueue(new retrofit2.Callback<CartBackend>()
                            {
                                @Override
                                public final void onResponse(final retrofit2.Call<CartBackend> call, final retrofit2.Response<CartBackend> apiResponse)
                                {
                                    if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                                    {
                                        return;
                                    }
                                    OrderPriceFragment.this.progress.hideProgress();
                                    if (apiResponse.isSuccessful())
                                    {
                                        final CartBackend cartBackend = apiResponse.body();
                                        // Stamped before updateCart, so a refresh that follows
                                        // within a second takes the skip path.
                                        OrderPriceFragment.this.lastExpressUpdate = new Date();
                                        OrderPriceFragment.this.listener.updateCart(cartBackend);
                                    }
                                    else
                                    {
                                        if (apiResponse.errorBody() != null)
                                        {
                                            OrderPriceFragment.this.host.showError(CartHelper.errorMessage(apiResponse, OrderPriceFragment.this.getString(R.string.oops_error)));
                                            return;
                                        }
                                        return;
                                    }
                                }

                                @Override
                                public final void onFailure(final retrofit2.Call<CartBackend> call, final Throwable t)
                                {
                                    if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                                    {
                                        return;
                                    }
                                    OrderPriceFragment.this.progress.hideProgress();
                                }
                            });
                        }
                        else
                        {
                            // If turning express off fails, this chain neither turns express back
                            // on nor fetches the express price.
                            OrderPriceFragment.this.progress.hideProgress();
                            if (apiResponse.errorBody() != null) {
                                OrderPriceFragment.this.host.showError(CartHelper.errorMessage(apiResponse, OrderPriceFragment.this.getString(R.string.oops_error)));
                            }
                        }
                    }

                    @Override
                    public final void onFailure(final retrofit2.Call<CartBackend> call, final Throwable t)
                    {
                        if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                            return;

                        OrderPriceFragment.this.progress.hideProgress();
                    }
                });
                return;
            }
        }
        else
        {
            // With express off, the current amount already is the standard price, so no extra
            // request is needed.
            StandardShippingCache.put(cartBackend.id, cartBackend.shipping_amount);
        }
        // Cleared so that a later subscription load knows the express row has not been filled for
        // this refresh.
        this.shippingLoaded = false;
        // The express price is looked up by the country saved in preferences, not by the cart's
        // shipping country.
        final String countryCode = ApiClient.getInstance().getPreferences().getString("pref_key_country", "");
        ApiClient.getInstance().apiService.getExpressShipping(countryCode).enqueue(new ExpressShippingCallback(this, cartBackend));
    }

    /**
     * Decides the premium and subscribed rows from the user's subscription and hides the progress
     * shown by refreshShippingOptions. Without a signed-in user it only hides the progress.
     */
    public final void loadPremiumSubscription(final CartBackend backend)
    {
        // Reset first so that a failed or non-eligible load never leaves an earlier trial offer
        // active.
        this.premiumTrialEligible = false;

        final User user = MainApplication.getCurrentUser();
        if (user == null)
        {
            this.progress.hideProgress();
            return;
        }

        ApiClient.getInstance().apiService.getSubscriptions(user.getId())
                .enqueue(new retrofit2.Callback<PremiumSubscription>()
                {
                    @Override
                    public final void onResponse(final retrofit2.Call<PremiumSubscription> call, final retrofit2.Response<PremiumSubscription> apiResponse)
                    {
                        if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                            return;

                        OrderPriceFragment.this.progress.hideProgress();
                        if (apiResponse.isSuccessful())
                        {
                            final PremiumSubscription premiumSubscription = apiResponse.body();
                            PremiumSubscriptionHelper.savePremiumSubscription(premiumSubscription);
                            // Non-premium users may be offered premium shipping. Premium users
                            // take the else branch and see the subscribed free standard shipping
                            // text.
                            if (!PremiumHelper.isPremium(premiumSubscription.getName()))
                            {
                                if (OrderPriceFragment.this.premiumPremiumContainer.getVisibility() == View.VISIBLE)
                                    AnimationUtils.hideView(OrderPriceFragment.this.premiumPremiumContainer);

                                Plan premiumPlan = null;
                                // Takes the first plan with a yearly renewal period; without one,
                                // premium shipping is not offered.
                                for (final Plan plan : premiumSubscription.getAvailable_plans())
                                {
                                    if (Term.YEAR.equals(plan.getRenewal_period()))
                                    {
                                        premiumPlan = plan;
                                        break;
                                    }
                                }

                                // Only users with no subscription or the Pro subscription get the
                                // offer; any other non-premium name falls through to the else
                                // branch.
                                if (premiumPlan != null && (SubscriptionName.None.equals(premiumSubscription.getName()) || SubscriptionName.Pro.equals(premiumSubscription.getName())))
                                {
                                    OrderPriceFragment.this.updateStandardShippingText(backend, false);
                                    // Price with tax, formatted in the plan's currency.
                                    OrderPriceFragment.this.formattedPremiumPrice = com.android.vivino.views.TextUtils.avgPriceFormatter(premiumPlan.getPrice_with_tax(), premiumPlan.getCurrency(), MainApplication.userLocale);
                                    OrderPriceFragment.this.premiumShippingText.setClickable(true);
                                    OrderPriceFragment.this.premiumShippingText.setOnTextClickedListener(new PremiumLinkListener(OrderPriceFragment.this));
                                    // A user who can trial sees the trial period and becomes
                                    // eligible; otherwise the row names the annual price.
                                    if (premiumSubscription.getCan_trial())
                                    {
                                        OrderPriceFragment.this.premiumShippingText.setText(OrderPriceFragment.this.getString(R.string.premium_premium_shipping_trial, String.valueOf(premiumSubscription.getTrial_period())));
                                        OrderPriceFragment.this.premiumTrialEligible = true;
                                    }
                                    else
                                    {
                                        OrderPriceFragment.this.premiumShippingText.setText(OrderPriceFragment.this.getString(R.string.premium_premium_shipping_free, OrderPriceFragment.this.formattedPremiumPrice));
                                    }
                                    if (View.GONE == OrderPriceFragment.this.premiumShippingContainer.getVisibility())
                                    {
                                        AnimationUtils.showView(OrderPriceFragment.this.premiumShippingContainer);
                                    }

                                    // Premium is pre-ticked when the assume_premium preference is
                                    // set or this cart is stored as premium; otherwise the cart's
                                    // express flag decides. Example: no preference, no stored
                                    // selection and express_shipping true gives EXPRESS; the same
                                    // cart with the preference set gives PREMIUM.
                                    final ShippingOption shippingOption = (ApiClient.getInstance().getPreferences().getBoolean("assume_premium", false) || Boolean.TRUE.equals(OrderPriceFragment.premiumSelections.get(OrderPriceFragment.this.cartId))) ? ShippingOption.PREMIUM : (backend.express_shipping ? ShippingOption.EXPRESS : ShippingOption.DEFAULT);
                                    OrderPriceFragment.this.setShippingOption(shippingOption);
                                    if (View.GONE == OrderPriceFragment.this.shippingOptionsContainer.getVisibility())
                                    {
                                        AnimationUtils.showView(OrderPriceFragment.this.shippingOptionsContainer);
                                    }
                                    // Loads can repeat, but the event is sent only once.
                                    if (!OrderPriceFragment.this.trialShown)
                                    {
                                        OrderPriceFragment.this.trialShown = true;
                                        CheckoutTracker.sendEvent(CoreTracker.TrackingEvent.REVIEW_ORDER_SCREEN_PREMIUM_OPTION_SHOWN, "Premium trial", OrderPriceFragment.this.premiumTrialEligible);
                                    }
                                    return;
                                }
                                else
                                {
                                    // With no offer, the options block is hidden only if the
                                    // express row was not filled in this refresh, so a loaded
                                    // express choice stays visible.
                                    if (!OrderPriceFragment.this.shippingLoaded && OrderPriceFragment.this.shippingOptionsContainer.getVisibility() == View.VISIBLE)
                                    {
                                        AnimationUtils.hideView(OrderPriceFragment.this.shippingOptionsContainer);
                                    }
                                }
                            }
                            else
                            {
                                OrderPriceFragment.this.updateStandardShippingText(backend, true);
                                // The premium info block replaces the options block only when
                                // there is no express row to show.
                                if (!OrderPriceFragment.this.shippingLoaded)
                                {
                                    if (View.GONE == OrderPriceFragment.this.premiumPremiumContainer.getVisibility())
                                    {
                                        AnimationUtils.showView(OrderPriceFragment.this.premiumPremiumContainer);
                                    }
                                    if (OrderPriceFragment.this.shippingOptionsContainer.getVisibility() == View.VISIBLE)
                                    {
                                        AnimationUtils.hideView(OrderPriceFragment.this.shippingOptionsContainer);
                                    }
                                }
                                // A subscriber is not offered premium shipping, so that row is
                                // hidden.
                                if (OrderPriceFragment.this.premiumShippingContainer.getVisibility() == View.VISIBLE)
                                    AnimationUtils.hideView(OrderPriceFragment.this.premiumShippingContainer);
                            }
                        }
                        else
                        {
                            OrderPriceFragment.this.progress.hideProgress();
                            // A failed response without an error body leaves the rows as they
                            // were.
                            if (apiResponse.errorBody() != null)
                            {
                                OrderPriceFragment.this.host.showError(CartHelper.errorMessage(apiResponse, OrderPriceFragment.this.getString(R.string.oops_error)));
                            }
                        }
                    }

                    @Override
                    public final void onFailure(final retrofit2.Call<PremiumSubscription> call, final Throwable t)
                    {
                        if (OrderPriceFragment.this.getActivity() == null || OrderPriceFragment.this.getActivity().isFinishing())
                        {
                            return;
                        }
                        OrderPriceFragment.this.progress.hideProgress();
                    }
                });
    }

    /**
     * Returns the displayed text, which is either typed text or a preset label; the tag on the
     * same view tells the two apart.
     */
    public final String getDeliveryInstructions()
    {
        return this.deliveryInstructionsValue.getText().toString();
    }

    /**
     * For non-subscribers, a cached standard price above 0.0 is shown formatted in the cart
     * currency, and a null or 0.0 entry shows the free text. Subscribers skip the cache entirely.
     */
    private void updateStandardShippingText(final CartBackend backend, final boolean subscribed)
    {
        if (subscribed)
        {
            this.defaultShippingText.setText(R.string.premium_subscribed_shipping_free);
            return;
        }
        if (StandardShippingCache.get(backend.id) != null && StandardShippingCache.get(backend.id).doubleValue() > 0.0)
        {
            final String text = this.getString(R.string.premium_standard_shipping);
            this.defaultShippingText.setText(text, com.android.vivino.views.TextUtils.avgPriceFormatter(StandardShippingCache.get(backend.id).doubleValue(), backend.currency, MainApplication.userLocale));
            return;
        }
        this.defaultShippingText.setText(R.string.premium_standard_shipping_free);
    }

    /**
     * The listener receives carts returned by updateCart and drives the payment views. Its methods
     * are called from clicks or from Retrofit callbacks, which run on the main thread on Android.
     */
    public interface OrderPriceListener
    {
        void updateCart(final CartBackend cartBackend);

        void setPremiumSelected(final boolean selected);

        void setCreditCardVisibility(final int visibility);

        void setAndroidPayVisibility(final int visibility);

        void onAndroidPaySelected();
    }
}
