/*
 * Drives the event form through Robolectric in four cases: a new post opened from the main
 * screen's FAB, refusals for missing fields or reversed dates, an edit opened from the details
 * screen's FAB, and an edit whose event reaches the phone only after the form has loaded its
 * types. Each test starts the app with Host.start and signs a user in where needed. It then fills
 * the form through its TextInputLayouts, spinners and picker dialogs, clicks post, and reads the
 * saved event back through EventDetailsActivityTest.serverEvent. Loads and posts finish later than
 * the click, so the tests wait on conditions with Host.waitFor or idle the main looper instead of
 * asserting straight away.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Posting from main's FAB and editing from the details screen's FAB. */
@RunWith(RobolectricTestRunner.class)
public class EventPostActivityTest {

    /**
     * Set by every test that starts the app; the image step in the first test uses it to reach the
     * content resolver.
     */
    private Context context;

    /** Signed in, taps main's FAB and waits for the form's types. */
    private EventPostActivity open() throws Exception {
        context = Host.start();
        Host.signIn("2", "Peter User", "user@events.example", "user");
        Activity main = EventDetailsActivityTest.launch(context);
        main.findViewById(R.id.fab).performClick();
        EventPostActivity activity = EventDetailsActivityTest.next(main, EventPostActivity.class);
        Spinner types = activity.findViewById(R.id.spType);
        // The types arrive after the form opens, so the helper returns only once the type spinner
        // has an adapter; a test that selects a type any earlier would act on an empty spinner.
        Host.waitFor(() -> types.getAdapter() != null);
        return activity;
    }

