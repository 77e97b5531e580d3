/*
 * Inflates the fragment_event_ads layout as this fragment's whole view and keeps no state; passing
 * false leaves attaching the view to the container to the fragment manager.
 */
package com.ralvatix.eventsgallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A placeholder fragment containing a simple view.
 */
public class EventAdsActivityFragment extends Fragment {


    public EventAdsActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_ads, container, false);
    }
}
