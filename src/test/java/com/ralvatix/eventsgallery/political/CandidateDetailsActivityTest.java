/*
 * Opens a candidate's details the way a user would, against the stub server, with one user signed
 * in per test. open() starts the political main screen, switches to the candidates tab, filters
 * the list through a drawer item until one row remains, and taps that row. Each action is checked
 * both on screen and in the candidate list the server returns, read by serverCandidate through
 * Host.serverRow. Screen and server updates arrive independently, so the waits check them
 * together.
 */
package com.ralvatix.eventsgallery.political;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.utilities.polls.NetworkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A candidate's details, opened from the candidates list, against the stand-in: the admin's
 * approve, suspend and delete, the owner's edit and the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CandidateDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void anAdminApprovesSuspendsAndDeletesACandidate() throws Exception {
        // As admin on a pending candidate, the approve button must show and edit must stay hidden.
        Host.signIn("1", "Grace Admin", "admin@events.example", "admin");
        CandidateDetailsActivity details = open(R.id.nav_moderate_candidates, "Kyomugisha Ruth ");
        View approve = details.findViewById(R.id.btnApproveCandidate);
        View suspend = details.findViewById(R.id.btnSuspendCandidate);
        Host.waitFor(() -> approve.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.btnEditCandidate).getVisibility());

        approve.performClick();
        // Approving must show suspend and set the stored status to 1. Suspending must bring
        // approve back with status 0.
        Host.waitFor(() -> suspend.getVisibility() == View.VISIBLE && serverCandidate(3).optInt("status") == 1);
        suspend.performClick();
        Host.waitFor(() -> approve.getVisibility() == View.VISIBLE && serverCandidate(3).optInt("status") == 0);

        // Delete first asks for confirmation in an AlertDialog. Its positive button must remove
        // the candidate from the server and finish the screen.
        details.findViewById(R.id.btnDeleteCandidate).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> serverCandidate(3) == null && details.isFinishing());
    }

    @Test
    public void theOwnerSeesTheFieldsAndPhotoDialsAndEditsTheCandidate() throws Exception {
        // Signed in as user 2, the owner of candidate 2, whose fields and edit button this test
        // uses.
        Host.signIn("2", "Peter User", "user@events.example", "user");
        // The party as the form stores it: its initial.
        NetworkUtils.submitHttpPost("action=edit&id=2&political_affiliation=NUA", NetworkUtils.postPollCandidateBaseUrl());
        CandidateDetailsActivity details = open(R.id.nav_parliament, "Okello John Paul");
        TextView name = details.findViewById(R.id.tvCandidatesName);
        ImageView photo = details.findViewById(R.id.ivDetailsPoster);
        // Keeps the drawable shown before loading, so the wait can tell the loaded photo apart
        // from it.
        Drawable placeholder = photo.getDrawable();
        Host.waitFor(() -> name.getText().toString().equals("Okello John Paul"));
        assertEquals("Gulu Municipality", ((TextView) details.findViewById(R.id.tvConstituency)).getText().toString());
        // The delete button is gone for a non-admin user.
        assertEquals(View.GONE, details.findViewById(R.id.btnDeleteCandidate).getVisibility());
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso's batch delay
            return photo.getDrawable() != null && photo.getDrawable() != placeholder;
        });

        // Tapping the phone text must start ACTION_DIAL with a tel: URI holding the stored number.
        details.findViewById(R.id.tvPhoneDetails).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0772345678", dial.getDataString());

        details.findViewById(R.id.btnEditCandidate).performClick();
        // Builds the edit form from the intent the edit button recorded.
        PostCandidatesProfileActivity edit = Robolectric.buildActivity(PostCandidatesProfileActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        TextInputLayout biography = edit.findViewById(R.id.tilAboutCandidate);
        Spinner post = edit.findViewById(R.id.spinnerPost);
        // Waits until the form is prefilled, with the biography loaded and the spinner holding a
        // selection past position 0. Otherwise the submit could send empty values.
        Host.waitFor(() -> biography.getEditText().getText().toString().equals("Farmer and community leader.")
                && post.getCount() > 0 && post.getSelectedItemPosition() > 0);
        biography.getEditText().setText("Farmer, teacher and community leader.");
        edit.findViewById(R.id.btnSubmitCandidate).performClick();
        // After the submit only the biography changes. Position, constituency and the party
        // initial set above must be stored unchanged.
        Host.waitFor(() -> serverCandidate(2).optString("about_candidate").equals("Farmer, teacher and community leader."));
        JSONObject stored = serverCandidate(2);
        assertEquals("MP", stored.getString("position"));
        assertEquals("Gulu Municipality", stored.getString("constituency"));
        assertEquals("NUA", stored.getString("political_affiliation"));
    }

    /** Opens the political section's candidates tab and the drawer item, then taps the one row. */
    private CandidateDetailsActivity open(int drawerItem, String name) throws Exception {
        // The candidates list appears only after the tab's content loads. The test waits for the
        // view, then for both rows, before the drawer item narrows the list to the one named row.
        PoliticalMainActivity polls = Robolectric.buildActivity(PoliticalMainActivity.class).setup().get();
        polls.findViewById(R.id.navigation_candidates).performClick();
        Host.waitFor(() -> polls.findViewById(R.id.rvCandidates) != null);
        RecyclerView list = polls.findViewById(R.id.rvCandidates);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((NavigationView) polls.findViewById(R.id.polls_nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        Host.waitFor(() -> list.getChildCount() == 1 && name.equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tvCandidatesName)).getText().toString()));
        list.getChildAt(0).performClick();
        return Robolectric.buildActivity(CandidateDetailsActivity.class,
                shadowOf(polls).getNextStartedActivity()).setup().get();
    }

    private static JSONObject serverCandidate(int id) {
        // Fetches the full candidate list from the server and returns the row with that id, or
        // null once it has been deleted.
        return Host.serverRow(NetworkUtils.getDataFromServer(NetworkUtils.candidatesUri()), "id", id);
    }
}
