/*
 * Starts the host and the main activity, then opens Contact and Settings through the drawer and
 * builds each activity from the intent it recorded. The notifications switch starts checked, and
 * one click must store false under notifications_new_events in the default shared preferences. The
 * getBoolean default is true, so the assertion also fails if the click writes nothing.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's Contact and Settings; the switch is the one the sync adapter reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * performIdentifierAction runs the drawer's item listener as a tap would. The return value is
     * the activity Robolectric recorded, or null if the tap started none.
     */
    private static Intent tapDrawer(Activity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void contactAndSettingsOpenFromTheDrawer() throws Exception {
        Context context = Host.start();
        Activity main = EventsAppMainActivityTest.launch(context);

        Intent contact = tapDrawer(main, R.id.nav_contact);
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        // Only checks that the contact screen completes its lifecycle setup without throwing.
        Robolectric.buildActivity(ContactActivity.class, contact).setup();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                tapDrawer(main, R.id.nav_settings)).setup().get();
        CompoundButton notify = settings.findViewById(R.id.swNewEventsNotifications);
        assertTrue(notify.isChecked());
        notify.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.notifications_new_events), true));
    }
}
