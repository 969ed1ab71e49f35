/*
 * Lists a cart's items as rows, valid items first and invalid ones after, followed by one row per
 * extra vintage id passed in. getItemCount sets the row count, and loadData turns a zero count
 * into onEmpty(). bindViewHolder maps a position either onto a cart item, bound through
 * CartHelper, or onto a vintage id, bound from the local database. All rows share one removal
 * dialog and one bottle-count map. updateCart swaps the cart and refreshes the whole adapter, so
 * counts and positions are recomputed.
 */
package com.soltator.android.marketsection.binders.cart;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.Vintage;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;
import com.android.vivino.helpers.CartHelper;
import com.android.vivino.jsonModels.VintageHelper;
import com.android.vivino.restmanager.vivinomodels.CartBackend;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.soltator.android.marketsection.MarketSection;
import com.soltator.android.marketsection.binders.BaseBinder;
import com.soltator.android.views.ImagePlaceholders;
import com.soltator.android.views.R;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import java.util.HashMap;
import java.util.List;

public class BaseCartItemsBinder extends BaseBinder {


    /**
     * Replaced by updateCart and read on every count and bind.
     */
    protected CartBackend cart;

    /**
     * Extra ids shown after the cart items; null means no extra rows.
     */
    public List<Long> vintageIds;

    /** Show/Hide wines: while false the binder has no rows. */
    public boolean winesVisible = true;

    private final Activity activity;

    private FragmentManager fragmentManager;

    private CartHelper.CartItemListener cartItemListener;

    private QuantityPickerBottomSheetDialogFragment.CartItemChangeListener cartItemChangeListener;

    /**
     * Passed to the vintage-row actions; null when the binder is built through the shorter
     * constructor.
     */
    private final CartHelper.VintageListener helperCallback;

    /**
     * One map handed to every bindQuantity call, for cart items and vintages alike, and kept for
     * the binder's lifetime.
     */
    private HashMap<Long, Integer> bottleCounts = new HashMap<>();

    /**
     * Built once here and reused by every row rather than created per bind.
     */
    private AlertDialog removeDialog;

    public BaseCartItemsBinder(DataBindAdapter dataBindAdapter, Activity activity, CartBackend cart, FragmentManager fragmentManager, CartHelper.CartItemListener cartItemListener, QuantityPickerBottomSheetDialogFragment.CartItemChangeListener cartItemChangeListener, List<Long> unpurchasableVintageIds, CartHelper.VintageListener helperCallback) {
        super(dataBindAdapter);
        this.activity = activity;
        this.cart = cart;
        this.fragmentManager = fragmentManager;
        this.cartItemListener = cartItemListener;
        this.cartItemChangeListener = cartItemChangeListener;
        this.vintageIds = unpurchasableVintageIds;
        this.helperCallback = helperCallback;
        removeDialog = new AlertDialog.Builder(activity).setMessage(com.soltator.android.marketsection.R.string.remove_wine_question_mark).create();
    }

    /**
     * Passes null ids and a null callback, so rows come only from the cart items.
     */
    BaseCartItemsBinder(DataBindAdapter dataBindAdapter, Activity activity, CartBackend cart, FragmentManager fragmentManager, CartHelper.CartItemListener cartItemListener, QuantityPickerBottomSheetDialogFragment.CartItemChangeListener cartItemChangeListener) {
        this(dataBindAdapter, activity, cart, fragmentManager, cartItemListener, cartItemChangeListener, null, null);
    }

    public final void updateCart(CartBackend cart) {
        this.cart = cart;
        dataBindAdapter.notifyDataSetChanged();
    }

    @Override
    public final void loadData(MarketSection marketSection) {
        super.setMarketSection(marketSection);
        // Counts rows through getItemCount, so hidden wines or a cart with null items also end in
        // onEmpty().
        if (getItemCount() == 0) {
            onEmpty();
        } else {
            onLoaded();
        }
    }

    @Override
    public int getItemCount() {
        // Cart items plus extra ids: 3 items and 2 ids give 5 rows. With wines hidden or items
        // null the count is 0, even when ids exist.
        if (winesVisible && cart.items != null) {
            if (vintageIds != null) {
                return cart.items.size() + vintageIds.size();
            } else {
                return cart.items.size();
            }
        } else {
            return 0;
        }

    }

    /**
     * True only for the first row after the valid items, that is the first invalid or extra row;
     * with 2 valid items that row is position 2.
     */
    private boolean isUnavailablePosition(int pos) {
        return pos == getValidItemCount();
    }

