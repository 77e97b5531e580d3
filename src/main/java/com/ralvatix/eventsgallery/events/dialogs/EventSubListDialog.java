/*
 * Shows the categories of one event type as a list inside an alert dialog and passes the tapped
 * category to a listener. onCreateDialog first makes sure the view model, listener, type id and
 * type string are present, reloading them from the arguments and host activity when they are
 * missing. It then observes the categories for that type id and builds a fresh adapter on every
 * emission. A tap reaches onEventTypeSelection through the adapter's handler interface, which
 * forwards the category and closes the dialog.
 */
package com.ralvatix.eventsgallery.events.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.events.adapters.EventTypesRecyclerviewAdapter;
import com.ralvatix.eventsgallery.events.viewmodels.EventsViewModel;

import java.util.List;

public class EventSubListDialog extends DialogFragment implements EventTypesRecyclerviewAdapter.EventTypeSelectionAdapterHandler {

    /**
     * Replaced by a new instance each time the category LiveData emits, so it always wraps the
     * latest list.
     */
    EventTypesRecyclerviewAdapter mEventTypesRecyclerviewAdapter;
    EventsViewModel mEventsViewModel;
    int mEventTypeId;
    /**
     * Used only in the cancel log message.
     */
    String type;
    /**
     * Receives the picked category; after recreation this is the host activity itself.
     */
    EventSublistSelection mEventSublistSelection;


    /**
     * A host that can recreate this dialog must implement this, because onCreateDialog casts the
     * activity to it.
     */
    public interface EventSublistSelection{
        void onSubListItemSelecte(CategoryEntity categoryEntity);
    }

    /**
     * The dependencies arrive through a non-default constructor; the type is kept in the
     * arguments too. If the system recreates the fragment (through the constructor below), the
     * fields are null and onCreateDialog takes them from the arguments and the host activity.
     */
    public EventSubListDialog(EventsViewModel viewModel, int typeId, String type, EventSublistSelection eventSublistSelection){
        mEventsViewModel = viewModel;
        mEventTypeId = typeId;
        this.type = type;
        mEventSublistSelection = eventSublistSelection;
        // The keys "typeId" and "type" must match the ones read back in onCreateDialog, or a
        // recreated dialog reads 0 and null.
        Bundle arguments = new Bundle();
        arguments.putInt("typeId", typeId);
        arguments.putString("type", type);
        setArguments(arguments);
}

    /**
     * Needed so the system can recreate the fragment; it leaves every field unset, and
     * onCreateDialog fills them in.
     */
    public EventSubListDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null view model is the only signal of recreation, so all four fields are reloaded
        // together here.
        if (mEventsViewModel == null) {
            // Scoped to the activity, so this is the same EventsViewModel instance the activity
            // holds.
            mEventsViewModel = new ViewModelProvider(requireActivity()).get(EventsViewModel.class);
            // Throws ClassCastException if the host activity does not implement
            // EventSublistSelection.
            mEventSublistSelection = (EventSublistSelection) requireActivity();
            mEventTypeId = requireArguments().getInt("typeId");
            type = requireArguments().getString("type");
        }

        //dialog builder
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        //get inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        //create list
        View listContainer = inflater.inflate(R.layout.event_sublist_recycler_view,null);
        RecyclerView mRecyclerView = listContainer.findViewById(R.id.sublist_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The type id picks which categories are shown, for example id 3 lists only the categories
        // of type 3.
        LiveData<List<CategoryEntity>> categories = mEventsViewModel.selectCategoriesByType(mEventTypeId);
        // Observed with the fragment as lifecycle owner, so updates stop when the dialog goes
        // away.
        categories.observe(this, categoryList -> {

            mEventTypesRecyclerviewAdapter = new EventTypesRecyclerviewAdapter(categoryList, this);
            mRecyclerView.setAdapter(mEventTypesRecyclerviewAdapter);

        });

        //configure the dialog
        mBuilder.setTitle(getString(R.string.title_activity_event_sub_list));
        // The cancel handler only logs; the alert dialog closes itself after a button click.
        mBuilder.setView(listContainer).setNegativeButton(R.string.cancel, (dialog, which) ->{
            Log.d("DevLog", "The sublist for: "+ type);
        });


        return mBuilder.create();
    }

    //Event Types recycler view selection
    @Override
    public void onEventTypeSelection(CategoryEntity categoryEntity) {
        Log.d("DevLog", "The category selected is: "+categoryEntity.getCategory());
        // The listener is called before dismiss, so it gets the category while the dialog is still
        // attached.
        mEventSublistSelection.onSubListItemSelecte(categoryEntity);
        dismiss();
    }
}
