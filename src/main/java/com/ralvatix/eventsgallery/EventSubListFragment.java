/*
 * Shows the categories of one event type as a list, loaded from the content provider through a
 * CursorLoader. The type comes from the host activity's intent extra categoryId, which is read
 * again each time the loader is created. Loaded cursors feed EventsTypeAdapter. A tap passes the
 * row's category text to the host through EventCategoryCallbacks, so the host must implement that
 * interface. Pull-to-refresh starts EventsPreparationService for categories, and the refresh
 * spinner stops when a load finishes.
 */
package com.ralvatix.eventsgallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.services.EventsPreparationService;

public class EventSubListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    SwipeRefreshLayout swiperefresh;
    private EventsTypeAdapter mEventsTypeAdapter;
    /**
     * Column order matters: a tap hands column 1, the category, to the host.
     */
    private static final String[] EVENT_CATEGORY_COLUMNS = {

            "_id",
            "category",
            "type_id"
    };
    private static final int CATEGORY_LOADER = 6;

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with this id, so on resume its cursor is delivered
        // again instead of a new query being started.
        getLoaderManager().initLoader(CATEGORY_LOADER,null,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter has no cursor until the first load finishes.
        mEventsTypeAdapter = new EventsTypeAdapter(getActivity(), null, 0);
        View rootView = inflater.inflate(R.layout.fragment_event_sub_list, container, false);

        ListView listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(mEventsTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Cursor cursor = mEventsTypeAdapter.getCursor();


                // moveToPosition fails when the cursor is shorter than the tapped position, and
                // the tap is then ignored; a null cursor is ignored as well.
                if (null != cursor && cursor.moveToPosition(position)) {


                    // The host activity is cast to EventCategoryCallbacks, so a host that does not
                    // implement it throws ClassCastException.
                    String cursorString = cursor.getString(1);

                    ((EventCategoryCallbacks) getActivity())
                            .onCategoryItemClicked(cursorString);

                }
            }
        });
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        syncTypes();
                    }
                }
        );

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        // Categories belonging to the type passed in the activity's intent
        Intent intent = getActivity().getIntent();


        Uri uri =  EventAppContract.EventCategoryEntry.CONTENT_URI;
        long categoryTypeId = intent.getLongExtra("categoryId", 0L);
        // Writes the id into the selection as a quoted literal; for example, 7 gives type_id =
        // '7'. A missing extra gives 0.
        String selection ="type_id = '"+categoryTypeId+"'";
        return new CursorLoader(
                getActivity(),
                uri,
                EVENT_CATEGORY_COLUMNS,
                selection,
                null,
                null
        );
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // An empty result is shown too, so the adapter drops its previous cursor and a
        // pull-to-refresh spinner stops.
        if (cursor != null) {


            // swapCursor returns the old cursor without closing it, while changeCursor closes the
            // old cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mEventsTypeAdapter.swapCursor(cursor);
                if (swiperefresh.isRefreshing()) {
                    swiperefresh.setRefreshing(false);
                }

            } else {
                mEventsTypeAdapter.changeCursor(cursor);
                if (swiperefresh.isRefreshing()) {
                    swiperefresh.setRefreshing(false);
                }

            }
        }
    }

    /**
     * Drops the adapter's cursor when the loader's data is no longer valid.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mEventsTypeAdapter.swapCursor(null);
        } else {
            mEventsTypeAdapter.changeCursor(null);
        }

    }

    /**
     * Starts EventsPreparationService with the Action extra set to "categories". Nothing here
     * waits for the service to finish.
     */
    public void syncTypes() {
        Intent categoriesIntent = new Intent(getActivity(), EventsPreparationService.class);
        categoriesIntent.putExtra("Action", "categories");
        getActivity().startService(categoriesIntent);
    }

    /**
     * Implemented by the host activity to receive the text of the tapped category.
     */
    public interface EventCategoryCallbacks {
        void onCategoryItemClicked(String category);
    }
}
