/*
 * Fragment that inflates a layout with one text view and keeps it showing the text held by
 * NotificationsViewModel. The view model is scoped to the fragment, and the observer is tied to
 * the fragment's view lifecycle.
 */
package com.ralvatix.eventsgallery.political.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ralvatix.eventsgallery.R;

/**
 * The campaigns tab: shows the text of {@link NotificationsViewModel}.
 */
public class NotificationsFragment extends Fragment {

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives a
        // re-created view and the current text is delivered again to the new view.
        NotificationsViewModel notificationsViewModel = new ViewModelProvider(this).get(NotificationsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        TextView textView = root.findViewById(R.id.text_notifications);
        // Using the view lifecycle owner ends updates when the view is destroyed, so no old
        // TextView keeps receiving text.
        notificationsViewModel.getText().observe(getViewLifecycleOwner(), textView::setText);
        return root;
    }
}
