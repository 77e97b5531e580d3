/*
 * Lets a user write a poll news item (title, body, optional picked image, optional region,
 * district, city and constituency) and either post it as new or update an existing one. onCreate
 * reads the user's role and id from shared preferences and wires the four location spinners. When
 * started with a news id extra, it loads that entry through the view model and fills the form.
 * Spinner choices cascade: a region loads its districts, and a district loads its cities and
 * constituencies. postPollNews builds a PollNewsEntry from the fields, checks connectivity, sends
 * it, and on the server's reply refreshes the news list and closes.
 */
package com.ralvatix.eventsgallery.political;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvatix.eventsgallery.ConectionDialogue;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;
import com.ralvatix.eventsgallery.political.adapters.CitiesSpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.ConstituencySpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.DistrictsSpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.RegionsSpinnerAdapter;
import com.ralvatix.eventsgallery.political.ui.news.PostPollNewsViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * One onItemSelected callback serves all four spinners; it tells them apart by the spinner's view
 * id.
 */
public class PostPollNewsActivity extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener {
    private static final String LOG_TAG = PostPollNewsActivity.class.getSimpleName();
    ImageView pollNewImageView;
    TextView tvRegion, tvPostDistrict;
    TextInputLayout tilNewsTitle, tilNewsBody;
    Spinner mRegionSpinner, mDistrictSpinner, mConstituencySpinner, mCitySpinner;
    RegionsSpinnerAdapter mRegionsSpinnerAdapter;
    DistrictsSpinnerAdapter mDistrictsSpinnerAdapter;
    ConstituencySpinnerAdapter mConstituencySpinnerAdapter;
    CitiesSpinnerAdapter mCitiesSpinnerAdapter;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 5001;
    private static final int PICK_VIDEO_REQUEST = 5002;

    /**
     * Base64 JPEG text of the picked image, or of the shown image when updating; it stays null
     * when neither applies.
     */
    private String mImage;
    private String mVideo;
    private String KEY_IMAGE = "image";
    private String KEY_NAME = "name";

    /**User Details on SharedPreferences*/
    String userRole;
    int userId;
    private String newsTitle, newsBody;

    /**Selected Region and district**/
    private String mRegion = "-";
    private String mDistrict = "-";
    private String mConstituency = "-";
    private String mCity = "-";

    private Uri mVideoURI ;
    /**The news id when editing**/
    private int mNewsId = 0;
    /**
     * Null until the edit observer delivers the loaded entry; postPollNews only attaches mNewsId
     * once this is set.
     */
    private PollNewsEntry mNewsEntry;

