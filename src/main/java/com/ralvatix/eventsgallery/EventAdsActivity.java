package com.ralvatix.eventsgallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Ads section of the admin's bottom navigation: hosts EventAdsActivityFragment, and its FAB opens
 * the form for posting an ad.
 */
public class EventAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_ads);
        Toolbar toolbar = findViewById(R.id.pollsToolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> startActivity(new Intent(this, PostAdsActivity.class)));
    }
}
