/*
 * Acts on an item chosen in a wine card's popup menu. Add stores a new user vintage built from the
 * scan, links it to the compare and queues a background label edit job; edit opens a dialog to
 * change wine or year, or an error notice when offline; remove deletes the compare from storage
 * and from the list; retry re-posts the compare on the event bus. An unknown item returns false,
 * marking it unhandled.
 */
package com.android.vivino.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.dialogfragments.ChangeWineOrYearDialogFragment;
import com.android.vivino.dialogfragments.NotificationDialogFragment;
import com.android.vivino.jobqueue.EditLabelJob;
import com.android.vivino.jobqueue.events.QuickCompareEvent;
import com.android.vivino.trackers.MultiTracker;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

import soltator.web.app.R;

final class VintageMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final VintageMenuClickListener listener;

    VintageMenuItemClickListener(VintageMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                MultiTracker.trackEvent(CoreTracker.TrackingEvent.COMPARE_CAMERA_FLOW_COMPARE_ADD);
                // The vintage is inserted before it is linked, so the compare is updated with a
                // vintage that is already in the database, and the job then works on that stored
                // row.
                UserVintage vintage = new UserVintage();
                vintage.setCreated_at(new Date());
                vintage.setWineImage(listener.compare.getLabelScan().getWineImage());
                vintage.setLabelScan(listener.compare.getLabelScan());
                vintage.setVintage_id(listener.compare.getLabelScan().getVintage_id());
                DaoSession.userVintageDao.insert(vintage);
                listener.compare.setUserVintage(vintage);
                listener.compare.update();
                MainApplication.getJobManager().addJobInBackground(new EditLabelJob(vintage, true, false));
                return true;
            case R.id.action_edit:
                MultiTracker.trackEvent(CoreTracker.TrackingEvent.COMPARE_CAMERA_FLOW_COMPARE_EDIT);
                // Online opens the change dialog; offline shows an error notice instead. Both use
                // the same fragment tag.
                if (MainApplication.isNetworkConnected()) {
                    FragmentTransaction ft = ((AppCompatActivity) listener.adapter.context).getSupportFragmentManager().beginTransaction();
                    // Any fragment already under that tag is removed in the same transaction, so a
                    // second tap replaces the earlier dialog rather than stacking another;
                    // addToBackStack lets back undo the transaction.
                    Fragment prev = ((AppCompatActivity) listener.adapter.context).getSupportFragmentManager().findFragmentByTag("ChangeWineOrYearDialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    ChangeWineOrYearDialogFragment.newInstance(listener.compare.getId()).show(ft, "ChangeWineOrYearDialog");
                } else {
                    FragmentTransaction ft = ((AppCompatActivity) listener.adapter.context).getSupportFragmentManager().beginTransaction();
                    Fragment prev = ((AppCompatActivity) listener.adapter.context).getSupportFragmentManager().findFragmentByTag("ChangeWineOrYearDialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    NotificationDialogFragment.newInstance(listener.adapter.context.getString(R.string.error), listener.adapter.context.getString(R.string.paused_label_heading), 0)
                            .show(ft, "ChangeWineOrYearDialog");
                }
                return true;
            case R.id.action_remove:
                MultiTracker.trackEvent(CoreTracker.TrackingEvent.COMPARE_CAMERA_FLOW_COMPARE_REMOVE);
                // Same removal order as on the scan card. A holder with no adapter position is
                // left untouched.
                int adapterPosition = listener.holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return true;
                }
                listener.adapter.getCompare(adapterPosition).delete();
                listener.adapter.compares.remove(adapterPosition);
                listener.adapter.notifyItemRemoved(adapterPosition);
                return true;
            case R.id.action_retry:
                // Retry posts the same QuickCompareEvent as retake does in the status card menu
                // and leaves the list unchanged here.
                EventBus.getDefault().post(new QuickCompareEvent(listener.compare));
                return true;
            default:
                return false;
        }
    }
}
