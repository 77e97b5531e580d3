package com.ralvatix.eventsgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** E11: ads are posted from the admin's Ads screen, show between search results, open and edit. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAYCAIAAAAzn+mLAAAALElEQVR42u3OAQkAAAgDsDcxqG1Mag3BwQIsXXNKhISEhISEhISEhISEfoUWvHaOTJ3QwdMAAAAASUVORK5CYII=";

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
    }

    @Test
    public void adminPostsAnAdWithItsBanner() throws Exception {
        Activity main = EventsAppMainActivityTest.launch(RuntimeEnvironment.getApplication());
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
        shadowOf(post.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(Base64.decode(PNG, Base64.DEFAULT)));
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        post.findViewById(R.id.btnPostAd).performClick();

        Host.waitFor(() -> get("event_ads.php?action=get_adds").contains("Book Fair"));
        JSONArray served = new JSONArray(get("event_ads.php?action=get_adds"));
        JSONObject ad = served.getJSONObject(served.length() - 1);
        assertEquals("Readers Ltd", ad.getString("owner_company"));
        assertEquals(200, status("files/images/" + ad.getString("ad_image") + ".png"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String get(String path) {
        try (InputStream in = new URL("https://events-api.example/events/" + path).openStream()) {
            return new Scanner(in).useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    private static int status(String path) throws Exception {
        return ((HttpURLConnection) new URL("https://events-api.example/events/" + path).openConnection()).getResponseCode();
    }
}
