/*
 * Acts on an item chosen in a status card's popup menu. Remove deletes the compare from storage
 * and from the adapter's list. Retake either re-posts the compare on the event bus, when the menu
 * was built for a failed match or upload, or makes sure a stored user vintage exists for the label
 * and queues a background label edit job for it; it then asks the adapter to rebind the row.
 */
package com.android.vivino.adapters;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.vivino.MainApplication;
import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.othermodels.UploadStatus;
import com.android.vivino.databasemanager.vivinomodels.UserVintage;
import com.android.vivino.databasemanager.vivinomodels.UserVintageDao;
import com.android.vivino.jobqueue.EditLabelJob;
import com.android.vivino.jobqueue.events.ListIdEvent;
import com.android.vivino.jobqueue.events.QuickCompareEvent;
import com.android.vivino.trackers.MultiTracker;
import com.soltator.android.tracking.CoreTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

import soltator.web.app.R;

final class ScanMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ScanMenuClickListener listener;
    /**
     * Statuses as read when the menu was built; they are not reread when an item is chosen.
     */
    final MatchStatus matchStatus;
    final UploadStatus uploadStatus;

    ScanMenuItemClickListener(ScanMenuClickListener listener, MatchStatus matchStatus, UploadStatus uploadStatus) {
        this.listener = listener;
        this.matchStatus = matchStatus;
        this.uploadStatus = uploadStatus;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_remove:
                MultiTracker.trackEvent(CoreTracker.TrackingEvent.COMPARE_CAMERA_FLOW_COMPARE_REMOVE);
                // A holder with no adapter position at the moment has nothing removed.
                // Delete the stored row, then remove it from the list, then notify, so the list
                // and the notification agree on the index.
                int adapterPosition = listener.holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return true;
                }
                listener.adapter.getCompare(adapterPosition).delete();
                listener.adapter.compares.remove(adapterPosition);
                listener.adapter.notifyItemRemoved(adapterPosition);
                return true;
            case R.id.action_retake:
                MultiTracker.trackEvent(CoreTracker.TrackingEvent.COMPARE_CAMERA_FLOW_COMPARE_RETRY);
                // A failed match or failed upload hands the compare back through a
                // QuickCompareEvent; any other state takes the label edit path below.
                if (MatchStatus.Failed == matchStatus || UploadStatus.Failed == uploadStatus) {
                    EventBus.getDefault().post(new QuickCompareEvent(listener.compare));
                } else {
                    // Looks up the user vintage by the compare's local label id. When unique()
                    // finds none, a new one with the scan attached is inserted and linked to the
                    // compare before the job is queued, so the job and the ListIdEvent both get a
                    // vintage that is already stored.
                    UserVintage vintage = DaoSession.userVintageDao.queryBuilder().where(UserVintageDao.Properties.Local_label_id.eq(listener.compare.getLabel_id())).build().unique();
                    if (vintage == null) {
                        vintage = new UserVintage();
                        vintage.setCreated_at(new Date());
                        vintage.setLabelScan(listener.compare.getLabelScan());
                        DaoSession.userVintageDao.insert(vintage);
                        listener.compare.setUserVintage(vintage);
                        listener.compare.update();
                    }
                    MainApplication.getJobManager().addJobInBackground(new EditLabelJob(listener.compare.getLabelScan(), vintage, true, true));
                    EventBus.getDefault().post(new ListIdEvent(vintage.getLocal_id()));
                }
                // Asks the adapter to rebind the row at the holder's current position.
                listener.adapter.notifyItemChanged(listener.holder.getAdapterPosition());
                return true;
            default:
                return false;
        }
    }
}
