package com.yqritc.recyclerviewmultipleviewtypesadapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the recyclerview-multiple-viewtypes-adapter library, which no registry serves:
 * one binder for each constant of an enum, the constant's ordinal being its view type. The
 * subclass says which constant stands at each row and which constant an ordinal names.
 */
public abstract class EnumMapBindAdapter<E extends Enum<E>> extends DataBindAdapter {

    private final Map<E, DataBinder> binderMap = new HashMap<>();

    /** The constant whose binder shows the row at this adapter position. */
    public abstract E getEnumItemViewType(int position);

    /** The constant with this ordinal. */
    public abstract E getEnum(int viewType);

    public void putBinder(E e, DataBinder binder) {
        binderMap.put(e, binder);
    }

    @SuppressWarnings("unchecked")
    public <T extends DataBinder> T getDataBinder(E e) {
        return (T) binderMap.get(e);
    }

    @Override
    public <T extends DataBinder> T getDataBinder(int viewType) {
        return getDataBinder(getEnum(viewType));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataBinder binder : binderMap.values()) {
            count += binder.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumItemViewType(position).ordinal();
    }

    @Override
    public int getBinderPosition(int position) {
        E e = getEnumItemViewType(position);
        int binderPosition = 0;
        for (int i = 0; i < position; i++) {
            if (getEnumItemViewType(i) == e) {
                binderPosition++;
            }
        }
        return binderPosition;
    }

    @Override
    public int getPosition(DataBinder binder, int binderPosition) {
        int seen = 0;
        for (int position = 0; position < getItemCount(); position++) {
            if (binderMap.get(getEnumItemViewType(position)) == binder && seen++ == binderPosition) {
                return position;
            }
        }
        return getItemCount();
    }
}
