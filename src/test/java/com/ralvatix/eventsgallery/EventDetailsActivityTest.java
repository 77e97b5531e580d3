/*
 * Robolectric tests of the event details screen: comments, share, website and phone links, the
 * poster's page, and admin approval and deletion. They are reached from the main list or the
 * moderation list. Each test starts Host, then opens screens through the intents that earlier
 * clicks recorded, using next and open. State on the server is checked by reading the admin events
 * list and picking a row by event_id. card scrolls main's list position by position, because only
 * bound rows can be found.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Event details, comments and moderation, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Host.start returns the application context, which later tests use to launch main and to
        // register activities with the package manager.
        context = Host.start();
    }

    /** Starts main and waits until its first fetches have landed. */
    static Activity launch(Context context) throws Exception {
        Activity main = EventsAppMainActivityTest.launch(context);
        // settle waits for main's first fetches, so card lookups see the loaded list rather than
        // an empty one.
        Host.settle();
        return main;
    }

    /** The on-screen card of the event with this title in main's list (scrolled to), or null. */
    static View card(Activity main, String title) {
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // Stops at once with null when no adapter is set. Otherwise it scrolls to each position in
        // turn, because only the children attached after a layout can be checked.
        for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // Idling 50 ms of the main looper lets the scroll lay out and bind rows before the
            // children are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checks every attached child, not only the one at position p, since several rows are
            // on screen after each scroll.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.card_title)).getText().toString().equals(title)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Starts the screen that the last tap on from asked for. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds and sets up the activity from the intent that from last started, through the
        // Robolectric shadow.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps the card of this event in main's list and waits for its details. */
    static EventDetailsActivity open(Activity main, String title) throws Exception {
        // Waits until the card exists, then looks it up again for the click, since a view found
        // earlier may have been recycled.
        Host.waitFor(() -> card(main, title) != null);
        card(main, title).performClick();
        EventDetailsActivity details = next(main, EventDetailsActivity.class);
        // The title is filled in once the event loads, so the screen counts as open only after it
        // matches.
        Host.waitFor(() -> text(details, R.id.card_title).equals(title));
        return details;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String serverEvents() throws Exception {
        // Reads every event, whatever its status, from the allTypesAdmin endpoint, so approved,
        // pending and deleted states can be checked.
        return EventsUtils.submitHttpPost(null, EventsUtils.getEventsEndPoint("allTypesAdmin")).getResponse();
    }

    static JSONObject serverEvent(int id) throws Exception {
        return Host.serverRow(serverEvents(), "event_id", id);
    }

    private static int comments(EventDetailsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.comment_recycler_view);
        // Returns 0 when the adapter is not set yet, so waits on a count do not fail before the
        // list exists.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void comment(EventDetailsActivity activity, String text) {
        TextInputLayout box = activity.findViewById(R.id.tilUserComment);
        box.getEditText().setText(text);
        // Comments are sent by tapping the text field's end icon, not a separate button.
        box.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
    }

    private static void moderationList(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_moderate_candidates, 0);
    }

    private static AlertDialog confirmDialog(EventDetailsActivity activity) {
        activity.findViewById(R.id.btnDeleteEventd).performClick();
        // Idling lets the dialog fragment commit, so it can be found by its "delete_event" tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("delete_event")).getDialog();
    }

    @Test
    public void cardOpensEventWithCommentsShareWebsitePhoneAndPoster() throws Exception {
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        EventDetailsActivity details = open(launch(context), "Nile Jazz Night");
        assertEquals("Nile Gardens", text(details, R.id.tvEventVenue));
        assertEquals("50000 UGX", text(details, R.id.tvEventFee));
        // The details screen starts with the one seeded comment.
        Host.waitFor(() -> comments(details) == 1);

        // The share action starts a chooser. The ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Nile Jazz Night at Nile Gardens"));

        // Registers an activity with a filter for http ACTION_VIEW, so an activity exists that can
        // handle the website tap's intent.
        ComponentName browser = new ComponentName("web", "Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        details.findViewById(R.id.tvEventWebsite).performClick();
        assertEquals("http://jazz.example", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.tvEventPhone).performClick();
        // The phone tap starts an intent whose data is a tel: URI built from the event's phone
        // number.
        assertEquals("tel:0772000002", shadowOf(details).getNextStartedActivity().getDataString());

        // Tapping the poster field opens the poster's page, which loads the user's name, email and
        // status.
        details.findViewById(R.id.tvUserId).performClick();
        PosterDetails poster = next(details, PosterDetails.class);
        Host.waitFor(() -> text(poster, R.id.tvName).equals("Peter User"));
        assertEquals("user@events.example", text(poster, R.id.tvEmail));
        assertEquals("Active", text(poster, R.id.tvUserstatus));
    }

    @Test
    public void signedInCommentIsPostedAndListed() throws Exception {
        Host.signIn("2", "Peter User", "user@events.example", "user");
        EventDetailsActivity details = open(launch(context), "Nile Jazz Night");
        Host.waitFor(() -> comments(details) == 1);
        comment(details, "See you there");
        // The new comment must appear in the list and also raise the server's comment count for
        // event 1 from 1 to 2.
        Host.waitFor(() -> comments(details) == 2);
        assertEquals(2, serverEvent(1).getInt("comments"));
    }

    @Test
    public void signedOutOrEmptyCommentIsNotSent() throws Exception {
        EventDetailsActivity signedOut = open(launch(context), "Nile Jazz Night");
        comment(signedOut, "Hello");
        // A comment sent while signed out starts the login screen instead of posting.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        Host.signIn("2", "Peter User", "user@events.example", "user");
        // The screen is rebuilt from the same intent after signing in, so it reloads with the
        // signed-in user.
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class,
                signedOut.getIntent()).setup().get();
        Host.waitFor(() -> comments(details) == 1);
        // An empty comment shows a toast, and the server count stays at 1.
        comment(details, "");
        assertEquals("No comment!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverEvent(1).getInt("comments"));
    }

    @Test
    public void beforeItsEventIsStoredPosterTapCommentAndRotationKeepTheScreen() throws Exception {
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        // Nothing fetched yet, so event 1 is not stored
        ActivityController<EventDetailsActivity> screen = Robolectric.buildActivity(EventDetailsActivity.class,
                new Intent(context, EventDetailsActivity.class).putExtra(EventDetailsActivity.EVENT_ID, 1L)).setup();
        screen.get().findViewById(R.id.tvUserId).performClick();
        comment(screen.get(), "See you there");
        // Neither the poster tap nor the comment starts an activity while the event is not stored.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        // After recreate the screen still loads its comments. The server count of 1 shows the
        // earlier comment was not posted.
        screen.recreate();
        Host.waitFor(() -> comments(screen.get()) == 1);
        assertEquals(1, serverEvent(1).getInt("comments"));
    }

    @Test
    public void adminApprovesFromTheModerationListsCard() throws Exception {
        // The event is posted with estatus=0, so it waits for moderation. It is later checked as
        // event id 5.
        EventsUtils.submitHttpPost("action=post_event&ename=Harbour+Food+Fair&start_date=2099-09-01"
                + "&end_date=2099-09-02&estatus=0&user_id=2", EventsUtils.getEventPostPathUri());
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        Activity main = launch(context);
        moderationList(main);
        Host.waitFor(() -> card(main, "City Derby") != null && card(main, "Harbour Food Fair") != null);
        // The moderation list shows pending events, such as City Derby and the new post, but not
        // the already approved Nile Jazz Night.
        assertNull(card(main, "Nile Jazz Night"));

        // Approving from a card removes it from the list and sets its server estatus to 1. City
        // Derby stays pending and keeps its moderation row.
        card(main, "Harbour Food Fair").findViewById(R.id.btnApproveEvent).performClick();
        Host.waitFor(() -> card(main, "Harbour Food Fair") == null);
        Host.settle();
        assertEquals(1, serverEvent(5).getInt("estatus"));
        assertEquals(View.VISIBLE, card(main, "City Derby").findViewById(R.id.llModeration).getVisibility());
    }

    @Test
    public void adminApprovesAndDisapprovesFromDetails() throws Exception {
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        Activity main = launch(context);
        moderationList(main);
        EventDetailsActivity details = open(main, "City Derby");
        assertEquals(View.VISIBLE, details.findViewById(R.id.llModeratione).getVisibility());
        details.findViewById(R.id.btnApproveEventd).performClick();
        Host.waitFor(() -> "Event approved".equals(ShadowToast.getTextOfLatestToast()));
        // After approval the approve button is disabled, and the server shows estatus 1 for event
        // 4.
        assertFalse(details.findViewById(R.id.btnApproveEventd).isEnabled());
        assertEquals(1, serverEvent(4).getInt("estatus"));
        // The approved event leaves the moderation list shown on main.
        Host.waitFor(() -> card(main, "City Derby") == null);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_all_events, 0);
        EventDetailsActivity approved = open(main, "Open University Day");
        assertFalse(approved.findViewById(R.id.btnApproveEventd).isEnabled());
        // Cancelling approval on an already approved event sets its server estatus back to 0.
        approved.findViewById(R.id.btnCancelApprovald).performClick();
        Host.waitFor(() -> "Event disapproved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, serverEvent(2).getInt("estatus"));
    }

    @Test
    public void adminDeletesEventOnlyAfterConfirming() throws Exception {
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        Activity main = launch(context);
        EventDetailsActivity details = open(main, "Startup Summit");
        // The negative button dismisses the dialog and leaves the details screen open.
        confirmDialog(details).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(details.isFinishing());

        // The positive button deletes the event: the screen finishes, the card leaves main's list,
        // and the server no longer has row 3.
        confirmDialog(details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.isFinishing());
        Host.waitFor(() -> card(main, "Startup Summit") == null);
        assertNull(serverEvent(3));
    }
}
