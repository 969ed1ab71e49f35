/*
 * Binds each food as an icon-and-name row whose check mark shows the listener's selection as of
 * the bind. A tap reports the food to the listener, then rebinds just that row so the mark follows
 * the new state.
 */
package com.soltator.android.wineexplorer.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.binder.FoodFilterBinder;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;

import java.util.List;

/**
 * The foods of the food pairing picker; a tap goes to the listener and redraws the row.
 */
public class FoodPairingAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {

    /**
     * Public and replaceable; getItemCount reads it directly, so a swap needs a notify call before
     * the list lays out again.
     */
    public List<Food> foods;
    private final FoodFilterBinder.FoodFilterListener listener;

    public FoodPairingAdapter(List<Food> foods, FoodFilterBinder.FoodFilterListener listener) {
        this.foods = foods;
        this.listener = listener;
    }

    @Override
    public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterItemViewHolder holder, int position) {
        final Food food = foods.get(position);
        holder.icon.setImageResource(ViewUtils.getFoodDrawableWhite(food.getId()));
        holder.name.setText(food.getName());
        holder.selection.setVisibility(listener.isFoodSelected(food) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFoodSelected(food);
                // Runs after the listener call so the rebind reads the updated selection; the live
                // adapter position is used because the bind-time position may have moved.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }
}
