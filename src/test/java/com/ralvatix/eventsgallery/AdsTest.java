/*
 * Robolectric tests drive the ad screens end to end against a local HTTP server that EventsUtils
 * talks to. setUp starts the Host and signs in an admin before each test. Tests then read the
 * server's rows back through EventsUtils.submitHttpPost to check what the app sent. One test stops
 * StubServer to check the failure toasts and restarts it in finally. The sync helper fills the
 * content provider the way the framework would, before a search shows the ad row among its
 * results.
 */
package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.sync.EventsSyncAdapter;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import org.json.JSONObject;
import stubs.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;

/** Ads are posted from the admin's Ads screen, show between search results, open and edit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchResultsActivityTest.SearchService.class)
public class AdsTest {
    /**
     * Base64 text decoded at use time into the bytes that the content resolver serves for the
     * picked image URI.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAYCAIAAAAzn+mLAAAALElEQVR42u3OAQkAAAgDsDcxqG1Mag3BwQIsXXNKhISEhISEhISEhISEfoUWvHaOTJ3QwdMAAAAASUVORK5CYII=";

    @Before
    public void setUp() throws Exception {
        // Host must be running before signIn and before any activity is built, because the screens
        // fetch from the server as soon as they start.
        Host.start();
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
    }

    @Test
    public void adminPostsAnAdWithItsBanner() throws Exception {
        Activity main = EventsAppMainActivityTest.launch(RuntimeEnvironment.getApplication());
        // Each screen is built from the intent that the previous click recorded, which follows the
        // app's real navigation: main, then ads list, then post form.
        main.findViewById(R.id.bnv_menu_ads_section).performClick();
        EventAdsActivity ads = Robolectric.buildActivity(EventAdsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ads.findViewById(R.id.fab).performClick();
        PostAdsActivity post = Robolectric.buildActivity(PostAdsActivity.class,
                shadowOf(ads).getNextStartedActivity()).setup().get();
        type(post, R.id.edAdTitle, "Book Fair");
        type(post, R.id.edAdOwnerCompany, "Readers Ltd");
        type(post, R.id.edAdStartDate, "01-02-2099");
        type(post, R.id.edAdEndDate, "28-02-2099");
        type(post, R.id.edAdDetails, "Two days of books");
        post.findViewById(R.id.btnPickAdBarnar).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The stream is registered before the picker result is delivered, so the form can read the
        // image bytes when it handles the returned URI.
        shadowOf(post.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Base64.decode(PNG, Base64.DEFAULT)));
        // Answers the picker launched by the banner button with RESULT_OK and the content URI, as
        // the system picker would.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        post.findViewById(R.id.btnPostAd).performClick();

        // Posting runs in the background, so the test polls the server until the new row exists
        // instead of asserting at once.
        Host.waitFor(() -> postedAd() != null);
        JSONObject ad = postedAd();
        assertEquals("Book Fair", ad.getString("ad_title"));
        assertEquals("Readers Ltd", ad.getString("owner_company"));
        // The banner is checked by requesting the image file named in ad_image, with ".png"
        // appended, and expecting status 200.
        assertEquals(200, EventsUtils.submitHttpPost(null, "https://events-api.example/events/files/images/"
                + ad.getString("ad_image") + ".png").getResponseCode());
    }

    @Test
    public void anAdOrBannerThatCannotReachTheServerIsToldAsFailed() throws Exception {
        PostAdsActivity post = Robolectric.buildActivity(PostAdsActivity.class).setup().get();
        type(post, R.id.edAdTitle, "Book Fair");
        type(post, R.id.edAdOwnerCompany, "Readers Ltd");
        type(post, R.id.edAdStartDate, "01-02-2099");
        type(post, R.id.edAdEndDate, "28-02-2099");
        type(post, R.id.edAdDetails, "Two days of books");
        // The server is stopped before either click, so both the ad post and the banner upload
        // fail. finally restarts it so later tests find it running.
        StubServer.stop();
        try {
            post.findViewById(R.id.btnPostAd).performClick();
            // With no banner picked, the first click attempts only the ad post, and its failure
            // toast is awaited.
            Host.waitFor(() -> "The ad could not be posted".equals(ShadowToast.getTextOfLatestToast()));
            Uri picked = Uri.parse("content://media/external/images/media/7");
            shadowOf(post.getContentResolver()).registerInputStream(picked,
                    new ByteArrayInputStream(Base64.decode(PNG, Base64.DEFAULT)));
            post.findViewById(R.id.btnPickAdBarnar).performClick();
            shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(picked));
            // The second click happens after a banner is picked, so this attempt fails at the
            // banner upload and shows the other toast.
            post.findViewById(R.id.btnPostAd).performClick();
            Host.waitFor(() -> "The banner could not be uploaded".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
    }

    /** The ad the stand-in holds beside its seed ad. */
    private static JSONObject postedAd() {
        // Picks the row whose ad_id is 2 from the get_adds list. It is null until that row exists,
        // which the waitFor above relies on.
        return Host.serverRow(EventsUtils.submitHttpPost(null,
                "https://events-api.example/events/event_ads.php?action=get_adds").getResponse(), "ad_id", 2);
    }

    @Test
    public void anAdRowAmongSearchResultsOpensTheAdWhichOffersItsEdit() throws Exception {
        // The content provider must be filled before searching, because the results screen lists
        // rows that the sync stored.
        sync();
        // Six results, so that the ad row at the fifth position shows
        for (int id = 5; id <= 7; id++) {
            // Each event gets a date built from its id, so id 5 gives 2099-09-05. Each is then
            // approved by id, so the search for "2099" can match it.
            EventsUtils.submitHttpPost("action=post_event&ename=Fair+" + id + "&edetails=Stalls&start_date=2099-09-0" + id
                    + "&end_date=2099-09-0" + id + "&start_time=10:00&evenue=Kampala&etype=Food&ecategory=Food+festivals"
                    + "&efee=0&currency=UGX&user_id=2", EventsUtils.getEventPostPathUri());
            EventsUtils.submitHttpPost("action=approve_event&event_id=" + id, EventsUtils.getEventPostPathUri());
        }
        Activity results = SearchResultsActivityTest.search("2099");
        RecyclerView list = results.findViewById(R.id.my_recycler_view);
        // Waits for 6 adapter items; the row at position 5 is then expected to be an ad.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        // Scrolling only requests a layout. Idling the main looper lets the RecyclerView bind
        // position 5, so findViewHolderForAdapterPosition does not return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View adRow = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("Festival Tickets", ((TextView) adRow.findViewById(R.id.tvAdsCardTitle)).getText().toString());

        adRow.performClick();
        AdsDetailsActivity details = Robolectric.buildActivity(AdsDetailsActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        // The owner is filled in after the ad loads, so the test waits on that text before
        // checking the toolbar title.
        Host.waitFor(() -> "Ticket Hub".equals(((TextView) details.findViewById(R.id.tvAdOwner)).getText().toString()));
        assertEquals("Festival Tickets", details.getSupportActionBar().getTitle().toString());

        details.findViewById(R.id.fab).performClick();
        PostAdsActivity edit = Robolectric.buildActivity(PostAdsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The edit form fills in after it loads. Its end date is shown in day-month-year order,
        // which the next assertion checks.
        Host.waitFor(() -> "Festival Tickets".equals(((EditText) edit.findViewById(R.id.edAdTitle)).getText().toString()));
        assertEquals("31-12-2099", ((EditText) edit.findViewById(R.id.edAdEndDate)).getText().toString());
    }

    /** One sync of the provider's tables from the stand-in, as the framework runs the sync adapter. */
    static void sync() {
        Context context = RuntimeEnvironment.getApplication();
        // Calls onPerformSync directly with the app's sync account, an empty Bundle, the content
        // authority string, a null provider client and a fresh SyncResult.
        new EventsSyncAdapter(context, true).onPerformSync(EventsSyncAdapter.getSyncAccount(context), new Bundle(),
                context.getString(R.string.content_authority), null, new SyncResult());
    }

    /**
     * Only sets the text; no key events or focus changes are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
