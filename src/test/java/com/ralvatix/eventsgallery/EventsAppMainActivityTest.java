/*
 * Tests the launcher activity from a fresh Host.start before each test: the browse list and the
 * drawer counts, filtering by type dialog, category, today and the user's list, likes when signed
 * in and out, reuse of a card, sign-in success and failure, and sign-out. Helpers read the list
 * either by binding every adapter position into a new view holder (titles) or by searching the
 * on-screen cards (card), and they reach the drawer menu. Other helpers post and approve events
 * over HTTP through EventsUtils so a refresh has something new to find. Loads finish
 * asynchronously, so assertions follow Host.waitFor or looper idling.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralvatix.eventsgallery.political.CandidateDetailsActivity;
import com.ralvatix.eventsgallery.political.PollNewsDetailsActivity;
import com.ralvatix.eventsgallery.political.PostCandidatesProfileActivity;
import com.ralvatix.eventsgallery.political.PostPollNewsActivity;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** The launcher screen: browse, filter, like, sign in and out. */
@RunWith(RobolectricTestRunner.class)
public class EventsAppMainActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the same state; launch and the other
        // static helpers take this context.
        context = Host.start();
    }

    /** Starts the manifest's launcher activity as the home screen does. */
    static Activity launch(Context context) throws Exception {
        // Resolving the launcher through the package manager makes the test start whichever
        // activity the manifest marks as launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** The titles of the events the main list holds, top first. */
    static List<String> titles(Activity activity) {
        // Binds each position into a newly created holder rather than reading attached children,
        // so items scrolled out of view are listed too; with no adapter the list is empty.
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.card_title)).getText().toString());
        }
        return titles;
    }

    private static String toolbarTitle(Activity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.pollsToolbar)).getTitle());
    }

    private static Menu drawer(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    private static void tapDrawer(Activity activity, int id) {
        drawer(activity).performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The on-screen card of the event with this title, after the next frames are drawn. */
    private static View card(Activity activity, String title) {
        // Idles 50 ms first so recent adapter changes are laid out. Only attached children are
        // searched, so a card that is off screen gives null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.card_title)).getText().toString().equals(title)) {
                return card;
            }
        }
        return null;
    }

    /** Another user posts an event with these dates on the stand-in, and an admin approves it. */
    private static void standInGains(String name, String startDate, String endDate) {
        // Spaces in the name become '+' as form encoding needs.
        EventsUtils.submitHttpPost("action=post_event&ename=" + name.replace(' ', '+') + "&edetails=Stalls"
                + "&start_date=" + startDate + "&end_date=" + endDate + "&start_time=10:00&evenue=Kampala"
                + "&etype=Food&ecategory=Food+festivals&efee=0&currency=UGX&user_id=2", EventsUtils.getEventPostPathUri());
        // Approves event 5, the id the new post takes after the server's first four events; the
        // approval lets it appear in the browse list.
        EventsUtils.submitHttpPost("action=approve_event&event_id=5", EventsUtils.getEventPostPathUri());
    }

    @Test
    public void browseListsApprovedEventsNewestFirstWithCountsAndRefreshShowsNewOnes() throws Exception {
        Activity main = launch(context);
        // The three approved events, newest first.
        Host.waitFor(() -> titles(main).equals(Arrays.asList("Startup Summit", "Open University Day", "Nile Jazz Night")));
        Host.waitFor(() -> drawer(main).findItem(R.id.nav_entertainment).getTitle().toString().equals("Entertainment 1"));
        // The title is compared exactly, including the two spaces before the count.
        assertEquals("Conferences & Corporate  1", drawer(main).findItem(R.id.nav_conferences).getTitle().toString());

        standInGains("Harbour Food Fair", "2099-09-01", "2099-09-02");
        // The refresh must fetch the newly approved event and place it at the top.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        Host.waitFor(() -> titles(main).size() == 4 && titles(main).get(0).equals("Harbour Food Fair"));
    }

    @Test
    public void filterByTypeDialogCategoryTodayAndMyList() throws Exception {
        // With today as both start and end, Market Day is the only event under Today's Events.
        String today = Utilities.formatDate(new Date());
        standInGains("Market Day", today, today);
        Host.signIn("2", "Peter User", "user@events.example", "user");
        Activity main = launch(context);
        // The three approved events plus Market Day.
        Host.waitFor(() -> titles(main).size() == 4);

        // Tapping a type opens a dialog fragment tagged Sublist that lists that type's categories.
        tapDrawer(main, R.id.nav_entertainment);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) main)
                .getSupportFragmentManager().findFragmentByTag("Sublist");
        RecyclerView categories = dialog.getDialog().findViewById(R.id.sublist_recycler_view);
        Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        // Lets the dialog's list lay out its rows so its children can be searched for Concerts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < categories.getChildCount(); i++) {
            if (((TextView) categories.getChildAt(i)).getText().toString().equals("Concerts")) {
                categories.getChildAt(i).performClick();
            }
        }
        Host.waitFor(() -> titles(main).equals(Arrays.asList("Nile Jazz Night")));
        assertEquals("Concerts", toolbarTitle(main));

        tapDrawer(main, R.id.nav_today_events);
        Host.waitFor(() -> titles(main).equals(Arrays.asList("Market Day")));
        assertEquals("Today's Events", toolbarTitle(main));

        tapDrawer(main, R.id.nav_my_list);
        // User 2's list holds Nile Jazz Night.
        Host.waitFor(() -> titles(main).equals(Arrays.asList("Nile Jazz Night")));
        assertEquals("My List", toolbarTitle(main));
    }

    @Test
    public void anEmptyCategoryEmptiesTheListAndTheTypeDialogOutlivesARotation() throws Exception {
        // Built through an ActivityController rather than launch so the screen can be recreated
        // below.
        ActivityController<EventsAppMainActivity> screen = Robolectric.buildActivity(EventsAppMainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        Host.waitFor(() -> titles(screen.get()).size() == 3);
        // No event belongs to the jobs type, so the list empties and the no-events text shows.
        tapDrawer(screen.get(), R.id.nav_jobs);
        Host.waitFor(() -> screen.get().findViewById(R.id.noEventsTextView).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList(), titles(screen.get()));

        tapDrawer(screen.get(), R.id.nav_entertainment);
        // Recreating acts as a rotation: the Sublist dialog must come back through the fragment
        // manager and still load its categories.
        screen.recreate();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("Sublist");
        RecyclerView categories = dialog.getDialog().findViewById(R.id.sublist_recycler_view);
        Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Row 1 is Concerts.
        categories.getChildAt(1).performClick(); // Comedy, Concerts
        Host.waitFor(() -> titles(screen.get()).equals(Arrays.asList("Nile Jazz Night")));
    }

    @Test
    public void likeWhenSignedInIsStoredAndSentAndTheCountFollowsInTheListShown() throws Exception {
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        Activity main = launch(context);
        Host.waitFor(() -> titles(main).size() == 3);
        // Narrows the list to academic events so the Open University Day card is attached and can
        // be found.
        tapDrawer(main, R.id.nav_academic_events);
        Host.waitFor(() -> card(main, "Open University Day") != null);
        assertEquals("0", ((TextView) card(main, "Open University Day").findViewById(R.id.tvEventLikes)).getText().toString());

        card(main, "Open University Day").findViewById(R.id.ibtnMylist).performClick();
        // After the tap the count must reach 1 and the like button must gain a colour filter,
        // while the list stays on academic events.
        Host.waitFor(() -> card(main, "Open University Day") != null
                && ((TextView) card(main, "Open University Day").findViewById(R.id.tvEventLikes)).getText().toString().equals("1")
                && ((ImageButton) card(main, "Open University Day").findViewById(R.id.ibtnMylist)).getColorFilter() != null);
        assertEquals(Arrays.asList("Open University Day"), titles(main));
        // User 1's likes on the server must record event 2 with like status 1.
        String likes = EventsUtils.submitHttpPost(null, EventsUtils.getLikesEndPoint("1")).getResponse();
        assertTrue(likes, likes.matches(".*\"event_id\":2,.*\"event_like_status\":1.*"));
    }

    @Test
    public void aReusedCardShowsTheNextEventsOwnFieldsBannerAndLike() throws Exception {
        // An event posted without venue, fee or banner, which user 2 has not liked
        EventsUtils.submitHttpPost("action=post_event&ename=Bare+Fair&start_date=2099-09-01&end_date=2099-09-01"
                + "&etype=Food&ecategory=Food+festivals&user_id=2", EventsUtils.getEventPostPathUri());
        EventsUtils.submitHttpPost("action=approve_event&event_id=5", EventsUtils.getEventPostPathUri());
        Host.signIn("2", "Peter User", "user@events.example", "user");
        Activity main = launch(context);
        Host.waitFor(() -> titles(main).size() == 4);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        // A single holder of view type 0 is reused for both binds, as a recycled card would be.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        // Rebinds position 3 until its like colour filter appears, because likes arrive
        // asynchronously; that event shows its banner area.
        Host.waitFor(() -> {
            list.getAdapter().bindViewHolder(card, 3);
            return ((ImageButton) card.itemView.findViewById(R.id.ibtnMylist)).getColorFilter() != null;
        });
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.percentPRL).getVisibility());

        // Position 0 is Bare Fair, the newest: its venue and fee texts must be empty, its banner
        // area gone and its like filter cleared.
        list.getAdapter().bindViewHolder(card, 0);
        assertEquals("Bare Fair||", ((TextView) card.itemView.findViewById(R.id.card_title)).getText() + "|"
                + ((TextView) card.itemView.findViewById(R.id.tvEventVenueOnCard)).getText() + "|"
                + ((TextView) card.itemView.findViewById(R.id.tvEventFee)).getText());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.percentPRL).getVisibility());
        assertNull(((ImageButton) card.itemView.findViewById(R.id.ibtnMylist)).getColorFilter());
    }

    @Test
    public void likeWhenSignedOutOpensLogin() throws Exception {
        Activity main = launch(context);
        Host.waitFor(() -> card(main, "Startup Summit") != null);
        card(main, "Startup Summit").findViewById(R.id.ibtnMylist).performClick();
        // Signed out, tapping like starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the login screen from the given intent, types the credentials and submits; the answer
     * comes later, so callers wait on finishing or a toast.
     */
    private static Activity signIn(Intent loginIntent, String email, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.etLoginEmail)).setText(email);
        ((TextView) login.findViewById(R.id.etLoginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void signInAsAdminShowsTheUserAndTheAdminItems() throws Exception {
        Activity main = launch(context);
        tapDrawer(main, R.id.nav_signin);
        Activity login = signIn(shadowOf(main).getNextStartedActivity(), "admin@events.example", "admin123");
        Host.waitFor(login::isFinishing);

        // On success login starts main again; building that intent shows the signed-in header and
        // the admin-only drawer items.
        Activity signedIn = Robolectric.buildActivity(EventsAppMainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("Grace Admin", ((TextView) signedIn.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("admin@events.example", ((TextView) signedIn.findViewById(R.id.tvUserEmail)).getText().toString());
        assertTrue(drawer(signedIn).findItem(R.id.nav_moderate_candidates).isVisible());
        assertTrue(drawer(signedIn).findItem(R.id.nav_signout).isVisible());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.bottom_navigation).getVisibility());
        // The signed-in user's id is stored in preferences.
        assertEquals("1", Host.preferences(context).getString("user_id", null));
    }

    @Test
    public void signInWithAWrongPasswordIsRefusedAndStoresNothing() throws Exception {
        Activity login = signIn(new Intent(context, LoginActivity.class).putExtra(Intent.EXTRA_TEXT, "normal_login"),
                "admin@events.example", "wrong");
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A refused login stays open and writes no preferences at all.
        assertTrue(!login.isFinishing() && Host.preferences(context).getAll().isEmpty());
    }

    @Test
    public void signOutClearsTheSessionAndThePollsScreensStillOpen() throws Exception {
        Host.signIn("2", "Peter User", "user@events.example", "user");
        Activity main = launch(context);
        tapDrawer(main, R.id.nav_signout);
        // Sign-out leaves user_id as an empty string rather than removing it.
        assertEquals("", Host.preferences(context).getString("user_id", null));
        Activity signedOut = Robolectric.buildActivity(EventsAppMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(drawer(signedOut).findItem(R.id.nav_signin).isVisible());
        assertEquals("", ((TextView) signedOut.findViewById(R.id.tvUserName)).getText().toString());

        // Each polls screen must still build with no user signed in.
        for (Class<? extends Activity> screen : Arrays.asList(CandidateDetailsActivity.class,
                PollNewsDetailsActivity.class, PostPollNewsActivity.class, PostCandidatesProfileActivity.class)) {
            assertNotNull(Robolectric.buildActivity(screen).setup().get());
        }
    }
}
