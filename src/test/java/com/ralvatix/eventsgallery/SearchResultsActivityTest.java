/*
 * Tests the search flow end to end under Robolectric. Each test resets the host with Host.start,
 * opens the main activity and types a query into its toolbar search view. It then builds
 * SearchResultsActivity from the ACTION_SEARCH intent that the main activity fires. The shadowed
 * SearchManager supplies the searchable configuration, which is what lets the submit produce that
 * intent. Results are checked through the list's card views and through the likes the stub server
 * has stored, read with EventsUtils.submitHttpPost. The server updates arrive off the main thread,
 * so checks wait with Host.waitFor instead of reading once.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/** The main menu's search lists the matches; their like, dislike and comment buttons work. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchResultsActivityTest.SearchService.class)
public class SearchResultsActivityTest {

    /** Android's search service: the searchable activity the manifest names, read from its XML. */
    @Implements(SearchManager.class)
    public static class SearchService {
        /**
         * Reads the "android.app.default_searchable" meta-data of the activity that asks, and
         * appends it to the package name to find the searchable activity. Concatenation only forms
         * a valid class name when the meta-data value is package-relative, with a leading dot.
         * That activity's info, with its meta-data, is then parsed into a SearchableInfo.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName from) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            PackageManager packages = context.getPackageManager();
            String target = packages.getActivityInfo(from, PackageManager.GET_META_DATA)
                    .metaData.getString("android.app.default_searchable");
            ActivityInfo searchable = packages.getActivityInfo(new ComponentName(
                    from.getPackageName(), from.getPackageName() + target), PackageManager.GET_META_DATA);
            // The parser is not public, so it is looked up with getDeclaredMethod and opened with
            // setAccessible. It is invoked with a null receiver, which only works because the
            // method is static.
            Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData",
                    Context.class, ActivityInfo.class, int.class);
            read.setAccessible(true);
            return (SearchableInfo) read.invoke(null, context, searchable, 0);
        }
    }

    /**
     * Runs before every test, so each test starts from fresh server seed data and no singleton
     * kept from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** Types the query into the main menu's search box and opens the activity it starts. */
    static Activity search(String query) throws Exception {
        // Notifications already allowed, so main asks for nothing before the search
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The search is only used once the main list shows titles, so the query does not race the
        // main screen's first load.
        Activity main = EventsAppMainActivityTest.launch(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> !EventsAppMainActivityTest.titles(main).isEmpty());
        MenuItem item = ((Toolbar) main.findViewById(R.id.pollsToolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        // The results screen is built from the recorded intent, so it receives the query exactly
        // as a real launch would.
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    /** The first result card, once the list shows it. */
    private static View firstCard(Activity results) throws Exception {
        // Every call reads child 0 afresh, because a click can rebind the card. The extra 50 ms on
        // the main looper lets posted layout and binding work finish before the view is returned.
        RecyclerView list = results.findViewById(R.id.my_recycler_view);
        Host.waitFor(() -> list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(0);
    }

    private static String likesOfUser2() {
        // Posts a null body to user 2's likes endpoint and returns the raw response text, which
        // the tests search for like-status substrings.
        return EventsUtils.submitHttpPost(null, EventsUtils.getLikesEndPoint("2")).getResponse();
    }

    @Test
    public void resultsListTheMatchesAndTheirLikeDislikeAndCommentWork() throws Exception {
        // Signs in as user 2, the same user whose likes likesOfUser2 reads.
        Host.signIn("2", "Peter User", "user@events.example", "user");
        Activity results = search("jazz");
        RecyclerView list = results.findViewById(R.id.my_recycler_view);
        assertEquals("Nile Jazz Night", ((TextView) firstCard(results).findViewById(R.id.card_title)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());

        // The server's status for the event must go to 2 after the dislike and then to 1 after the
        // like. The test waits on the server, not the UI, because the request runs on a background
        // pool.
        firstCard(results).findViewById(R.id.ibtnDislike).performClick();
        Host.waitFor(() -> likesOfUser2().contains("\"event_like_status\":2"));
        firstCard(results).findViewById(R.id.ibtnMylist).performClick();
        Host.waitFor(() -> likesOfUser2().contains("\"event_like_status\":1"));

        // The comment button opens EventDetailsActivity with eventId 1, the id of the only result
        // for "jazz".
        firstCard(results).findViewById(R.id.ibtnComments).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1L, details.getLongExtra("eventId", 0));
    }

    @Test
    public void everyResultCardShowsItsOwnEventWithoutAdsAndWhenReused() throws Exception {
        // Six results, events without venue, fee or banner among them, and no ads stored
        for (int id = 5; id <= 7; id++) {
            // Posts and approves three events dated 2099-09-05 to 2099-09-07, with no venue, fee
            // or banner. Together with three seed events, they make "2099" match six rows.
            EventsUtils.submitHttpPost("action=post_event&ename=Fair+" + id + "&start_date=2099-09-0" + id + "&end_date=2099-09-0"
                    + id + "&etype=Food&ecategory=Food+festivals&user_id=2", EventsUtils.getEventPostPathUri());
            EventsUtils.submitHttpPost("action=approve_event&event_id=" + id, EventsUtils.getEventPostPathUri());
        }
        Activity results = search("2099");
        Host.waitFor(() -> EventsAppMainActivityTest.titles(results).size() == 6);
        assertEquals(Arrays.asList("Nile Jazz Night", "Open University Day", "Startup Summit", "Fair 5", "Fair 6", "Fair 7"),
                EventsAppMainActivityTest.titles(results));

        RecyclerView list = results.findViewById(R.id.my_recycler_view);
        // A single holder is bound first to position 0 and then to position 3. "Fair 5||" shows
        // that the second bind cleared the venue and fee left by the first event. With no ads
        // stored, the percent layout must be GONE.
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(card, 0);
        list.getAdapter().bindViewHolder(card, 3);
        assertEquals("Fair 5||", ((TextView) card.itemView.findViewById(R.id.card_title)).getText() + "|"
                + ((TextView) card.itemView.findViewById(R.id.tvEventVenueOnCard)).getText() + "|"
                + ((TextView) card.itemView.findViewById(R.id.tvEventFee)).getText());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.percentPRL).getVisibility());
    }

    @Test
    public void aNewSearchWhileOpenListsItsOwnMatches() throws Exception {
        Activity results = search("jazz");
        Host.waitFor(() -> EventsAppMainActivityTest.titles(results).equals(Arrays.asList("Nile Jazz Night")));
        // Delivers a new ACTION_SEARCH intent to the open activity, which must replace the list
        // with the new query's matches. A query that matches nothing must empty the list and show
        // tvMsg.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(results,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "summit"));
        Host.waitFor(() -> EventsAppMainActivityTest.titles(results).equals(Arrays.asList("Startup Summit")));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(results,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "xylophone"));
        Host.waitFor(() -> EventsAppMainActivityTest.titles(results).isEmpty());
        assertEquals(View.VISIBLE, results.findViewById(R.id.tvMsg).getVisibility());
    }

    @Test
    public void queryWithNoMatchShowsItsMessage() throws Exception {
        Activity results = search("xylophone");
        Host.waitFor(() -> results.findViewById(R.id.tvMsg).getVisibility() == View.VISIBLE);
    }
}
