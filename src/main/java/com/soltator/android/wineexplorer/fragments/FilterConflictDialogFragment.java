/*
 * Asks the user whether to remove filters that conflict with a newly chosen one, listing those
 * filters in bold. newInstance stores the chosen filter, its position and the conflicting filters
 * in the arguments, and onCreateDialog reads them back to build an alert. OK reports all three
 * unchanged to the hosting context's onConfirm and closes the dialog, while Cancel only closes it.
 * onAttach requires the host to implement OnConflictConfirmListener.
 */
package com.soltator.android.wineexplorer.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.android.vivino.helpers.WineExplorerHelper;
import com.soltator.android.wineexplorer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Demands REMOVE selected filters or Cancel
 *
 */
public class FilterConflictDialogFragment extends DialogFragment {

    /**
     * position is passed through from newInstance untouched, so its meaning is set by the caller.
     */
    public interface OnConflictConfirmListener{
        void onConfirm(WineExplorerHelper.Filter filter, int position, List<WineExplorerHelper.Filter> conflictingFilters);
    }

    public static final String TAG = "FilterConflictDialogFragment";
    private OnConflictConfirmListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Rethrows with a message naming the context, so a host without the interface fails on
            // attach, before any button can be pressed.
            listener = (OnConflictConfirmListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                                         + " must implement OnConflictConfirmListener");
        }
    }

    /**
     * Everything goes into the arguments Bundle so it survives recreation; the list is typed as
     * ArrayList because it is stored as a Serializable.
     */
    public static FilterConflictDialogFragment newInstance(WineExplorerHelper.Filter selectedFilter, int pos, ArrayList<WineExplorerHelper.Filter> conflictFilters){
        Bundle bundle = new Bundle();
        bundle.putSerializable("filters", conflictFilters);
        bundle.putSerializable("selected_filter", selectedFilter);
        bundle.putInt("position", pos);
        FilterConflictDialogFragment filterConflictDialogFragment = new FilterConflictDialogFragment();
        filterConflictDialogFragment.setArguments(bundle);
        return filterConflictDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final ArrayList<WineExplorerHelper.Filter> filters = (ArrayList<WineExplorerHelper.Filter>) arguments.getSerializable("filters");
        final WineExplorerHelper.Filter selectedFilter = (WineExplorerHelper.Filter) arguments.getSerializable("selected_filter");
        final int position = arguments.getInt("position");

        // Only COUNTRIES, TYPES and STYLES add a bold label; for [COUNTRIES, TYPES] the text is
        // the bold country label, ", ", the bold wine type label and a trailing ", ".
        StringBuilder filterString = new StringBuilder(20);
        for (WineExplorerHelper.Filter f : filters){
            if (f == WineExplorerHelper.Filter.COUNTRIES) {
                filterString.append("<b>");
                filterString.append(getString(R.string.country));
                filterString.append("</b>");
            }
            if (f == WineExplorerHelper.Filter.TYPES) {
                filterString.append("<b>");
                filterString.append(getString(R.string.wine_type));
                filterString.append("</b>");
            }
            if (f == WineExplorerHelper.Filter.STYLES) {
                filterString.append("<b>");
                filterString.append(getString(R.string.regional_styles));
                filterString.append("</b>");
            }
            // Every entry adds a separator, including entries that add no label, and the last one
            // is trimmed below.
            filterString.append(", ");
        }
        // Drops the trailing ", "; for an empty list the builder stays empty and the length check
        // skips the trim.
        if (filterString.length() > 1) filterString.setLength(filterString.length() - 2);
        // The plural form is picked by the number of conflicting filters, the bold list fills the
        // format argument, and Html.fromHtml turns the b tags into bold styling.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.remove_conflicting_filters_title)
                .setCancelable(false)
                .setMessage(Html.fromHtml(getResources().getQuantityString(R.plurals.remove_conflicting_filters_message, filters.size(), filterString.toString())))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hands back exactly the values newInstance stored, then closes the
                        // dialog.
                        listener.onConfirm(selectedFilter, position, filters);
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
