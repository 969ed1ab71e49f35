/*
 * Asks a yes-or-no question whose title, message, button labels and id are stored in the arguments
 * bundle. Pressing yes reports the stored id and pressing no reports 0 to onQuestionDialogResult,
 * while cancelling the dialog reports onDialogCancel instead. The hosting activity is cast to
 * QuestionDialogListener with no check, so it must implement that interface or each of these
 * callbacks throws a ClassCastException.
 */
package com.android.vivino.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A question with a yes and a no button. Yes answers the dialog's id to the activity, no answers
 * 0, and cancelling tells it the dialog was cancelled.
 */
public class QuestionDialogFragment extends DialogFragment {

    public interface QuestionDialogListener {
        /**
         * Receives the dialog's id for yes and 0 for no, so an id of 0 would make the two answers
         * indistinguishable.
         */
        void onQuestionDialogResult(int which);

        void onDialogCancel();
    }

    public static QuestionDialogFragment newInstance(String title, String message, String yes, String no, int id) {
        QuestionDialogFragment fragment = new QuestionDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yes);
        args.putString("no", no);
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Captured as final so both click handlers read the same bundle the dialog was built from.
        final Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((QuestionDialogListener) getActivity()).onQuestionDialogResult(args.getInt("id"));
                    }
                })
                .setNegativeButton(args.getString("no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((QuestionDialogListener) getActivity()).onQuestionDialogResult(0);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Button presses dismiss rather than cancel, so a press reports a result and not a cancel;
        // only back or a touch outside the dialog reaches this.
        super.onCancel(dialog);
        ((QuestionDialogListener) getActivity()).onDialogCancel();
    }
}
