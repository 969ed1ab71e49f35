/*
 * Collects the user's sort and filter choices when the done button is tapped, returns them to the
 * caller as the activity result, then closes the activity. Each SortFilterAdapter section adds a
 * list holding the values of its checked options, keyed by that section's return type.
 */
package com.android.vivino.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vivino.adapters.FilterOption;
import com.android.vivino.adapters.sortfilter.SortFilterAdapter;
import com.yqritc.recyclerviewmultipleviewtypesadapter.DataBinder;
import com.yqritc.recyclerviewmultipleviewtypesadapter.ListBindAdapter;

import java.util.ArrayList;
import java.util.HashMap;

final class SortAndFilterDoneListener implements View.OnClickListener {

    SortAndFilterDoneListener(final SortAndFilterActivity sortAndFilterActivity) {
        activity = sortAndFilterActivity;
    }

    private final SortAndFilterActivity activity;

    @Override
    public final void onClick(final View v) {
        ListBindAdapter adapter = activity.adapter;
        final HashMap selection = new HashMap();

        // Binders of other types are skipped. A section with nothing checked still adds an empty
        // list, and when two sections share a return type, only the later list is kept.
        for (DataBinder binder : adapter.binders) {
            if (binder instanceof SortFilterAdapter) {
                final SortFilterAdapter sortFilterAdapter = ((SortFilterAdapter) binder);
                final ArrayList values = new ArrayList();
                for (FilterOption filterOption : sortFilterAdapter.items) {
                    if (filterOption.checked) {
                        values.add(filterOption.value);
                    }
                }
                selection.put(sortFilterAdapter.returnType, values);
            }
        }
        final Intent intent = new Intent();
        intent.putExtra("selection", selection);
        // The caller reads the map from the "selection" extra.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
