/*
 * Binds each country in the public countries list to a filter row showing its flag, name and a
 * selection marker, asking the listener about each state at bind time. The owner fills countries,
 * and the adapter takes its row count from getItemCount. A tap either toggles the country through
 * the listener and rebinds that row, or, for a disabled country, reports the row to the listener
 * without toggling.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The country rows of the filter list. A tap toggles an enabled country; a disabled one, dimmed,
 * reports its adapter position instead.
 */
public class CountryFilterBinder extends DataBinder<FilterItemViewHolder> {

    public interface CountryFilterListener {
        void onCountrySelected(Country country);

        boolean isSelected(Country country);

        boolean isCountryDisabled(Country country);

        void onItemClicked(int position, Country country);
    }

    public final List<Country> countries = new ArrayList<>();
    private final CountryFilterListener listener;

    public CountryFilterBinder(DataBindAdapter dataBindAdapter, CountryFilterListener listener) {
        super(dataBindAdapter);
        this.listener = listener;
    }

    @Override
    public FilterItemViewHolder newViewHolder(ViewGroup parent) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void bindViewHolder(final FilterItemViewHolder holder, final int position) {
        final Country country = countries.get(position);
        // Read once per bind, so the click handler below acts on the disabled state as of the last
        // bind, not as of the tap.
        final boolean disabled = listener.isCountryDisabled(country);
        holder.icon.setImageDrawable(ViewUtils.getCountryFlagDrawable(holder.itemView.getContext(), country.getCode()));
        holder.name.setText(country.getName());
        holder.name.setAlpha(disabled ? 0.5f : 1);
        holder.selection.setVisibility(listener.isSelected(country) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disabled) {
                    // getAdapterPosition is read at tap time, so it gives the row's current place
                    // in the whole adapter rather than the index captured at bind.
                    listener.onItemClicked(holder.getAdapterPosition(), country);
                } else {
                    listener.onCountrySelected(country);
                    // Rebinding the row makes isSelected be asked again, which shows or hides the
                    // selection marker.
                    notifyBinderItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}
