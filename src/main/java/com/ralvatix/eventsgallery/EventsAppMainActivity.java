/*
 * Main screen of the events app. It reads the user's name, email, role and login state from shared
 * preferences, starts the preparation service and the periodic sync, and lists events from
 * EventsViewModel in a RecyclerView. Drawer items, the admin-only bottom navigation,
 * pull-to-refresh and the refresh menu item each choose which ViewModel query to observe.
 * showEvents keeps only the latest LiveData observed, so one query at a time drives the list.
 * Category counts from the ViewModel are written into the drawer item titles, and like, comment
 * and sublist choices come back through the adapter and dialog callbacks this activity implements.
 */
package com.ralvatix.eventsgallery;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.ralvatix.eventsgallery.data.EventsAppDBHelper;
import com.ralvatix.eventsgallery.data.events.models.CategoryEntity;
import com.ralvatix.eventsgallery.data.events.models.EventEntryWithLikes;
import com.ralvatix.eventsgallery.data.events.models.EventNumbers;
import com.ralvatix.eventsgallery.events.adapters.EventsRecyclerviewAdapter;
import com.ralvatix.eventsgallery.events.adapters.EventsRecyclerviewAdapterNew;
import com.ralvatix.eventsgallery.events.dialogs.EventSubListDialog;
import com.ralvatix.eventsgallery.events.viewmodels.EventsViewModel;
import com.ralvatix.eventsgallery.political.PoliticalMainActivity;
import com.ralvatix.eventsgallery.services.EventsPreparationService;
import com.ralvatix.eventsgallery.sync.EventsSyncAdapter;
import com.ralvatix.eventsgallery.sync.SyncWorker;
import com.ralvatix.eventsgallery.utilities.events.EventsUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own drawer item listener, sublist dialog callback and adapter action
 * handler, so the dialog and adapters are given this instance.
 */
public class EventsAppMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        EventSubListDialog.EventSublistSelection, EventsRecyclerviewAdapterNew.EventUserActionHandler {
    /**
     * First-run flag key, read and written through the preference file named by
     * preference_file_key; the same string is also used as PREF_USER_LEARNED_DRAWER, but that one
     * goes through the default shared preferences.
     */
    public static final String PREF_APP_INITIALIZE = "navigation_drawer_learned";

