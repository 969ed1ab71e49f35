/*
 * Shows countries as flag-and-name rows, and holds no selection state of its own. Each bind asks
 * the listener whether the country is selected and whether it is disabled. A tap either goes to
 * the listener as a toggle or is posted on the default EventBus as a conflict.
 */
package com.soltator.android.wineexplorer.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.Country;
import com.android.vivino.helpers.WineExplorerHelper;
import com.android.vivino.views.ViewUtils;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.events.FilterConflict;
import com.soltator.android.wineexplorer.fragments.CountryFragment;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries of one page of the country picker. A tap toggles an enabled country; a disabled
 * one, dimmed because of the chosen regional styles or wine types, posts a FilterConflict with its
 * position and the filters that block it.
 */
public class CountryAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {

    /**
     * Implemented by the host, which owns which countries are selected and which are blocked; the
     * adapter only reads state and forwards taps through it.
     */
    public interface CountryAdapterListener {
        void toggleCountry(Country country);

        boolean isCountrySelected(Country country);

        boolean isCountryDisabled(Country country);

        ArrayList<Country> getCountries(CountryFragment.Type type);

        List<WineExplorerHelper.Filter> findConflicts(Country country);
    }

    /**
     * The list is kept as given, not copied, and row positions index straight into it, so changes
     * to it need an adapter notification.
     */
    public final List<Country> countries;
    private final CountryAdapterListener listener;

    public CountryAdapter(List<Country> countries, CountryAdapterListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterItemViewHolder holder, int position) {
        final Country country = countries.get(position);
        // Read once per bind and captured by the click listener, so a tap acts on the disabled
        // state as of the last bind.
        final boolean disabled = listener.isCountryDisabled(country);
        holder.icon.setImageDrawable(ViewUtils.getCountryFlagDrawable(holder.itemView.getContext(), country.getCode()));
        holder.name.setText(country.getName());
        holder.name.setAlpha(disabled ? 0.5f : 1);
        holder.selection.setVisibility(listener.isCountrySelected(country) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disabled) {
                    // The conflicts are looked up at tap time, and the holder's current adapter
                    // position is sent rather than the bind-time position, which may be stale.
                    EventBus.getDefault().post(new FilterConflict(WineExplorerHelper.Filter.COUNTRIES, holder.getAdapterPosition(), listener.findConflicts(country)));
                } else {
                    // No change is notified here, so the row's check mark updates only when
                    // something rebinds it.
                    listener.toggleCountry(country);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}
