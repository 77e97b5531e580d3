/*
 * Screen for polls search results; its onCreate only inflates the activity_search_polls_results
 * layout and adds no behaviour.
 */
package com.ralvatix.eventsgallery.political;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvatix.eventsgallery.R;

public class SearchPollsResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_polls_results);


    }

}
