/*
 * Shows the campaign updates screen by inflating its layout; the activity keeps no state and
 * handles no input.
 */
package com.ralvatix.eventsgallery.political;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvatix.eventsgallery.R;

public class CampaignUpdatesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capaign_updates);
    }
}
