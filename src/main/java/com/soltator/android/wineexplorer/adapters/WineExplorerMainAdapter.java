package com.soltator.android.wineexplorer.adapters;

import android.app.Activity;

import com.soltator.android.wineexplorer.binder.BrowseWinesBinder;
import com.soltator.android.wineexplorer.binder.PopularSearchBinder;
import com.soltator.android.wineexplorer.binder.RecentSearchBinder;
import com.soltator.android.wineexplorer.binder.ShowAllSearchesBinder;
import com.soltator.android.wineexplorer.binder.TextHeaderBinder;
import com.soltator.android.wineexplorer.binder.WineExplorerBasicFilterBinder;
import com.soltator.android.wineexplorer.enums.PopularSearch;
import com.yqritc.recyclerviewmultipleviewtypesadapter.c_2;

public class WineExplorerMainAdapter extends c_2 {
	/**
	 * b() maps an index back to a constant through Type.values(), so the order of these constants
	 * matters.
	 */
	public enum Type {
        HEADER_IMAGE, BASIC_FILTER, HEADER, RECENT_SEARCH, SHOW_ALL, POPULAR_SEARCH
    }
	
	private static final String TAG = WineExplorerMainAdapter.class.getSimpleName();
	private Activity activity;
	public RecentSearchBinder recentSearchBinder;
	public ShowAllSearchesBinder searchResultsBinder;
	public WineExplorerBasicFilterBinder basicFilterBinder;
    public TextHeaderBinder headerBinder;
    public PopularSearchBinder popularSearchBinder;
	
	public WineExplorerMainAdapter(Activity activity) {
		this.activity = activity;

        // Add header
        a(Type.HEADER_IMAGE, new BrowseWinesBinder(activity, this));

        // Add basic filters
        basicFilterBinder = new WineExplorerBasicFilterBinder(activity, this);
        a(Type.BASIC_FILTER, basicFilterBinder);

        // Add section header
        headerBinder = new TextHeaderBinder(this);
        a(Type.HEADER, headerBinder);

        // Add popular search
        popularSearchBinder = new PopularSearchBinder(this, PopularSearch.pickRandom(),
                PopularSearchAdapter.PopularSearchFrom.EXPLORE_FRAGMENT);
        a(Type.POPULAR_SEARCH, popularSearchBinder);
	}

	private int getRecentSearchCount() {
		// Until recentSearchBinder is set, no recent-search rows exist.
		if (recentSearchBinder != null) {
			return recentSearchBinder.a();
		} else {
			return 0;
		}
	}

	@Override
	public Enum b(int position) {
        return Type.values()[position];
	}

	@Override
	public Enum c(int position) {
        // Rows 0 and 1 are fixed. With n recent searches, the header is at 2, recent searches fill
        // 3 to 2+n, show-all is at 3+n and popular searches at 4+n. For example, n = 2 gives 2,
        // 3–4, 5 and 6.
        if (position == 0) {
            return Type.HEADER_IMAGE;
		} else if (position == 1) {
            return Type.BASIC_FILTER;
		} else {
            Integer recentSearchesHeaderPos = null;
			if (getRecentSearchCount() > 0) {
                recentSearchesHeaderPos = 2;
			}
			// With no recent searches, popular searches sit directly after the basic filter, at
			// row 2.
			int offset = 1;
			if (recentSearchesHeaderPos != null) {
                if (position == recentSearchesHeaderPos) {
                    return Type.HEADER;
                } else if (position <= recentSearchesHeaderPos + getRecentSearchCount()) {
                    return Type.RECENT_SEARCH;
				} else {
					// Show all below view holder
                    offset = recentSearchesHeaderPos + getRecentSearchCount() + 1;
                    if (position == offset) {
                        return Type.SHOW_ALL;
                    }
                }
            }

            if (position == offset + 1) {
                return Type.POPULAR_SEARCH;
            }
            // Any row outside the layout above is rejected.
            throw new IllegalArgumentException("position " + position + " not handled");
        }
	}
}
