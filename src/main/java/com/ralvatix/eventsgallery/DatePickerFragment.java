package com.ralvatix.eventsgallery;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker dialog, the twin of TimePickerFragment; the host activity must implement
 * DateSelectedHandler, which receives the picked date as "dd-MM-yyyy".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the current date as the default values for the picker
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar chosen = Calendar.getInstance();
        chosen.set(year, month, dayOfMonth);
        String date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(chosen.getTime());

        // Pass the chosen date to the host activity
        ((DateSelectedHandler) getActivity()).updateDate(date);
    }

    public interface DateSelectedHandler {
        public void updateDate(String date);
    }
}
