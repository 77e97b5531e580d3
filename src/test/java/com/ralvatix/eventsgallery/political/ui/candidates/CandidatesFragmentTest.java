/*
 * Covers the candidates tab. Each test builds PoliticalMainActivity, switches to the tab with
 * showCandidates, which also stores the tab's RecyclerView in list, and then uses the drawer, the
 * toolbar search, the filter dialog or a row's buttons. Results are polled with Host.waitFor until
 * names() or a count matches; names() joins the visible rows' names, so an expected string also
 * fixes their order. The last test works inside a row's comment popup and drags comments away with
 * swipe.
 */
package com.ralvatix.eventsgallery.political.ui.candidates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.political.PoliticalMainActivity;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.ralvatix.eventsgallery.utilities.polls.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The candidates tab of the political section against the stand-in: the approved list, the
 * drawer's filters, search, the district filter, the admin's moderation lists, and a row's share
 * and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidatesFragmentTest {
    /**
     * Set by openCandidatesTab, or built directly when a test signs in first.
     */
    private PoliticalMainActivity polls;
    /**
     * Assigned inside the wait in showCandidates, once the tab's view exists.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void listsApprovedCandidatesAndTheDrawerFiltersByPost() throws Exception {
        openCandidatesTab();
        drawer(R.id.nav_presidential);
        // The expected names are the rows' text joined together; this one ends in a space.
        Host.waitFor(() -> names().equals("Namutebi Sarah "));
        drawer(R.id.nav_cities);
        TextView none = polls.findViewById(R.id.tvNoCandidates);
        // With no candidates the list empties and the no-candidates text becomes visible; showing
        // all candidates again hides it with GONE.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0 && none.getVisibility() == View.VISIBLE);
        drawer(R.id.nav_all_candidates);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2 && none.getVisibility() == View.GONE);
    }

    @Test
    public void searchMatchesNameDistrictPositionConstituencyAndParty() throws Exception {
        openCandidatesTab();
        Toolbar toolbar = polls.findViewById(R.id.pollToolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Each pair is a query and the only row it should leave; "okello" and "GULU" show that
        // case is ignored.
        String[][] queries = {{"okello", "Okello John Paul"}, {"GULU", "Okello John Paul"},
                {"president", "Namutebi Sarah "}, {"municipality", "Okello John Paul"},
                {"people's progress party", "Namutebi Sarah "}};
        for (String[] query : queries) {
            search.setQuery(query[0], false);
            Host.waitFor(() -> names().equals(query[1]));
        }
        // "people" alone is expected to match no row.
        search.setQuery("people", false);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theFilterItemListsDistrictsAndShowsThePickedDistrictsCandidates() throws Exception {
        openCandidatesTab();
        // clickMenuItem fires the toolbar's filter item as a tap would.
        shadowOf(polls).clickMenuItem(R.id.filter);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView districts = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog lists five districts, sorted by name.
        assertEquals(5, districts.getCount());
        districts.performItemClick(null, 0, 0); // Gulu, the first by name
        Host.waitFor(() -> names().equals("Okello John Paul"));
        // Writing the districts again after the pick must not bring the dialog back.
        InjectorUtil.providePollsRepository(polls).fetchDistricts(); // the districts are written again
        Host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAdminModeratesCandidatesAndNewsWaitingForApproval() throws Exception {
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        // The admin is signed in before the activity is built, so the moderation items are
        // available.
        polls = Robolectric.buildActivity(PoliticalMainActivity.class).setup().get();
        RecyclerView news = polls.findViewById(R.id.rvPollNews);
        Host.waitFor(() -> news.getAdapter() != null && news.getAdapter().getItemCount() == 2);
        // Moderation narrows the news to the single item waiting for approval.
        drawer(R.id.nav_moderate_news);
        Host.waitFor(() -> news.getAdapter().getItemCount() == 1
                && "Town hall in Gulu".equals(((TextView) news.getChildAt(0).findViewById(R.id.txtNewsTitle)).getText().toString()));
        showCandidates();
        drawer(R.id.nav_moderate_candidates);
        // The candidates' moderation list holds the one candidate waiting for approval.
        Host.waitFor(() -> names().equals("Kyomugisha Ruth "));
    }

    @Test
    public void aRowSharesTheCandidateAndItsCommentsAreListedAddedAndOnesOwnSwipedAway() throws Exception {
        // Adds a comment from user 1 with an empty name, so the popup lists two comments: this one
        // and the one already stored.
        NetworkUtils.submitHttpPost("action=comment&user_id=1&commentor_name=&candidate_id=1&comment=Well+done",
                NetworkUtils.makeCandidateCommentsUrl());
        Host.signIn("2", "Peter User", "user@events.example", "user");
        openCandidatesTab();
        // Row 0 is the first candidate; her share text and comments are used below.
        View sarah = list.getChildAt(0);
        sarah.findViewById(R.id.ibShareCandidate).performClick();
        Intent share = shadowOf(polls).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Namutebi Sarah as President - Party:People's Progress Party."));

        sarah.findViewById(R.id.ibUserComment).performClick();
        // The comment button opens a popup window, whose content view holds the count, the list
        // and the input box.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView count = popup.findViewById(R.id.tvNumberOfComments);
        RecyclerView comments = popup.findViewById(R.id.rvCandidateComments);
        Host.waitFor(() -> count.getText().toString().equals("2 Comments") && comments.getChildCount() == 2);
        EditText box = popup.findViewById(R.id.etComment);
        box.setText("Count me in");
        popup.findViewById(R.id.ibComment).performClick();
        // Sending adds the comment, so the count becomes 3, and clears the box.
        Host.waitFor(() -> count.getText().toString().equals("3 Comments") && box.getText().length() == 0);

        swipe(comments, 1); // user 1's, who has no name
        assertEquals("You can only delete your comments!", ShadowToast.getTextOfLatestToast());
        // Swiping another user's comment is refused and the list keeps all three.
        assertEquals(3, comments.getAdapter().getItemCount());
        swipe(comments, 0);
        // Swiping one's own comment removes it from the list at once, before anything reaches the
        // server.
        assertEquals(2, comments.getAdapter().getItemCount());
        popup.getRootView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // UNDO on the snackbar puts the comment back.
        assertEquals(3, comments.getAdapter().getItemCount());
        swipe(comments, 2); // "Count me in", without UNDO
        // After the snackbar times out without UNDO the delete is sent, and the count then drops
        // to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the snackbar closes
        Host.waitFor(() -> count.getText().toString().equals("2 Comments"));
        String stored = NetworkUtils.getDataFromServer(NetworkUtils.candidateCommentUri());
        // The server's data is the failure message, so a failed check shows what is stored.
        assertTrue(stored, stored.contains("Good plans for schools.") && !stored.contains("Count me in"));

        // commit() writes at once, so the next click already sees a session without a user id.
        Host.preferences(polls).edit().remove(polls.getString(R.string.user_id)).commit(); // a session without a user id
        box.setText("No id");
        popup.findViewById(R.id.ibComment).performClick();
        // Without a user id, sending is refused with this toast.
        assertEquals("Login to comment", ShadowToast.getTextOfLatestToast());
        swipe(comments, 0);
        // Without a user id, no comment counts as one's own.
        assertEquals("You can only delete your comments!", ShadowToast.getTextOfLatestToast());
    }

    private void openCandidatesTab() throws Exception {
        polls = Robolectric.buildActivity(PoliticalMainActivity.class).setup().get();
        showCandidates();
    }

    private void showCandidates() throws Exception {
        polls.findViewById(R.id.navigation_candidates).performClick();
        // The RecyclerView appears only after the fragment's view is created, so it is looked up
        // again on every poll.
        Host.waitFor(() -> (list = polls.findViewById(R.id.rvCandidates)) != null
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    private void drawer(int item) {
        ((NavigationView) polls.findViewById(R.id.polls_nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Drags the row to the right across the list, as a finger does. */
    private static void swipe(RecyclerView list, int row) {
        // Example: for a list 480 wide the touch goes down at x 10, moves to x 58, 106 and so on
        // to 490 in 20 ms steps, and lifts at 490.
        View item = list.getChildAt(row);
        float x = 10, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + list.getWidth(), y, 0));
        // One second lets the swipe's animation and its callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The names of the rows shown, one after another. */
    private String names() {
        StringBuilder names = new StringBuilder();
        // getChildCount covers only the rows that are laid out, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tvCandidatesName)).getText());
        }
        return names.toString();
    }
}
