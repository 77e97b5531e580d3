/*
 * Shows one candidate's stored record, found by the integer id in the launching intent, and offers
 * admin and owner actions on it. onCreate reads login status, role and user id from shared
 * preferences, then observes the candidate through the view model; each emission fills the text
 * views, loads the poster and sets which buttons show. Button taps reach manageCandidates, which
 * acts only when a record is loaded and a network is connected. Deletion goes through a confirm
 * dialog whose positive button calls onClick, then deleteCandidate, which drops the local row only
 * after the server confirms.
 */
package com.ralvatix.eventsgallery.political;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.ralvatix.eventsgallery.ConectionDialogue;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.political.dialogs.ActionConfirmDialog;
import com.ralvatix.eventsgallery.political.ui.candidates.CandidatesDetailsViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.squareup.picasso.Picasso;

public class CandidateDetailsActivity extends AppCompatActivity implements DialogInterface.OnClickListener {
    public static final String LOG_TAG = CandidateDetailsActivity.class.getSimpleName();
    TextView tvBiography, tvCandidatesName, tvDistrict, tvConstituency, tvManifesto, tvPhoneDetails, tvEmailDetails, tvPosition, tvCandidateParty;
    ImageView ivDetailsPoster;
    CandidateEntry mCandidateEntry;
    CandidatesDetailsViewModel mCandidatesDetailsViewModel;
    public static final String CANDIDATE_ID = "candidate_id";
    /**
     * Stays 0 when the intent has no candidate extra, and the edit action then does nothing
     * because it requires a positive id.
     */
    int candidateId;
    /**
     * Holds this activity so the confirm dialog's buttons call back into onClick below.
     */
    DialogInterface.OnClickListener mDialogClickListener;
    private final String YES = "yes";
    private String signed_in;
    private final String ADMIN = "admin";
    SharedPreferences sp;
    private String userRole = "user";
    private int userId;
    Button btnSuspendCandidate, btnEditCandidate, btnDeleteCandidate, btnApproveCandidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_details);
        mDialogClickListener = this;
        tvCandidatesName = findViewById(R.id.tvCandidatesName);
        tvPosition = findViewById(R.id.tvPosition);
        tvDistrict = findViewById(R.id.tvDistrict);
        tvConstituency = findViewById(R.id.tvConstituency);
        tvBiography = findViewById(R.id.tvBiography);
        tvManifesto = findViewById(R.id.tvManifesto);
        tvCandidateParty = findViewById(R.id.tvCandidateParty);
        tvPhoneDetails = findViewById(R.id.tvPhoneDetails);
        tvEmailDetails = findViewById(R.id.tvEmailDetails);
        ivDetailsPoster = findViewById(R.id.ivDetailsPoster);
        btnSuspendCandidate = findViewById(R.id.btnSuspendCandidate);
        btnApproveCandidate = findViewById(R.id.btnApproveCandidate);
        btnEditCandidate = findViewById(R.id.btnEditCandidate);
        btnDeleteCandidate = findViewById(R.id.btnDeleteCandidate);
        sp = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        signed_in = sp.getString(getString(R.string.login_status), "no");
        userRole = sp.getString(getString(R.string.user_role), "user");
        // Parses the stored user id; "0" is the default when none is saved, and the empty id that
        // sign-out writes counts as 0.
        userId = Utilities.getStoredUserId(this, sp);
        // Without this extra nothing is observed, so mCandidateEntry stays null and
        // manageCandidates ignores every tap.
        if (getIntent().hasExtra(CANDIDATE_ID)) {
            candidateId = getIntent().getIntExtra(CANDIDATE_ID, 0);
            mCandidatesDetailsViewModel = new CandidatesDetailsViewModel(InjectorUtil.providePollsRepository(this));
            // The observer is tied to this activity's lifecycle and runs again whenever the stored
            // record changes, such as after a status update is saved.
            mCandidatesDetailsViewModel.getCandidateFromDb(candidateId).observe(this, new Observer<CandidateEntry>() {
                @Override
                public void onChanged(CandidateEntry candidateEntry) {
                    if (candidateEntry != null) {
                        mCandidateEntry = candidateEntry;
                        // Orders the name as surname, first name, other names; a null part is
                        // concatenated as the text "null".
                        String name =  candidateEntry.getSurname() + " " + candidateEntry.getFirstName() + " " + candidateEntry.getOtherNames();
                        // Admin branches choose by status: 1 shows suspend and hides approve,
                        // while 0 shows approve and hides both suspend and edit. Views a branch
                        // does not touch keep their layout visibility.
                        if (candidateEntry.getStatus()==1 && signed_in.equals(YES) && userRole.equals(ADMIN)) {
                            btnSuspendCandidate.setVisibility(View.VISIBLE);
                            btnApproveCandidate.setVisibility(View.INVISIBLE);
                            btnDeleteCandidate.setVisibility(View.VISIBLE);
                            btnEditCandidate.setVisibility(View.VISIBLE);
                            tvEmailDetails.setVisibility(View.VISIBLE);
                            tvPhoneDetails.setVisibility(View.VISIBLE);
                        } else if (candidateEntry.getStatus()==0 && signed_in.equals(YES) && userRole.equals(ADMIN)) {
                            btnSuspendCandidate.setVisibility(View.INVISIBLE);
                            btnApproveCandidate.setVisibility(View.VISIBLE);
                            btnDeleteCandidate.setVisibility(View.VISIBLE);
                            btnEditCandidate.setVisibility(View.INVISIBLE);
                            tvEmailDetails.setVisibility(View.VISIBLE);
                            tvPhoneDetails.setVisibility(View.VISIBLE);
                        } else if (userId == candidateEntry.getUserId()) {
                            btnEditCandidate.setVisibility(View.VISIBLE);
                            tvEmailDetails.setVisibility(View.VISIBLE);
                            tvPhoneDetails.setVisibility(View.VISIBLE);
                        }
                        tvCandidatesName.setText(name);
                        tvPosition.setText(candidateEntry.getPosition());
                        tvDistrict.setText(candidateEntry.getDistrict());
                        tvConstituency.setText(candidateEntry.getConstituency());
                        tvBiography.setText(candidateEntry.getAboutCandidate());
                        tvManifesto.setText(candidateEntry.getManifestSummary());
                        tvCandidateParty.setText(candidateEntry.getPoliticalAffiliation());
                        tvPhoneDetails.setText(candidateEntry.getPhone());
                        Log.d(LOG_TAG, "the phone is: " + candidateEntry.getPhone());
                        tvEmailDetails.setText(candidateEntry.getEmail());
                        // The image file name from the record is appended to a fixed server path,
                        // and Picasso loads it into the poster asynchronously.
                        String imageUrl = "https://events-server.example/events//polls/images/" + candidateEntry.getImage();
                        Picasso.get()
                                .load(imageUrl)
                                .into(ivDetailsPoster);
                    } else {
                        Toast.makeText(CandidateDetailsActivity.this, "No candidate details to display", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }

    }


    /**
     * Shared click handler for the four action buttons, told apart by view id. When offline,
     * networkAvailability has already shown a dialog, so nothing further happens here.
     */
    public void manageCandidates(View view) {
        int buttonPressedId = view.getId();
        if (mCandidateEntry != null && networkAvailability()) {
            if (buttonPressedId == R.id.btnApproveCandidate) {
                // Changes the status on the in-memory entry and then hands the whole entry to the
                // view model; the toast only reports that the update started.
                mCandidateEntry.setStatus(1);
                mCandidatesDetailsViewModel.manageCandidates(mCandidateEntry);
                Toast.makeText(this, "Updating candidate's status", Toast.LENGTH_SHORT).show();
            } else if (buttonPressedId == R.id.btnSuspendCandidate) {
                mCandidateEntry.setStatus(0);
                mCandidatesDetailsViewModel.manageCandidates(mCandidateEntry);
                Toast.makeText(this, "Updating candidate's status", Toast.LENGTH_SHORT).show();
            } else if (buttonPressedId == R.id.btnDeleteCandidate) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Only asks for confirmation here; the dialog cannot be dismissed without a
                // button, and its choice arrives in onClick.
                ActionConfirmDialog actionConfirmDialog = new ActionConfirmDialog("Delete Candidate", "Do you want to delete the Candidate?", mDialogClickListener);
                actionConfirmDialog.setCancelable(false);
                actionConfirmDialog.show(fragmentManager, "Delete Candidate");
            } else if (buttonPressedId == R.id.btnEditCandidate) {
                if (candidateId > 0) {
                    Intent editIntent = new Intent(this, PostCandidatesProfileActivity.class);
                    // The edit screen receives the id under this literal key rather than the
                    // CANDIDATE_ID constant used to open this screen.
                    editIntent.putExtra("com.ralvatix.CANDIDATE_ID", candidateId);
                    startActivity(editIntent);
                }
            }
        }
    }

    /**
     * Returns whether an active network is connected, and shows the non-cancelable connection
     * dialog itself when it is not, so callers only need to check the result.
     */
    private boolean networkAvailability() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            ConectionDialogue conectionDialogue = new ConectionDialogue();
            conectionDialogue.setCancelable(false);
            conectionDialogue.show(fm, "Cool Thing");
            return false;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(LOG_TAG, "Deleted item: " + which + " " + dialog);
        // Only the positive button deletes; any other button just closes the dialog after the log
        // line.
        if (which == Dialog.BUTTON_POSITIVE) {
            deleteCandidate(mCandidateEntry);
        }
    }

    /**
     * Sends the delete request through the view model, then observes its server response. The
     * local database row is removed only when the response is exactly "Deleted Candidate"; any
     * other text is shown as a toast and the row is kept, and a null response prompts the user to
     * try again.
     */
    private void deleteCandidate(CandidateEntry candidateEntry) {
        Toast.makeText(this, "Deleting candidate...", Toast.LENGTH_SHORT).show();
        mCandidatesDetailsViewModel.deleteCandidate(candidateEntry);
        mCandidatesDetailsViewModel.serverResponse().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String response) {
                if (response != null) {
                    Toast.makeText(CandidateDetailsActivity.this, response, Toast.LENGTH_SHORT).show();
                    if (response.equals("Deleted Candidate")) {
                        mCandidatesDetailsViewModel.deleteDbCandidate(candidateEntry);
                    }
                } else {
                    Toast.makeText(CandidateDetailsActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, for example "tel:" followed by the
     * stored phone, without placing the call.
     */
    public void dialPhone(View view) {
        String phoneNumber=mCandidateEntry.getPhone();
        if (phoneNumber!=null){
            Uri phoneUri = Uri.parse("tel:" + phoneNumber);
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, phoneUri);
            startActivity(dialIntent);
        }

    }
}
