package com.soltator.android.wineexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStandIn;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Waits for work the app hands to other threads, and reads what a screen shows.
 */
final class ExplorerTestSupport {

    private ExplorerTestSupport() {
    }

    /** The backend stand-in, up for the test class. */
    static ExternalResource backend() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                BackendStandIn.start(BackendStandIn.DEFAULT_PORT);
            }

            @Override
            protected void after() {
                BackendStandIn.stop();
            }
        };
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
}
