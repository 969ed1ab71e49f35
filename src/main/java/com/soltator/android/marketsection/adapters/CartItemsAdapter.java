/*
 * Binds a cart's items into the platform's two-line list rows, putting the wine name on the first
 * line and the line total on the second. The list is kept as given, not copied, so whoever changes
 * it must notify the adapter; a null list shows as empty.
 */
package com.soltator.android.marketsection.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.MainApplication;
import com.android.vivino.restmanager.vivinomodels.CartItemBackend;
import com.android.vivino.views.TextUtils;

import java.util.List;

/**
 * The items of one cart, read only: each wine's name and its total.
 */
public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.ItemViewHolder> {

    private final Context context;
    private final List<CartItemBackend> items;

    public CartItemsAdapter(Context context, List<CartItemBackend> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views that the holder looks up.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CartItemBackend item = items.get(position);
        holder.nameText.setText(item.vintage.getName());
        // The total is unit price times quantity, formatted in the price's currency for the user's
        // locale with all its decimals: a price of 12.5 USD times 2 becomes "$25.00" in US
        // English.
        holder.totalText.setText(TextUtils.avgPriceFormatterWithZeroes(item.price.amount * item.quantity, item.price.currency, MainApplication.userLocale));
    }

    static final class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView totalText;

        ItemViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(android.R.id.text1);
            totalText = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
