/*
 * Lets a user create or edit a candidate profile from text fields, a photo picked from device
 * storage, and cascading spinners for region, district, city, constituency, post and party, all
 * filled from LiveData supplied by view models over the polls repository. When started with a
 * candidate id extra, the screen loads that candidate and preselects each spinner once, whether
 * the candidate or the list arrives first; the edit flags guard this. Choosing a region loads its
 * districts, and choosing a district loads its cities and constituencies. Choosing a post hides
 * the location spinners that do not apply and resets their values to "-". postCandidate validates
 * the form, builds a CandidateEntry and sends it as a new post or an edit when a network is up,
 * then closes the screen once the server replies.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.ralvatix.eventsgallery.ConectionDialogue;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.data.polls.room.CityEntry;
import com.ralvatix.eventsgallery.data.polls.room.ConstituencyEntry;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.data.polls.room.PartyEntry;
import com.ralvatix.eventsgallery.data.polls.room.PositionEntry;
import com.ralvatix.eventsgallery.data.polls.room.RegionEntry;
import com.ralvatix.eventsgallery.political.adapters.CitiesSpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.ConstituencySpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.DistrictsSpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.PartiesSpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.PositionsSpinnerAdapter;
import com.ralvatix.eventsgallery.political.adapters.RegionsSpinnerAdapter;
import com.ralvatix.eventsgallery.political.ui.candidates.CandidatesDetailsViewModel;
import com.ralvatix.eventsgallery.political.ui.candidates.PostCandidatesProfileViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is the item-selected listener for all six spinners, so a single onItemSelected
 * tells them apart by the parent view's id.
 */
