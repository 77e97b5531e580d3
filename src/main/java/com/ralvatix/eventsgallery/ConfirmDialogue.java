/*
 * Builds a two-button alert from the fragment's arguments and forwards the user's choice to the
 * host activity through ConfirmEventDialogeListener. The host is captured in onAttach, which runs
 * before onCreateDialog, so both button handlers can call it.
 */
package com.ralvatix.eventsgallery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to confirm an action. The arguments "title", "message" and "positive" give its
 * texts; the answer goes to the host activity, which must implement ConfirmEventDialogeListener.
 */
public class ConfirmDialogue extends DialogFragment {

    /**
     * Both callbacks receive the dialog fragment itself, so a host can read its tag or arguments
     * to learn which confirmation was answered.
     */
    public interface ConfirmEventDialogeListener {
        void onPostiveDialogueClicked(DialogFragment dialog);
        void onNegativeDialogueClicked(DialogFragment dialog);
    }

    ConfirmEventDialogeListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement the
        // listener.
        mListener = (ConfirmEventDialogeListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Throws IllegalStateException if the fragment was shown without arguments; a missing key
        // yields a null text.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"),
                        (dialog, which) -> mListener.onPostiveDialogueClicked(this))
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> mListener.onNegativeDialogueClicked(this));
        return builder.create();
    }
}
