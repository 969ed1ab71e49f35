package com.android.vivino.adapters;

import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

/**
 * The sort and filter screen's list: each section's title, options and show-all row, one after
 * another.
 */
public class FilterSectionAdapter extends ListBindAdapter {

    /** The options a section shows before its show-all row is tapped. */
    public static final int maxVisibleItems = 5;
}
