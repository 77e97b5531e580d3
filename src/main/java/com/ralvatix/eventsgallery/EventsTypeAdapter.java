/*
 * Binds each cursor row to a spinner dropdown item, showing the value in column 0 in one TextView
 * and column 1 in another. newView inflates the layout and stores its TextViews in a ViewHolder
 * kept as the view's tag, so bindView finds them through the tag on every row.
 */
package com.ralvatix.eventsgallery;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class EventsTypeAdapter extends CursorAdapter {

    public EventsTypeAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Columns are read by position, so the cursor's projection must put the id value first and
        // the display text second.
        viewHolder.textViewId.setText(cursor.getString(0));
        viewHolder.textViewItemText.setText(cursor.getString(1));
    }

    public static class ViewHolder {
        public final TextView textViewId;
        public final TextView textViewItemText;
        public ViewHolder(View view) {
            textViewId = view.findViewById(R.id.tvItemId);
            textViewItemText = view.findViewById(R.id.tvSpinnerText);
        }
    }
}