    /**
     * The id must name a TextInputLayout, not its inner EditText, because the cast and getEditText
     * depend on it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Opens the date picker of one date box, sets a date and confirms it. Months are zero-based as
     * in DatePickerDialog, so month 9 with day 1 fills the box as 01-10-2099. The looper is idled
     * after the click so the fragment tagged datePicker exists, and idled again after OK so the
     * box shows the date.
     */
    private static void pickDate(EventPostActivity activity, int box, int year, int month, int day) {
        activity.findViewById(box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsEventWithPickedDatesTimeAndImage() throws Exception {
        EventPostActivity activity = open();
        ((Spinner) activity.findViewById(R.id.spType)).setSelection(1);
        // Choosing a type starts loading that type's categories; the idle lets the selection
        // listener run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner categories = activity.findViewById(R.id.spCategory);
        // The categories of the chosen type, two here, must have arrived so that index 1 exists
        // before it is selected.
        Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        Host.settle();
        // Index 1 of this type's categories is Football, as the assertion on the posted event
        // shows.
        categories.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(activity, R.id.tilEventName, "Kampala Food Fair");
        type(activity, R.id.tilDetails, "Street food from every region.");
        type(activity, R.id.tilEventVenue, "Kololo");
        type(activity, R.id.tilEventDistrict, "Kampala");
        type(activity, R.id.tilEventAmount, "10000");
        pickDate(activity, R.id.edDate, 2099, 9, 1);
        // The end date is one day after the start, so the start-before-end check lets the post
        // through.
        pickDate(activity, R.id.edEDateDate, 2099, 9, 2);
        // Zero-based month 9 appears as 10 in the dd-MM-yyyy box.
        assertEquals("01-10-2099", ((EditText) activity.findViewById(R.id.edDate)).getText().toString());

        activity.findViewById(R.id.edTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("timePicker")).getDialog();
        // The box shows 24-hour time with two-digit minutes: hour 18 and minute 5 become 18:05.
        time.updateTime(18, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("18:05", ((EditText) activity.findViewById(R.id.edTime)).getText().toString());

        // Registers an 8x8 PNG under this content URI so that, when the picker result arrives, the
        // form can read real image bytes for it through the content resolver.
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(context.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        activity.findViewById(R.id.btnChooseImage).performClick();
        // The chooser is started for a result; answering it with RESULT_OK and the URI acts as the
        // user picking that image.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));

        activity.findViewById(R.id.btnPostEvent).performClick();
        // The form finishes once its post is answered, so waiting on isFinishing waits for the
        // post to complete.
        Host.waitFor(activity::isFinishing);
        // The server holds four events at start, as the count check in the next test shows, so
        // this post becomes event 5.
        JSONObject posted = EventDetailsActivityTest.serverEvent(5);
        assertEquals("Kampala Food Fair", posted.getString("ename"));
        // The form's dd-MM-yyyy date is sent in yyyy-MM-dd order.
        assertEquals("2099-10-01", posted.getString("start_date"));
        assertEquals("Sports", posted.getString("etype"));
        assertEquals("Football", posted.getString("ecategory"));
        // A new post is sent with status 0, unlike the already approved event that is edited in a
        // later test.
        assertEquals(0, posted.getInt("estatus"));
        assertEquals("2", posted.getString("posted_by"));
        // A 200 when fetching the stored banner name under the images path shows that the picked
        // image was uploaded with the post.
        assertEquals(200, EventsUtils.submitHttpPost(null, "https://events-host.example/events/files/images/"
                + posted.getString("ebarnar")).getResponseCode());

        // A second form waits for its own post's answer, not the first one's
        EventPostActivity second = Robolectric.buildActivity(EventPostActivity.class).setup().get();
        Spinner secondCategories = second.findViewById(R.id.spCategory);
        // No type is chosen on this form, so a category adapter being present is enough before
        // typing.
        Host.waitFor(() -> secondCategories.getAdapter() != null);
        type(second, R.id.tilEventName, "Jinja Boat Race");
        type(second, R.id.tilDetails, "Rowing on the Nile.");
        type(second, R.id.tilEventVenue, "Jinja Pier");
        type(second, R.id.tilEventDistrict, "Jinja");
        ((EditText) second.findViewById(R.id.edTime)).setText("09:00");
        ((EditText) second.findViewById(R.id.edDate)).setText("02-10-2099");
        ((EditText) second.findViewById(R.id.edEDateDate)).setText("02-10-2099");
        second.findViewById(R.id.btnPostEvent).performClick();
        // Straight after the click this form must still be open: it closes on the answer to its
        // own post, which has not come yet, not on the first form's answer.
        assertFalse(second.isFinishing());
        Host.waitFor(second::isFinishing);
        // The second post becomes event 6.
        assertEquals("Jinja Boat Race", EventDetailsActivityTest.serverEvent(6).getString("ename"));
    }

    @Test
    public void missingFieldsOrEndBeforeStartAreRefused() throws Exception {
        EventPostActivity activity = open();
        type(activity, R.id.tilEventName, "Kampala Food Fair");
        // Only the name is filled, so the required-fields check refuses first.
        activity.findViewById(R.id.btnPostEvent).performClick();
        assertEquals("Fill all important fields", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.tilDetails, "Street food from every region.");
        type(activity, R.id.tilEventVenue, "Kololo");
        type(activity, R.id.tilEventDistrict, "Kampala");
        ((EditText) activity.findViewById(R.id.edTime)).setText("18:05");
        pickDate(activity, R.id.edDate, 2099, 9, 2);
        // An end date of 01-10-2099 before a start of 02-10-2099 passes the fields check but fails
        // the dates check.
        pickDate(activity, R.id.edEDateDate, 2099, 9, 1);
        activity.findViewById(R.id.btnPostEvent).performClick();
        assertEquals("Check start and end dates", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edDate)).setText("30-02-2099");
        ((EditText) activity.findViewById(R.id.edEDateDate)).setText("01-03-2099");
        activity.findViewById(R.id.btnPostEvent).performClick();
        assertEquals("Fill all important fields", ShadowToast.getTextOfLatestToast());
        // Gives any post time to reach the server, so that a count still at four shows none of the
        // three clicks posted.
        Thread.sleep(500);
        assertEquals(4, new JSONArray(EventDetailsActivityTest.serverEvents()).length());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void posterEditsEventFromDetails() throws Exception {
        context = Host.start();
        Host.signIn("2", "Peter User", "user@events.example", "user");
        EventDetailsActivity details = EventDetailsActivityTest.open(EventDetailsActivityTest.launch(context), "Nile Jazz Night");
        // The edit FAB is clicked only once it has become visible after the details screen loads.
        Host.waitFor(() -> details.findViewById(R.id.fabs).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.fabs).performClick();
        EventPostActivity activity = EventDetailsActivityTest.next(details, EventPostActivity.class);
        EditText name = ((TextInputLayout) activity.findViewById(R.id.tilEventName)).getEditText();
        // The form fills from the stored event asynchronously; a non-empty name marks that filling
        // has happened.
        Host.waitFor(() -> name.getText().length() > 0);
        // The stored start date comes back in the form's dd-MM-yyyy order.
        assertEquals("14-03-2099", ((EditText) activity.findViewById(R.id.edDate)).getText().toString());
        Spinner categories = activity.findViewById(R.id.spCategory);
        Host.waitFor(() -> categories.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        name.setText("Nile Jazz Weekend");
        activity.findViewById(R.id.btnPostEvent).performClick();
        Host.waitFor(activity::isFinishing);
        // Nile Jazz Night is event 1 on the server.
        JSONObject edited = EventDetailsActivityTest.serverEvent(1);
        assertEquals("Nile Jazz Weekend", edited.getString("ename"));
        // Category and phone, which the test left alone, keep their stored values, and the
        // approved status 1 survives the edit.
        assertEquals("Concerts", edited.getString("ecategory"));
        assertEquals("0772000002", edited.getString("phone"));
        assertEquals(1, edited.getInt("estatus"));
    }

    @Test
    public void editFormWhoseEventComesAfterItsTypesKeepsTypeCategoryAndCurrency() throws Exception {
        context = Host.start();
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        Activity main = EventDetailsActivityTest.launch(context);
        // Posts event 5 straight to the server as user 2 with a USD fee, so the phone does not
        // hold this event when its edit form opens.
        EventsUtils.submitHttpPost("action=post_event&ename=Kampala+Run&edetails=Ten+km&start_date=2099-09-01"
                + "&end_date=2099-09-01&start_time=07:00&evenue=Kololo&district=Kampala&etype=Sports"
                + "&ecategory=Athletics&efee=20&currency=USD&posted_by=2&user_id=2", EventsUtils.getEventPostPathUri());
        // The edit form of event 5, opened before the phone holds that event
        EventPostActivity activity = Robolectric.buildActivity(EventPostActivity.class,
                new Intent(context, EventPostActivity.class).putExtra(EventPostActivity.EVENT_ID, 5)).setup().get();
        Spinner types = activity.findViewById(R.id.spType);
        // The types must load first, so that the event arrives after them, which is the order this
        // test is about.
        Host.waitFor(() -> types.getAdapter() != null);
        // The moderation list brings the event to the phone after the form has its types
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_moderate_candidates, 0);
        EditText name = ((TextInputLayout) activity.findViewById(R.id.tilEventName)).getEditText();
        Host.waitFor(() -> name.getText().length() > 0);
        // Lets the spinners take on the event's type, category and currency before posting.
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.btnPostEvent).performClick();
        Host.waitFor(activity::isFinishing);
        JSONObject edited = EventDetailsActivityTest.serverEvent(5);
        // Posting without changes must send back the event's own type, category and currency, not
        // whatever the spinners held before the event arrived.
        assertEquals("Sports", edited.getString("etype"));
        assertEquals("Athletics", edited.getString("ecategory"));
        assertEquals("USD", edited.getString("curreny_type"));
    }
}