public class PostCandidatesProfileActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    private static final String LOG_TAG = PostCandidatesProfileActivity.class.getSimpleName();
    /**
     * Request code passed to the image chooser and checked again in onActivityResult, so that only
     * results from that chooser are handled.
     */
    private static final int PICK_IMAGE_REQUEST = 5002;

    /**
     * Intent extra key; its presence switches the screen into edit mode for the candidate with
     * this id.
     */
    public static final String CANDIDATE_ID = "com.ralvatix.CANDIDATE_ID";

    PostCandidatesProfileViewModel mPostCandidatesProfileViewModel;

    Spinner mRegionSpinner, mDistrictSpinner, mConstituencySpinner, mPositionSpinner, mPartySpinner, mCitySpinner;
    /**
     * "-" marks a location that does not apply to the chosen post, and it is the value submitted
     * in that case; mPosition and mParty stay null until their spinners report a selection.
     */
    private String mRegion = "-", mDistrict = "-", mConstituency = "-", mPosition, mParty, mCity = "-";

    RegionsSpinnerAdapter mRegionsSpinnerAdapter;
    DistrictsSpinnerAdapter mDistrictsSpinnerAdapter;
    ConstituencySpinnerAdapter mConstituencySpinnerAdapter;
    PartiesSpinnerAdapter mPartiesSpinnerAdapter;
    PositionsSpinnerAdapter mPositionsSpinnerAdapter;
    CitiesSpinnerAdapter mCitiesSpinnerAdapter;

    ImageView ivCandidatesProfile;
    TextInputLayout tilFirstName, tilLastName, tillOtherNames, tillEmail, tillPhone, tilBiography, tillManifesto;

    private Bitmap bitmap;
    /**
     * mImage holds the encoded photo sent to the server; it is set by a picked image or, in edit
     * mode, by setCurrentImage from the displayed photo.
     */
    private String mImage, firstName, LastName, OtherNames, email, phone, biography, manifesto;
    /**
     * Stays 0 for a new candidate; a value above 0 together with a loaded mCandidateEntry is what
     * every edit-mode branch checks.
     */
    private int candidateId;
    int userId;
    String userRole;

    private CandidateEntry mCandidateEntry;
    CandidatesDetailsViewModel mCandidatesDetailsViewModel;

    /**
     * Edit-mode flags: each starts true when editing and is cleared after its one-time
     * preselection, so later list reloads or user choices are not overwritten by the stored
     * candidate's values; editImage is cleared when a new photo is picked.
     */
    boolean editRegion, editDistrict, editConstituency, editCity, editPosition, editParty, editImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_candidates_profile);

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);
        // Falls back to "user" when no role has been stored.
        userRole = sharedPref.getString(getString(R.string.user_role), "user");

        // The stored user id is attached to the submitted CandidateEntry as its last constructor
        // argument.
        userId = Utilities.getStoredUserId(this, sharedPref);

        mRegionSpinner = findViewById(R.id.spinnerRegion);
        // Every spinner registers this activity, so all selections arrive in onItemSelected.
        mRegionSpinner.setOnItemSelectedListener(this);

        mDistrictSpinner = findViewById(R.id.spinnerDistrict);
        mDistrictSpinner.setOnItemSelectedListener(this);

        mCitySpinner = findViewById(R.id.spinnerCity);
        mCitySpinner.setOnItemSelectedListener(this);

        mConstituencySpinner = findViewById(R.id.spinnerConstituency);
        mConstituencySpinner.setOnItemSelectedListener(this);

        mPositionSpinner = findViewById(R.id.spinnerPost);
        mPositionSpinner.setOnItemSelectedListener(this);

        mPartySpinner = findViewById(R.id.spinnerParty);
        mPartySpinner.setOnItemSelectedListener(this);

        ivCandidatesProfile = findViewById(R.id.ivCandidatesProfile);
        tilFirstName = findViewById(R.id.tilfFirstname);
        tilLastName = findViewById(R.id.tilSurname);
        tillOtherNames = findViewById(R.id.tilOthernames);
        tillEmail = findViewById(R.id.tilEmail);
        tillPhone = findViewById(R.id.tilPhone);
        tilBiography = findViewById(R.id.tilAboutCandidate);
        tillManifesto = findViewById(R.id.tilManifestoSummary);


        // Edit mode: the submit button reads "update", and the candidate is loaded to fill the
        // form.
        if (getIntent().hasExtra(CANDIDATE_ID)){
            Button btnSubmitCandidate = findViewById(R.id.btnSubmitCandidate);
            btnSubmitCandidate.setText(getResources().getString(R.string.update));

            // A missing id yields 0, which the later candidateId > 0 checks treat as not editing.
            candidateId = getIntent().getIntExtra(CANDIDATE_ID, 0);
            editRegion = true; editDistrict = true; editConstituency = true;
            editCity = true; editPosition = true; editParty = true; editImage = true;

            mCandidatesDetailsViewModel = new CandidatesDetailsViewModel(InjectorUtil.providePollsRepository(this));
            // If the candidate is null, a toast is shown and the screen closes. Otherwise the text
            // fields are filled, any lists already delivered are preselected, and the photo is
            // loaded.
            mCandidatesDetailsViewModel.getCandidateFromDb(candidateId).observe(this, candidateEntry -> {
                if (candidateEntry != null){
                    mCandidateEntry = candidateEntry;
                    tilFirstName.getEditText().setText(candidateEntry.getFirstName());
                    tilLastName.getEditText().setText(candidateEntry.getSurname());
                    tillOtherNames.getEditText().setText(candidateEntry.getOtherNames());
                    tillEmail.getEditText().setText(candidateEntry.getEmail());
                    tillPhone.getEditText().setText(candidateEntry.getPhone());
                    tilBiography.getEditText().setText(candidateEntry.getAboutCandidate());
                    tillManifesto.getEditText().setText(candidateEntry.getManifestSummary());
                    // Lists that arrived before the candidate are preselected now.
                    List<RegionEntry> regions = mPostCandidatesProfileViewModel.getRegions().getValue();
                    if (editRegion && regions != null) { setCurrentRegion(regions); mRegion = candidateEntry.getRegion(); editRegion = false; }
                    List<PositionEntry> positions = mPostCandidatesProfileViewModel.getAllDBPositions().getValue();
                    if (editPosition && positions != null) { setCurrentPosition(positions); mPosition = candidateEntry.getPosition(); editPosition = false; }
                    List<PartyEntry> parties = mPostCandidatesProfileViewModel.getAllDBParties().getValue();
                    if (editParty && parties != null) { setCurrentParty(parties); mParty = candidateEntry.getPoliticalAffiliation(); editParty = false; }

                    String url = "https://gallery.example/events//polls/images/" + candidateEntry.getImage();
                    Log.d(LOG_TAG, "The image url to edit: "+url);
                    // Picasso loads the photo asynchronously from the server path plus the stored
                    // image name; until it lands the view has no drawable, which setCurrentImage
                    // allows for.
                    Picasso.get().load(url).into(ivCandidatesProfile);
                }else {
                    Toast.makeText(this, "No candidate details to display", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }



        // Created after the candidate observer is registered; LiveData delivers to observers only
        // once the activity is started, so the candidate callback already finds this view model
        // assigned.
        mPostCandidatesProfileViewModel = new PostCandidatesProfileViewModel(InjectorUtil.providePollsRepository(this));

        LiveData<List<RegionEntry>> mRegionsLiveData = mPostCandidatesProfileViewModel.getRegions();
        // Each emission builds a new adapter, so the spinner always shows the latest region list.
        mRegionsLiveData.observe(PostCandidatesProfileActivity.this, regionEntries -> {
            mRegionsSpinnerAdapter = new RegionsSpinnerAdapter(PostCandidatesProfileActivity.this, regionEntries);
            mRegionSpinner.setAdapter(mRegionsSpinnerAdapter);

            // Runs the preselection once, when the candidate has loaded; if regions arrive first,
            // the candidate's observer preselects from them.
            if (editRegion && candidateId >0 && mCandidateEntry !=null){
                setCurrentRegion(regionEntries);
                mRegion = mCandidateEntry.getRegion();
                editRegion = false;
            }
        });

        // Same pattern as regions: rebuild the adapter and, in edit mode, preselect the stored
        // post once.
        mPostCandidatesProfileViewModel.getAllDBPositions().observe(this, positionEntries -> {
            mPositionsSpinnerAdapter = new PositionsSpinnerAdapter(PostCandidatesProfileActivity.this, positionEntries);
            mPositionSpinner.setAdapter(mPositionsSpinnerAdapter);

            if (editPosition && candidateId >0 && mCandidateEntry !=null){
                setCurrentPosition(positionEntries);
                mPosition = mCandidateEntry.getPosition();
                editPosition = false;
            }
        });

        mPostCandidatesProfileViewModel.getAllDBParties().observe(this, partyEntries -> {
            // The party list must be non-null here, since size() is called before the adapter is
            // built.
            Log.d(LOG_TAG, "There are parties: "+partyEntries.size());
            mPartiesSpinnerAdapter = new PartiesSpinnerAdapter(PostCandidatesProfileActivity.this, partyEntries);
            mPartySpinner.setAdapter(mPartiesSpinnerAdapter);

            if (editParty && candidateId >0 && mCandidateEntry !=null){
                setCurrentParty(partyEntries);
                mParty = mCandidateEntry.getPoliticalAffiliation();
                editParty = false;
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the region and district branches load data; the other branches just record the
        // chosen value.
        int spinnerId = parent.getId();
        if (spinnerId == R.id.spinnerRegion){
            RegionEntry regionEntry = mRegionsSpinnerAdapter.getRegionAtPosition(position);
            mRegion = regionEntry.getName();
            // The previous region's districts are no longer observed, so they cannot reset the
            // district adapter.
            if (mPostCandidatesProfileViewModel.getRegionalDistricts() != null) mPostCandidatesProfileViewModel.getRegionalDistricts().removeObservers(this);
            // The observer is attached to what getRegionalDistricts returns after the region is
            // selected, so the new region's districts are the ones observed.
            mPostCandidatesProfileViewModel.selectRegionalDistricts(regionEntry.getId());
            mPostCandidatesProfileViewModel.getRegionalDistricts().observe(PostCandidatesProfileActivity.this, districtEntries -> {
                mDistrictsSpinnerAdapter = new DistrictsSpinnerAdapter(PostCandidatesProfileActivity.this, districtEntries);
                mDistrictSpinner.setAdapter(mDistrictsSpinnerAdapter);

                // In edit mode this runs after the preselected region fires this handler,
                // continuing the cascade: region to district, then district to city and
                // constituency.
                if (editDistrict && candidateId >0 && mCandidateEntry !=null){
                    setCurrentDistrict(districtEntries);
                    mDistrict = mCandidateEntry.getDistrict();
                    editDistrict = false;
                }
            });
        }else if (spinnerId == R.id.spinnerDistrict){
            DistrictEntry districtEntry = mDistrictsSpinnerAdapter.getDistrict(position);
            mDistrict = districtEntry.getName();

            // Choosing a district reloads both the city list and the constituency list, since both
            // depend on the district; the previous district's lists are no longer observed.
            if (mPostCandidatesProfileViewModel.getCities() != null) mPostCandidatesProfileViewModel.getCities().removeObservers(this);
            // Selecting first and observing after ensures the cities for this district are what
            // fill the city spinner.
            mPostCandidatesProfileViewModel.selectCitiesInDistrict(districtEntry.getId());
            mPostCandidatesProfileViewModel.getCities().observe(PostCandidatesProfileActivity.this, cityEntries -> {
                mCitiesSpinnerAdapter = new CitiesSpinnerAdapter(PostCandidatesProfileActivity.this, cityEntries);
                mCitySpinner.setAdapter(mCitiesSpinnerAdapter);

                if (editCity && candidateId >0 && mCandidateEntry !=null){
                    setCurrentCity(cityEntries);
                    mCity = mCandidateEntry.getCity();
                    editCity = false;
                }
            });

            if (mPostCandidatesProfileViewModel.getConstituenciesPerDistrict() != null) mPostCandidatesProfileViewModel.getConstituenciesPerDistrict().removeObservers(this);
            // Constituencies follow the same remove, select, observe order as cities.
            mPostCandidatesProfileViewModel.selectConstituenciesPerDistrict(districtEntry.getId());
            mPostCandidatesProfileViewModel.getConstituenciesPerDistrict().observe(PostCandidatesProfileActivity.this, constituencyEntries -> {
                mConstituencySpinnerAdapter = new ConstituencySpinnerAdapter(PostCandidatesProfileActivity.this, constituencyEntries);
                mConstituencySpinner.setAdapter(mConstituencySpinnerAdapter);

                if (editConstituency && candidateId >0 && mCandidateEntry !=null){
                    setCurrentConstituency(constituencyEntries);
                    mConstituency = mCandidateEntry.getConstituency();
                    editConstituency = false;
                }
            });
        }else if (spinnerId == R.id.spinnerCity){
            // Only the name is kept; cities load nothing further.
            CityEntry cityEntry = mCitiesSpinnerAdapter.getCityAtPosition(position);
            mCity = cityEntry.getName();
        }else if (spinnerId == R.id.spinnerConstituency){
            ConstituencyEntry constituencyEntry = mConstituencySpinnerAdapter.getConstituencyAtPosition(position);
            mConstituency = constituencyEntry.getName();
        }else if (spinnerId == R.id.spinnerPost){
            PositionEntry positionEntry = mPositionsSpinnerAdapter.getPostAtPosition(position);
            // The post name chosen here decides which location spinners stay visible and which
            // location values are reset, and postCandidate repeats that reset.
            mPosition = positionEntry.getPosition();
            // Show only the location spinners that apply to the chosen post
            if (mPosition.equals("President") || mPosition.equals("WORKERS MP") || mPosition.equals("UPDF MP") || mPosition.equals("PWD MP")){
                // National posts: all four location spinners are hidden, and their values are
                // reset so that "-" is submitted.
                mRegionSpinner.setVisibility(View.INVISIBLE);
                mDistrictSpinner.setVisibility(View.INVISIBLE);
                mCitySpinner.setVisibility(View.INVISIBLE);
                mConstituencySpinner.setVisibility(View.INVISIBLE);
                mRegion = "-";
                mDistrict = "-";
                mConstituency = "-";
                mCity = "-";
                Log.d(LOG_TAG, mRegion+" district: "+mDistrict+" constituency: "+mConstituency +" city: "+mCity);

            }else if (mPosition.equals("MP")){
                mRegionSpinner.setVisibility(View.VISIBLE);
                mDistrictSpinner.setVisibility(View.VISIBLE);
                mCitySpinner.setVisibility(View.INVISIBLE);
                mConstituencySpinner.setVisibility(View.VISIBLE);
                mCity = "-";
            }else if (mPosition.equals("Mayor")){
                mRegionSpinner.setVisibility(View.VISIBLE);
                mDistrictSpinner.setVisibility(View.VISIBLE);
                mCitySpinner.setVisibility(View.VISIBLE);
                mConstituencySpinner.setVisibility(View.INVISIBLE);
                mConstituency = "-";
            }else if (mPosition.equals("LCV") || mPosition.equals("District Counselor")){
                mRegionSpinner.setVisibility(View.VISIBLE);
                mDistrictSpinner.setVisibility(View.VISIBLE);
                mCitySpinner.setVisibility(View.INVISIBLE);
                mConstituencySpinner.setVisibility(View.INVISIBLE);
                mConstituency = "-";
                mCity = "-";
            }else if (mPosition.equals("YOUTH MP")){
                mRegionSpinner.setVisibility(View.VISIBLE);
                mDistrictSpinner.setVisibility(View.INVISIBLE);
                mCitySpinner.setVisibility(View.INVISIBLE);
                mConstituencySpinner.setVisibility(View.INVISIBLE);
                mConstituency = "-";
                mDistrict = "-";
                mCity = "-";
            }

        }else if (spinnerId == R.id.spinnerParty){
            PartyEntry partyEntry = mPartiesSpinnerAdapter.getPartyAtPosition(position);
            // The party's initial is what gets submitted. The edit preselection in setCurrentParty
            // matches on the initial or the name, while mParty is seeded from getPoliticalAffiliation.
            mParty = partyEntry.getInitial();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Takes a View to match the signature of a layout click handler, and opens the image chooser.
     */
    public void chooseImage(View view){
        showFileChooser();
    }

    private void showFileChooser(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back through onActivityResult under PICK_IMAGE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Choose image"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored, so the
        // current photo and mImage stay as they were.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null){
            Uri imageUri = data.getData();
            try {
                bitmap = Utilities.getPickedBitmap(getContentResolver(), imageUri);
                mImage = Utilities.getStringImage(bitmap);
                ivCandidatesProfile.setImageBitmap(bitmap);
                // Clearing the flag stops setCurrentImage from re-encoding the displayed photo
                // over the image just picked.
                editImage = false;
            }catch (IOException e){
                e.printStackTrace();
                // On a read failure the previous photo and mImage are kept.
                Toast.makeText(this, "The picked image could not be read", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void postCandidate(View view) {
        // Each TextInputLayout is expected to wrap an EditText, since getEditText() is used
        // without a null check.
        firstName = tilFirstName.getEditText().getText().toString();
        LastName = tilLastName.getEditText().getText().toString();
        OtherNames = tillOtherNames.getEditText().getText().toString();
        email = tillEmail.getEditText().getText().toString();
        phone = tillPhone.getEditText().getText().toString();
        biography = tilBiography.getEditText().getText().toString();
        manifesto = tillManifesto.getEditText().getText().toString();

        // Must run before the entry is built, so that in edit mode the displayed photo is encoded
        // into mImage.
        setCurrentImage();

        // Clear the location fields that do not apply to the chosen post
        if (mPosition.equals("President") || mPosition.equals("WORKERS MP") || mPosition.equals("UPDF MP") || mPosition.equals("PWD MP")){
            // Repeated at submit time because region, district, city or constituency selections,
            // such as those from edit-mode preselection, can land after the post was chosen and
            // overwrite the "-" values.
            mRegion = "-";
            mDistrict = "-";
            mConstituency = "-";
            mCity = "-";

        }else if (mPosition.equals("MP")){
            mCity = "-";
        }else if (mPosition.equals("Mayor")){
            mConstituency = "-";
        }else if (mPosition.equals("LCV") || mPosition.equals("District Counselor")){
            mCity = "-";
            mConstituency = "-";
        }else if (mPosition.equals("YOUTH MP")){
            mDistrict = "-";
            mConstituency = "-";
            mCity = "-";
        }

        // First name, last name and biography must be non-empty, and phone and email must pass the
        // validators; other names, manifesto and the locations are not checked. On failure nothing
        // is sent.
        if (firstName.isEmpty() || LastName.isEmpty() || biography.isEmpty() || !validatePhoneNumber(phone) || !validateEmail(email)){
            Toast.makeText(this, "Enter First and Last name, phone, email, biography", Toast.LENGTH_LONG).show();
        }else {
            Log.d(LOG_TAG," Submitting now Region:"+ mRegion +" district: "+mDistrict+" constituency: "+mConstituency +" city: "+mCity);
            // Uses the location values already cleared above for the chosen post, and the party
            // initial recorded by the party spinner.
            CandidateEntry candidateEntry = new CandidateEntry(firstName, LastName, OtherNames, email, phone, mImage, mRegion, mDistrict, mCity,
                    mPosition, mConstituency, biography, manifesto, mParty, 0, userId);
            // With no network, networkAvailability shows its dialogue and nothing is sent.
            if (networkAvailability()){

                if (candidateId > 0 && mCandidateEntry !=null){
                    // Carrying the existing id with the "edit" mode is what makes this an update
                    // instead of a new record.
                    candidateEntry.setId(candidateId);
                    Toast.makeText(this, "Editing Candidate...", Toast.LENGTH_SHORT).show();
                    mPostCandidatesProfileViewModel.postCandidateProfile(candidateEntry, "edit");
                }else {
                    mPostCandidatesProfileViewModel.postCandidateProfile(candidateEntry, "post");
                    Toast.makeText(this, "Posting Candidate...", Toast.LENGTH_SHORT).show();
                }

                // The first server response is shown as a toast, the candidate list is refreshed
                // and the screen is closed.
                mPostCandidatesProfileViewModel.serverResponse().observe(this, serverResponse -> {
                    Toast.makeText(PostCandidatesProfileActivity.this,
                            serverResponse, Toast.LENGTH_SHORT).show();
                    mPostCandidatesProfileViewModel.fetchCandidates();
                    finish();
                });
            }
        }
    }

    /**
     * Checks the active network through ConnectivityManager; when none is connected it shows a
     * dialogue that cannot be cancelled and returns false.
     */
    private boolean networkAvailability() {
        boolean canProceed;
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            //Connected. Proceed
            canProceed = true;
        } else {
            // Not connected. Show dialogue and Cancel Process
            canProceed = false;
            FragmentManager fragmentManager = getSupportFragmentManager();
            ConectionDialogue conectionDialogue = new ConectionDialogue();
            conectionDialogue.setCancelable(false);
            conectionDialogue.show(fragmentManager, "Cool Thing");
        }
        return canProceed;
    }

    /**
     * Scans the list for the region whose name equals the stored candidate's region and selects
     * it, which in turn fires onItemSelected and loads that region's districts; with no match the
     * spinner is left as it is. mCandidateEntry must be non-null, as every caller checks.
     */
    void setCurrentRegion(List<RegionEntry> regionEntries){
        for (int i = 0; i < regionEntries.size(); i++){
            RegionEntry regionEntry = regionEntries.get(i);
            if (regionEntry.getName().equals(mCandidateEntry.getRegion())){
                int position = regionEntries.indexOf(regionEntry);
                mRegionSpinner.setSelection(position);
                break;
            }
        }
    }

    /**
     * Same name match for the district; selecting it loads the district's cities and
     * constituencies through onItemSelected.
     */
    void setCurrentDistrict(List<DistrictEntry> districtEntries){
        for (int i = 0; i < districtEntries.size(); i++){
            DistrictEntry districtEntry = districtEntries.get(i);
            if (districtEntry.getName().equals(mCandidateEntry.getDistrict())){
                int position = districtEntries.indexOf(districtEntry);
                mDistrictSpinner.setSelection(position);
                break;
            }
        }
    }

    /**
     * Same name match for the constituency; no further data is loaded.
     */
    void setCurrentConstituency(List<ConstituencyEntry> constituencyEntries){
        for (int i = 0; i < constituencyEntries.size(); i++){
            ConstituencyEntry constituencyEntry = constituencyEntries.get(i);
            if (constituencyEntry.getName().equals(mCandidateEntry.getConstituency())){
                int position = constituencyEntries.indexOf(constituencyEntry);
                mConstituencySpinner.setSelection(position);
                break;
            }
        }
    }

    /**
     * Same name match for the city; no further data is loaded.
     */
    void setCurrentCity(List<CityEntry> cityEntries){
        for (int i = 0; i < cityEntries.size(); i++){
            CityEntry cityEntry = cityEntries.get(i);
            if (cityEntry.getName().equals(mCandidateEntry.getCity())){
                int position = cityEntries.indexOf(cityEntry);
                mCitySpinner.setSelection(position);
                break;
            }
        }
    }

    /**
     * Selects the first party whose initial or name equals the stored affiliation, so records
     * saved under either form are found.
     */
    void setCurrentParty(List<PartyEntry> partyEntries){
        for (int i = 0; i < partyEntries.size(); i++){
            PartyEntry partyEntry = partyEntries.get(i);
            // The stored affiliation is the party's initial, as this form submits it, or its name.
            if (partyEntry.getInitial().equals(mCandidateEntry.getPoliticalAffiliation())
                    || partyEntry.getName().equals(mCandidateEntry.getPoliticalAffiliation())){
                int position = partyEntries.indexOf(partyEntry);
                mPartySpinner.setSelection(position);
                break;
            }
        }
    }

    /**
     * Matches on the post name; selecting it fires onItemSelected, which applies the post's
     * location visibility rules.
     */
    void setCurrentPosition(List<PositionEntry> positionEntries){
        for (int i = 0; i < positionEntries.size(); i++){
            PositionEntry positionEntry = positionEntries.get(i);
            if (positionEntry.getPosition().equals(mCandidateEntry.getPosition())){
                int position = positionEntries.indexOf(positionEntry);
                mPositionSpinner.setSelection(position);
                Log.d(LOG_TAG, "The position for "+mCandidateEntry.getPosition()+" is: "+position);
                break;
            }
        }
    }

    /**
     * Acts only in edit mode when no new photo was picked, so that an update carries the photo
     * already shown.
     */
    void setCurrentImage(){
        if (editImage && candidateId >0 && mCandidateEntry !=null){
            // Until Picasso has placed the photo (or when there is none to load) the view holds no
            // drawable; the update then sends no image and the server keeps the one it has.
            BitmapDrawable drawable = (BitmapDrawable) ivCandidatesProfile.getDrawable();
            Bitmap imageBitmap = drawable == null ? null : drawable.getBitmap();
            if (imageBitmap != null) {
                mImage = Utilities.getStringImage(imageBitmap);
            }
        }
    }

    /**
     * Accepts exactly ten digits whose first digit is 0, 1 or 2. For example, "0712345678" passes,
     * and "07123456789" fails because find matches only its first ten digits, which differ from
     * the whole string. "3712345678" fails on its first digit.
     */
    boolean validatePhoneNumber(String phone){
        String regexStr = "[0-2][0-9]{9}";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matcher = pattern.matcher(phone);
        if (matcher.find() && matcher.group().equals(phone)){
            return true;
        }else {
            return false;
        }
    }

    boolean validateEmail(String email){
        String expression = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        return email.matches(expression);
    }
}
