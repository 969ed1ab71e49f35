package com.android.vivino.activities;

import com.android.vivino.TestScreens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.fragments.QuantityPickerBottomSheetDialogFragment;

import backend.BackendRule;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The backend stand-in, waits for work on other threads, and what a list shows.
 */
public final class ListsTestSupport {

    private ListsTestSupport() {
    }

    /** The backend stand-in, up for each test; other runs on this machine may hold the port a while. */
    public static ExternalResource backend() {
        return new BackendRule();
    }


    /** Lays the list out as a frame would. */
    public static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row view at the adapter position, after a layout. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }



    /** Waits for the bottle sizes the app loads at start; the quantity picker names its size from them. */
    public static void awaitBottleSizes() throws Exception {
        TestScreens.await(() -> DaoSession.volumeDao.count() > 0);
    }

    /** The quantity picker the activity shows, or null. */
    public static QuantityPickerBottomSheetDialogFragment picker(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuantityPickerBottomSheetDialogFragment) {
                return (QuantityPickerBottomSheetDialogFragment) fragment;
            }
        }
        return null;
    }
}
