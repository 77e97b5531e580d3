/*
 * Form screen that creates a new event or edits an existing one, and sends it through
 * EventsPostViewModel. When the intent carries an id, the event is loaded and copied into the
 * fields, and the type and category spinners are matched to it as their lists arrive. Choosing a
 * type reloads the category list for that type. The date and time pickers write back through the
 * handler callbacks, and a picked image is kept as a bitmap. On posting, makeEventPost reads every
 * field, checks them and the date order, sends a post or an update, and watches the next response
 * to close the screen or show an error.
 */
package com.ralvatix.eventsgallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.ralvatix.eventsgallery.data.EventsAppDBHelper;
import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventEntry;
import com.ralvatix.eventsgallery.data.events.models.TypeEntry;
import com.ralvatix.eventsgallery.events.adapters.CategorySpinnerAdapter;
import com.ralvatix.eventsgallery.events.adapters.TypesSpinnerAdapter;
import com.ralvatix.eventsgallery.events.viewmodels.EventsPostViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventPostActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener,
        DatePickerFragment.DateSelectedHandler,
        TimePickerFragment.TimeSelectedHandler {
    private static final String LOG_TAG = EventPostActivity.class.getSimpleName();
    public static final String EVENT_ID = "id";
    /**
     * Form values taken from the fields when posting. populateUi also sets mDate, mTime and
     * mEndDate, but makeEventPost reads them from the views again.
     */
    public String mDate, mPostedBy, mTime, mName, mDetails, mVenue, mPhone, mWebsite, mUserId,
            mEbarnar__, mCurrency, mDistrict, mEndDate;
    public static EditText guDate;
    /**
     * Category LiveData now being observed. Each time a type is chosen it is replaced, and its
     * observers are removed first.
     */
    private LiveData<List<CategoryEntity>> mShownCategories;
    /**
     * Type LiveData. The event observer also reads it directly, to run type matching again once
     * the event arrives.
     */
    private LiveData<List<TypeEntry>> mTypes;
    public static EditText guTime;
    private String userId;

    ProgressDialog loading;
    ImageView barnarImageView;
    /**
     * Starts as "0", but every post overwrites it with the text of the amount field.
     */
    public String mEfee = "0";
    EventsAppDBHelper mDbHelper = new EventsAppDBHelper(this);
    /**
     * Request code that onActivityResult checks to recognise the image chooser's result.
     */
    private int PICK_IMAGE_REQUEST = 1;
    private int mOkay;
    private String KEY_IMAGE = "image";
    private String KEY_NAME = "name";
    private String barnarName = "";
    /**
     * Records which date field the open date picker belongs to, "start_date" or "end_date".
     * showDatePickerDialog sets it and updateDate reads it.
     */
    String startDateOrendDate = null;
    /**
     * Image picked in this session. It stays null while editing unless a new image is chosen, so
     * no image data is sent in that case.
     */
    private Bitmap bitmap;
    String mType, mCategory, mEbarnar;
    /**
     * Start and end dates as yyyy-MM-dd strings. formatEventDate writes them during validation,
     * and makeEventPost compares them.
     */
    String finalEventDate, finalEndDate;
    private static String[] EVENT_TYPE_PROJECTION = {
            "_id",
            "type",
    };
    private static String[] EVENT_CATEGORY_PROJECTION = {
            "_id",
            "category",
    };
    /**
     * Id from the intent. It stays 0 for a new event, and the matching code treats 0 as not
     * editing.
     */
    int eventId;
    Spinner mEventTypesSpinner;
    Spinner mCurrencySpinner;
    Spinner mEventCategoriesSpinner;
    EventsPostViewModel mEventsPostViewModel;
    TypesSpinnerAdapter mTypesSpinnerAdapter;
    /**
     * The event being edited. It is null for a new event, and also until the load completes.
     */
    EventEntry mEventEntryToEdit;
    CategorySpinnerAdapter mCategorySpinnerAdapter;
    String mCurrencyToEdit;
    SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_post);
        Toolbar toolbar = findViewById(R.id.pollsToolbar);
        mSharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        // Falls back to "0" when no user id has been stored.
        userId = mSharedPreferences.getString(getString(R.string.user_id), "0");
        mEventsPostViewModel = new ViewModelProvider(this).get(EventsPostViewModel.class);
        mEventTypesSpinner = findViewById(R.id.spType);
        mEventCategoriesSpinner = findViewById(R.id.spCategory);

        mCurrencySpinner = findViewById(R.id.spCurrency);

        Intent intent = getIntent();
        // Editing mode. The event may arrive before or after the types, so both observers try to
        // match the type spinner.
        if (intent.hasExtra(EVENT_ID)) {
            eventId = intent.getIntExtra(EVENT_ID, 0);
            mEventsPostViewModel.selectEventById(eventId).observe(this, eventEntry -> {
                if (eventEntry != null) {
                    mEventEntryToEdit = eventEntry;
                    populateUi(eventEntry);
                    // Types that came before the event are matched to it now.
                    if (mTypesSpinnerAdapter != null) {
                        // mTypes is assigned below. LiveData delivers only once the activity is
                        // started, which is after onCreate, so mTypes is set by the time this
                        // runs.
                        handleEventTypeItems(mTypes.getValue());
                    }
                }
            });
        } else {
            mEventEntryToEdit = null;
        }


        mTypes = mEventsPostViewModel.selectTypes();
        mTypes.observe(this, types -> {
            // Null or empty type lists are ignored, so the type spinner has no adapter until a
            // non-empty list arrives.
            if ((types != null) && (types.size() > 0)) {
                handleEventTypeItems(types);
            }
        });

