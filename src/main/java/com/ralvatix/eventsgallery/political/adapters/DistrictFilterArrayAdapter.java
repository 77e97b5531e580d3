/*
 * An ArrayAdapter whose items are whole lists of district records; it only passes the context and
 * row layout resource to ArrayAdapter and starts empty.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;

import java.util.List;

public class DistrictFilterArrayAdapter extends ArrayAdapter<List<DistrictEntry>> {
    public DistrictFilterArrayAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }
}
