/*
 * Hosts the category sub-list screen with a toolbar and up navigation, and on first creation
 * copies the intent's categoryId into a bundle. It implements the fragment's callback: a tapped
 * category opens EventsAppMainActivity with the category text as EXTRA_TEXT and statusMode
 * "sublist".
 */
package com.ralvatix.eventsgallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class EventSubList extends AppCompatActivity implements EventSubListFragment.EventCategoryCallbacks {

    private static final String LOG_TAG = EventSubList.class.getSimpleName();
    Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_sub_list);
        Toolbar toolbar = findViewById(R.id.pollsToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        arguments = new Bundle();


        // Runs only on first creation; after the activity is recreated, the bundle stays empty.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("categoryId")) {
                long categoryId = getIntent().getLongExtra("categoryId", 0L);
                arguments.putLong("categoryId", categoryId);
            }

        }
    }

    @Override
    public void onCategoryItemClicked(String typeClicked) {
        Intent intent = new Intent(EventSubList.this, EventsAppMainActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, typeClicked);
        intent.putExtra("statusMode", "sublist");
        startActivity(intent);

    }
}
