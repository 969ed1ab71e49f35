/*
 * Shows the overflow popup for a status card, choosing which menu resource to inflate from the
 * scan's upload and match status, then handing the selection to ScanMenuItemClickListener with
 * both statuses. The statuses are read once at click time, so the item handler acts on the same
 * state the menu was built from.
 */
package com.android.vivino.adapters;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.othermodels.UploadStatus;
import com.android.vivino.databasemanager.vivinomodels.QuickCompare;

import soltator.web.app.R;

final class ScanMenuClickListener implements View.OnClickListener {
    final CompareWinesAdapter adapter;
    final View anchorView;
    final QuickCompare compare;
    final RecyclerView.ViewHolder holder;

    ScanMenuClickListener(CompareWinesAdapter adapter, View anchorView, QuickCompare compare, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.compare = compare;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, anchorView);
        MatchStatus matchStatus = compare.getLabelScan().getMatch_status();
        UploadStatus uploadStatus = compare.getLabelScan().getUpload_status();
        // With the upload completed, a Failed match gives the failed actions, the listed
        // still-working or unusable states give the in-progress actions, and any other match
        // status gives the unidentified actions. The match status must be non-null here, because
        // switching on a null enum throws.
        if (uploadStatus == UploadStatus.Completed) {
            switch (matchStatus) {
                case Failed:
                    popup.getMenuInflater().inflate(R.menu.compare_failed_actions, popup.getMenu());
                    break;
                case Analyzing:
                case InProgress:
                case NotWine:
                case Unusable:
                case UnusableBlurry:
                case UnusableDark:
                    popup.getMenuInflater().inflate(R.menu.compare_inprogress_actions, popup.getMenu());
                    break;
                default:
                    popup.getMenuInflater().inflate(R.menu.compare_unidentified_actions, popup.getMenu());
                    break;
            }
        } else if (matchStatus == MatchStatus.RetryFailedUpload || (uploadStatus != UploadStatus.Failed && matchStatus != MatchStatus.Failed)) {
            popup.getMenuInflater().inflate(R.menu.compare_inprogress_actions, popup.getMenu());
        } else {
            popup.getMenuInflater().inflate(R.menu.compare_failed_actions, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new ScanMenuItemClickListener(this, matchStatus, uploadStatus));
        popup.show();
    }
}
