package com.soltator.android.wineexplorer;

import com.android.vivino.TestScreens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltator.android.wineexplorer.activities.FilterSelectCountryActivity;
import com.soltator.android.wineexplorer.adapters.FilterAdapter;
import com.soltator.android.wineexplorer.fragments.CountryFragment;

import backend.BackendRule;

import org.junit.rules.ExternalResource;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Waits for work the app hands to other threads, and reads what a screen shows.
 */
final class ExplorerTestSupport {

    private ExplorerTestSupport() {
    }

    /** The backend stand-in, up for the test class. */
    static ExternalResource backend() {
        return new BackendRule();
    }

    /** Lays the list out again, as a frame would. */
    static void layout(RecyclerView recyclerView) {
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
    }

    /** Lays the list out and taps the row at the adapter position. */
    static void click(RecyclerView recyclerView, int position) {
        layout(recyclerView);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and gives the row whose name reads so. */
    static View row(RecyclerView recyclerView, String name) {
        layout(recyclerView);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TextView text = (TextView) recyclerView.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The positions of the "show all" rows of the filter list, one a section. */
    static List<Integer> showAllRows(RecyclerView filters) {
        List<Integer> showAll = new ArrayList<>();
        for (int position = 0; position < filters.getAdapter().getItemCount(); position++) {
            if (filters.getAdapter().getItemViewType(position) == FilterAdapter.Filter.SHOW_ALL.ordinal()) {
                showAll.add(position);
            }
        }
        return showAll;
    }

    /** Confirms the conflict dialog shown last and gives its message. */
    static String confirmConflict() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.await(() -> !dialog.isShowing());
        return message;
    }

    /** The country picker's page of popular countries. */
    static RecyclerView popularPage(FilterSelectCountryActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CountryFragment && fragment.getArguments().get("BUNDLE_KEY_TYPE") == CountryFragment.Type.POPULAR) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no popular page");
    }

    /** Taps a picker's "done" and gives its result. */
    static Intent done(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        return shadowOf(activity).getResultIntent();
    }
}
