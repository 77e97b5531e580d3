/*
 * Shows a time picker dialog preset to the current time, using the 12- or 24-hour style the device
 * is set to. When the user picks a time, it is formatted as hour:minute and passed to the host
 * activity. The activity must implement TimeSelectedHandler, because the cast in onTimeSet assumes
 * it does.
 */
package com.ralvatix.eventsgallery;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    TimeSelectedHandler timeSelectedHandler;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
// Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23 whatever display format the picker uses.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

// Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }


    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String time;
        // Only the minute is padded to two digits: 9 and 5 give "9:05", while 14 and 30 give
        // "14:30".
        if (minute < 10) {
            time = hourOfDay + ":0" + minute;
        } else {
            time = hourOfDay + ":" + minute;
        }

        // Pass the chosen time to the host activity
        ((TimeSelectedHandler) getActivity()).updateTime(time);

    }


    /**
     * The activity that shows this picker implements this interface to receive the chosen time as
     * a string.
     */
    public interface TimeSelectedHandler {
        public void updateTime(String time);
    }
}
