/*
 * Provides the poster details screen as a fragment whose whole view comes from the
 * fragment_poster_details layout.
 */
package com.ralvatix.eventsgallery;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PosterDetailsFragment extends Fragment {

    /**
     * The framework recreates fragments through this public no-argument constructor, for example
     * after a configuration change.
     */
    public PosterDetailsFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Passing false for attachToRoot returns the view unattached, because the fragment manager
        // adds it to the container itself.
        return inflater.inflate(
                R.layout.fragment_poster_details, container, false);
    }

    private static class getPosters extends AsyncTask<Void , Void , Void > {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
