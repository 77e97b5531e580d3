/*
 * Loads one ad row through a CursorLoader on the ad's content uri, then fills the toolbar title,
 * owner, details, date range and banner from its columns. onCreate reads the id before anything
 * else, because both onCreateLoader and the edit button read mAdId. initLoader is called last,
 * once the views it fills have been found.
 */
package com.ralvatix.eventsgallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ralvatix.eventsgallery.data.EventAppContract;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

/**
 * Shows one ad from the content provider, given its id under the R.string.adId extra; the FAB
 * opens PostAdsActivity to edit it.
 */
public class AdsDetailsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id within this activity's LoaderManager; initLoader reuses a loader already running
     * under it, as after a rotation, instead of creating another.
     */
    private static final int AD_LOADER = 1;
    long mAdId;
    Toolbar mToolbar;
    TextView tvAdOwner_, tvAdDetails_, tvAdDates_;
    ImageView ivAdBarnar_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_details);
        mToolbar = findViewById(R.id.pollsToolbar);
        setSupportActionBar(mToolbar);
        mAdId = getIntent().getLongExtra(getString(R.string.adId), 0);

        tvAdOwner_ = findViewById(R.id.tvAdOwner);
        tvAdDetails_ = findViewById(R.id.tvAdDetails);
        tvAdDates_ = findViewById(R.id.tvAdDates);
        ivAdBarnar_ = findViewById(R.id.ivAdBarnar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            Intent editIntent = new Intent(this, PostAdsActivity.class);
            editIntent.putExtra(getString(R.string.ad_id_4_editing), mAdId);
            startActivity(editIntent);
        });
        // onCreateLoader runs only when no loader with this id exists yet; the results arrive in
        // onLoadFinished on the main thread.
        getSupportLoaderManager().initLoader(AD_LOADER, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, EventAppContract.EventAdsEntry.buildAdsUri(mAdId),
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A null or empty cursor leaves every view as the layout set it.
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        getSupportActionBar().setTitle(cursor.getString(cursor.getColumnIndex("ad_title")));
        tvAdOwner_.setText(cursor.getString(cursor.getColumnIndex("owner_company")));
        tvAdDetails_.setText(cursor.getString(cursor.getColumnIndex("ad_details")));
        // R.string.ad_dates is formatted with two arguments, the start date and then the end date.
        tvAdDates_.setText(getString(R.string.ad_dates,
                cursor.getString(cursor.getColumnIndex("ad_start_date")),
                cursor.getString(cursor.getColumnIndex("ad_end_date"))));
        String image = cursor.getString(cursor.getColumnIndex("ad_image"));
        // With no image name the banner keeps its layout visibility. With image "42" the url is
        // default_url followed by "files/images/42.png".
        if (image != null && !image.isEmpty()) {
            // The same path PostAdsActivity loads the banner from when editing
            ivAdBarnar_.setVisibility(View.VISIBLE);
            Picasso.get().load(getString(R.string.default_url) + "files/images/" + image + ".png")
                    .placeholder(R.drawable.events_gallery_image)
                    .into(ivAdBarnar_);
        }
    }

    /**
     * Nothing needs releasing here: the cursor is read only inside onLoadFinished, and no field
     * keeps it.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
