/*
 * Supplies one title row as a section of a multi-type recycler adapter.
 */
package com.android.vivino.adapters.sortfilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBindAdapter;

import soltator.web.app.R;

public final class SectionAdapter extends DataBinder {

    private final String title;

    /**
     * There is always exactly one row: the section heading.
     */
    @Override public int getItemCount() {
        return 1;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public final RecyclerView.ViewHolder newViewHolder(ViewGroup parent) {
        // The title is written when the holder is created and bindViewHolder does nothing, so a
        // holder keeps the text it was created with, even if it is later reused.
        SectionViewHolder sectionViewHolder = new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.binder_section, parent, false));

        sectionViewHolder.text.setText(this.title);

        return sectionViewHolder;
    }

    public SectionAdapter(DataBindAdapter wrapper, String title) {
        super(wrapper);
        this.title = title;
    }

    static final class SectionViewHolder extends RecyclerView.ViewHolder {

        final TextView text;

        SectionViewHolder(View itemView) {
            super(itemView);

            // The heading is drawn in the standard android.R.id.text1 view of the binder_section
            // layout.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
