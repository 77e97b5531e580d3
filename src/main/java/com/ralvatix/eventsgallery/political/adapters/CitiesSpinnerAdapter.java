/*
 * Feeds city records to a Spinner. getView builds a padded text row showing each city's name, and
 * since BaseAdapter's drop-down view defaults to getView, the open list uses the same rows. A null
 * list counts as empty, updateCityList swaps in new data and redraws, and the selected record is
 * read back through getCityAtPosition because getItem returns null.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.polls.room.CityEntry;

import java.util.List;

public class CitiesSpinnerAdapter extends BaseAdapter {
    private List<CityEntry> mCitiesEntries;
    Context mContext;
    LayoutInflater mInflater;
    public CitiesSpinnerAdapter(Context context,List<CityEntry> entries){
        mCitiesEntries = entries;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return mCitiesEntries == null ? 0 : mCitiesEntries.size();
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
        // A fresh row is inflated on every call and convertView is not reused; the padding values
        // are in pixels.
        View view1 = mInflater.inflate(android.R.layout.simple_spinner_item,null);
        TextView names = view1.findViewById(android.R.id.text1);
        names.setPadding(16,32,8,32);
        names.setText(mCitiesEntries.get(position).getName());
        return view1;
    }

    /**
     * Replaces the city list.
     */
    public void updateCityList(List<CityEntry> entries){
        mCitiesEntries = entries;
        notifyDataSetChanged();
    }

    public CityEntry getCityAtPosition(int position){
        return mCitiesEntries.get(position);
    }
}
