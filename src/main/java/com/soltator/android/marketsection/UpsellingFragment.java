/*
 * Shows one shopping cart inside a bottom sheet. The list sections are the cart's item rows, a
 * shipping message, optional upsell bands and deals, and a separate action view offers checkout
 * and showing or hiding the wine rows. The cart is looked up in CartCache by the id stored by
 * newInstance. It is reloaded from the cache on resume and on each PositionEvent, or replaced when
 * CartHelper calls updateCart, and each refresh is pushed into the header, action and items
 * binders and the action view. The toolbar fades in only while the sheet is expanded, and the
 * activity closes when the sheet is hidden, home is pressed or the cart is gone.
 */
package com.soltator.android.marketsection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.MainApplication;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.CartCache;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.helpers.PremiumHelper;
import com.android.vivino.helpers.WineShowHelper;
import com.android.vivino.jobqueue.events.PositionEvent;
import com.android.vivino.jsonModels.CheckoutPrice;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.marketsection.binders.cart.CartDealsBinder;
import com.soltator.android.marketsection.binders.cart.CartHeaderBinder;
import com.soltator.android.marketsection.binders.cart.CartItemsBinder;
import com.soltator.android.marketsection.binders.cart.MerchantUpsellBinder;
import com.soltator.android.marketsection.binders.cart.PriceUpsellBinder;
import com.soltator.android.marketsection.binders.cart.ShippingMessageBinder;
import com.soltator.android.marketsection.binders.cart.SimilarWinesBinder;
import com.soltator.android.marketsection.binders.cart.TopPicksBinder;
import com.soltator.android.marketsection.binders.cart.UpsellingActionBinder;
import com.soltator.android.marketsection.binders.cart.WineListUpsellBinder;
import com.android.vivino.trackers.AdjustParam;
import com.soltator.android.tracking.CoreTracker;
import com.android.vivino.trackers.SoltatorAdjustEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpsellingFragment extends LazyLoadingListFragment implements QuantityPickerBottomSheetDialogFragment.CartItemChangeListener, CartHelper.CartItemListener, UpsellingActionBinder.CartActionListener {

    private static final String TAG = "UpsellingFragment";
    AppCompatActivity activity;
    Toolbar toolbar;

    private CartHeaderBinder headerBinder;
    private CartItemsBinder itemsBinder;
    private UpsellingActionBinder actionBinder;
    private ShippingMessageBinder shippingMessageBinder;
    private View progressContainer;
    private UpsellingActionBinder.ActionViewHolder actionViewHolder;

    /** True while the button offers "Show wines", that is while the rows are hidden; they start shown. */
    private boolean showingWines = false;

    View actionView;
    /**
     * Toolbar height in pixels, used in the scroll offset of setWinesVisible; 64 stays only if the
     * theme does not resolve actionBarSize.
     */
    int toolbarHeight = 64;
    /**
     * Last collapsed or expanded state seen by the sheet callback. It holds the int default until
     * the first such change, so setWinesVisible scrolls only after the sheet has reported
     * STATE_EXPANDED, and the callback restyles the toolbar only when the state differs.
     */
    int bottomSheetState;

    /**
     * Current cart, null when the argument id is not in CartCache; updateCart, PositionEvent and
     * onResume replace it.
     */
    private CartBackend cart;

    /**
     * The cart id travels in the arguments under ARG_SHOPPING_CART_ID and onCreate reads it back,
     * so a re-created fragment finds its cart by id.
     */
    public static UpsellingFragment newInstance(long cartId) {
        Bundle args = new Bundle();
        args.putLong("ARG_SHOPPING_CART_ID", cartId);
        UpsellingFragment upsellingFragment = new UpsellingFragment();
        upsellingFragment.setArguments(args);
        return upsellingFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // createBinders and onCreateView both depend on cart and activity, so these are set before
        // delegating to the base class.
        cart = CartCache.findCartById(arguments.getLong("ARG_SHOPPING_CART_ID"));
        activity = (AppCompatActivity) getActivity();
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // Without a cart the activity is already closing (createBinders), so nothing is bound.
        if (cart == null) {
            return fragmentView;
        }

        progressContainer = fragmentView.findViewById(com.soltator.android.views.R.id.progressBarContainer);
        TypedValue typedValue = new TypedValue();
        // Converts the theme's action bar size to pixels for the current display; e.g. 56dp at
        // density 3 gives 168.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            toolbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        actionView = fragmentView.findViewById(R.id.upselling_action);
        // The listener fades the toolbar out when the list cannot scroll further up while the
        // first visible position is past 1; it reads the toolbar field, which is assigned further
        // down in this method.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(-1) && layoutManager.findFirstVisibleItemPosition() > 1) {
                    toolbar.animate().alpha(0).start();
                    // Elevation and status bar color are queued behind the start of the fade
                    // rather than set at once; setStatusBarColor exists only from Lollipop on,
                    // hence the version check.
                    toolbar.post(new Runnable() {
                        @Override public void run() {
                            ViewCompat.setElevation(toolbar, 0);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
                            }
                        }
                    });
                }
            }
        });
        actionViewHolder = new UpsellingActionBinder.ActionViewHolder(actionView);
        // The button label starts from isShowingWines, and bindActions gets this fragment as
        // listener together with the current cart.
        UpsellingActionBinder.bindShowHideText(actionViewHolder, isShowingWines());
        UpsellingActionBinder.bindActions(actionViewHolder, this, cart);

        toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // The merchant name replaces the title only when a merchant is present and its name is
        // non-empty.
        if (cart.merchant != null && !TextUtils.isEmpty(cart.merchant.getName())) {
            toolbar.setTitle(cart.merchant.getName());
        }
        // Installing the toolbar as the support action bar is what makes the close icon set below
        // arrive in onOptionsItemSelected as android.R.id.home.
        activity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }
        ViewUtils.setActionBarTypeface(activity, toolbar);

        // Sheet callback: hidden closes the activity, while collapsed and expanded switch the
        // toolbar look only on a real change from bottomSheetState, so a repeated report of the
        // same state does not restart the animation.
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(fragmentView.findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public final void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    activity.supportFinishAfterTransition();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (bottomSheetState != newState) {
                        hideToolbar();
                    }
                    bottomSheetState = newState;
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (bottomSheetState != newState) {
                        toolbar.animate().alpha(1).start();
                        toolbar.post(new Runnable() {
                            @Override public void run() {
                                // 4dp of elevation converted to pixels by the display density;
                                // e.g. 4 * 2.0 = 8 px.
                                ViewCompat.setElevation(toolbar, 4 * getResources().getDisplayMetrics().density);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.material_grey_900));
                                }
                            }
                        });
                    }
                    bottomSheetState = newState;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        // The toolbar starts hidden whatever state the sheet opens in; this needs the toolbar
        // field assigned above.
        hideToolbar();
        return fragmentView;
    }

    /**
     * Fades the toolbar to transparent, then drops its elevation and clears the status bar color
     * on Lollipop and up; the scroll listener repeats the same steps inline.
     */
    private void hideToolbar() {
        toolbar.animate().alpha(0).start();
        toolbar.post(new Runnable() {
            @Override public void run() {
                ViewCompat.setElevation(toolbar, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
                }
            }
        });
    }

    /**
     * Adds the list sections in this order: header, actions, cart items and shipping message, then
     * five upsell bands unless CartHelper.shouldSkipUpselling says to skip them, and deals last.
     * Without a cart nothing is added and the activity closes.
     */
    @Override protected final synchronized void createBinders() {
        if (cart != null) {
            // These four binders are kept in fields because updateCart and the refresh paths push
            // new carts into them; the upsell binders receive the cart only once, through setCart.
            headerBinder = new CartHeaderBinder(binderAdapter, activity, cart);
            addBinder(headerBinder);

            actionBinder = new UpsellingActionBinder(binderAdapter, cart, this);
            addBinder(actionBinder);

            itemsBinder = new CartItemsBinder(binderAdapter, activity, cart, getFragmentManager(), this, this);
            addBinder(itemsBinder);

            shippingMessageBinder = new ShippingMessageBinder(binderAdapter, cart);
            addBinder(shippingMessageBinder);

            if (!CartHelper.shouldSkipUpselling(cart)) {
                // Every upsell band gets the same merchant id, CART_UPSELL_BAND event id and
                // CART_UPSELLING source.
                TopPicksBinder topPicksBinder = new TopPicksBinder(binderAdapter, activity, getFragmentManager(), cart.merchant_id, CoreTracker.TrackingEvent.CART_UPSELL_BAND.eventId, WineShowHelper.CART_UPSELLING);
                topPicksBinder.setCart(cart);
                addBinder(topPicksBinder);

                SimilarWinesBinder similarWinesBinder = new SimilarWinesBinder(binderAdapter, activity, getFragmentManager(), cart.merchant_id, CoreTracker.TrackingEvent.CART_UPSELL_BAND.eventId, WineShowHelper.CART_UPSELLING);
                similarWinesBinder.setCart(cart);
                addBinder(similarWinesBinder);

                MerchantUpsellBinder merchantUpsellBinder = new MerchantUpsellBinder(binderAdapter, activity, getFragmentManager(), cart.merchant_id, CoreTracker.TrackingEvent.CART_UPSELL_BAND.eventId, WineShowHelper.CART_UPSELLING);
                merchantUpsellBinder.setCart(cart);
                addBinder(merchantUpsellBinder);

                PriceUpsellBinder priceUpsellBinder = new PriceUpsellBinder(binderAdapter, activity, getFragmentManager(), cart.merchant_id, CoreTracker.TrackingEvent.CART_UPSELL_BAND.eventId, WineShowHelper.CART_UPSELLING);
                priceUpsellBinder.setCart(cart);
                addBinder(priceUpsellBinder);

                WineListUpsellBinder wineListUpsellBinder = new WineListUpsellBinder(binderAdapter, activity, getFragmentManager(), cart.merchant_id, CoreTracker.TrackingEvent.CART_UPSELL_BAND.eventId, WineShowHelper.CART_UPSELLING);
                wineListUpsellBinder.setCart(cart);
                addBinder(wineListUpsellBinder);
            }

            addBinder(
                new CartDealsBinder(binderAdapter, activity, cart));
        } else {
            activity.supportFinishAfterTransition();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the close icon set as the up indicator in onCreateView.
        if (item.getItemId() == android.R.id.home) {
            activity.supportFinishAfterTransition();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override public final int getLayoutId() {
        return R.layout.fragment_upselling;
    }

    @Override public final void showProgress() {
        // Skipped when no activity was captured in onCreate; progressContainer is looked up in
        // onCreateView.
        if (activity != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override public final void hideProgress() {
        if (activity != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    @Override public final void updateCart(CartBackend cart) {
        // The cart is cached first, even when no activity is held, so a later onResume or
        // PositionEvent reads this version from CartCache.
        CartCache.saveCart(cart);
        if (activity != null) {

            this.cart = cart;

            CartCache.saveCart(this.cart);

            headerBinder.updateCart(this.cart);
            actionBinder.updateCart(this.cart);
            itemsBinder.updateCart(this.cart);
            // The shipping binder takes the new cart by direct field assignment rather than
            // through an updateCart call.
            shippingMessageBinder.cart = this.cart;

            // The action view is a fragment view outside the list, so it is rebound directly with
            // the new cart.
            UpsellingActionBinder.bindActions(actionViewHolder, this, this.cart);
        }
    }

    @Override public final void onCartItemChanged(CartItemBackend cartItem, CheckoutPrice price, int quantitySelected) {
        // Quantity picker callback: CartHelper receives the change for this cart id, with this
        // fragment passed as its CartItemListener.
        CartHelper.updateCartItem(getActivity(), this, cart.id, cartItem, price, quantitySelected);
    }

    @Override public void onStart() {
        super.onStart();
        // EventBus delivers PositionEvents here only between onStart and onStop; onResume reloads
        // the cart from the cache to cover the stopped period.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override public final boolean isShowingWines() {

        return showingWines;
    }

    @Override public final void setShowingWines(boolean newValue) {
        // Keeps the flag and the button label in step; row visibility is changed separately by
        // setWinesVisible.
        showingWines = newValue;
        UpsellingActionBinder.bindShowHideText(actionViewHolder, newValue);
    }

    @Override public final void setWinesVisible(boolean visible) {

        // The flag is handed to the items binder, and in both branches notifyDataSetChanged on its
        // adapter follows.
        if (visible) {
            itemsBinder.winesVisible = true;
            if (BottomSheetBehavior.STATE_EXPANDED == bottomSheetState) {
                // Only when the sheet is expanded, position 2 is scrolled to just below the action
                // view and toolbar, queued 100 ms after the notification below. E.g. an action
                // view of 150 px and a toolbar of 168 px, less a negative margin of 24 px, give an
                // offset of 294 px.
                recyclerView.postDelayed(new Runnable() {
                    @Override public void run() {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, actionView.getHeight() + toolbarHeight - (int) getResources().getDimension(R.dimen.upselling_negative_margin));
                    }
                }, 100);
            }
        } else {
            itemsBinder.winesVisible = false;
        }
        itemsBinder.dataBindAdapter.notifyDataSetChanged();
    }

    @Override public final void onCheckout() {
        // Tracks the checkout with CartHelper's cart params, then sends a checkout-start event
        // with bottle count, revenue, currency and a Y/N premium flag; revenue is the premium
        // price total for premium users and the plain total otherwise.
        MainApplication.getInstance().trackEvent(CoreTracker.TrackingEvent.CART_BUTTON_CHECKOUT.eventId, CartHelper.getTrackingParams(cart));
        MainApplication.getInstance()
            .trackAdjustEvent(SoltatorAdjustEvent.INITIATE_CHECKOUT, new AdjustParam("Quantity", String.valueOf(cart.total_bottle_count), true), new AdjustParam(
                    "Revenue", String.valueOf(PremiumHelper.isPremium() ? cart.price_with_premium.total_amount : cart.total_amount), true),
                new AdjustParam("Currency", String.valueOf(cart.currency), true), new AdjustParam("Premium User", PremiumHelper.isPremium() ? "Y" : "N", false));

        // The checkout screen is started by class name, with the cart id under
        // ARG_SHOPPING_CART_ID.
        Intent intent = new Intent();
        intent.setClassName(MainApplication.getAppContext().getPackageName(), "com.soltator.checkout.CheckPrefilDataActivity");
        intent.putExtra("ARG_SHOPPING_CART_ID", cart.id);
        activity.startActivity(intent);
    }

    /**
     * The event payload is not read. Any PositionEvent reloads this cart from CartCache by its id
     * on the main thread, where the views are touched, and pushes it into the items, header and
     * action binders and the action view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(PositionEvent event) {
        cart = CartCache.findCartById(cart.id);
        itemsBinder.updateCart(cart);
        itemsBinder.dataBindAdapter.notifyDataSetChanged();
        headerBinder.updateCart(cart);
        actionBinder.updateCart(cart);
        UpsellingActionBinder.bindActions(actionViewHolder, this, cart);
    }

    @Override public void onResume() {
        super.onResume();

        // A null cart stays null; otherwise it is reloaded by id, so changes made elsewhere while
        // paused reach the binders.
        cart = cart == null ? null : CartCache.findCartById(cart.id);
        // No cart, an id of 0 or less, or null items, means the cart is gone, so the screen closes.
        if (cart != null && cart.id > 0 && cart.items != null) {
            itemsBinder.updateCart(cart);
            itemsBinder.dataBindAdapter.notifyDataSetChanged();
            headerBinder.updateCart(cart);
            actionBinder.updateCart(cart);
            UpsellingActionBinder.bindActions(actionViewHolder, this, cart);
        } else {
            activity.supportFinishAfterTransition();
        }
    }
}