    /**
     * Walks the cart on each call to count valid items; it is reached only while rows exist.
     */
    private int getValidItemCount() {
        int validCount = 0;
        for (CartItemBackend item : cart.items) {
            if (item.valid) {
                validCount++;
            }
        }
        return validCount;
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(com.soltator.android.marketsection.R.layout.cart_item_binder, parent, false);
        return new CartHelper.CartItemViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CartHelper.CartItemViewHolder cartItemViewHolder = (CartHelper.CartItemViewHolder) holder;
        CartItemBackend bottleItem = null;
        if (cart.items != null) {
            // index counts only items of the kind being searched and carries over into the second
            // loop, so invalid items take the positions after the valid ones. For items [A valid,
            // B invalid, C valid], position 0 is A, 1 is C and 2 is B.
            int index = 0;

            for (CartItemBackend item : cart.items) {
                if (item.valid) {
                    if (index == position) {
                        // We found the item
                        bottleItem = item;
                        break;
                    }
                    index = index + 1;
                }
            }
            // Invalid items are listed after the valid ones
            if (bottleItem == null) {
                for (CartItemBackend item : cart.items) {
                    if (!item.valid) {
                        if (index == position) {
                            // We found it
                            bottleItem = item;
                            break;
                        }
                        index = index + 1;
                    }
                }
            }
        }

        if (bottleItem != null) {
            // position == 0 marks the first row; the valid count and the unavailable flag let the
            // helper place its section labels.
            CartHelper.bindCartItem(activity, fragmentManager, removeDialog, cartItemChangeListener, cartItemListener, cart, bottleItem, cartItemViewHolder, position == 0, ImagePlaceholders.thumbnail, getValidItemCount(), isUnavailablePosition(position));
            CartHelper.bindQuantity(activity, cartItemViewHolder, bottleItem, bottleCounts, new CartHelper.ItemChangedCallback() {
                @Override
                public final void onItemChanged() {
                    // The callback captures this row's position, so only that row is redrawn.
                    notifyBinderItemChanged(position);
                }
            });
        } else {
            // Works out to position minus the number of cart items; with 3 items, position 4 maps
            // to id index 1.
            int vintageIdPosition = position - (cart.items.size() - 1) - 1;
            Long vintageId = vintageIds.get(vintageIdPosition);
            Vintage vintage = DaoSession.vintageDao.load(vintageId);

            // Every id's row is bound again, so a recycled holder keeps nothing of its earlier
            // wine; a vintage not stored locally shows no wine details.
            if (vintageId != null) {
                Transformation transformation = ImagePlaceholders.thumbnail;
                boolean unavailable = isUnavailablePosition(position);
                // Status is hidden first and shown again only on the unavailable row, because
                // holders are recycled.
                cartItemViewHolder.statusText.setVisibility(View.GONE);
                if (unavailable) {
                    cartItemViewHolder.statusText.setText(R.string.unavailable_from_merchant);
                    cartItemViewHolder.statusText.setVisibility(View.VISIBLE);
                }
                cartItemViewHolder.wineryText.setText(null);
                cartItemViewHolder.wineNameText.setText(null);
                cartItemViewHolder.priceText.setText(null);
                cartItemViewHolder.quantityText.setText(null);
                cartItemViewHolder.discountText.setText(null);
                cartItemViewHolder.totalText.setText(null);
                cartItemViewHolder.removeButton.setVisibility(View.VISIBLE);
                // The cart and item arguments are null because this row stands for a vintage id,
                // not a cart item.
                CartHelper.bindVintageActions(activity, null, removeDialog, cartItemViewHolder, null, null, vintageId, helperCallback);
                // The placeholder is set before any load so a recycled holder never shows the
                // previous wine's image; it also stays when the vintage has no image URL.
                cartItemViewHolder.thumbnail.setImageResource(R.drawable.thumbnail_placeholder);
                if (vintage != null) {
                    if (VintageHelper.getImageUrl(vintage) != null) {
                        RequestCreator requestCreator = Picasso.get().load(VintageHelper.getImageUrl(vintage)).transform(transformation);
                        requestCreator.fit();
                        requestCreator.placeholder(R.drawable.thumbnail_placeholder).error(R.drawable.thumbnail_placeholder).into(cartItemViewHolder.thumbnail, null);
                    }
                    if (vintage.getLocal_wine() != null) {
                        if (vintage.getLocal_wine().getLocal_winery() != null) {
                            cartItemViewHolder.wineryText.setText(vintage.getLocal_wine().getLocal_winery().getName());
                        }
                        if (!TextUtils.isEmpty(vintage.getLocal_wine().getName())) {
                            cartItemViewHolder.wineNameText.setText(vintage.getLocal_wine().getName());
                            // The year goes after the name: "N.V." becomes the localized string,
                            // and any other value except "U.V." is appended as it is.
                            String year = vintage.getYear();
                            // "U.V." gets no year suffix
                            if (!"U.V.".equalsIgnoreCase(year)) {
                                if ("N.V.".equalsIgnoreCase(year)) {
                                    cartItemViewHolder.wineNameText.append(" " + activity.getString(R.string.n_v));
                                } else {
                                    cartItemViewHolder.wineNameText.append(" " + year);
                                }
                            }
                        }
                    }
                }
                // Vintage rows have no picker, total, quantity or discount, only the thumbnail and
                // the actions.
                cartItemViewHolder.quantityPicker.setVisibility(View.GONE);
                cartItemViewHolder.totalText.setVisibility(View.GONE);
                cartItemViewHolder.thumbnailContainer.setVisibility(View.VISIBLE);
                cartItemViewHolder.quantityText.setVisibility(View.GONE);
                cartItemViewHolder.discountText.setVisibility(View.GONE);
                cartItemViewHolder.actionsView.setVisibility(View.VISIBLE);
                if (vintage != null) {
                    cartItemViewHolder.contentView.setOnClickListener(new CartHelper.VintageClickListener(activity, vintage));
                } else {
                    // No wine to open, and no bottle count kept for it.
                    cartItemViewHolder.contentView.setOnClickListener(null);
                    return;
                }
                // Uses the same shared map and row-scoped callback as cart-item rows, with the
                // vintage in place of the item.
                CartHelper.bindQuantity(activity, cartItemViewHolder, vintage, bottleCounts, new CartHelper.ItemChangedCallback() {
                    @Override
                    public final void onItemChanged() {
                        notifyBinderItemChanged(position);
                    }
                });
            }
        }
    }
}
