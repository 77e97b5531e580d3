/*
 * Supplies spinner rows for a list of event types. getView inflates the platform's simple spinner
 * item and shows the type's text, getCount follows the current list, and updateTypesList swaps the
 * list and asks the spinner to redraw. getItem yields null, so callers read the selected entry
 * with getTypeAtPosition.
 */
package com.ralvatix.eventsgallery.events.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.events.models.TypeEntry;

import java.util.List;

public class TypesSpinnerAdapter extends BaseAdapter {

    private List<TypeEntry> mTypeEntries;
    Context mContext;
    LayoutInflater mInflater;

    public TypesSpinnerAdapter(Context context, List<TypeEntry> typeEntryList){

        this.mTypeEntries = typeEntryList;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return (mTypeEntries == null)? 0 : mTypeEntries.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call, and the padding below is given in pixels.
        View simple_spinner_item = mInflater.inflate(android.R.layout.simple_spinner_item, null);

        TextView textView = simple_spinner_item.findViewById(android.R.id.text1);
        textView.setPadding(16,32,8,32);
        textView.setText(mTypeEntries.get(i).getType());

        return simple_spinner_item;
    }

    public void updateTypesList(List<TypeEntry> typeEntries){

        this.mTypeEntries = typeEntries;
        notifyDataSetChanged();

    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, and NullPointerException
     * when no list is set.
     */
    public TypeEntry getTypeAtPosition(int pos)
    {
        return mTypeEntries.get(pos);
    }


}
