/*
 * Dialog fragment that shows the rows of a districts adapter as a list and passes the tapped row
 * to a listener. AlertDialog dismisses itself once a row is picked, so the listener only has to
 * act on the choice.
 */
package com.ralvatix.eventsgallery.political.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.political.adapters.DistrictsSpinnerAdapter;

/**
 * Lists the districts of the given adapter; a tap hands the picked row index to the listener.
 */
public class FilterItemsDialog extends DialogFragment {
    /**
     * The rows shown are whatever this adapter holds when the list is drawn, so it must be filled
     * before the dialog is shown.
     */
    private final DistrictsSpinnerAdapter mDistrictsSpinnerAdapter;
    private final DialogInterface.OnClickListener mOnClickListener;

    public FilterItemsDialog(DistrictsSpinnerAdapter districtsSpinnerAdapter, DialogInterface.OnClickListener onClickListener) {
        mDistrictsSpinnerAdapter = districtsSpinnerAdapter;
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setAdapter passes the dialog and the position of the tapped row to the listener, so the
        // caller maps that index back to the adapter's item; with no buttons, the dialog closes
        // only on a pick, a back press or a tap outside.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.candidates_filter_title)
                .setAdapter(mDistrictsSpinnerAdapter, mOnClickListener)
                .create();
    }
}