    PostPollNewsViewModel mPostPollNewsViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_poll_news);

        tvRegion = findViewById(R.id.tvRegion);
        tvPostDistrict = findViewById(R.id.tvPostDistrict);

        pollNewImageView = findViewById(R.id.pollsNewImageView);
        /**Read the user's role and id**/
        SharedPreferences sharedPref= getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        userRole = sharedPref.getString(getString(R.string.user_role), "user");
        // The stored id is a string and is parsed here. When no id is stored, or sign-out left it
        // empty, it falls back to 0.
        userId = Utilities.getStoredUserId(this, sharedPref);

        // Every load (entry, regions, districts, cities, constituencies) and the post itself goes
        // through this view model.
        mPostPollNewsViewModel = new PostPollNewsViewModel(InjectorUtil.providePollsRepository(this));
        /**Check if the activity has been called to edit or post news**/
        if(getIntent().hasExtra("poll_news_extra_id")){
            Button btnPostNews = findViewById(R.id.btnPostNews);
            btnPostNews.setText(getResources().getString(R.string.update_news));
            // Lets setCurrentImage reuse the image currently on screen when the update is sent.
            editImage = true;
            mNewsId = getIntent().getIntExtra("poll_news_extra_id", 0);
            // LiveData delivers only once the activity has started, which is after onCreate has
            // assigned tilNewsTitle and tilNewsBody below. Each later emission overwrites whatever
            // the user typed.
            mPostPollNewsViewModel.getPollNewsEntry(mNewsId).observe(this, pollNewsEntry -> {
                mNewsEntry = pollNewsEntry;
                tilNewsTitle.getEditText().setText(mNewsEntry.getTitle());
                tilNewsBody.getEditText().setText(mNewsEntry.getBody());
                /**Set image**/
                String imageUrl = "https://events-host.example/events//polls/images/"+mNewsEntry.getImage();
                Log.d(LOG_TAG, "The image url to edit: "+imageUrl);
                Picasso.get().load(imageUrl).into(pollNewImageView);
            });

        }
        /**
         * Shows or hides the location spinners and labels
         */
        ToggleButton toggle = findViewById(R.id.toggleButton);
        // The lambda uses spinner fields that are assigned further down. That works because it
        // only runs when the user toggles, after onCreate. Hiding a spinner does not clear its
        // stored name, so a hidden selection is still sent.
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRegionSpinner.setVisibility(View.VISIBLE);
                mDistrictSpinner.setVisibility(View.VISIBLE);
                mCitySpinner.setVisibility(View.VISIBLE);
                mConstituencySpinner.setVisibility(View.VISIBLE);
                tvPostDistrict.setVisibility(View.VISIBLE);
                tvRegion.setVisibility(View.VISIBLE);


            } else {
                mRegionSpinner.setVisibility(View.INVISIBLE);
                mDistrictSpinner.setVisibility(View.INVISIBLE);
                mCitySpinner.setVisibility(View.INVISIBLE);
                mConstituencySpinner.setVisibility(View.INVISIBLE);
                tvPostDistrict.setVisibility(View.INVISIBLE);
                tvRegion.setVisibility(View.INVISIBLE);

            }
        });
        mRegionSpinner = findViewById(R.id.spinnerRegion);
        mRegionSpinner.setOnItemSelectedListener(this);

        mDistrictSpinner = findViewById(R.id.districtSpinner);
        mDistrictSpinner.setOnItemSelectedListener(this);

        mCitySpinner = findViewById(R.id.citySpinner);
        mCitySpinner.setOnItemSelectedListener(this);

        mConstituencySpinner = findViewById(R.id.constituencySpinner);
        mConstituencySpinner.setOnItemSelectedListener(this);

        tilNewsBody = findViewById(R.id.bodyTextInputLayout);

        tilNewsTitle = findViewById(R.id.titleTextInputLayout);

        // Each emission builds a new region adapter. The region branch of onItemSelected reads its
        // positions from this adapter.
        mPostPollNewsViewModel.getRegions().observe(this, regionEntries -> {
            mRegionsSpinnerAdapter = new RegionsSpinnerAdapter(PostPollNewsActivity.this, regionEntries);
            mRegionSpinner.setAdapter(mRegionsSpinnerAdapter);

        });
    }

    private boolean editImage;
    private Bitmap bitmap;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by view id, so each case must match the id used in findViewById above.
        int spinnerId = parent.getId();

        switch(spinnerId){
            case R.id.spinnerRegion:
                // The position indexes the adapter's current list. The callback only fires for a
                // spinner that already has an adapter.
                RegionEntry regionEntry = mRegionsSpinnerAdapter.getRegionAtPosition(position);
                mRegion = regionEntry.getName();
                // Every region selection observes that region's districts; the previous region's
                // are no longer observed, so they cannot reset the district adapter.
                mPostPollNewsViewModel.getRegionalDistricts().removeObservers(this);
                mPostPollNewsViewModel.selectRegionalDistricts(regionEntry.getId());
                mPostPollNewsViewModel.getRegionalDistricts().observe(this, districtEntries ->{
                    mDistrictsSpinnerAdapter = new DistrictsSpinnerAdapter(PostPollNewsActivity.this, districtEntries);
                    mDistrictSpinner.setAdapter(mDistrictsSpinnerAdapter);
                });
                break;
                // A district selection drives two child lists, cities and constituencies. Each one
                // is re-queried and gets a new adapter, which resets the child selection to
                // position 0. The previous district's lists are no longer observed.
                case R.id.districtSpinner:
                    // Only the name is kept for posting; the id is used just to query the child
                    // lists.
                    DistrictEntry districtEntry = mDistrictsSpinnerAdapter.getDistrict(position);
                    mDistrict = districtEntry.getName();
                    // Observers are removed only from lists that exist, since the getters are
                    // checked for null here.
                    if (mPostPollNewsViewModel.getCities() != null) mPostPollNewsViewModel.getCities().removeObservers(this);
                    if (mPostPollNewsViewModel.getConstituenciesPerDistrict() != null) mPostPollNewsViewModel.getConstituenciesPerDistrict().removeObservers(this);
                    //Select all cities based on the district
                    mPostPollNewsViewModel.selectCitiesInDistrict(districtEntry.getId());
                    mPostPollNewsViewModel.getCities().observe(this, cityEntries -> {
                        mCitiesSpinnerAdapter = new CitiesSpinnerAdapter(PostPollNewsActivity.this, cityEntries);
                        mCitySpinner.setAdapter(mCitiesSpinnerAdapter);
                    });
                    //Select all constituencies based on the district
                    mPostPollNewsViewModel.selectConstituenciesPerDistrict(districtEntry.getId());
                    mPostPollNewsViewModel.getConstituenciesPerDistrict().observe(this, constituencyEntries -> {
                        mConstituencySpinnerAdapter = new ConstituencySpinnerAdapter(PostPollNewsActivity.this,
                                constituencyEntries);
                        mConstituencySpinner.setAdapter(mConstituencySpinnerAdapter);
                    });

                break;
                case R.id.citySpinner:
                    // Stores the name only; the city's other data is not kept.
                    mCity = mCitiesSpinnerAdapter.getCityAtPosition(position).getName();
                break;

                case R.id.constituencySpinner:
                    mConstituency = mConstituencySpinnerAdapter
                            .getConstituencyAtPosition(position).getName();

                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showFileChooser(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose image"), PICK_IMAGE_REQUEST);
    }


    /**
     * Compresses at JPEG quality 20 of 100, then Base64-encodes with DEFAULT flags, which wraps
     * lines. Every 3 bytes become 4 characters, so a 30,000-byte JPEG gives 40,000 characters plus
     * line breaks.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] imageBytes = baos.toByteArray();
        return  Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser returns without RESULT_OK and is ignored, leaving mImage and the
        // view as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            Uri imageFilePath = data.getData();
            try {
                // The bitmap is shown and encoded at once, so a new pick replaces the server image
                // loaded for editing.
                bitmap = Utilities.getPickedBitmap(getContentResolver(), imageFilePath);
                mImage = getStringImage(bitmap);
                /**Display the selected image**/
                ImageView imageView = findViewById(R.id.pollsNewImageView);
                imageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                // On a read failure mImage keeps its earlier value and the displayed image is
                // unchanged.
                Toast.makeText(this, "The picked image could not be read", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == PICK_VIDEO_REQUEST){
            // For the video request only the returned content URI is kept.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                mVideoURI = Uri.parse(String.valueOf(data.getData()));
                Log.d(LOG_TAG, "The video uri is: "+mVideoURI.toString());
            }
        }
    }

    public void chooseImage(View view) {
        showFileChooser();

    }

    public void postPollNews(View view) {

        // The text is read at click time, so edits made after the entry loaded are included.
        String newsTitle = tilNewsTitle.getEditText().getText().toString();
        String newsBody = tilNewsBody.getEditText().getText().toString();
        /**Get the current image from ImageView or set the new**/
        setCurrentImage();

        Toast.makeText(this, "Posting news...", Toast.LENGTH_SHORT).show();
        // Only empty text is rejected; whitespace-only input passes.
        if(newsTitle.isEmpty() || newsBody.isEmpty()){
            Toast.makeText(this, "Enter title and News details", Toast.LENGTH_SHORT).show();
            return;
        }

        /**Create polls news object**/
        PollNewsEntry newsEntry = new PollNewsEntry(userId, newsTitle, newsBody, mImage,
                mVideo, 0, getDate(),mRegion, mDistrict, mCity, mConstituency);

        /**Check network availability**/
        if(networkAvailability()) {
            /**Post user news to server**/
            if(mNewsId > 0 && mNewsEntry != null) newsEntry.setId(mNewsId);
            mPostPollNewsViewModel.postPollNews(newsEntry);
            // Each tap that reaches here adds another observer. The first reply refetches the
            // news, shows the server message and closes the screen.
            mPostPollNewsViewModel.serverResponse().observe(this, message -> {
                /**Fetch the news**/
                mPostPollNewsViewModel.fetchPollNews();
                Toast.makeText(PostPollNewsActivity.this, message, Toast.LENGTH_SHORT).show();
                PostPollNewsActivity.this.finish();
            });

        }

    }

    private Date getDate(){
        return new Date();
    }

    /**
     * Returns true only for an active, connected network. Otherwise it shows a dialog that cannot
     * be cancelled and returns false, so postPollNews sends nothing and the form stays filled.
     */
    private boolean networkAvailability() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        FragmentManager manager = getSupportFragmentManager();
        ConectionDialogue mConectionDialogue = new ConectionDialogue();
        mConectionDialogue.setCancelable(false);
        mConectionDialogue.show(manager, "Cool Thing");

        return false;
    }

    /**
     * In edit mode this re-encodes whatever the view shows: either the freshly picked bitmap or
     * the image Picasso loaded. For example, editing only the title still sends the loaded picture
     * again. The cast assumes the view holds a BitmapDrawable.
     */
    void setCurrentImage(){
        /**Get the image bitmap and access the current image**/
        if(editImage && mNewsId > 0 && mNewsEntry != null ){
            // Until Picasso has placed the image (or when there is none to load) the view holds no
            // drawable; the update then sends no image and the server keeps the one it has.
            BitmapDrawable currentImage = (BitmapDrawable)pollNewImageView.getDrawable();
            Bitmap currentImageBp = currentImage == null ? null : currentImage.getBitmap();
            if(currentImageBp != null) mImage = Utilities.getStringImage(currentImageBp);
        }
    }
}
