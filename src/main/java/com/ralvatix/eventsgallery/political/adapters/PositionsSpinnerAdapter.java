/*
 * Feeds position records to a Spinner, showing each record's getPosition value as a padded text
 * row that getView inflates anew and BaseAdapter reuses for the drop-down list. The list is fixed
 * at construction and must be non-null, because getCount reads its size directly.
 * getPostAtPosition returns the record chosen by index, since getItem yields null.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;

import java.util.List;

public class PositionsSpinnerAdapter extends BaseAdapter {
    private List<PositionEntry> mPositionEntry;
    Context mContext;
    LayoutInflater mInflater;
    public PositionsSpinnerAdapter(Context context, List<PositionEntry> entries){
        mPositionEntry = entries;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mPositionEntry.size();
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
        names.setText(mPositionEntry.get(position).getPosition());
        return view1;
    }

    public PositionEntry getPostAtPosition(int position){
        return mPositionEntry.get(position);
    }
}
