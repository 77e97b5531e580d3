/*
 * Opens the candidate form the way the candidates tab opens it, signed in as a user, and waits in
 * setUp until the post, region and party spinners are loaded. Tests pick a post through select to
 * check which location spinners stay visible, fill the five text fields with fill, and then either
 * wait for the candidate to appear in the server's candidate JSON or check the refusal toast and
 * that the form stays open.
 */
package com.ralvatix.eventsgallery.political;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;
import com.ralvatix.eventsgallery.Host;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.utilities.polls.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Posting a candidate against the stand-in: the post decides the location levels, the form's
 * checks, and the stand-in stores the candidate.
 */
@RunWith(RobolectricTestRunner.class)
public class PostCandidatesProfileActivityTest {
    /**
     * Built fresh in setUp for every test.
     */
    private PostCandidatesProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.signIn("2", "Peter User", "user@events.example", "user");
        PoliticalMainActivity polls = Robolectric.buildActivity(PoliticalMainActivity.class).setup().get();
        // The wait below makes sure the candidates tab is showing before the floating button is
        // pressed, so the button starts the candidate form.
        polls.findViewById(R.id.navigation_candidates).performClick();
        Host.waitFor(() -> polls.findViewById(R.id.rvCandidates) != null);
        polls.findViewById(R.id.pollsFloatingActionButton).performClick();
        activity = Robolectric.buildActivity(PostCandidatesProfileActivity.class,
                shadowOf(polls).getNextStartedActivity()).setup().get();
        // 10 posts, 4 regions and 3 parties; selecting before the lists load would act on empty
        // spinners.
        Host.waitFor(() -> count(R.id.spinnerPost) == 10 && count(R.id.spinnerRegion) == 4 && count(R.id.spinnerParty) == 3);
    }

    @Test
    public void thePostHidesTheLocationsThatDoNotApplyAndTheCandidateIsStored() throws Exception {
        select(R.id.spinnerPost, 1); // MP
        // For an MP the constituency spinner is shown and the city spinner hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinnerConstituency).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.spinnerCity).getVisibility());
        select(R.id.spinnerPost, 0); // President
        // For President all four location spinners are hidden.
        for (int id : new int[]{R.id.spinnerRegion, R.id.spinnerDistrict, R.id.spinnerCity, R.id.spinnerConstituency}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        fill("Amina", "Nakato", "0712345678", "amina@candidates.example", "Teacher.");
        activity.findViewById(R.id.btnSubmitCandidate).performClick();
        // contains checks an exact substring, so key order and spacing must match the stored JSON;
        // other_names is empty and the three location fields hold "-" because President uses no
        // location.
        Host.waitFor(() -> NetworkUtils.getDataFromServer(NetworkUtils.candidatesUri()).contains(
                "\"first_name\":\"Amina\",\"surname\":\"Nakato\",\"other_names\":\"\",\"email\":\"amina@candidates.example\",\"phone\":\"0712345678\",\"region\":\"-\",\"district\":\"-\",\"city\":\"-\",\"position\":\"President\""));
    }

    @Test
    public void namesBiographyPhoneAndEmailAreChecked() {
        // Each form breaks one check: empty first name, empty surname, empty biography, a phone
        // starting with 3, a nine-digit phone, a +256 prefix, and an email without @.
        String[][] forms = {
                {"", "Nakato", "0712345678", "amina@candidates.example", "Teacher."},
                {"Amina", "", "0712345678", "amina@candidates.example", "Teacher."},
                {"Amina", "Nakato", "0712345678", "amina@candidates.example", ""},
                {"Amina", "Nakato", "3712345678", "amina@candidates.example", "Teacher."},
                {"Amina", "Nakato", "071234567", "amina@candidates.example", "Teacher."},
                {"Amina", "Nakato", "+256712345678", "amina@candidates.example", "Teacher."},
                {"Amina", "Nakato", "0712345678", "amina.candidates.example", "Teacher."}};
        for (String[] form : forms) {
            // Clears the last toast, so one left from the previous form cannot satisfy the
            // assertion.
            ShadowToast.reset();
            fill(form);
            activity.findViewById(R.id.btnSubmitCandidate).performClick();
            assertEquals("Enter First and Last name, phone, email, biography", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }

    private int count(int spinner) {
        Spinner s = activity.findViewById(spinner);
        // An unloaded spinner has no adapter, and counts as 0 so the wait in setUp keeps polling.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    private void select(int spinner, int position) throws Exception {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling the main looper runs the selection listener, so the visibility checks see its
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(String... values) {
        // The values go in this order: first name, surname, phone, email, biography.
        int[] fields = {R.id.tilfFirstname, R.id.tilSurname, R.id.tilPhone, R.id.tilEmail, R.id.tilAboutCandidate};
        for (int i = 0; i < fields.length; i++) {
            ((TextInputLayout) activity.findViewById(fields[i])).getEditText().setText(values[i]);
        }
    }
}
