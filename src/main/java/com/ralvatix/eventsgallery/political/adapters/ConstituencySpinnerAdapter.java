/*
 * Feeds constituency records to a Spinner, showing each one's name in a padded text row that
 * getView builds anew and that BaseAdapter also uses for the drop-down list. A null list gives a
 * count of zero, so the spinner can exist before data loads. updateConstituencyList then swaps in
 * the list and redraws, and getConstituencyAtPosition returns the chosen record because getItem
 * yields null.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;

import java.util.List;

public class ConstituencySpinnerAdapter extends BaseAdapter {
    private List<ConstituencyEntry> mConstituencyEntries;
    Context mContext;
    LayoutInflater mInflater;
    public ConstituencySpinnerAdapter(Context context,List<ConstituencyEntry> entries){
        mConstituencyEntries = entries;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mConstituencyEntries == null ? 0 : mConstituencyEntries.size();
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
        // convertView is ignored, so each call inflates a new row; setPadding takes pixels.
        View view1 = mInflater.inflate(android.R.layout.simple_spinner_item,null);
        TextView names = view1.findViewById(android.R.id.text1);
        names.setPadding(16,32,8,32);
        names.setText(mConstituencyEntries.get(position).getName());
        return view1;
    }

    /**
     * Replaces the constituency list and redraws the spinner.
     */
    public void updateConstituencyList(List<ConstituencyEntry> entries){
        mConstituencyEntries = entries;
        notifyDataSetChanged();
    }

    public ConstituencyEntry getConstituencyAtPosition(int position){
        return mConstituencyEntries.get(position);
    }
}
