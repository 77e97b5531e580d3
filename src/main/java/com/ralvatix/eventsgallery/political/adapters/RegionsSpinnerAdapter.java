/*
 * Feeds region entries into a spinner: the constructor keeps the list, getCount reports its size,
 * and getView renders each entry's name in the platform simple_spinner_item layout. Callers read
 * the chosen region back with getRegionAtPosition, because getItem and getItemId return no region
 * data.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;

import java.util.List;

/**
 * Adapter that populates a spinner with the given region entries.
 */

public class RegionsSpinnerAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
    private List<RegionEntry> mRegionEntries;

    public RegionsSpinnerAdapter(Context context, List<RegionEntry> regionEntries) {
        this.mRegionEntries = regionEntries;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mRegionEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, with no parent, so the convertView passed in
        // is not reused.
        View v = mInflater.inflate(android.R.layout.simple_spinner_item, null);
        TextView textView = v.findViewById(android.R.id.text1);
        // The padding values are in pixels: 16 left, 32 top, 8 right and 32 bottom.
        textView.setPadding(16, 32, 8, 32);
        textView.setText(mRegionEntries.get(position).getName());
        return v;
    }

    public RegionEntry getRegionAtPosition(int position) {
        return mRegionEntries.get(position);
    }

}
