/*
 * Shows a titled message with an OK button and reports back to the hosting activity only if that
 * activity implements NotificationDialogListener. Title, message and id travel in the arguments
 * bundle, so they survive the fragment being recreated. Pressing OK passes the stored id to
 * onDialogResult, and the dismissal that follows, like any other dismissal, calls onDialogDismiss,
 * so an OK press yields both calls, result first.
 */
package com.android.vivino.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A message with a title and an OK button. An activity that listens is told the dialog's id when
 * OK is pressed, and when the dialog goes away.
 */
public class NotificationDialogFragment extends DialogFragment {

    public interface NotificationDialogListener {
        /**
         * which is the id given to newInstance, not the index of the pressed button.
         */
        void onDialogResult(int which);

        void onDialogDismiss();
    }

    public static NotificationDialogFragment newInstance(String title, String message, int id) {
        NotificationDialogFragment fragment = new NotificationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The instanceof check makes the listener optional: an activity that does
                        // not implement it just sees the dialog close.
                        if (getActivity() instanceof NotificationDialogListener) {
                            ((NotificationDialogListener) getActivity()).onDialogResult(getArguments().getInt("id"));
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof NotificationDialogListener) {
            ((NotificationDialogListener) getActivity()).onDialogDismiss();
        }
    }
}
