/*
 * Shows one poll news item, chosen by the id in the launching intent, and lets a signed-in admin
 * approve, suspend or delete it, and its author or an admin edit it. onCreate reads login status,
 * role and user id from shared preferences, asks the view model to load the entry and observes it
 * to fill the text, image and button visibility. Button clicks go through manageNews, and status
 * changes reach the view model only when a network is connected. Delete asks for confirmation in a
 * dialog that calls back this activity's onClick, then observes the server reply to also remove
 * the local copy.
 */
package com.ralvatix.eventsgallery.political;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvatix.eventsgallery.ConectionDialogue;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.political.dialogs.ActionConfirmDialog;
import com.ralvatix.eventsgallery.political.ui.news.PollNewsDetailsViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.squareup.picasso.Picasso;

public class PollNewsDetailsActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    public static final String LOG_TAG = PollNewsDetailsActivity.class.getSimpleName();
    public static final String POLL_NEWS_EXTRA_ID = "poll_news_extra_id";
    /**
     * Holds the id from the intent, or 0 when the extra is missing, and is handed on unchanged to
     * the edit screen.
     */
    int mId = 0;

    /**
     * Set only by the entry observer, so it stays null until the entry has been delivered.
     */
    PollNewsEntry mPollNewsEntry;
    ImageView mNewsImageView;
    TextView mTitleTextView;
    TextView mBodyTextView;
    Button btnApproveNews, btnSuspendNews, btnDeletePollNews, btnEditNews;
    private DialogInterface.OnClickListener mDialogClickListener;
    SharedPreferences sp;
    private String signed_in;
    private String userRole = "user";
    private int userId;

    PollNewsDetailsViewModel mPollNewsDetailsViewModel;

    private final String YES = "yes";
    private final String ADMIN = "admin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_news_details);

        // The confirm dialog receives this reference, so its clicks arrive in this activity's
        // onClick.
        mDialogClickListener = this;

        mTitleTextView = findViewById(R.id.tvNewsDetailsTitle);
        mBodyTextView = findViewById(R.id.tvNewsDetailsBody);
        mNewsImageView = findViewById(R.id.ivPollNewsDetails);

        btnApproveNews = findViewById(R.id.btnApproveNews);
        btnSuspendNews = findViewById(R.id.btnSuspendNews);
        btnDeletePollNews = findViewById(R.id.btnDeletePollNews);
        btnEditNews = findViewById(R.id.btnEditNews);

        sp = getApplicationContext()
                .getSharedPreferences(getString(R.string.preference_file_key),MODE_PRIVATE);
        signed_in = sp.getString(getString(R.string.login_status),"no");
        // Both this fallback and the field's own default are "user", so a missing role never
        // counts as admin.
        userRole = sp.getString(getString(R.string.user_role),"user");
        userId = Utilities.getStoredUserId(this, sp);

        mPollNewsDetailsViewModel = new PollNewsDetailsViewModel(InjectorUtil.providePollsRepository(this));

        int id = getIntent().getIntExtra(POLL_NEWS_EXTRA_ID,0);
        mId = id;
        mPollNewsDetailsViewModel.getDbPollNewsEntry(id);

        // Runs on each new value of the entry, so the text, image and buttons follow later changes
        // to the stored row.
        mPollNewsDetailsViewModel.getPollNewsEntry().observe(this, (pollNewsEntry) -> {
            if (pollNewsEntry != null) {
                mPollNewsEntry = pollNewsEntry;
                mTitleTextView.setText(pollNewsEntry.getTitle());
                mBodyTextView.setText(pollNewsEntry.getBody());
                //attempts to load the image if the system contains url
                String imageURL = pollNewsEntry.getImage();
                // The stored image value is appended to a fixed base path; both the literal text
                // "null" and an empty string mean no image, and the image view is then left
                // untouched.
                if (!imageURL.equals("null") && !imageURL.isEmpty()) {
                    imageURL = "https://app.example/events//polls/images/" + imageURL;

                    Log.d(LOG_TAG, "The image url is: " + imageURL);
                    Picasso.get().load(imageURL).into(mNewsImageView);
                }

                    // Example: an admin who is signed in viewing an entry with status 1 sees
                    // suspend and delete but not approve. For any other status, or for anyone who
                    // is not a signed-in admin, these three buttons keep their layout visibility.
                    if (pollNewsEntry.getStatus() == 1 && signed_in.equals(YES) && userRole.equals(ADMIN)) {
                        // News is approved already, show the suspend btn
                        btnApproveNews.setVisibility(View.INVISIBLE);
                        btnSuspendNews.setVisibility(View.VISIBLE);
                        btnDeletePollNews.setVisibility(View.VISIBLE);
                    } else if (pollNewsEntry.getStatus() == 0 && signed_in.equals(YES) && userRole.equals(ADMIN)) {
                        // News is not approved, show the approve btn
                        btnApproveNews.setVisibility(View.VISIBLE);
                        btnSuspendNews.setVisibility(View.INVISIBLE);
                        btnDeletePollNews.setVisibility(View.VISIBLE);
                    }

                    // The author sees edit even when not signed in as admin, because the user id
                    // match alone is enough.
                    if (pollNewsEntry.getUserId() == userId || (signed_in.equals(YES) && userRole.equals(ADMIN))) {
                        btnEditNews.setVisibility(View.VISIBLE);
                    } else {
                        btnEditNews.setVisibility(View.INVISIBLE);
                    }
            }
        });
    }

    public void manageNews(View view) {
        int id = view.getId();
        if (id == R.id.btnSuspendNews) {
            // Suspend the news
            Log.d(LOG_TAG, "Suspend");
            // Status 0 means not approved and 1 means approved, matching the visibility rules in
            // the observer.
            mPollNewsEntry.setStatus(0);
            manageNewsItem(mPollNewsEntry);
        } else if (id == R.id.btnApproveNews) {
            // Approve the news
            Log.d(LOG_TAG, "Approve");
            mPollNewsEntry.setStatus(1);
            manageNewsItem(mPollNewsEntry);
        } else if (id == R.id.btnDeletePollNews) {
            // delete the news item
            FragmentManager fm = getSupportFragmentManager();
            ActionConfirmDialog confirmDialog = new ActionConfirmDialog("Delete News",
                    "Do you want to delete this News post?",  mDialogClickListener);
            // The dialog cannot be dismissed by tapping outside, so the user must choose a button.
            confirmDialog.setCancelable(false);
            confirmDialog.show(fm, "Delete News");
        } else if (id == R.id.btnEditNews) {
            // edit the news item
            Toast.makeText(this, "Edit...", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PollNewsDetailsActivity.this, PostPollNewsActivity.class);
            intent.putExtra(POLL_NEWS_EXTRA_ID, mId);
            startActivity(intent);
        }
    }

    /**
     * Approve and suspend both use this one view model call; the status set on the entry just
     * before is what carries the change.
     */
    public void manageNewsItem(PollNewsEntry newsEntry) {
        if (newsEntry != null && networkAvailability()) {
            mPollNewsDetailsViewModel.suspendNewsArticle(newsEntry);
        }
    }

    private boolean networkAvailability() {
        //confirm connectivity
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which is treated the same as a network that is not
        // connected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (!(networkInfo != null && networkInfo.isConnected())){
            FragmentManager fm = getSupportFragmentManager();
            ConectionDialogue conectionDialogue = new ConectionDialogue();
            conectionDialogue.setCancelable(false);
            // Shows the connection dialog and reports false, so manageNewsItem sends nothing.
            conectionDialogue.show(fm, "Cool Thing");

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not checked, so every click delivered here starts the delete.
        deleteNewsPost(mPollNewsEntry);
    }

    private void deleteNewsPost(PollNewsEntry news) {
        Toast.makeText(this, "Deleting news...", Toast.LENGTH_SHORT).show();

        mPollNewsDetailsViewModel.deleteNewsPost(news);
        // The observer of an earlier delete is replaced, so repeated deletes do not stack
        // observers and repeat the toasts.
        mPollNewsDetailsViewModel.serverResponse().removeObservers(this);
        mPollNewsDetailsViewModel.serverResponse().observe(this, (response) -> {
            if (response != null) {
                Toast.makeText(PollNewsDetailsActivity.this, response, Toast.LENGTH_SHORT).show();
                // The local row is removed only when the server reply is exactly this text; any
                // other reply is only shown as a toast.
                if (response.equals("Deleted news item")) {
                    mPollNewsDetailsViewModel.deleteDbNews(news);
                }

            } else {
                // A null reply leaves the local entry in place and asks the user to retry.
                Toast.makeText(PollNewsDetailsActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
