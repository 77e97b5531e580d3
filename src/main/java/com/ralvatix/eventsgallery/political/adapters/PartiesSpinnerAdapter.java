/*
 * Feeds political party records to a Spinner, labelling each row with the party's initial, a dash
 * and its name; for example, initial X and name Y give "X - Y". Rows are inflated anew in getView,
 * which also serves the drop-down list. The list is fixed at construction and must be non-null,
 * because getCount reads its size directly. getPartyAtPosition returns the chosen record.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;

import java.util.List;

public class PartiesSpinnerAdapter extends BaseAdapter {
    private List<PartyEntry> mPartyEntries;
    Context mContext;
    LayoutInflater mInflater;
    public PartiesSpinnerAdapter(Context context,List<PartyEntry> entries){
        mPartyEntries = entries;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mPartyEntries.size();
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
        PartyEntry entry = mPartyEntries.get(position);
        names.setText(entry.getInitial()+" - "+entry.getName());
        return view1;
    }

    public PartyEntry getPartyAtPosition(int position){
        return mPartyEntries.get(position);
    }

}
