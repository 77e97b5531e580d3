/*
 * Reads the e-mail and password, posts them on a network thread, then handles the reply on the
 * main thread. A JSON object whose "error" is false has its user fields written to shared
 * preferences, the app is initialised for that role and user, and the screen closes. Any other
 * reply shows a toast and keeps the form open.
 */
package com.ralvatix.eventsgallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ralvatix.eventsgallery.data.AppExecutors;
import com.ralvatix.eventsgallery.data.network.Response;
import com.ralvatix.eventsgallery.events.viewmodels.LoginActivityViewModel;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with e-mail and password against get_users.php (action=login) and stores the
 * session in the private preferences file. Callers pass EXTRA_TEXT "normal_login" or
 * "post_login" (the events screen, which is started again so it reads the new session) or
 * "polls" (the political screen, which reads the session on resume).
 */
public class LoginActivity extends AppCompatActivity {

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();
    EditText etEmail;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = findViewById(R.id.etLoginEmail);
        etPassword = findViewById(R.id.etLoginPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        // The e-mail is trimmed, and the password goes through EventsUtils.hashPassword before it
        // leaves the screen.
        btnLogin.setOnClickListener(v -> signIn(etEmail.getText().toString().trim(),
                EventsUtils.hashPassword(etPassword.getText().toString())));
    }

    private void signIn(String email, String hashedPassword) {
        // Builds an encoded form body such as action=login&email=a%40b.com&password=..., with each
        // value percent-encoded.
        String query = new Uri.Builder()
                .appendQueryParameter("action", "login")
                .appendQueryParameter("email", email)
                .appendQueryParameter("password", hashedPassword)
                .build().getEncodedQuery();
        AppExecutors.getInstance().networkIO().execute(() -> {
            Response response = EventsUtils.submitHttpPost(query, EventsUtils.EVENTS_SERVICE_URL + "get_users.php");
            // onSignInResponse shows toasts and starts activities, so the reply is posted back to
            // the main thread.
            runOnUiThread(() -> onSignInResponse(response));
        });
    }

    private void onSignInResponse(Response response) {
        // This default message stays when the reply is null, cannot be parsed, or lacks error_msg.
        String message = getString(R.string.login_failed);
        try {
            if (response.getResponse() != null) {
                JSONObject user = new JSONObject(response.getResponse());
                // A reply without an "error" key counts as a failure, since the default passed
                // here is true.
                if (!user.optBoolean("error", true)) {
                    storeSession(user);
                    return;
                }
                message = user.optString("error_msg", message);
            }
        } catch (JSONException e) {
            Log.d(LOG_TAG, "Login answer: " + e);
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void storeSession(JSONObject user) {
        // A missing user_id becomes 0 and is stored as "0"; a missing user_role becomes "user".
        String userId = Integer.toString(user.optInt("user_id"));
        String role = user.optString("user_role", "user");
        // commit() writes synchronously, so the session is already in the preferences when the
        // next screen starts and reads it.
        getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit()
                .putString(getString(R.string.login_status), "yes")
                .putString(getString(R.string.user_id), userId)
                .putString(getString(R.string.name), user.optString("name"))
                .putString(getString(R.string.email), user.optString("email"))
                .putString(getString(R.string.user_role), role)
                .commit();
        new ViewModelProvider(this).get(LoginActivityViewModel.class).initializeApp(role, userId);
        String caller = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Any other caller, such as "polls" or none at all, is simply finished, and the screen
        // below it resumes.
        if ("normal_login".equals(caller) || "post_login".equals(caller)) {
            // CLEAR_TOP removes the activities above an existing events screen; that screen is
            // then recreated and reads the new session.
            startActivity(new Intent(this, EventsAppMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }
}
