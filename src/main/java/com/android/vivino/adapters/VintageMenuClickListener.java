/*
 * Shows the overflow popup for a wine card: it inflates the compare_actions menu, adjusts which
 * items are visible from the scan's statuses and from whether a user vintage is already linked,
 * and passes the selection to VintageMenuItemClickListener.
 */
package com.android.vivino.adapters;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.vivino.databasemanager.othermodels.MatchStatus;
import com.android.vivino.databasemanager.othermodels.UploadStatus;
import com.android.vivino.databasemanager.vivinomodels.QuickCompare;

import soltator.web.app.R;

final class VintageMenuClickListener implements View.OnClickListener {
    final CompareWinesAdapter adapter;
    final View anchorView;
    final QuickCompare compare;
    final RecyclerView.ViewHolder holder;

    VintageMenuClickListener(CompareWinesAdapter adapter, View anchorView, QuickCompare compare, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.compare = compare;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, anchorView);
        popup.getMenuInflater().inflate(R.menu.compare_actions, popup.getMenu());
        MatchStatus matchStatus = compare.getLabelScan().getMatch_status();
        UploadStatus uploadStatus = compare.getLabelScan().getUpload_status();
        // With no match, a failed match or a failed upload, retry is shown and add and edit are
        // hidden.
        if (MatchStatus.None == matchStatus || MatchStatus.Failed == matchStatus || UploadStatus.Failed == uploadStatus) {
            popup.getMenu().findItem(R.id.action_retry).setVisible(true);
            popup.getMenu().findItem(R.id.action_add).setVisible(false);
            popup.getMenu().findItem(R.id.action_edit).setVisible(false);
        }
        // Add is decided again here and overrides the block above: it is visible only when neither
        // the compare nor its scan has a user vintage id. So a failed scan without a user vintage
        // still shows add, while edit stays hidden.
        if (compare.getUser_vintage_id() == null && compare.getLabelScan().getUser_vintage_id() == null) {
            popup.getMenu().findItem(R.id.action_add).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.action_add).setVisible(false);
        }
        popup.setOnMenuItemClickListener(new VintageMenuItemClickListener(this));
        popup.show();
    }
}
