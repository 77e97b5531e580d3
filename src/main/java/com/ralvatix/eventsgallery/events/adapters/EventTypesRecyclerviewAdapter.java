package com.ralvatix.eventsgallery.events.adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;

import java.util.List;

/**
 * {@link EventTypesRecyclerviewAdapter} is a custom adapter to use with a RecyclerView
 */
public class EventTypesRecyclerviewAdapter extends RecyclerView.Adapter<EventTypesRecyclerviewAdapter.ViewHolder> {
    private static final String LOG_TAG = EventTypesRecyclerviewAdapter.class.getSimpleName();
    // class variables
    private Cursor mCursor;
    private Cursor mAdsCursor;
    Context mContext;
    private List<CategoryEntity> mCategoryList;
    /**
     * Constructor for EventTypesRecyclerviewAdapter
     *
     * @param categoryList    the categories list for the EventTypesRecyclerviewAdapter
     * @param handler         the handler notified when a category is selected
     */
    public EventTypesRecyclerviewAdapter(List<CategoryEntity> categoryList, EventTypeSelectionAdapterHandler handler) {
        // The list is kept by reference. If it changes later, the adapter must be notified for the
        // rows to update.
        this.mCategoryList = categoryList;
        mEventTypeSelectionAdapterHandler = handler;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public EventTypesRecyclerviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Get the RecyclerView item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new EventTypesRecyclerviewAdapter.ViewHolder(view);
    }

    /**
     * Callback the adapter's owner implements to receive the category whose row was tapped.
     */
    public interface EventTypeSelectionAdapterHandler{
        void onEventTypeSelection(CategoryEntity categoryEntity);
    }

    EventTypeSelectionAdapterHandler mEventTypeSelectionAdapterHandler;


    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
     * position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(EventTypesRecyclerviewAdapter.ViewHolder holder, int position) {

        final CategoryEntity categoryEntity = mCategoryList.get(position);
        Log.d(LOG_TAG, "The event being bound is: " + categoryEntity.getCategory());
        // The id string is built here but not used below.
        String id = Integer.toString(categoryEntity.getId());
        String category = categoryEntity.getCategory();
        holder.categoryTextView.setText(category);
        // The lambda captures this row's entity, so a click reports the category that was bound.
        // The handler is never null-checked, so the constructor must be given one.
        holder.categoryTextView.setOnClickListener(view-> mEventTypeSelectionAdapterHandler.onEventTypeSelection(categoryEntity));
    }


    /**
     * Returns the number of items to display.
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows until a list is given.
        if (mCategoryList != null) {
            return mCategoryList.size();
        }
        return 0;
    }

    /**
     * Inner class for creating ViewHolders
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Inner class variables
        public TextView categoryTextView;

        /**
         * Constructor for the ViewHolder.
         *
         * @param itemView The view inflated in onCreateViewHolder
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // The cast relies on simple_list_item_1 having a TextView as its root. A layout with
            // any other root would throw ClassCastException here.
            categoryTextView =(TextView) itemView;
        }
    }
}
