/*
 * Supplies a spinner with one text row per category, showing each category's name from a list that
 * updateTypesList can replace, which also triggers a redraw. A null list gives zero rows. Callers
 * read a selection back by position through getCategoryAtPosition, because getItem returns null
 * and getItemId returns 0.
 */
package com.ralvatix.eventsgallery.events.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;

import java.util.List;

public class CategorySpinnerAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    private List<CategoryEntity> categoryEntities;
    Context mContext;

    public CategorySpinnerAdapter(Context context, List<CategoryEntity> categoryEntities) {
       this.categoryEntities = categoryEntities;
       this.mContext = context;
       mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categoryEntities == null ? 0 : categoryEntities.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view passed in.
        view = mInflater.inflate(android.R.layout.simple_spinner_item, null);
        TextView textView = view.findViewById(android.R.id.text1);
        // Padding values are raw pixels, not density-independent units.
        textView.setPadding(16, 32, 8, 32);
        textView.setText(categoryEntities.get(i).getCategory());
        return view;
    }

    public void updateTypesList(List<CategoryEntity> categoryEntities) {
        this.categoryEntities = categoryEntities;
        notifyDataSetChanged();
    }

    public CategoryEntity getCategoryAtPosition(int position){
        // Expects a non-null list and a position below getCount().
        return categoryEntities.get(position);
    }
}
