package com.ralvatix.eventsgallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one poster's contact details, fetched by the id passed in the "poster_id" extra, and lets
 * the user open the dialer with the poster's phone.
 */
public class PosterDetails extends AppCompatActivity {

    /**
     * Log lines from this activity are tagged with EventPostActivityFragment's simple name, not
     * PosterDetails.
     */
    private static final String LOG_TAG = EventPostActivityFragment.class.getSimpleName();
    String mId;
    /**
     * Stays null until a server response has been parsed, so the dial button does nothing before
     * then.
     */
    String mPhone;
    private View mPoster_ContentFormView;
    private View mPoster_ProgressView;
    /**
     * Holds the last HTTP status code, or 0 if no response was read; doInBackground compares it
     * against HTTP_OK before passing the body on.
     */
    private int mOkay;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_details);
        final Toolbar toolbar = findViewById(R.id.pollsToolbar);
        setSupportActionBar(toolbar);

        mPoster_ContentFormView = findViewById(R.id.ll_poster_form);
        mPoster_ProgressView = findViewById(R.id.poster_progress);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The phone arrives asynchronously; a tap before the fetch finishes, or after a
                // failed fetch, is ignored.
                if (mPhone != null) {
                    callPoster(mPhone);
                }
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Fetch information from the calling activity
        Intent intent = getIntent();

        //Check whether the calling intent has a poster id
        if (intent.hasExtra("poster_id")) {
            String id = intent.getStringExtra("poster_id");
            Log.d(LOG_TAG, "The user id: " + id);
            //Get user info from server and fill text views
            getUsersFromServer getUsers = new getUsersFromServer();
            // The fetch runs off the main thread; onPreExecute and onPostExecute toggle the
            // progress view around it.
            getUsers.execute(id);
        }
        else {
            Log.d(LOG_TAG, "There is no user id ");
        }
        Log.d(LOG_TAG, "onCreateView was called");
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so the
     * SecurityException branch is only a guard.
     */
    private void callPoster(String posterPhone) {
        final String callUri = "tel:" + posterPhone;
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callUri)));
        } catch (SecurityException ex) {
            Toast.makeText(this, "No call permission granted", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the progress UI and hides the poster details form.
     */
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both views fade over the system's short animation duration; the listeners set the
            // final visibility again once each fade ends.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mPoster_ContentFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mPoster_ContentFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPoster_ContentFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mPoster_ProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mPoster_ProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPoster_ProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mPoster_ProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mPoster_ContentFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fetches one user record by id and fills the text views; onPostExecute runs on the main
     * thread, so the views can be touched there.
     */
    private class getUsersFromServer extends AsyncTask<String, Void, String> {

        /**
         * Expects a JSON array whose first element is the user object; every field read by
         * getString must be present.
         */
        private void getUserDataFromJson(String getUsersStr) {
            try {
                // A non-JSON body, such as the "Sign up again" sentinel or a null result, throws
                // JSONException here, which is caught below, so the views stay unfilled and a
                // message shows.
                JSONArray getUsersJson = new JSONArray(getUsersStr);
                JSONObject usersObject = getUsersJson.getJSONObject(0);
                // mPhone is set before the later fields are read, so dialing works even if a later
                // field is missing.
                mPhone = usersObject.getString("phone");
                TextView tvName = findViewById(R.id.tvName);
                tvName.setText(usersObject.getString("name"));

                TextView tvPhone = findViewById(R.id.tvPhone);
                tvPhone.setText(mPhone);

                TextView tvEmail = findViewById(R.id.tvEmail);
                tvEmail.setText(usersObject.getString("email"));

                TextView tvAddress = findViewById(R.id.tvAddress);
                tvAddress.setText(usersObject.getString("address"));

                TextView tvUserRole = findViewById(R.id.tvUserRole);
                tvUserRole.setText(usersObject.getString("user_role"));

                // user_status arrives as a number or a numeric string; any other value throws
                // JSONException.
                int userStatus = usersObject.getInt("user_status");
                // Only status 1 changes the status text; any other value leaves the layout's
                // default.
                if (userStatus == 1) {
                    TextView tvUserStatus = findViewById(R.id.tvUserstatus);
                    tvUserStatus.setText(R.string.user_status_active);
                }
            } catch (JSONException e) {
                Toast.makeText(PosterDetails.this, "The poster's details could not be read", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        /**
         * Send request to a server and retrieve user information
         */
        protected String doInBackground(String... msg) {

            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String getUsersStr = null;
            try {
                // msg[0] is the poster id passed to execute(); calling with no argument throws
                // here.
                Log.d(LOG_TAG, "doInBackground, the id is: " + msg[0]);

                // Construct the URL for the single user query
                final String GET_USERS_BASE_URL =
                        "https://events-host.example/events/get_users.php?";
                final String QUERY_PARAMETER = "action";
                final String QUERY_PARAMETER_ID = "poster_id";

                Log.v(LOG_TAG, "Entered the doInBackground method ");
                // appendQueryParameter encodes the id, giving e.g.
                // get_users.php?action=get_single_user&poster_id=42.
                Uri builtUri = Uri.parse(GET_USERS_BASE_URL).buildUpon()
                        .appendQueryParameter(QUERY_PARAMETER, "get_single_user")
                        .appendQueryParameter(QUERY_PARAMETER_ID, msg[0])
                        .build();

                URL url = new URL(builtUri.toString());
                Log.v(LOG_TAG, "Built get user URL " + builtUri.toString());

                // Create the request to get user URL, and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                //Give up connecting after 30sec
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.connect();
                mOkay = urlConnection.getResponseCode();
                Log.d(LOG_TAG, "The response code is: " + mOkay);
                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // add a new line after each way point so the JSON stays neatly formatted
                    buffer.append(line + "\n");
                }

                // An empty body is only logged; the empty string still flows on and fails JSON
                // parsing later.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    Log.d(LOG_TAG, "The placeJsonStr is null!");
                }
                getUsersStr = buffer.toString();
            } catch (SocketTimeoutException e) {
                // The message says 15 seconds, but the connect timeout set above is 30 seconds.
                Log.d(LOG_TAG, "The connection has timed out after 15sec");
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error ", e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(LOG_TAG, "Error closing stream", e);
                    }
                }
            }

            Log.d(LOG_TAG, "The response is " + getUsersStr);
            try {
                // Only a successful response is passed on
                if (mOkay != HttpURLConnection.HTTP_OK) {
                    return "Sign up again";
                }
                return getUsersStr;
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
            }
            return "Sign up again";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected void onPostExecute(String getUsersStr) {
            super.onPostExecute(getUsersStr);
            getUserDataFromJson(getUsersStr);
            // The progress view is hidden whether or not parsing succeeded.
            showProgress(false);
        }
    }
}
