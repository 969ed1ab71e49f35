/*
 * Binds each food in the public foods list to a filter row, with the static bindFood helper
 * setting the icon, name and selection marker from the listener. A tap passes the food to the
 * listener and rebinds the row, so the marker follows the listener's new answer.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.Food;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The food pairing rows of the filter list; a tap toggles the food.
 */
public class FoodFilterBinder extends DataBinder<FilterItemViewHolder> {

    public interface FoodFilterListener {
        void onFoodSelected(Food food);

        boolean isFoodSelected(Food food);
    }

    public final List<Food> foods = new ArrayList<>();
    private final FoodFilterListener listener;

    public FoodFilterBinder(DataBindAdapter dataBindAdapter, FoodFilterListener listener) {
        super(dataBindAdapter);
        this.listener = listener;
    }

    @Override
    public FilterItemViewHolder newViewHolder(ViewGroup parent) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void bindViewHolder(FilterItemViewHolder holder, final int position) {
        // bindFood is static and package-visible, so other binders in this package can draw a food
        // row the same way.
        bindFood(holder, foods.get(position), listener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The food is looked up again at tap time from the captured position, so it is
                // whatever the list holds at that index then.
                listener.onFoodSelected(foods.get(position));
                notifyBinderItemChanged(position);
            }
        });
    }

    /** Shows a food row: its icon, its name and whether it is selected. */
    static void bindFood(FilterItemViewHolder holder, Food food, FoodFilterListener listener) {
        // The white icon variant is chosen by the food id through ViewUtils.
        holder.icon.setImageResource(ViewUtils.getFoodDrawableWhite(food.getId()));
        holder.name.setText(food.getName());
        holder.selection.setVisibility(listener.isFoodSelected(food) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }
}
