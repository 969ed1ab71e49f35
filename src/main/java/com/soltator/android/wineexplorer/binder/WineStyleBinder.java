/*
 * Holds regional styles both as one flat list that drives the rows and as a per-country map, both
 * filled by addStyles. Each row shows a fixed icon, the style name with an optional rating, a
 * dimmed name when the callback reports the style disabled, and a selection marker. A tap on an
 * enabled style goes to onStyleClicked and rebinds the row; a tap on a disabled one goes to
 * onDisabledStyleClicked.
 */
package com.soltator.android.wineexplorer.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.viewholders.FilterItemViewHolder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The regional style rows, grouped by country. A disabled style is dimmed and reports its position
 * when tapped.
 */
public class WineStyleBinder extends DataBinder<FilterItemViewHolder> {

    public interface WineStyleCallback {
        void onStyleClicked(WineStyle style);

        boolean isStyleSelected(WineStyle style);

        boolean isStyleDisabled(WineStyle style);

        void onDisabledStyleClicked(int position, WineStyle style);

        Float getStyleRating(WineStyle style);
    }

    /** The styles shown, in row order. */
    public final List<WineStyle> styles = new ArrayList<>();
    /** The styles first shown for each country code. */
    public final LinkedHashMap<String, List<WineStyle>> stylesByRegion = new LinkedHashMap<>();
    private final WineStyleCallback callback;

    public WineStyleBinder(DataBindAdapter dataBindAdapter, WineStyleCallback callback) {
        super(dataBindAdapter);
        this.callback = callback;
    }

    public void addStyles(String country, List<WineStyle> countryStyles) {
        // The map gets its own copy of the list, while styles gets the elements appended, so rows
        // follow the order of addStyles calls. Calling again with the same country replaces that
        // map entry, keeping its first place in the LinkedHashMap, but appends its styles to the
        // rows a second time.
        stylesByRegion.put(country, new ArrayList<>(countryStyles));
        styles.addAll(countryStyles);
    }

    @Override
    public FilterItemViewHolder newViewHolder(ViewGroup parent) {
        return new FilterItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_binder_item, parent, false));
    }

    @Override
    public void bindViewHolder(FilterItemViewHolder holder, final int position) {
        final WineStyle style = styles.get(position);
        final boolean disabled = callback.isStyleDisabled(style);
        Float rating = callback.getStyleRating(style);
        holder.icon.setImageResource(R.drawable.icon_winestyle);
        // Locale.ENGLISH keeps a point as the decimal mark; a name with a rating of 4.26f shows as
        // the name, two spaces, then 4.3.
        holder.name.setText(rating == null ? style.getName() : String.format(Locale.ENGLISH, "%s  %.1f", style.getName(), rating));
        holder.name.setAlpha(disabled ? 0.5f : 1);
        holder.selection.setVisibility(callback.isStyleSelected(style) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disabled) {
                    // Passes the position captured at bind time, not one re-read from the holder.
                    callback.onDisabledStyleClicked(position, style);
                } else {
                    callback.onStyleClicked(style);
                    notifyBinderItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }
}