    /**
     * Extra key under which startSubListActivity passes a long category id, so the receiver has to
     * read it as a long.
     */
    public static final String CATEGORY_ID_4_SUB_LIST = "categoryId";
    EventsRecyclerviewAdapter adapter;
    /**
     * mType and mCategory hold the current section and category label; the home, all, new and
     * today choices reset them to an empty string.
     */
    String mType = "";
    String mCategory = "";
    /**
     * Set to "yes" only by the today-events drawer choice.
     */
    String mTodayEvent = "";
    /**
     * These defaults match the fallbacks used when onCreate reads preferences: "no" means signed
     * out, "user" is the ordinary role and "0" is no user.
     */
    String user_name = "";
    String user_email = "";
    String signed_in = "no";
    String userRole = "user";
    String userId = "0";
    /**
     * Holds "first_time" when no usage value is stored yet; any stored value other than
     * "downloaded" also makes onCreate start the preparation service.
     */
    String usageTime = null;
    Toolbar mToolbar;
    NavigationView navView;
    Menu menu;
    MenuItem navMenuItem;
    EventsViewModel mEventsViewModel;
    TextView noEventsTextView;
    SwipeRefreshLayout eventsSwiperefresh;
    RecyclerView recyclerView;
    NavigationView mNavigationView;
    Context mContext;
    SharedPreferences mSharedPreferences;
    TextView tvEvents2Display;
    /**
     * True once the first-run set-up has stored PREF_APP_INITIALIZE.
     */
    boolean initialized;
    MenuItem moderateEventsMenuItem;
    String eventAction;
    String eventType;
    EventsRecyclerviewAdapterNew mEventsRecyclerviewAdapterNew;
    /**
     * The LiveData whose observers showEvents removes before it switches to another query.
     */
    LiveData<List<EventEntryWithLikes>> mShownEvents;
    GoogleSignInClient mGoogleSignInClient;
    private View mMain_ProgressView;
    private View mMain_ContentFormView;
    private boolean mUserLearntDrawer;
    private int mOkay;
    /**
     * Scroll state saved just before a like is sent; the today and start-up observers restore it
     * after they set a new adapter, so the list does not jump back to the top.
     */
    private Parcelable mRecyclerViewState;
    /**
     * Status values handed to the ViewModel queries: 1 lists approved events and 0 lists the
     * unapproved ones shown for moderation.
     */
    public static final int APPROVED_EVENTS = 1;
    public static final int DISAPPROVED_EVENTS = 0;
    private static final String PREF_USER_LEARNED_DRAWER = PREF_APP_INITIALIZE;
    private static final String LOG_TAG = EventsAppMainActivity.class.getSimpleName();
    /**
     * Request code passed with the notification permission request.
     */
    private static final int PERMISSION_POST_NOTIFICATION = 1133;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_app_main);
        // The Google sign-in client asks for the email scope and is kept only so signOut can end
        // the Google session.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
        // The channel has to exist before showNotification posts to it on Android O and later, so
        // it is created before anything else can notify.
        createNotificationChannel();
        Log.d(LOG_TAG, "onCreate called");

        mToolbar = findViewById(R.id.pollsToolbar);
        setSupportActionBar(mToolbar);

        // ViewModelProvider gives the same EventsViewModel back after a configuration change, so
        // queries and loaded data outlive a rotation.
        mEventsViewModel = new ViewModelProvider(this).get(EventsViewModel.class);
        mMain_ProgressView = findViewById(R.id.main_progress);
        mMain_ContentFormView = findViewById(R.id.ll_main_event_view);
        eventsSwiperefresh = findViewById(R.id.eventsSwiperefresh);
        noEventsTextView = findViewById(R.id.noEventsTextView);
        // Every user field comes from this one file; a missing key yields the default, e.g. no
        // stored role gives "user" and no stored id gives "0".
        mSharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
        user_name = mSharedPreferences.getString(getString(R.string.name), "");
        user_email = mSharedPreferences.getString(getString(R.string.email), "");
        signed_in = mSharedPreferences.getString(getString(R.string.login_status), "no");
        userRole = mSharedPreferences.getString(getString(R.string.user_role), "user");
        userId = mSharedPreferences.getString(getString(R.string.user_id), "0");

        initialized = mSharedPreferences.getBoolean(PREF_APP_INITIALIZE, false);
        usageTime = mSharedPreferences.getString(getString(R.string.usage_time), "first_time");

        //Check if it's the first start
        if (usageTime.equals("first_time")) {
            // This branch and the next one both start EventsPreparationService; they differ only
            // in the log line, and only a stored "downloaded" value skips the service.
            Log.d(LOG_TAG, "First time usage");
            Intent prepareUsage = new Intent(this, EventsPreparationService.class);
            startService(prepareUsage);
        } else if (!usageTime.equals("downloaded")) {
            Intent prepareUsage = new Intent(this, EventsPreparationService.class);
            startService(prepareUsage);
        }
        // Pull-to-refresh resets the title and calls initializeApp, which turns the spinner on;
        // the spinner is turned off by whichever list observer fires next, since each checks
        // isRefreshing.
        eventsSwiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                changeActivityTitle(getString(R.string.app_name));
                initializeApp(userRole);
            }
        });

        // The Facebook SDK is initialised with the application context before app activation is
        // logged.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        //Initialize app on first run and schedule the periodic sync

        if (!initialized) {
            // On the first launch set-up runs here and again just below, so the data load and the
            // periodic work request happen twice; the unique work name keeps a single scheduled
            // sync.
            initializeAppAndSetUp();
            // apply() writes the flag in the background, so the next creation skips this branch.
            mSharedPreferences.edit().putBoolean(PREF_APP_INITIALIZE, true).apply();
        }
        // Runs on every creation, rotations included, so each one reloads app data through the
        // ViewModel and enqueues the sync work again under the same unique name.
        initializeAppAndSetUp();
        EventsSyncAdapter.initializeSyncAdapter(this);

        // Get the intent that started this activity and extract data
        Intent intent = getIntent();
        // EXTRA_TEXT carries a category name; onResume uses it as the title, and it filters the
        // first list when statusMode is "sublist".
        if (intent != null && intent.hasExtra(Intent.EXTRA_TEXT)) {
            mCategory = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        // The "type" extra is only stored in mType and logged here.
        if (intent != null && intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
            Log.d(LOG_TAG, "The notification taped hense, in EventsAppMain with type:" + mType);
        }
        tvEvents2Display = findViewById(R.id.tvNumberOfEvents);
        // Kept for showNotification, which builds its intent and notification from this context.
        mContext = this;
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-in users go straight to posting; others are sent to LoginActivity marked
                // "post_login", whereas the drawer's sign-in item marks its login "normal_login".
                if (signed_in.equals("yes")) {
                    startEventPostActivity();
                } else {
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    loginIntent.putExtra(Intent.EXTRA_TEXT, "post_login");
                    startActivity(loginIntent);
                }

            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Opening or closing the drawer stores PREF_USER_LEARNED_DRAWER as true, including the
        // automatic open below, so the drawer opens on its own only until one of these callbacks
        // has run.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean(PREF_USER_LEARNED_DRAWER, true)
                        .apply();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean(PREF_USER_LEARNED_DRAWER, true)
                        .apply();
            }
        };
        // The toggle is the drawer's listener, and syncState makes the toolbar icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // Read from the default shared preferences, the same place the toggle callbacks write to.
        mUserLearntDrawer = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        //Let's check if the navigation drawer has been shown once
        if (!mUserLearntDrawer) {
            drawer.openDrawer(GravityCompat.START);
        }
        // Rereads login state and role from preferences, then sets the moderate, sign-in and
        // sign-out items and the header text.
        showModeratorItems();
        showModeratorItems();
        recyclerView = findViewById(R.id.my_recycler_view);

        //Lets set grid layout if it's landscape
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // The ViewModel starts with no category and approved status. Drawer counts are loaded
        // next, and then the first list: a category is used only when the caller set statusMode to
        // "sublist", otherwise null.
        mEventsViewModel.setEventCategory(null);
        mEventsViewModel.setEventStatus(APPROVED_EVENTS);
        getEventNumbers();
        // EventSubList opens this screen with "statusMode" "sublist": list the category it passes
        selectStartUpEventsFromLocalDb("sublist".equals(intent.getStringExtra("statusMode")) ? mCategory : null, APPROVED_EVENTS);
    }

    private class handleDialogueFromBacgroud extends AsyncTask<Vector, Void, Void>{

        @Override
        protected Void doInBackground(Vector... voids) {
            showProgress(true); //Means progressbar
            return null;
        }
    }

    /**
     * Called from onCreate and from every onResume, so a login or logout done in another activity
     * shows up on return. The moderate item is only ever made visible here, and only for a
     * signed-in admin, while sign-in and sign-out are swapped on each call.
     */
    private void showModeratorItems() {
        mSharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        signed_in = mSharedPreferences.getString(getString(R.string.login_status), "no");
        userRole = mSharedPreferences.getString(getString(R.string.user_role), "user");
        Menu menuNav = mNavigationView.getMenu();
        if (userRole.equals("admin") && signed_in.equals("yes")) {
            moderateEventsMenuItem = menuNav.findItem(R.id.nav_moderate_candidates);
            moderateEventsMenuItem.setVisible(true);
        }
        if (signed_in.equals("yes")) {
            menuNav.findItem(R.id.nav_signin).setVisible(false);
            menuNav.findItem(R.id.nav_signout).setVisible(true);
        } else {
            menuNav.findItem(R.id.nav_signout).setVisible(false);
            menuNav.findItem(R.id.nav_signin).setVisible(true);
        }
        // Header view 0 holds the name and email views, filled from fields read in onCreate rather
        // than reread here.
        TextView nav_user_email = mNavigationView.getHeaderView(0).findViewById(R.id.tvUserEmail);
        nav_user_email.setText(user_email);
        TextView nav_user_name = mNavigationView.getHeaderView(0).findViewById(R.id.tvUserName);
        nav_user_name.setText(user_name);

    }

    /**
     * The bottom bar and its listener are set only for a signed-in admin; for anyone else its
     * visibility is left as the layout defines it. Home and My List change only mType, mCategory
     * and the title, the ads item opens EventAdsActivity, and returning true marks the tapped item
     * as selected.
     */
    private void showAndHandleBottomNavItems() {
        mSharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        signed_in = mSharedPreferences.getString(getString(R.string.login_status), "no");
        userRole = mSharedPreferences.getString(getString(R.string.user_role), "user");
        if(userRole.equals("admin") && signed_in.equals("yes")){
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.bnv_menu_home:
                            mType = "";
                            mCategory = "";
                            changeActivityTitle("Events Gallery");
                            Toast.makeText(getApplication(), "Home menu", Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.bnv_menu_mylist:
                            Toast.makeText(getApplication(), "My List menu", Toast.LENGTH_SHORT).show();
                            mType = "My List";
                            changeActivityTitle(mType);
                            break;
                        case R.id.bnv_menu_news:
                            Toast.makeText(getApplication(), "News menu", Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.bnv_menu_ads_section:
                            Toast.makeText(getApplication(), "Ads mgt", Toast.LENGTH_SHORT).show();
                            Intent adsActivityIntent = new Intent(getApplication(), EventAdsActivity.class);
                            startActivity(adsActivityIntent);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Shows the events from the ViewModel's liked-events query. A non-empty result builds a new
     * adapter, while an empty one clears the adapter already set by an earlier load and shows the
     * empty-list text.
     */
    private void selectedLikedEvents(){
        showEvents(mEventsViewModel.selectedLikedEvents()).observe(this, eventTableEntries -> {
            if (eventTableEntries != null && !eventTableEntries.isEmpty()) {
                noEventsTextView.setVisibility(View.GONE);
                mEventsRecyclerviewAdapterNew = new EventsRecyclerviewAdapterNew(eventTableEntries, EventsAppMainActivity.this, null);
                recyclerView.setAdapter(mEventsRecyclerviewAdapterNew);
            } else {
                mEventsRecyclerviewAdapterNew.updateAdapterEvents(null);
                noEventsTextView.setVisibility(View.VISIBLE);
            }
            // Ends a pull-to-refresh spinner once data for this view has arrived.
            if (eventsSwiperefresh.isRefreshing()) {
                eventsSwiperefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Each call observes a new LiveData from the ViewModel; showEvents first detaches the list
     * shown before, so its later updates cannot replace the adapter.
     */
    private LiveData<List<EventEntryWithLikes>> showEvents(LiveData<List<EventEntryWithLikes>> events) {
        // Without this step an earlier query's observer would stay attached and could replace the
        // adapter whenever its data changed.
        if (mShownEvents != null) {
            mShownEvents.removeObservers(this);
        }
        mShownEvents = events;
        return events;
    }

    /**
     * Lists events for a category and status; the all and new items pass "" and moderation passes
     * null with status 0. Every non-empty emission builds a fresh adapter, so a database change
     * rebuilds the list rather than updating the current adapter in place.
     */
    private void selectEventsFromLocalDb(String category, int eventStatus) {
        Log.d(LOG_TAG, "selectEventsFromLocalDb called: "+category+ " state: "+eventStatus);
        showEvents(mEventsViewModel.selectEvents(category, eventStatus)).observe(this, eventTableEntries -> {
            if (eventTableEntries != null && !eventTableEntries.isEmpty()) {
                noEventsTextView.setVisibility(View.GONE);
                Log.d(LOG_TAG, "The events for adapter are: "+eventTableEntries.size());
                mEventsRecyclerviewAdapterNew = new EventsRecyclerviewAdapterNew(eventTableEntries, EventsAppMainActivity.this, null);
                recyclerView.setAdapter(mEventsRecyclerviewAdapterNew);
            } else {
                mEventsRecyclerviewAdapterNew.updateAdapterEvents(null);
                noEventsTextView.setVisibility(View.VISIBLE);
            }
            if (eventsSwiperefresh.isRefreshing()) {
                eventsSwiperefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Lists today's events from the ViewModel. After the adapter is replaced it restores the
     * scroll position saved by updateLikeEventStatus, and the catch covers a missing layout
     * manager.
     */
    private void selectTodayEventsFromLocalDb() {
        showEvents(mEventsViewModel.selectTodayEvent()).observe(this, eventTableEntries -> {
            if (eventTableEntries != null && !eventTableEntries.isEmpty()) {
                noEventsTextView.setVisibility(View.GONE);
                mEventsRecyclerviewAdapterNew = new EventsRecyclerviewAdapterNew(eventTableEntries, EventsAppMainActivity.this, null);
                recyclerView.setAdapter(mEventsRecyclerviewAdapterNew);
            } else {
                mEventsRecyclerviewAdapterNew.updateAdapterEvents(null);
                noEventsTextView.setVisibility(View.VISIBLE);
            }
            try{
                if(mRecyclerViewState != null){
                    recyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
                }
            }catch (NullPointerException e){
                Log.d(LOG_TAG, e.toString());
            }

            if (eventsSwiperefresh.isRefreshing()) {
                eventsSwiperefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Used for the first list in onCreate and for several drawer categories. Unlike
     * selectEventsFromLocalDb, its empty branch builds and sets an adapter itself, so it works
     * before any adapter exists. Each non-empty result also calls handleNotificationPermission,
     * which does nothing once the permission has been granted.
     */
    private void selectStartUpEventsFromLocalDb(String category, int eventStatus) {
        Log.d(LOG_TAG, "selectStartUpEventsFromLocalDb called: "+category+ " state: "+eventStatus);
        showEvents(mEventsViewModel.selectEvents(category, eventStatus)).observe(this, eventTableEntries -> {
            if (eventTableEntries != null && !eventTableEntries.isEmpty()) {
                noEventsTextView.setVisibility(View.GONE);
                Log.d(LOG_TAG, "The events for adapter are: "+eventTableEntries.size());
                mEventsRecyclerviewAdapterNew = new EventsRecyclerviewAdapterNew(eventTableEntries, EventsAppMainActivity.this, null);
                recyclerView.setAdapter(mEventsRecyclerviewAdapterNew);
                //Handle notification permission request
                handleNotificationPermission();
            } else {
                mEventsRecyclerviewAdapterNew = new EventsRecyclerviewAdapterNew(eventTableEntries, EventsAppMainActivity.this, null);
                mEventsRecyclerviewAdapterNew.updateAdapterEvents(null);
                recyclerView.setAdapter(mEventsRecyclerviewAdapterNew);
                noEventsTextView.setVisibility(View.VISIBLE);
            }
            try{
                if(mRecyclerViewState != null){
                    recyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
                }
            }catch (NullPointerException e){
                Log.d(LOG_TAG, e.toString());
            }

            if (eventsSwiperefresh.isRefreshing()) {
                eventsSwiperefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs after every return to this screen, e.g. from LoginActivity, so drawer and bottom items
     * follow the current login state; a non-empty mCategory becomes the title again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG, "onResume called");
        showModeratorItems();
        showAndHandleBottomNavItems();
        if(!mCategory.equals("")){
            if(mCategory != null){
                changeActivityTitle(mCategory);
            }
        }


    }

    //Method for starting event posting activity.
    private void startEventPostActivity() {

        // Opens the posting screen; the floating button calls this only when signed_in is "yes".
        Intent eventPostActivity = new Intent(EventsAppMainActivity.this, EventPostActivity.class);
        startActivity(eventPostActivity);
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The SearchView in the action bar gets the searchable configuration of this activity, so a
     * submitted search goes to the search target declared for this component.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView) menu.findItem(R.id.search).getActionView();
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getComponentName()));
        }
        return true;
    }

    /**
     * The refresh item does the same as pull-to-refresh; the superclass result is returned in
     * every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.search) {
            onSearchRequested();
        } else if (id == R.id.menu_refresh) {
            changeActivityTitle(getString(R.string.app_name));
            initializeApp(userRole);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Categories with sublists open EventSubListDialog with a numeric category id (e.g. sports
     * passes 2, health 12); other categories query the list directly, and the remaining items open
     * other activities, sign out or switch to special lists. Whatever is chosen, the drawer closes
     * afterwards.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Log.d(LOG_TAG, "onNavigationItemSelected called");
        if (id == R.id.nav_entertainment) {
            showEventSublist(1);
        } else if (id == R.id.nav_academic_events) {
            mType = "Academics";
            selectEventsFromLocalDb(mType, APPROVED_EVENTS);
            changeActivityTitle(mType);

        } else if (id == R.id.nav_business_events) {
            mType = "Business";
            selectEventsFromLocalDb(mType, APPROVED_EVENTS);
            changeActivityTitle(mType);
        } else if (id == R.id.nav_kololo) {
            mType = "Kololo Independence Ground";
            selectEventsFromLocalDb(mType, APPROVED_EVENTS);
            changeActivityTitle(mType);
        } else if(id == R.id.nav_sports){
            showEventSublist(2);
        } else if (id == R.id.nav_theater_and_cinema) {
            showEventSublist(3);
        } else if (id == R.id.nav_food) {
            showEventSublist(4);
        } else if (id == R.id.nav_tours_and_travel) {
            showEventSublist(5);
        } else if (id == R.id.nav_family_and_kids) {
            showEventSublist(6);
        } else if (id == R.id.nav_radio_and_tv) {
            showEventSublist(7) ;
        } else if (id == R.id.nav_exhibitions) {
            showEventSublist(8);
        } else if (id == R.id.nav_nationa_events) {
            showEventSublist(9);
        } else if (id == R.id.nav_others) {
            showEventSublist(11);
        } else if (id == R.id.nav_religious) {
            showEventSublist(13);
        } else if (id == R.id.nav_health) {
            showEventSublist(12);
        } else if (id == R.id.nav_contact) {
            Intent contactActivity = new Intent(this, ContactActivity.class);
            startActivity(contactActivity);
        } else if (id == R.id.nav_signin) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.putExtra(Intent.EXTRA_TEXT, "normal_login");
            startActivity(loginIntent);

        } else if (id == R.id.nav_signout) {
            // Sign-out blanks the stored user fields and sets login_status to "no"; commit()
            // writes them before the restart below, so the new instance reads the signed-out state
            // in onCreate.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_id", "");
            editor.putString("name", "");
            editor.putString("user_name", "");
            editor.putString("email", "");
            editor.putString("user_status", "");
            editor.putString("user_role", "");
            editor.putString("login_status", "no");
            editor.commit();
            // Also ends the Google session kept in mGoogleSignInClient.
            signOut();

            //Finally restart app main
            Intent intent = new Intent(this, EventsAppMainActivity.class);
            // A new instance of this activity rereads preferences and rebuilds its menus as signed
            // out.
            startActivity(intent);
        }  else if(id == R.id.nav_my_list){
            mType = "My List";
            changeActivityTitle(mType);
            selectedLikedEvents();
        } else if (id == R.id.nav_moderate_candidates) {
            // Each non-null reply from unapprovedEventResponse reloads the list with null category
            // and status 0, so the moderation list shows once the ViewModel reports back; a null
            // reply is only logged.
            if (signed_in.equals("yes")) {
                Log.d(LOG_TAG, "Moderate Events pressed");
                mType = "allUnapproved";
                eventAction = "moderateEvents";
                eventType = "allUnapproved";
                mEventsViewModel.unapprovedEventResponse().observe(this, eventTableEntries -> {
                    if(eventTableEntries != null){
                        selectEventsFromLocalDb(null, DISAPPROVED_EVENTS);
                        Log.d(LOG_TAG, "unapprovedEventResponse returned: "+eventTableEntries.size());
                    }else{
                        Log.d(LOG_TAG, "unapprovedEventResponse returned null");
                    }
                });
                changeActivityTitle("Moderate Events");
            } else {
                Toast.makeText(this, "Sign in first", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_all_events) {
            // All Events and New Events run the same query (empty category, approved) and differ
            // only in their title.
            mType = "";
            mCategory = "";
            selectEventsFromLocalDb("", APPROVED_EVENTS);
            changeActivityTitle("Events Gallery");

        } else if (id == R.id.nav_today_events) {
            mType = "";
            mCategory = "";
            mTodayEvent = "yes";
            // Today's events come from their own ViewModel query, which needs neither category nor
            // status.
            selectTodayEventsFromLocalDb();
            changeActivityTitle("Today's Events");

        } else if (id == R.id.nav_new) {
            mCategory = "";
            mType = "";
            selectEventsFromLocalDb("", APPROVED_EVENTS);
            changeActivityTitle("New Events");

        } else if (id == R.id.nav_settings) {
            Intent settingsActivity = new Intent(this, SettingsActivity.class);
            startActivity(settingsActivity);


        } else if (id == R.id.nav_business_events) {
            mType = "Business";
            mCategory = "";
            changeActivityTitle("Business");
            selectStartUpEventsFromLocalDb(mType, APPROVED_EVENTS);
        } else if(id == R.id.nav_conferences){
            mType = "Conferences & Corporate";
            mCategory = "Conferences & Corporate";
            changeActivityTitle("Conferences & Corporate");
            selectStartUpEventsFromLocalDb(mCategory, APPROVED_EVENTS);
        } else if(id == R.id.nav_jobs){
            mType = "Jobs";
            mCategory = "Jobs";
            changeActivityTitle("Jobs");
            selectStartUpEventsFromLocalDb(mCategory, APPROVED_EVENTS);

        } else if(id == R.id.nav_fashion_and_design){
            mType = "Fashion and design";
            mCategory = "Fashion and design";
            changeActivityTitle("Fashion and design");
            selectStartUpEventsFromLocalDb(mCategory, APPROVED_EVENTS);
        } else if (id == R.id.nav_polls_section) {
            Intent pollsActivityIntent = new Intent(this, PoliticalMainActivity.class);
            startActivity(pollsActivityIntent);
        }



        // The drawer is closed for every item, and returning true highlights the chosen item.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showEventSublist(int categoryId){
        // The dialog gets the ViewModel, the category id, an empty string and this activity as its
        // callback; a choice comes back through onSubListItemSelecte. From Lollipop on it uses the
        // app theme to fill the screen.
        EventSubListDialog subListDialog = new EventSubListDialog(mEventsViewModel, categoryId, "", this);
        //Set full screen For dialog
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            subListDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);

        subListDialog.show(getSupportFragmentManager(), "Sublist");
    }

    /**
     * Records the action and type and sets the type as the title; it loads no events itself.
     */
    private void getEventsDataFromDb(final String action, String entity){
        eventAction = action;
        eventType = entity;
        changeActivityTitle(eventType);
    }

    private void startSubListActivity(long categoryId){
        // The id is a long, so the receiver has to use getLongExtra with CATEGORY_ID_4_SUB_LIST.
        Intent subListIntent = new Intent(this, EventSubList.class);
        subListIntent.putExtra(CATEGORY_ID_4_SUB_LIST, categoryId);
        startActivity(subListIntent);
    }

    private void changeActivityTitle(String title){
        mToolbar.setTitle(title);
    }

    /**
     * Cross-fades between the content and the progress spinner. Visibility is set before the fade
     * and set again when it ends, so each view keeps its final state even if an animation is cut
     * short.
     */
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mMain_ContentFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mMain_ContentFormView.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mMain_ContentFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mMain_ProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mMain_ProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mMain_ProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            mMain_ProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mMain_ContentFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Asks EventsPreparationService for new events by passing "get_new_events" = "yes", then marks
     * the screen as the refreshed new-events view.
     */
    private void perQueryServer(){
        Log.d(LOG_TAG, "Performing a sync");
        Intent intent = new Intent(this, EventsPreparationService.class);
        intent.putExtra("get_new_events","yes");
        startService(intent);
        mType = "New Events_Ref";
        mCategory = "";

        changeActivityTitle("New Events");
    }

    /**
     * Formats the current device time as four-digit year, two-digit month and two-digit day joined
     * by hyphens, using the default locale and time zone.
     */
    private String giveTodayDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(calendar.getTime());
    }

    /**
     * Returns true only when an active network reports it is connected; otherwise it shows a
     * connection dialog that cannot be dismissed by tapping outside or pressing back, and returns
     * false.
     */
    private boolean networkAvailability() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            ConectionDialogue connectionDialogue = new ConectionDialogue();
            connectionDialogue.setCancelable(false);
            connectionDialogue.show(fragmentManager, "Cool Thing");
            return false;
        }

    }

    private void getEventNumbers(){
        // Caches the drawer menu in the menu field, which setEventNumbers needs before any count
        // arrives.
        navView = findViewById(R.id.nav_view);
        menu = navView.getMenu();
        EventsAppDBHelper dbHelper = new EventsAppDBHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        dbHelper.close();
        mEventsViewModel.selectEventNumbers();
        // Each emission of the counts list updates every matching drawer title, so the counts
        // follow database changes while this activity is observing.
        mEventsViewModel.selectEventNumbers().observe(this, new Observer<List<EventNumbers>>() {
            @Override
            public void onChanged(List<EventNumbers> eventNumbers) {
                if(eventNumbers != null && !eventNumbers.isEmpty()){
                    Log.d(LOG_TAG, "The event numbers are: "+ eventNumbers.size());
                    for(EventNumbers eventNumbersObject: eventNumbers){
                        Log.d(LOG_TAG, "The type: "+eventNumbersObject.getType()+" No: "+eventNumbersObject.getNumber());
                        setEventNumbers(eventNumbersObject.getType(),eventNumbersObject.getNumber());
                    }

                }else{
                    Log.d(LOG_TAG, "There are no event numbers");
                }
            }
        });

    }

    /**
     * Maps a type string to its drawer item and sets the title to a label plus the count; e.g.
     * ("Jobs", 4) gives "Jobs  4". Matching is exact and case-sensitive, so "Family and kids"
     * matches while its title reads "Family and Kids", and any unknown type is ignored.
     */
    private void setEventNumbers(String type, int numberEvents){
        if(type.equals("Entertainment")){
            navMenuItem = menu.findItem(R.id.nav_entertainment);
            navMenuItem.setTitle("Entertainment "+numberEvents);
        }else if(type.equals("Academics")){
            navMenuItem = menu.findItem(R.id.nav_academic_events);
            navMenuItem.setTitle("Academics "+numberEvents);
        }else if(type.equals("Business")){
            navMenuItem = menu.findItem(R.id.nav_business_events);
            navMenuItem.setTitle("Business "+numberEvents);
        }else if(type.equals("Kololo Independence Ground")){
            navMenuItem = menu.findItem(R.id.nav_kololo);
            navMenuItem.setTitle("Kololo Independence Ground "+numberEvents);
        }else if(type.equals("Exhibitions and Expos")){
            navMenuItem = menu.findItem(R.id.nav_exhibitions);
            navMenuItem.setTitle("Exhibitions and Expos "+numberEvents);
        } else if(type.equals("Family and kids")){
            navMenuItem = menu.findItem(R.id.nav_family_and_kids);
            navMenuItem.setTitle("Family and Kids       "+numberEvents);
        } else if(type.equals("Food")){
            navMenuItem = menu.findItem(R.id.nav_food);
            navMenuItem.setTitle("Food      "+numberEvents);
        } else if(type.equals("Health")){
            navMenuItem = menu.findItem(R.id.nav_health);
            navMenuItem.setTitle("Health        "+numberEvents);
        } else if(type.equals("National events")){
            navMenuItem = menu.findItem(R.id.nav_nationa_events);
            navMenuItem.setTitle("National Events       "+numberEvents);
        } else if(type.equals("Radio and TV")){
            navMenuItem = menu.findItem(R.id.nav_radio_and_tv);
            navMenuItem.setTitle("Radios and TVs        "+numberEvents);
        } else if(type.equals("Religious")){
            navMenuItem = menu.findItem(R.id.nav_religious);
            navMenuItem.setTitle("Religious     "+numberEvents);
        } else if(type.equals("Sports")){
            navMenuItem = menu.findItem(R.id.nav_sports);
            navMenuItem.setTitle("Sports        "+numberEvents);
        } else if(type.equals("Theater and cinema")){
            navMenuItem = menu.findItem(R.id.nav_theater_and_cinema);
            navMenuItem.setTitle("Theater and Cinema    "+numberEvents);
        } else if(type.equals("Tours and Travel")){
            navMenuItem = menu.findItem(R.id.nav_tours_and_travel);
            navMenuItem.setTitle("Tours and Travel  "+numberEvents);
        } else if(type.equals("Others")){
            navMenuItem = menu.findItem(R.id.nav_others);
            navMenuItem.setTitle("Others        "+numberEvents);
        } else if(type.equals("Fashion and design")){
            navMenuItem = menu.findItem(R.id.nav_fashion_and_design);
            navMenuItem.setTitle("Fashion and design  "+numberEvents);
        } else if(type.equals("Conferences & Corporate")){
            navMenuItem = menu.findItem(R.id.nav_conferences);
            navMenuItem.setTitle("Conferences & Corporate  "+numberEvents);
        } else if(type.equals("Jobs")) {
            navMenuItem = menu.findItem(R.id.nav_jobs);
            navMenuItem.setTitle("Jobs  "+numberEvents);
        }
    }

    @Override
    public void updateLikeEventStatus(int likeStatus, int eventId, int position, String endDate) {
        // Saved first so the list refresh that follows the like can restore the scroll position.
        mRecyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);
        String user_id = sharedPreferences.getString(getString(R.string.user_id), "0");
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // An empty id goes straight to login. With the default "0", parsing gives 0, which fails
        // the userId > 0 check and also opens LoginActivity; a like is sent only for a signed-in
        // user with a positive id.
        if(!user_id.isEmpty()){
            int userId = Integer.parseInt(user_id);
            String signinStatus = sharedPreferences.getString(getString(R.string.login_status), "no");
            if(signinStatus.equals("yes") && userId > 0){
                // Without a working connection the like is not sent and a connection dialog is
                // shown instead.
                if(EventsUtils.isNetworkReallyAvailableAndConnected(this)){
                    mEventsViewModel.setEventLikeStatus(likeStatus,eventId,endDate,userId);
                }else {
                    EventsUtils.enableConnectionDialog(this);
                }
                Log.d(LOG_TAG, "The user id is " + userId);

            }else {
                startActivity(loginIntent);
            }
        }else{
            startActivity(loginIntent);
        }
    }

    @Override
    public void commentHandler(String eventID, int NoOfcomment) {
        Intent eventDetailsIntent = new Intent(this, EventDetailsActivity.class);
        Log.d(LOG_TAG, "The event id for the comment is: " + eventID);
        // The id arrives as a string and is parsed, so EventDetailsActivity receives "eventId" as
        // a long extra.
        eventDetailsIntent.putExtra("eventId", Long.parseLong(eventID));
        startActivity(eventDetailsIntent);
    }

    /********************** Pull to Refresh ***********************************/
    void initializeApp(final String role) {
        // The spinner stays on until a list observer sees isRefreshing and turns it off.
        eventsSwiperefresh.setRefreshing(true);
        // Uses the userRole and userId fields read from preferences when the data is loaded.
        mEventsViewModel.initializeAppData(userRole, userId);
    }

    @Override
    public void onSubListItemSelecte(CategoryEntity category) {
        Log.d(LOG_TAG, "The selected item ");
        // Sets the title and the ViewModel's category and status before loading, so the
        // ViewModel's own state matches the list that is shown.
        changeActivityTitle(category.getCategory());
        mEventsViewModel.setEventCategory(category.getCategory());
        mEventsViewModel.setEventStatus(EventsAppMainActivity.APPROVED_EVENTS);
        selectEventsFromLocalDb(category.getCategory(), APPROVED_EVENTS);


    }

    //Method to create notification channel
    private void createNotificationChannel(){
        //Create the notification channel for new events sync
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The channel id has to equal the one used in showNotification; before Android O this
            // branch is skipped, since channels do not exist there.
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("com.ralvatix.eventsgallery.sync_notication", name, importance);
            channel.setDescription(description);
            //Register channel
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts an auto-cancelling notice, e.g. 3 gives "You have 3 new events". A tap opens this
     * activity in a fresh, cleared task through an immutable PendingIntent; it needs mContext,
     * which onCreate sets.
     */
    void showNotification(int numberOfEvents){
        //Set action intent
        Intent notificationTapIntent = new Intent(mContext, EventsAppMainActivity.class);
        notificationTapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationTapIntent, PendingIntent.FLAG_IMMUTABLE);
        String notificationText = "You have "+numberOfEvents+" new events";
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(mContext, "com.ralvatix.eventsgallery.sync_notication")
                .setSmallIcon(R.drawable.eventsgallery)
                .setContentTitle("Event Gallery")
                .setContentText(notificationText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationText))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        //And finally
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        // Using SyncWorker.notificationId as the id makes a new notice replace an earlier one with
        // the same id.
        notificationManagerCompat.notify(SyncWorker.notificationId, notificationCompatBuilder.build());
    }

    /**
     * Loads app data, then schedules SyncWorker with the role as "user_role" input: every 15
     * minutes for admins and every 3 hours for everyone else. Both require a connected network and
     * back off linearly from 10000 seconds.
     */
    public void initializeAppAndSetUp(){
        initializeApp(userRole);
        PeriodicWorkRequest periodicWorkRequest;
        if(userRole.equals("admin")){
            periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(SyncWorker.class, 15, TimeUnit.MINUTES)
                            .setInputData(new Data.Builder().putString("user_role",userRole).build())
                            .setConstraints(new Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build())
                            .setBackoffCriteria(BackoffPolicy.LINEAR,10000L, TimeUnit.SECONDS)
                            .build();
        }else{
            periodicWorkRequest =
                    new PeriodicWorkRequest.Builder(SyncWorker.class, 3, TimeUnit.HOURS)
                            .setInputData(new Data.Builder().putString("user_role",userRole).build())
                            .setConstraints(new Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build())
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 10000L, TimeUnit.SECONDS)
                            .build();
        }


        // Unique work with the UPDATE policy keeps one scheduled sync under this name, so later
        // calls change the existing request rather than adding another.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(getString(R.string.events_sync_work), ExistingPeriodicWorkPolicy.UPDATE, periodicWorkRequest);
    }

    //Method to signout

    private void signOut() {
        // Ends the Google session; the completion listener is tied to this activity.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Called from the start-up list observer. When the permission is not yet granted, a toast
     * gives the reason if the system asks for one, and the request is made with
     * PERMISSION_POST_NOTIFICATION.
     */
    private void handleNotificationPermission(){
        if(ContextCompat.checkSelfPermission(EventsAppMainActivity.this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.POST_NOTIFICATIONS)){
                Toast.makeText(this, "Allow Events Gallery to notify you about events of interest", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.POST_NOTIFICATIONS
            }, PERMISSION_POST_NOTIFICATION);
        }
    }


}
