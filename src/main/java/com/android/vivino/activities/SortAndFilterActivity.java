/*
 * Builds one list of two sections from the "selection" map, which maps each ReturnType to a list
 * of ticked values. Sort options take their array index as value and are single-select. Wine types
 * take WineType.number() and allow several ticks. Each section is a title binder, an options
 * binder and, past maxVisibleItems options, a show-all binder, all added in that order to one
 * FilterSectionAdapter. With no map, nothing is ticked except the first sort order.
 */
package com.android.vivino.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vivino.adapters.FilterOption;
import com.android.vivino.adapters.FilterSectionAdapter;
import com.android.vivino.adapters.sortfilter.SectionAdapter;
import com.android.vivino.adapters.sortfilter.ShowAllAdapter;
import com.android.vivino.adapters.sortfilter.SortFilterAdapter;
import com.android.vivino.databasemanager.othermodels.WineType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import soltator.web.app.R;

/**
 * The sort order, one of them, and the wine types, any of them; the ticks it is handed in the
 * "selection" extra come ticked. Done hands the ticked values back in the same extra.
 */
public class SortAndFilterActivity extends AppCompatActivity {

    /** The key of a section's values in the selection. */
    public enum ReturnType {
        SORT,
        WINE_TYPE
    }

    /**
     * Holds the binders of both sections; addSection appends to it, so sections appear in the
     * order they are added.
     */
    FilterSectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_and_filter);
        // This is null when the caller sends no selection, and every lookup below checks for that.
        HashMap selection = (HashMap) getIntent().getSerializableExtra("selection");
        adapter = new FilterSectionAdapter();

        List<FilterOption> sortOptions = new ArrayList<>();
        String[] sortNames = getResources().getStringArray(R.array.sort_options);
        for (int i = 0; i < sortNames.length; i++) {
            // Example: with three sort names, the options carry values 0, 1 and 2, and each is
            // ticked if the SORT list holds that Integer.
            sortOptions.add(option(sortNames[i], i, selection, ReturnType.SORT));
        }
        // One order always applies: the first until another is picked.
        if (selection == null || selection.get(ReturnType.SORT) == null || ((List) selection.get(ReturnType.SORT)).isEmpty()) {
            sortOptions.get(0).checked = true;
        }
        addSection(getString(R.string.sort_by), sortOptions, true, ReturnType.SORT);

        List<FilterOption> typeOptions = new ArrayList<>();
        String[] typeNames = getResources().getStringArray(R.array.wine_type_names);
        for (WineType type : WineType.values()) {
            if (type != WineType.UNKNOWN) {
                // Names are read at ordinal minus one, so the first name belongs to the type at
                // ordinal 1; UNKNOWN gets no row.
                typeOptions.add(option(typeNames[type.ordinal() - 1], type.number(), selection, ReturnType.WINE_TYPE));
            }
        }
        addSection(getString(R.string.wine_type), typeOptions, false, ReturnType.WINE_TYPE);

        RecyclerView list = (RecyclerView) findViewById(R.id.sort_filter_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.sort_filter_done).setOnClickListener(new SortAndFilterDoneListener(this));
    }

    private static FilterOption option(String name, int value, HashMap selection, ReturnType returnType) {
        FilterOption option = new FilterOption(name, value);
        // contains compares by equals, so the list must hold Integers for the boxed int value to
        // match.
        option.checked = selection != null && selection.get(returnType) != null && ((List) selection.get(returnType)).contains(value);
        return option;
    }

    /** The title, the options, and below them a show-all row when some are hidden. */
    private void addSection(String title, List<FilterOption> options, boolean singleSelect, ReturnType returnType) {
        adapter.addBinder(new SectionAdapter(adapter, title));
        final SortFilterAdapter section = new SortFilterAdapter(adapter, options, singleSelect, returnType);
        adapter.addBinder(section);
        // Example: seven options exceed the limit of five, so a show-all row follows; with five or
        // fewer options, none is added.
        if (options.size() > FilterSectionAdapter.maxVisibleItems) {
            final ShowAllAdapter showAll = new ShowAllAdapter(adapter);
            showAll.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing on this screen sets showAll back to false, so after a tap the
                    // section stays expanded.
                    section.showAll = true;
                    showAll.hideAll();
                    section.notifyBinderDataSetChanged();
                }
            };
            adapter.addBinder(showAll);
        }
    }
}
