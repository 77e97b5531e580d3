/*
 * Drives the political section through Robolectric. Each test builds activities with start,
 * follows every screen a tap launches by taking the started Intent with next, and then polls with
 * Host.waitFor until the asynchronously loaded lists, buttons or server rows reach the expected
 * state. Effects on the server are read back through NetworkUtils, and serverNews picks one news
 * row by id. Host.start runs before every test. Tests that need a user call Host.signIn before
 * they build the first activity. openNews finds a news item's row by the id that its tap sends,
 * not by its position.
 */
package com.ralvatix.eventsgallery.political;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ActivityScenario;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvatix.eventsgallery.ContactActivity;
import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.LoginActivity;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.utilities.polls.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Base64;

/**
 * The political section against the stand-in: its screen, poll news (list, details, posting,
 * moderation), the campaigns tab, sign in and out.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliticalSectionTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins from what Host.start leaves in place; the counts used below, such as
        // two listed items and new posts getting id 3, assume that starting data.
        Host.start();
    }

    @Test
    public void enteringFromEventsFetchesAndListsNewsSwipeReloadsTapOpensDetails() throws Exception {
        // Entering through the events drawer checks that the menu item launches the section, and
        // next(events) hands over that exact Intent, so the section is built as the item opens it.
        EventsAppMainActivity events = Robolectric.buildActivity(EventsAppMainActivity.class).setup().get();
        ((NavigationView) events.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_polls_section, 0);
        PoliticalMainActivity polls = start(PoliticalMainActivity.class, next(events));
        RecyclerView list = polls.findViewById(R.id.rvPollNews);
        // The list is filled asynchronously, so the test polls instead of asserting at once; 2 is
        // the number of items listed before anything is posted.
        Host.waitFor(() -> count(list) == 2);

        // Posts a third, already approved item straight to the server, so only a refresh can bring
        // it into the list that is already on screen.
        NetworkUtils.submitHttpPost("action=post_news&user_id=2&title=Rally&body=At+noon&status=1", NetworkUtils.postPollNewsBaseUrl());
        SwipeRefreshLayout swipe = polls.findViewById(R.id.sfPollNews);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and called as a pull-down would call it; the field name must
        // match the library's.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // 3 is the two items already listed plus the one just posted.
        Host.waitFor(() -> count(list) == 3);

        // Tapping the first row must start PollNewsDetailsActivity, and that Intent is then used
        // to build the details screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = next(polls);
        assertEquals(PollNewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        PollNewsDetailsActivity detailsActivity = start(PollNewsDetailsActivity.class, details);
        TextView title = detailsActivity.findViewById(R.id.tvNewsDetailsTitle);
        // The title is filled in after the details are fetched, so an empty title means the fetch
        // has not finished yet.
        Host.waitFor(() -> title.getText().length() > 0);
    }

    @Test
    public void adminApprovesSuspendsEditsAndDeletesNews() throws Exception {
        // The admin role is set before any screen opens, and it is what lets the moderation
        // buttons appear on the details screen.
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        // Item 2 starts with status 0, which is why approve, not suspend, is the button that
        // becomes visible.
        PollNewsDetailsActivity details = openNews(2, 2);
        View approve = details.findViewById(R.id.btnApproveNews);
        View suspend = details.findViewById(R.id.btnSuspendNews);
        Host.waitFor(() -> approve.getVisibility() == View.VISIBLE);

        approve.performClick();
        // Approving swaps the visible button to suspend and writes status 1; both are polled, so
        // the test waits for the screen and the server alike.
        Host.waitFor(() -> suspend.getVisibility() == View.VISIBLE && serverNews(2).optInt("status") == 1);
        suspend.performClick();
        // Suspending reverses it: status 0 on the server and approve shown again.
        Host.waitFor(() -> approve.getVisibility() == View.VISIBLE && serverNews(2).optInt("status") == 0);

        details.findViewById(R.id.btnEditNews).performClick();
        // The edit screen gets the item's id under POLL_NEWS_EXTRA_ID; the default of 0 would mean
        // the extra was missing.
        assertEquals(2, next(details).getIntExtra(PollNewsDetailsActivity.POLL_NEWS_EXTRA_ID, 0));

        // Delete asks first; only the dialog's positive button removes the row.
        details.findViewById(R.id.btnDeletePollNews).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete counts as done when serverNews finds no row with id 2 and the toast has been
        // shown.
        Host.waitFor(() -> serverNews(2) == null && "Deleted news item".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signedInUserPostsNewsWithLocationAndImage() throws Exception {
        Host.signIn("2", "Peter User", "user@events.example", "user");
        // A null Intent lets Robolectric build the activity with a default one.
        PoliticalMainActivity polls = start(PoliticalMainActivity.class, null);
        polls.findViewById(R.id.pollsFloatingActionButton).performClick();
        // For a signed-in user the floating button opens the news form.
        PostPollNewsActivity post = start(PostPollNewsActivity.class, next(polls));
        Spinner region = post.findViewById(R.id.spinnerRegion);
        Spinner district = post.findViewById(R.id.districtSpinner);
        Spinner constituency = post.findViewById(R.id.constituencySpinner);
        // The first region's districts and constituencies are in first, so no later write to
        // those tables brings its list back over the one picked below.
        Host.waitFor(() -> region.getCount() == 4 && constituency.getCount() > 0);
        // Position 2 is the region whose district, constituency and city are expected to read as
        // the Gulu names below.
        region.setSelection(2);
        Spinner city = post.findViewById(R.id.citySpinner);
        // Lets the work queued by the new selection run before the dependent spinners are polled.
        Host.settle();
        // The district, constituency and city spinners follow the region, and each shows the first
        // entry of its newly loaded list.
        Host.waitFor(() -> "Gulu".equals(name(district)) && "Gulu Municipality".equals(name(constituency))
                && "Gulu City".equals(name(city)));

        // Tapping the image starts a picker; next(post) consumes that Intent in the receiveResult
        // call below.
        post.findViewById(R.id.pollsNewImageView).performClick();
        // Writes the embedded bytes to a temporary .png file, so the pick has a real file behind
        // it.
        File png = File.createTempFile("news", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        // receiveResult returns RESULT_OK and the file's Uri to the form, as a completed gallery
        // pick would.
        shadowOf(post).receiveResult(next(post), Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        type(post, R.id.titleTextInputLayout, "Debate tonight");
        type(post, R.id.bodyTextInputLayout, "Candidates debate on radio.");
        post.findViewById(R.id.btnPostNews).performClick();
        // The form finishes itself once the post succeeds; 3 is the next id after the two existing
        // items.
        Host.waitFor(() -> post.isFinishing() && serverNews(3) != null);

        JSONObject stored = serverNews(3);
        assertEquals("Debate tonight", stored.getString("title"));
        assertEquals("Gulu", stored.getString("district"));
        assertEquals("Gulu City", stored.getString("city"));
        assertEquals(2, stored.getInt("user_id"));
        // The picked PNG is stored under an image name that ends in .jpg.
        assertTrue(stored.getString("image").endsWith(".jpg"));
    }

    @Test
    public void postingNewsWithoutBodyIsRefused() throws Exception {
        Host.signIn("2", "Peter User", "user@events.example", "user");
        // Opens the form directly, without going through the main screen.
        PostPollNewsActivity post = start(PostPollNewsActivity.class, null);
        type(post, R.id.titleTextInputLayout, "Only a title");
        post.findViewById(R.id.btnPostNews).performClick();
        // Without a body the post is refused with this toast, the form stays open, and the server
        // still holds only its two items.
        assertEquals("Enter title and News details", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(2, new JSONArray(NetworkUtils.getDataFromServer(NetworkUtils.pollNewsUri())).length());
    }

    @Test
    public void ownerEditsNewsWithoutImageAndTheStandInsCopyFollows() throws Exception {
        Host.signIn("2", "Peter User", "user@events.example", "user");
        // Posts an unapproved third item owned by user 2, so its owner sees edit but, not being an
        // admin, no approve button.
        NetworkUtils.submitHttpPost("action=post_news&user_id=2&title=Town+hall&body=On+Friday&status=0", NetworkUtils.postPollNewsBaseUrl());
        PollNewsDetailsActivity details = openNews(3, 3);
        View edit = details.findViewById(R.id.btnEditNews);
        Host.waitFor(() -> edit.getVisibility() == View.VISIBLE);
        // The approve button is made INVISIBLE, not GONE, for a user who is not an admin.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btnApproveNews).getVisibility());
        edit.performClick();
        PostPollNewsActivity post = start(PostPollNewsActivity.class, next(details));
        TextInputLayout title = post.findViewById(R.id.titleTextInputLayout);
        // The form loads the existing title for editing, so the test waits for it before typing
        // over it.
        Host.waitFor(() -> title.getEditText().getText().toString().equals("Town hall"));
        type(post, R.id.titleTextInputLayout, "Town hall moved to Saturday");
        post.findViewById(R.id.btnPostNews).performClick();
        // No image is picked, yet the save goes through and the server's copy takes the new title.
        Host.waitFor(() -> post.isFinishing()
                && "Town hall moved to Saturday".equals(serverNews(3).optString("title")));
    }

    @Test
    public void campaignsTabShowsItsTextAndFabOpensCampaignUpdates() throws Exception {
        Host.signIn("2", "Peter User", "user@events.example", "user");
        PoliticalMainActivity polls = start(PoliticalMainActivity.class, null);
        ((BottomNavigationView) polls.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_campaigns);
        Host.waitFor(() -> polls.findViewById(R.id.text_notifications) != null);
        assertEquals("Campaigns starting soon",
                ((TextView) polls.findViewById(R.id.text_notifications)).getText().toString());
        // On this tab the same floating button opens CampaignUpdatesActivity instead of the news
        // form.
        polls.findViewById(R.id.pollsFloatingActionButton).performClick();
        CampaignUpdatesActivity updates = start(CampaignUpdatesActivity.class, next(polls));
        assertFalse(updates.isFinishing());
    }

    @Test
    public void signInFromSectionSignOutBackToEventsAndContact() throws Exception {
        // ActivityScenario is used because the section must be moved to CREATED and back to
        // RESUMED around the login, and must be fetched again after sign-out.
        try (ActivityScenario<PoliticalMainActivity> scenario = ActivityScenario.launch(PoliticalMainActivity.class)) {
            // A one-element array carries the activity out of the lambda, which can capture only
            // effectively final locals.
            PoliticalMainActivity[] polls = new PoliticalMainActivity[1];
            scenario.onActivity(activity -> polls[0] = activity);
            // Signed out, the floating button starts a screen tagged with "polls" in EXTRA_TEXT
            // instead of the news form.
            polls[0].findViewById(R.id.pollsFloatingActionButton).performClick();
            assertEquals("polls", next(polls[0]).getStringExtra(Intent.EXTRA_TEXT));
            drawer(polls[0], R.id.nav_signin);
            Intent login = next(polls[0]);
            // The drawer's sign-in item passes the same "polls" tag.
            assertEquals("polls", login.getStringExtra(Intent.EXTRA_TEXT));

            // Stops the section while the login screen is in front, as leaving it for another
            // screen would.
            scenario.moveToState(Lifecycle.State.CREATED);
            LoginActivity loginActivity = start(LoginActivity.class, login);
            ((EditText) loginActivity.findViewById(R.id.etLoginEmail)).setText("admin@events.example");
            ((EditText) loginActivity.findViewById(R.id.etLoginPassword)).setText("admin123");
            loginActivity.findViewById(R.id.btnLogin).performClick();
            // The login screen finishes itself after a successful sign-in with the admin's email
            // and password.
            Host.waitFor(loginActivity::isFinishing);
            // On resume the section shows the new session: the admin's name in the header, the
            // moderation item visible and sign-in hidden.
            scenario.moveToState(Lifecycle.State.RESUMED);
            NavigationView nav = polls[0].findViewById(R.id.polls_nav_view);
            assertEquals("Grace Admin", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvUserName)).getText().toString());
            assertTrue(nav.getMenu().findItem(R.id.nav_moderate_news).isVisible());
            assertFalse(nav.getMenu().findItem(R.id.nav_signin).isVisible());

            drawer(polls[0], R.id.nav_signout);
            // Sign-out may hand back a new activity instance, so the reference is taken again from
            // the scenario.
            scenario.onActivity(activity -> polls[0] = activity);
            NavigationView after = polls[0].findViewById(R.id.polls_nav_view);
            assertTrue(after.getMenu().findItem(R.id.nav_signin).isVisible());
            assertFalse(after.getMenu().findItem(R.id.nav_moderate_news).isVisible());
            RecyclerView list = polls[0].findViewById(R.id.rvPollNews);
            // Signed out, the list still shows the two items and a row still opens its details.
            Host.waitFor(() -> count(list) == 2);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            PollNewsDetailsActivity details = start(PollNewsDetailsActivity.class, next(polls[0]));
            TextView title = details.findViewById(R.id.tvNewsDetailsTitle);
            Host.waitFor(() -> title.getText().length() > 0);

            // The drawer also leads out of the section, to the events screen and to the contact
            // screen.
            drawer(polls[0], R.id.nav_entertainment);
            assertEquals(EventsAppMainActivity.class.getName(), next(polls[0]).getComponent().getClassName());
            drawer(polls[0], R.id.nav_contact);
            assertEquals(ContactActivity.class.getName(), next(polls[0]).getComponent().getClassName());
        }
    }

    /** Opens the news item from the section's list, as a tap on its row does. */
    private PollNewsDetailsActivity openNews(int id, int listed) throws Exception {
        // Taps each listed row in turn and reads the id its Intent carries, so the item is found
        // whatever order the list uses; next consumes each Intent, so every tap is checked against
        // its own.
        PoliticalMainActivity polls = start(PoliticalMainActivity.class, null);
        RecyclerView list = polls.findViewById(R.id.rvPollNews);
        // Polls until exactly `listed` rows are present, so every row can be tapped.
        Host.waitFor(() -> count(list) == listed);
        for (int i = 0; i < listed; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = next(polls);
            if (intent.getIntExtra(PollNewsDetailsActivity.POLL_NEWS_EXTRA_ID, 0) == id) {
                return start(PollNewsDetailsActivity.class, intent);
            }
        }
        // Reached only when none of the rows carries the id.
        throw new AssertionError("news " + id + " not listed");
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views and loads exist
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the Intent it returns, so successive calls walk through
        // starts in order; null fails the test because nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void drawer(PoliticalMainActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.polls_nav_view);
        // performIdentifierAction runs the item's action as a tap would, without opening the
        // drawer.
        nav.getMenu().performIdentifierAction(item, 0);
    }

    private static void type(Activity activity, int layout, String text) {
        ((TextInputLayout) activity.findViewById(layout)).getEditText().setText(text);
    }

    private static int count(RecyclerView list) {
        // The adapter stays null until data arrives, so that case counts as 0 and a waitFor
        // condition does not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String name(Spinner spinner) {
        View selected = spinner.getSelectedView();
        // Before the spinner has data there is no TextView selected; null then never equals an
        // expected name.
        return selected instanceof TextView ? ((TextView) selected).getText().toString() : null;
    }

    private static JSONObject serverNews(int id) {
        // Fetches the whole news list and picks the row whose "id" matches; the delete test relies
        // on this being null once the row is gone.
        return Host.serverRow(NetworkUtils.getDataFromServer(NetworkUtils.pollNewsUri()), "id", id);
    }
}
