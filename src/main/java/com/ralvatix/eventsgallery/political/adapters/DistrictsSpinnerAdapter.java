/*
 * Feeds district records to a Spinner as padded rows of district names. getView inflates a new row
 * on every call, and BaseAdapter reuses it for the drop-down list. A null list counts as empty, so
 * the spinner can be attached first. updateDistrictList replaces the list and redraws, and
 * getDistrict returns the record at a chosen position because getItem returns null.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;

import java.util.List;

public class DistrictsSpinnerAdapter extends BaseAdapter {
    private List<DistrictEntry> mDistrictEntries;
    Context mContext;
    LayoutInflater mInflater;
    public DistrictsSpinnerAdapter(Context context,List<DistrictEntry> entries){
        mDistrictEntries = entries;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mDistrictEntries == null ? 0 : mDistrictEntries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view1 = mInflater.inflate(android.R.layout.simple_spinner_item,null);
        TextView names = view1.findViewById(android.R.id.text1);
        names.setPadding(16,32,8,32);
        names.setText(mDistrictEntries.get(position).getName());
        return view1;
    }

    /**
     * Passing null empties the spinner, since getCount treats a null list as zero.
     */
    public void updateDistrictList(List<DistrictEntry> entries){
        mDistrictEntries = entries;
        notifyDataSetChanged();
    }

    public DistrictEntry getDistrict(int position){
       return mDistrictEntries.get(position);
    }
}
