package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the recyclerview-multiple-viewtypes-adapter library, which no registry serves:
 * binders shown one after another in the order they were added; a binder's index is its view type.
 */
public class ListBindAdapter extends DataBindAdapter {

    public final List<DataBinder> binders = new ArrayList<>();

    public void addBinder(DataBinder binder) {
        binders.add(binder);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binders) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int end = 0;
        for (int viewType = 0; viewType < binders.size(); viewType++) {
            end += binders.get(viewType).getItemCount();
            if (position < end) {
                return viewType;
            }
        }
        throw new IllegalArgumentException("no binder at position " + position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends DataBinder> T getDataBinder(int viewType) {
        return (T) binders.get(viewType);
    }

    @Override
    public int getBinderPosition(int position) {
        int start = 0;
        for (DataBinder binder : binders) {
            if (position < start + binder.getItemCount()) {
                return position - start;
            }
            start += binder.getItemCount();
        }
        throw new IllegalArgumentException("no binder at position " + position);
    }

    @Override
    public int getPosition(DataBinder binder, int binderPosition) {
        int start = 0;
        for (DataBinder each : binders) {
            if (each == binder) {
                return start + binderPosition;
            }
            start += each.getItemCount();
        }
        throw new IllegalArgumentException("binder not added");
    }
}
