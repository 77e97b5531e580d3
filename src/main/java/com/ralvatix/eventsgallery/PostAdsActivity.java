/*
 * Screen for creating an advert, or prefilling one for editing, and sending it to a server. When
 * launched with an ad-id extra, a CursorLoader reads that ad from the content provider, and
 * onLoadFinished fills the form and loads its banner with Picasso. postAnAd checks the five text
 * fields. With a picked banner it first posts the JPEG as Base64 through Volley and calls
 * uploadAdToServer only on success; without one it calls that method directly. uploadAdToServer
 * adds the stored user id and runs PostAndAdvertToServer, which sends every field as GET query
 * parameters and shows the outcome in a toast. Picked dates reach the form through updateDate,
 * routed by the date field last clicked.
 */
package com.ralvatix.eventsgallery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralvatix.eventsgallery.data.EventAppContract;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements the date dialog's handler interface to receive picked dates, and the loader callbacks
 * to read an ad for editing.
 */
public class PostAdsActivity extends AppCompatActivity implements DatePickerFragment.DateSelectedHandler, LoaderManager.LoaderCallbacks<Cursor>{

    /**
     * Held as fields because the Volley success listener later sends these same values as the ad.
     */
    String title, owner, start_date, end_date, ad_detail;
    private static final String LOG_TAG = PostAdsActivity.class.getCanonicalName();

    /**
     * Request code that onActivityResult matches to recognise the image chooser's result.
     */
    private int PICK_IMAGE_REQUEST = 1;
    ImageView ivAdBarnarPreview_;
    EditText edAdTitle_, edAdOwnerCompany_, edAdStartDate_, edAdEndDate_, edAdDetails_;
    /**
     * Null means no banner was picked, and postAnAd then skips the image upload.
     */
    private Bitmap bitmap=null;
    /**
     * Sent as the upload name and as the ad_image parameter, and stays empty until a banner is
     * posted.
     */
    String image_name = "";
    String userId;
    /**
     * Set only when the launching intent carries the id, and onCreateLoader builds its query URI
     * from it.
     */
    long ad_id_4_editing;

    /**
     * HTTP status of the latest ad post, written and checked on the background thread.
     */
    private int mOkay;
    /**
     * ID for the Ads loader
     */
    private int ADS_DETAILS_EDIT_LOADER = 1;
    /**
     * onLoadFinished looks these columns up by name, so their order here does not matter.
     */
    private static final String[] ADS_TABLE_COLUMNS = {
            "_id",
            "ad_title",
            "owner_company",
            "ad_details",
            "ad_image",
            "ad_start_date",
            "ad_end_date",
            "user_id",
            "ad_status",
            "ad_post_date"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ads);

        Toolbar toolbar = findViewById(R.id.pollsToolbar);
        setSupportActionBar(toolbar);

        // The extra selects edit mode, and the loader is started only then.
        if(getIntent() != null && getIntent().hasExtra(getString(R.string.ad_id_4_editing))){
            ad_id_4_editing = getIntent().getLongExtra(getString(R.string.ad_id_4_editing), 0);
            getSupportLoaderManager().initLoader(ADS_DETAILS_EDIT_LOADER, null, this);
        }
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ivAdBarnarPreview_ = findViewById(R.id.ivAdBarnarPreview);

