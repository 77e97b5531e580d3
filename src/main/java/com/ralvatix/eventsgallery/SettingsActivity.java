package com.ralvatix.eventsgallery;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's one setting: whether the sync adapter notifies of new events. The switch is kept in
 * the default preferences under R.string.notifications_new_events, where EventsSyncAdapter reads it.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String key = getString(R.string.notifications_new_events);
        CompoundButton notifySwitch = findViewById(R.id.swNewEventsNotifications);
        notifySwitch.setChecked(prefs.getBoolean(key,
                Boolean.parseBoolean(getString(R.string.showNotificationDefaultValue))));
        notifySwitch.setOnCheckedChangeListener((button, isChecked) ->
                prefs.edit().putBoolean(key, isChecked).apply());
    }
}
