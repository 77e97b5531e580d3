/*
 * Opens each of the two political screens with ActivityScenario and requires it to reach RESUMED.
 * The try-with-resources closes each scenario before the next one launches. MakeCommentActivity's
 * cancel button must then finish that activity.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;

import com.ralvatix.eventsgallery.political.CampaignUpdatesActivity;
import com.ralvatix.eventsgallery.political.SearchPollsResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens nothing in the app starts are declared and open; the comment screen's cancel closes it. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void screensOpen() throws Exception {
        Host.start();
        for (Class<? extends android.app.Activity> screen : java.util.List.of(
                SearchPollsResultsActivity.class, CampaignUpdatesActivity.class)) {
            try (ActivityScenario<?> scenario = ActivityScenario.launch(screen)) {
                assertEquals(Lifecycle.State.RESUMED, scenario.getState());
            }
        }
        MakeCommentActivity comment = Robolectric.setupActivity(MakeCommentActivity.class);
        // isFinishing turns true once the click handler calls finish().
        comment.findViewById(R.id.btnCancleComment).performClick();
        assertTrue(comment.isFinishing());
    }
}
