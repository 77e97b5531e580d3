package com.ralvatix.eventsgallery.political.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralvatix.eventsgallery.R;

/**
 * Asks the user to confirm an action: the positive button hands the click to the listener, the
 * negative one only closes the dialog.
 */
public class ActionConfirmDialog extends DialogFragment {
    private final String mTitle;
    private final String mMessage;
    private final DialogInterface.OnClickListener mListener;

    public ActionConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        mTitle = title;
        mMessage = message;
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(R.string.polls_yes, mListener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
