/*
 * Carries a chosen filter, its list position and the filters it conflicts with.
 * FilterSelectCountryActivity subscribes to it on EventBus and opens a conflict dialog from its
 * contents.
 */
package com.soltator.android.wineexplorer.events;

import com.android.vivino.helpers.WineExplorerHelper;

import java.util.ArrayList;
import java.util.List;

public final class FilterConflict {

    public final WineExplorerHelper.Filter filter;
    public final int position;
    /**
     * Initialised before either constructor body runs, so both constructors just add to it. The
     * list constructor copies the caller's entries in rather than keeping the caller's list.
     */
    public ArrayList<WineExplorerHelper.Filter> filters = new ArrayList<>();

    public FilterConflict(WineExplorerHelper.Filter filter, int position, WineExplorerHelper.Filter conflictingFilter) {
        this.filter = filter;
        this.position = position;
        filters.add(conflictingFilter);
    }

    public FilterConflict(WineExplorerHelper.Filter filter, int position, List<WineExplorerHelper.Filter> filters) {
        this.filter = filter;
        this.position = position;
        this.filters.addAll(filters);
    }
}
