/*
 * Edits free-text delivery instructions in an alert dialog and reports the edited text back to the
 * fragment that opened it. newInstance stores the starting text in the arguments under
 * "delivery_instructions_text". onCreateDialog reads that text back into an EditText. OK sends the
 * text in a result Intent under that same key to the target fragment's onActivityResult, with the
 * target request code. The caller must set a target fragment before the dialog is shown, because
 * OK calls it directly.
 */
package com.soltator.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Free-text delivery instructions; the text goes back to the target fragment under its request
 * code.
 */
public class AddDeliveryInstructionsDialogFragment extends DialogFragment {

    /**
     * The text is kept in the arguments rather than a field, so it is still there when the system
     * recreates the fragment.
     */
    public static AddDeliveryInstructionsDialogFragment newInstance(String text) {
        AddDeliveryInstructionsDialogFragment fragment = new AddDeliveryInstructionsDialogFragment();
        Bundle args = new Bundle();
        args.putString("delivery_instructions_text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText text = new EditText(getActivity());
        text.setHint(R.string.delivery_instructions);
        // A null argument leaves the field empty, and only the hint shows.
        text.setText(getArguments().getString("delivery_instructions_text"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delivery_instructions)
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent().putExtra("delivery_instructions_text", text.getText().toString());
                        // The result goes straight to the target fragment, not through the
                        // activity; Cancel has no listener, so the caller gets no result at all.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