//set currency spinner adapter
        ArrayAdapter<CharSequence> currencySpinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.currency_list_values, android.R.layout.simple_spinner_item);
        currencySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCurrencySpinner.setAdapter(currencySpinnerAdapter);
        mCurrencySpinner.setOnItemSelectedListener(this);
        // Setting a non-empty adapter selects its first item, so this reads the first entry of
        // currency_list_values as the default.
        mCurrency = mCurrencySpinner.getSelectedItem().toString();
        Log.d(LOG_TAG, "The default selection is " + mCurrency);
        barnarImageView = findViewById(R.id.ivBarnarPreview);

    }

    /**
     * Each call first detaches the categories of the type chosen before, so only the chosen
     * type's categories fill the category spinner.
     */
    public void getEventCategoriesFromDb(int typeId) {
        if (mShownCategories != null) {
            mShownCategories.removeObservers(this);
        }
        mShownCategories = mEventsPostViewModel.selectCategories(typeId);
        mShownCategories.observe(this, categoryEntities -> {
            // A null or empty list is ignored, so the category spinner keeps the adapter it
            // already had.
            if ((categoryEntities != null) && (categoryEntities.size() > 0)) {
                handleEventCategoryItems(categoryEntities);
            }
        });
    }

    /**
     * Builds a new type adapter from the full list on every call. The spinner then reports its
     * selection through onItemSelected, which loads the categories of the selected type.
     */
    public void handleEventTypeItems(List<TypeEntry> types) {
        mTypesSpinnerAdapter = new TypesSpinnerAdapter(getApplicationContext(), types);
        mEventTypesSpinner.setAdapter(mTypesSpinnerAdapter);
        mEventTypesSpinner.setOnItemSelectedListener(this);
        // If the types load before the event, mEventEntryToEdit is still null here; the event's
        // observer calls this again once the event arrives.
        if ((eventId > 0) && (mEventEntryToEdit != null)) {
            Log.d(LOG_TAG, "Editing an event");
            // Matches by type text, not by id. Selecting the matching position fires
            // onItemSelected for it, so the edited event's categories are the ones loaded. If
            // nothing matches, the first type stays selected.
            for (int x = 0; x < types.size(); x++) {
                if (mEventEntryToEdit.getType().equals(types.get(x).getType())) {
                    mEventTypesSpinner.setSelection(x);
                    mType = mEventEntryToEdit.getType();
                    Log.d(LOG_TAG, "The selected type: " + mType);
                    break;

                }
            }
        }
    }

    /**
     * Works like handleEventTypeItems, but for categories. It builds a new adapter; when editing,
     * it selects the position whose category text equals the event's and sets mCategory.
     */
    public void handleEventCategoryItems(List<CategoryEntity> categoryEntityList) {
        mCategorySpinnerAdapter = new CategorySpinnerAdapter(getApplicationContext(), categoryEntityList);
        mEventCategoriesSpinner.setAdapter(mCategorySpinnerAdapter);
        mEventCategoriesSpinner.setOnItemSelectedListener(this);
        if ((eventId > 0) && (mEventEntryToEdit != null)) {
            for (int x = 0; x < categoryEntityList.size(); x++) {
                if (mEventEntryToEdit.getCategory().equals(categoryEntityList.get(x).getCategory())) {
                    mEventCategoriesSpinner.setSelection(x);
                    mCategory = mEventEntryToEdit.getCategory();
                    break;
                }
            }
        }
    }

    /**
     * One listener serves all three spinners, told apart by view id. Selecting a type also
     * switches the category list to that type's categories.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        switch (parentId) {
            case R.id.spType:
                TypeEntry typeEntry = mTypesSpinnerAdapter.getTypeAtPosition(position);
                // If there is no entry at the position, mType and the category list stay
                // unchanged.
                if (typeEntry != null) {
                    mType = typeEntry.getType();
                    getEventCategoriesFromDb(typeEntry.getId());
                }
                break;
            case R.id.spCategory:
                mCategory = mCategorySpinnerAdapter.getCategoryAtPosition(position).getCategory();
                break;
            case R.id.spCurrency:
                mCurrency = mCurrencySpinner.getSelectedItem().toString();
        }

    }




    @Override public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Posts only when a connection is active. Otherwise networkAvailability has already shown its
     * dialog, and nothing is read or sent.
     */
    public void postClickHandler(View view) {
        if (networkAvailability()) {
            makeEventPost();
        }

    }

    /**
     * Fills a new EventEntry from the form views and from the type, category and currency chosen
     * in the spinners, then validates it and sends it.
     */
    private void makeEventPost() {

        EventEntry eventToPost = new EventEntry();
        mName = ((TextInputLayout) findViewById(R.id.tilEventName)).getEditText().getText().toString();
        Log.d(LOG_TAG, "Alex, The event name: - " + mName);
        eventToPost.setName(mName);

        mDetails = ((TextInputLayout) findViewById(R.id.tilDetails)).getEditText().getText().toString();

        eventToPost.setDetails(mDetails);

        mDate = ((EditText) findViewById(R.id.edDate)).getText().toString();
        // The entry stores the dates as converted by EventsUtils, while the validation below
        // parses the raw field text separately.
        eventToPost.setStartDate(EventsUtils.formatDateToPostString(mDate));

        mTime = ((EditText) findViewById(R.id.edTime)).getText().toString();
        eventToPost.setStartTime(mTime);

        mVenue = ((TextInputLayout) findViewById(R.id.tilEventVenue)).getEditText().getText().toString();
        eventToPost.setVenue(mVenue);

        mEfee = ((TextInputLayout) findViewById(R.id.tilEventAmount)).getEditText().getText().toString();
        eventToPost.setFee(mEfee);

        mWebsite = ((TextInputLayout) findViewById(R.id.tilEventWebsite)).getEditText().getText().toString();
        eventToPost.setWebsite(mWebsite);


        mPhone = ((TextInputLayout) findViewById(R.id.tilEventPhone)).getEditText().getText().toString();
        Log.d(LOG_TAG, "The phone to post is: " + mPhone);
        eventToPost.setPhone(mPhone);


        mDistrict = ((TextInputLayout) findViewById(R.id.tilEventDistrict)).getEditText().getText().toString();
        eventToPost.setDistrict(mDistrict);


        mEndDate = ((EditText) findViewById(R.id.edEDateDate)).getText().toString();
        eventToPost.setEndDate(EventsUtils.formatDateToPostString(mEndDate));
        eventToPost.setType(mType);

        eventToPost.setCategory(mCategory);

        eventToPost.setCurrencyType(mCurrency);
        // Reads the user id from preferences again at post time, with "0" when it is absent.
        mUserId = mSharedPreferences.getString(getString(R.string.user_id), "0");
        mPostedBy = mUserId;
        eventToPost.setPostedBy(mPostedBy);

        // A stored id that is not an integer throws NumberFormatException here, before any field
        // check runs.
        eventToPost.setUserId(Integer.parseInt(mUserId));


        // An empty required field or a date that does not parse fails with a single toast. The ||
        // chain stops at the first failure, so the start date is parsed only if the fields before
        // it pass, and the end date only if the start date parses. Reaching the else branch
        // therefore means both finalEventDate and finalEndDate were just set.
        if (mName.isEmpty() || mVenue.isEmpty() || mDate.isEmpty() || mTime.isEmpty() || mDetails.isEmpty() || mUserId.isEmpty() || !formatEventDate(mDate, "dd-MM-yyyy", "start") || !formatEventDate(mEndDate, "dd-MM-yyyy", "end") || mCurrency.isEmpty() || mDistrict.isEmpty() || mEndDate.isEmpty()) {
            Toast.makeText(this, "Fill all important fields", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // A new event gets a fresh image name built from the user id. An edited event keeps
            // its existing banner name.
            if (eventId <= 0) {
                mEbarnar = Utilities.createImageName(mUserId);
            } else {
                mEbarnar = mEventEntryToEdit.getBanner();
            }

            // Both strings are zero-padded year-month-day, so comparing them character by
            // character orders them by year, then month, then day. A result of 0 means the same
            // day.
            int dateComparerator = finalEndDate.compareTo(finalEventDate);
            eventToPost.setBanner(mEbarnar);
            Log.d(LOG_TAG, "The mEbarnar is: " + mEbarnar);

            //compare returns 0 or larger when the end date is not before the start date
            if (dateComparerator >= 0) {


                // Image data is attached only when an image was picked in this session; otherwise
                // only the banner name is sent.
                if ((bitmap != null) && (mEbarnar != null)) {
                    eventToPost.setImageData(getStringImage(bitmap));
                }
                // The intent's id, not eventId, decides between the "update_event" and
                // "post_event" actions passed to the view model.
                if (getIntent().hasExtra(EVENT_ID)) {
                    eventToPost.setEventId(eventId);
                    eventToPost.setEventId(getIntent().getIntExtra(EVENT_ID, 0));
                    mEventsPostViewModel.postEvent(eventToPost, "update_event");

                } else {
                    mEventsPostViewModel.postEvent(eventToPost, "post_event");
                }
                // Observed after posting, by one observer; the response an earlier post left is
                // skipped, and a null response or one with neither a response nor an error shows
                // nothing.
                Utilities.observeNext(mEventsPostViewModel.eventPostResponse(), this, response -> {
                    if ((response != null) && (response.getResponse() != null)) {
                        finish();
                        showMessage(response.getResponse());

                    } else if (response != null) {
                        showMessage(response.getErrorMessage());
                    }

                });
            } else {
                showMessage("Check start and end dates");
            }
        }
    }

    public void chooseImage(View view) {
        showFileChooser();
    }

    /**
     * Opens the system chooser for any image type. The result comes back to onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose image"), PICK_IMAGE_REQUEST);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored, and any
        // earlier bitmap is kept.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // If reading fails, bitmap keeps its previous value and the preview does not
                // change.
                bitmap = Utilities.getPickedBitmap(getContentResolver(), filePath);
                barnarImageView.setVisibility(View.VISIBLE);
                barnarImageView.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                showMessage("The image could not be read");
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 20 out of 100, which shrinks the upload, and
     * returns it as Base64 text. The DEFAULT flag inserts line breaks into the output.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }



    /**
     * Returns whether the text is a real date in the given pattern. Non-lenient parsing rejects
     * impossible values, such as a 13th month, instead of rolling them into the next year.
     * parse(String) reads from the start and ignores trailing characters. On null or a parse
     * failure, it tints the start-date field and returns false.
     */
    private boolean formatEventDate(String eventDate, String dateTimePatternFormat, String sType) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateTimePatternFormat);
        formatter.setLenient(false);

        if (eventDate == null) {
            ((EditText) findViewById(R.id.edDate)).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            return false;
        }

        try {

            Date eDate = formatter.parse(eventDate);
            // sType picks which field receives the yyyy-MM-dd copy; any other value only
            // validates.
            if (sType.equals("start")) {

                finalEventDate = new SimpleDateFormat("yyyy-MM-dd").format(eDate);

            } else if (sType.equals("end")) {

                finalEndDate = new SimpleDateFormat("yyyy-MM-dd").format(eDate);

            }

        } catch (ParseException pe) {
            ((EditText) findViewById(R.id.edDate)).setBackgroundColor(getResources().getColor(R.color.colorAccent));
            return false;
        }
        return true;
    }

    /**
     * Called by the date picker. The date goes to the field recorded by showDatePickerDialog, and
     * is dropped if no field was recorded.
     */
    @Override public void updateDate(String date) {
        if ((startDateOrendDate != null) && (startDateOrendDate.equals("start_date"))) {
            EditText startDate = findViewById(R.id.edDate);
            startDate.setText(date);

        } else if ((startDateOrendDate != null) && (startDateOrendDate.equals("end_date"))) {
            EditText endDate = findViewById(R.id.edEDateDate);
            endDate.setText(date);
        }
    }

    /**
     * There is only one time field, so every picked time goes to edTime.
     */
    @Override public void updateTime(String time) {
        EditText startTime = findViewById(R.id.edTime);
        startTime.setText(time);
    }

    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        // The app theme is applied to the time dialog only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
        }
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePickerDialog(View v) {
        // Records the tapped field before the dialog opens. A view with any other id leaves the
        // previous choice in place.
        switch (v.getId()) {
            case R.id.edDate:
                startDateOrendDate = "start_date";
                break;
            case R.id.edEDateDate:
                startDateOrendDate = "end_date";
                break;

        }
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Returns true only when there is an active, connected network. Otherwise it shows a
     * non-cancelable connection dialog and returns false.
     */
    private boolean networkAvailability() {
        ConnectivityManager ConMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = ConMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ConectionDialogue conectiondialogue = new ConectionDialogue();
            conectiondialogue.setCancelable(false);
            conectiondialogue.show(fragmentManager, "Cool Thing");
            return false;
        }
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the loaded event into the form and converts the API dates for display with
     * EventsUtils. Type and category are matched separately, when their lists arrive.
     */
    private void populateUi(EventEntry eventEntry) {
        mTime = eventEntry.getStartTime();
        mDate = eventEntry.getStartDate();
        mEndDate = eventEntry.getEndDate();
        ((TextInputLayout) findViewById(R.id.tilEventName)).getEditText().setText(eventEntry.getName());
        ((TextInputLayout) findViewById(R.id.tilDetails)).getEditText().setText(eventEntry.getDetails());
        ((EditText) findViewById(R.id.edDate)).setText(EventsUtils.formatDateFromApiString(eventEntry.getStartDate()));

        ((EditText) findViewById(R.id.edTime)).setText(eventEntry.getStartTime());

        ((TextInputLayout) findViewById(R.id.tilEventVenue)).getEditText().setText(eventEntry.getVenue());

        ((TextInputLayout) findViewById(R.id.tilEventAmount)).getEditText().setText(eventEntry.getFee());
        ((TextInputLayout) findViewById(R.id.tilEventWebsite)).getEditText().setText(eventEntry.getWebsite());
        eventEntry.setWebsite(mWebsite);
        ((TextInputLayout) findViewById(R.id.tilEventPhone)).getEditText().setText(eventEntry.getPhone());

        ((TextInputLayout) findViewById(R.id.tilEventDistrict)).getEditText().setText(eventEntry.getDistrict());
        // getPosition returns -1 when the stored currency is not in the resource list, which
        // leaves the spinner and mCurrency at their defaults.
        int currencyPosition = ((ArrayAdapter<CharSequence>) mCurrencySpinner.getAdapter()).getPosition(eventEntry.getCurrencyType());
        if (currencyPosition >= 0) {
            mCurrencySpinner.setSelection(currencyPosition);
            mCurrency = eventEntry.getCurrencyType();
        }

        ((EditText) findViewById(R.id.edEDateDate)).setText(EventsUtils.formatDateFromApiString(eventEntry.getEndDate()));

    }

}
