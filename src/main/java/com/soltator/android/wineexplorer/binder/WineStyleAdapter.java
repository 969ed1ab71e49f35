/*
 * Binds a list of wine styles into rows of a multi-view-type RecyclerView adapter, with the
 * listener deciding each row's look and receiving its clicks. The host DataBindAdapter asks this
 * binder for its count and view holders, and bindViewHolder fills each row from the public styles
 * list. A row shows its selection image when the listener reports the style selected, and it is
 * dimmed when the listener reports it excluded. Clicking a row either passes the style to
 * onStyleSelected and redraws that row or, for excluded styles, hands the click to onItemClicked;
 * in both cases it then posts a ConflictPlaceholder event on the default EventBus.
 */
package com.soltator.android.wineexplorer.binder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vivino.databasemanager.vivinomodels.WineStyle;
import com.soltator.android.wineexplorer.R;
import com.soltator.android.wineexplorer.events.ConflictPlaceholder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for wine styles
 *
 */
public class WineStyleAdapter extends DataBinder {
    /**
     * Public and mutable so callers can fill or swap the data; getItemCount treats a null list as
     * zero rows.
     */
    public List<WineStyle> styles  = new ArrayList<>();
    /**
     * Every bind and click calls into it directly, so the constructor needs a non-null listener.
     */
    WineStyleListener listener;
    
    
    /**
     * isSelected and isExcluded are asked at every bind, so a row shows the listener's current
     * answers each time it is redrawn.
     */
    public interface WineStyleListener {
        void onStyleSelected(WineStyle style);
        boolean isSelected(WineStyle style);
        boolean isExcluded(WineStyle style);
        void onItemClicked(int adapterPosition, WineStyle style);
    }
    
    public WineStyleAdapter(DataBindAdapter dataBindAdapter, WineStyleListener listener) {
        super(dataBindAdapter);
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (styles != null) {
            return styles.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        return new WineStyleViewHolder(parent);
    }


    /**
     * Inflates the filter_binder_item row layout and keeps its three views, so binding does no
     * further lookups.
     */
    public final class WineStyleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView  name;
        ImageView selection;

        public WineStyleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filter_binder_item, parent, false));
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            selection = (ImageView) itemView.findViewById(R.id.selection);
        }
    }


    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this binder's newViewHolder creates WineStyleViewHolder
        // instances.
        final WineStyleViewHolder viewHolder = (WineStyleViewHolder) holder;
        final WineStyle style = styles.get(position);

        viewHolder.icon.setImageResource(R.drawable.icon_winestyle);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!listener.isExcluded(style)) {
                    listener.onStyleSelected(style);
                    
                    // Redraws the clicked row so its selection image follows the new state;
                    // indexOf looks the style up again at click time and takes the first equal
                    // entry.
                    notifyBinderItemChanged(styles.indexOf(style));
                } else  {
                    // Excluded styles skip selection, and the listener gets the holder's current
                    // adapter-wide position rather than the index in styles.
                    listener.onItemClicked(viewHolder.getAdapterPosition(), style);
                }
                
                // Notify event bus
                EventBus.getDefault().post(new ConflictPlaceholder());
                
            }
        });

        viewHolder.name.setText(style.getName());
        if (listener.isSelected(style)) {
            viewHolder.selection.setVisibility(View.VISIBLE);
        } else  {
            viewHolder.selection.setVisibility(View.GONE);
        }

        // Excluded styles stay clickable but their names are drawn at half opacity.
        viewHolder.name.setAlpha(listener.isExcluded(style) ? 0.5f : 1);
    }
}
