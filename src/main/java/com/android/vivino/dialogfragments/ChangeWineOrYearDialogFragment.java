/*
 * Builds a dialog that shows the name of the vintage a quick compare's label scan was matched to,
 * under an edit title with an OK button. The factory stores only the compare id in the arguments,
 * and onCreateDialog loads that compare through the shared dao each time the dialog is built.
 */
package com.android.vivino.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.android.vivino.databasemanager.DaoSession;
import com.android.vivino.databasemanager.vivinomodels.QuickCompare;

import soltator.web.app.R;

/**
 * The wine a compare card was matched to, offered for a change of wine or year.
 */
public class ChangeWineOrYearDialogFragment extends DialogFragment {

    public static ChangeWineOrYearDialogFragment newInstance(Long compareId) {
        ChangeWineOrYearDialogFragment fragment = new ChangeWineOrYearDialogFragment();
        Bundle args = new Bundle();
        // The Long id is unboxed to store it, so a null compareId throws a NullPointerException
        // here rather than when the dialog is built.
        args.putLong("compare_id", compareId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        QuickCompare compare = DaoSession.quickCompareDao.load(getArguments().getLong("compare_id"));
        // A missing compare, label scan or vintage at any step gives a null message instead of a
        // NullPointerException, so the dialog still opens with its title and OK button.
        String name = compare == null || compare.getLabelScan() == null || compare.getLabelScan().getVintage() == null
                ? null : compare.getLabelScan().getVintage().getName();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_edit)
                .setMessage(name)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