        edAdTitle_ = findViewById(R.id.edAdTitle);
        edAdOwnerCompany_ = findViewById(R.id.edAdOwnerCompany);
        edAdStartDate_ = findViewById(R.id.edAdStartDate);
        edAdEndDate_ = findViewById(R.id.edAdEndDate);
        edAdDetails_ = findViewById(R.id.edAdDetails);

    }
    /**
     * Layout click handler that copies all five fields into the activity fields before anything is
     * sent.
     */
    public void postAnAd(View view){
        title = edAdTitle_.getText().toString();
        owner = edAdOwnerCompany_.getText().toString();
        start_date = edAdStartDate_.getText().toString();
        end_date = edAdEndDate_.getText().toString();
        ad_detail = edAdDetails_.getText().toString();

        // Any blank field stops the post with a message, and no network call is made.
        if(title.isEmpty() || owner.isEmpty() || start_date.isEmpty() || end_date.isEmpty() || ad_detail.isEmpty()){
            Toast.makeText(this, "Fill all Ad fields", Toast.LENGTH_SHORT).show();
        }else {
            if(bitmap != null) {
                String real_image = getBase64StringOfImage(bitmap);
                // The millisecond timestamp keeps names distinct between posts that share a title.
                String millis = Long.toString(Calendar.getInstance().getTimeInMillis());
                // Title "Gala" gives Ad_Gala_<millis>. "Big Sale Now" gives getBriefInfo " Big
                // Sale", and the leading space becomes an extra underscore: Ad__Big_Sale_<millis>.
                image_name = "Ad_" + getBriefInfo(title).replace(" ", "_") + "_" + millis.replace(" ", "_");

                Log.d(LOG_TAG, "The image name is: " + image_name);

                /* First upload image to server, this method will internally call uploadAdToServer
                *  method upon success
                * */
                uploadAdImage(image_name, real_image);
            }else{
                /* Called in case we dont have no barnar
                 * */
                uploadAdToServer(title, owner, ad_detail, start_date, end_date);
            }
        }
    }
    /**
     * Layout click handler, and the chosen image arrives later in onActivityResult.
     */
    public void pickAdBarnar(View view){
        showFileChooser();
    }

    /**
     * This method upload data to server
     * */
    private void uploadAdToServer(String ad_title, String ad_owner, String ad_details,
                                  String ad_start_date, String ad_end_date){
        Log.v(LOG_TAG, "Uploading Ad to Server");
        // Goes out as the action query parameter.
        String action = "post_ad";

        SharedPreferences preferences = PostAdsActivity.this.getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);
        // Falls back to "0" when no user id is stored.
        userId = preferences.getString(getString(R.string.user_id), "0");

        // Array order must match the indices read in doInBackground: 0 action, 1 title, 2 owner, 3
        // details, 4 image name, 5 start, 6 end, 7 user id.
        new PostAndAdvertToServer().execute(new String[]{action, ad_title, ad_owner, ad_details,
                image_name, ad_start_date, ad_end_date, userId});

    }


    /**
     * Posts the encoded image and its name as form fields, and the ad request is started from the
     * success listener, so the two requests always run in that order.
     */
    private void uploadAdImage(final String imageName, final String real_image) {

        // The endpoint is the default_url resource followed by a fixed script name.
        String upLoadServerUri = PostAdsActivity.this.getApplicationContext().getString(R.string.default_url) + "image_upload_new.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, upLoadServerUri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is ignored; any success response triggers the ad post
                        // with the values postAnAd captured.
                        uploadAdToServer(title, owner, ad_detail, start_date, end_date);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed image upload ends the post with a message, and the ad itself
                        // is not sent.
                        Toast.makeText(PostAdsActivity.this, "The banner could not be uploaded", Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these entries as the form-encoded POST body.
                Map<String, String> params = new Hashtable<String, String>();

                //Adding parameters
                params.put("image", real_image);
                params.put("name", imageName);
                Log.d(LOG_TAG, "The params are " +  params.toString());

                //returning parameters
                return params;
            }
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // When the server sent a body, the error is replaced by one whose message is that
                // body text; otherwise the original error passes through.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    return new VolleyError(new String(volleyError.networkResponse.data));
                }
                return volleyError;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }


    /**
     * This method get the barnar image
     * */
    private void showFileChooser() {
        Intent intent = new Intent();
        //Intent to pick an image
        intent.setType("image/*");
        // Any app offering image content can answer, and the chooser lets the user pick which one.
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Choose image"), PICK_IMAGE_REQUEST);
    }
    public String getBase64StringOfImage(Bitmap bitmap_image){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG quality 50 shrinks the payload before it is Base64-encoded into the form body.
        bitmap_image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();

        // DEFAULT flags wrap the output with line breaks.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * This method get the barnar filepath
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent data
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this screen's chooser request with an OK result and a content URI is handled, so a
        // cancel keeps any earlier bitmap.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data
                .getData() != null) {
            Uri filePath = data.getData();
            try {
                //Getting the Bitmap from Gallery
                bitmap = Utilities.getPickedBitmap(getContentResolver(), filePath);

                //Setting the Bitmap to ImageView
                ivAdBarnarPreview_.setVisibility(View.VISIBLE);
                ivAdBarnarPreview_.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "The image could not be read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method give brief information out of ad_title
     * @return output returns a string containing the two words out of ad_title
     * */
    private String getBriefInfo(String ad_title){

        // Splitting on a single space means doubled spaces yield empty pieces, e.g. "A  B" gives "
        // A ".
        String[] tempString = ad_title.split(" ");
        String output = "";

        // Two or more words give each of the first two a leading space, e.g. "Big Sale Now"
        // becomes " Big Sale", while a single word returns the title unchanged.
        if (tempString.length >= 2){
            for (int i = 0; i < 2; i++){
                output += " "+tempString[i];
            }
        }else {
            output = ad_title;
        }
        return output;
    }

    // HANDLING ADS STARTS, END DATE
    /**
     * Which date field the picked date goes to: "start_date" or "end_date"
     */
    String adStartDateOrendDate = null;

    /**
     * @param chosenDate the date chosen by the user
     */
    @Override
    public void updateDate(String chosenDate) {

        // A null target, or any other value, leaves both fields untouched.
        if(adStartDateOrendDate != null) {
            if (adStartDateOrendDate.equals("start_date")) {
                ((EditText) findViewById(R.id.edAdStartDate)).setText(chosenDate);
            }else if(adStartDateOrendDate.equals("end_date")){
                ((EditText) findViewById(R.id.edAdEndDate)).setText(chosenDate);
            }
        }
    }
    /**
     * Called when the start or end date field is clicked
     */
    public void showAdDatePickerDialog(View view) {

        // Any other view id keeps the previous target, so the dialog still opens and its date goes
        // to the field chosen last.
        switch (view.getId()) {
            case R.id.edAdStartDate:
                adStartDateOrendDate = "start_date";
                break;
            case R.id.edAdEndDate:
                adStartDateOrendDate = "end_date";
                break;
        }
        DialogFragment dialogFragment = new DatePickerFragment();
        // The theme style is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        }
        dialogFragment.show(getSupportFragmentManager(), "datePicker");
    }
    /**
     * Runs the ad post off the main thread, and the string from doInBackground is shown by
     * onPostExecute on the main thread.
     */
    private class PostAndAdvertToServer extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            final String queryBaseUrl = "event_ads.php?";
            final String QUERY_PARAM = "action";
            final String AD_TITLE = "ad_title";
            final String OWNER_COMPANY = "owner_company";
            final String AD_DETAILS = "ad_details";
            final String AD_IMAGE = "ad_image";
            final String AD_START_DATE = "ad_start_date";
            final String AD_END_DATE = "ad_end_date";
            final String USER_ID = "user_id";
            final String AD_STATUS = "ad_status";

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw ad upload response as a string.
            String fullResponse = null;

            Log.v(LOG_TAG, "Started the background task to upload ad");
            mOkay = 0;

            // The base is default_url plus the script path, and the builder appends each parameter
            // after it.
            String authRequestBase = PostAdsActivity.this.getApplicationContext().getString(R.string.default_url) + queryBaseUrl;

            try {
                // Construct the URL for the ad upload request.
                Uri builtUri = Uri.parse(authRequestBase).buildUpon()
                        .appendQueryParameter(QUERY_PARAM, params[0])
                        .appendQueryParameter(AD_TITLE, params[1])
                        .appendQueryParameter(OWNER_COMPANY, params[2])
                        .appendQueryParameter(AD_DETAILS, params[3])
                        .appendQueryParameter(AD_IMAGE, params[4])
                        .appendQueryParameter(AD_START_DATE, params[5])
                        .appendQueryParameter(AD_END_DATE, params[6])
                        .appendQueryParameter(USER_ID, params[7])
                        .appendQueryParameter(AD_STATUS, "1")
                        .build();

                // appendQueryParameter URL-encodes each value, and the whole ad, details included,
                // travels in the query string with ad_status fixed at "1".
                URL url = new URL(builtUri.toString());
                Log.d(LOG_TAG, "The url is: " + url.toString());

                // Create the request, and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Allows 15 seconds to connect, and a timeout is caught below, leaving
                // fullResponse null.
                urlConnection.setConnectTimeout(15000);
                urlConnection.connect();
                // mOkay is a field, set to 0 above, so a failed connect leaves no earlier post's code.
                mOkay = urlConnection.getResponseCode();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Reads line by line and adds a newline after each line.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                fullResponse = buffer.toString();
            } catch (SocketTimeoutException e){
                // fullResponse stays null
            }catch (IOException e) {
                // fullResponse stays null
            } finally {
                // Disconnecting and closing run whether or not the request succeeded.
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
            try {
                // Only status 200 leads to parsing. Any other code, or 0 after a failed connect,
                // returns null.
                if (mOkay == HttpURLConnection.HTTP_OK) {
                    return getAdResultFromJson(fullResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // result is null when the post fails.
            Toast.makeText(PostAdsActivity.this.getApplicationContext(),
                    result != null ? result : "The ad could not be posted", Toast.LENGTH_SHORT).show();
        }

        /**
         * Logs the raw body and returns the fixed text "cool", which onPostExecute shows, whatever
         * the body holds.
         */
        private String getAdResultFromJson(String adResponseStr) throws JSONException {
            Log.v(LOG_TAG, "The response after uploading ad: " + adResponseStr);

            return "cool";
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri adsUri = EventAppContract.EventAdsEntry.CONTENT_URI;
        // Targets the single ad whose id came from the intent.
        adsUri = EventAppContract.EventAdsEntry.buildAdsUri(ad_id_4_editing);
        return new CursorLoader(this,
                adsUri,
                ADS_TABLE_COLUMNS,
                null,
                null,
                null);    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves the form blank and only logs the id.
        if(cursor != null && cursor.getCount() > 0){
            // Only the first row is used.
            cursor.moveToFirst();
            edAdTitle_.setText(cursor.getString(
                    cursor.getColumnIndex("ad_title")));
            edAdDetails_.setText(cursor.getString(
                    cursor.getColumnIndex("ad_details")));
            edAdEndDate_.setText(cursor.getString(
                    cursor.getColumnIndex("ad_end_date")));
            edAdStartDate_.setText(cursor.getString(
                    cursor.getColumnIndex("ad_start_date")));
            edAdOwnerCompany_.setText(cursor.getString(
                    cursor.getColumnIndex("owner_company")));

            //Loading barnar image
            String imageLocationFromServer = cursor.getString(
                    cursor.getColumnIndex("ad_image"));
            // Stored name Ad_Gala_123 gives <default_url>files/images/Ad_Gala_123.png.
            String pathToImage = getString(R.string.default_url) + "files/images/" + imageLocationFromServer
                    +".png";
            // Picasso loads into the preview asynchronously but never sets bitmap, so posting an
            // edited ad without picking a new banner skips the image upload.
            Picasso.get()
                    .load(pathToImage)
                    .into(ivAdBarnarPreview_);
        }else{
            Log.d(LOG_TAG, "The cursor does not have ad details but ad id was " + ad_id_4_editing);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
