package com.soltator.android.marketsection;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.text.DateFormat;
import java.util.Date;

/**
 * The whole text of a band's introduction, in a dialog.
 */
public class ReadMoreDialogFragment extends DialogFragment {

    /** A curator's introduction of the offers of a country. */
    public static ReadMoreDialogFragment newInstance(String title, String text, String country, Long wineryId) {
        return newInstance(title, text, null);
    }

    /** A top list's description, signed by its author with the date it was last updated. */
    public static ReadMoreDialogFragment newInstance(String title, String text, Date updatedAt, String author) {
        return newInstance(title, text, author == null ? null : updatedAt == null ? author
                : author + ", " + DateFormat.getDateInstance().format(updatedAt));
    }

    private static ReadMoreDialogFragment newInstance(String title, String text, String byline) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("text", byline == null ? text : text + "\n\n" + byline);
        ReadMoreDialogFragment fragment = new ReadMoreDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("text"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
