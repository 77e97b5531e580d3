/*
 * Runs the political section, with a toolbar and drawer, a bottom navigation bar and a navigation
 * host whose current destination decides what the floating button, drawer items, search box and
 * district filter do. Login state, name, email and role come from shared preferences, read in
 * onCreate and again in onResume, which also switches the sign-in, sign-out and admin moderation
 * items. Drawer, search and filter actions look up the live CandidatesFragment and
 * PollNewsFragment among the host's child fragments, call a query method, then call the matching
 * update method. The district filter spans two callbacks: onOptionsItemSelected stores the
 * district list and opens the dialog, and onClick reads the picked index from that stored list.
 * onCreate also starts a full repository fetch through initializeApp.
 */
package com.ralvatix.eventsgallery.political;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.ralvatix.eventsgallery.ContactActivity;
import com.ralvatix.eventsgallery.EventsAppMainActivity;
import com.ralvatix.eventsgallery.LoginActivity;
import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.DistrictEntry;
import com.ralvatix.eventsgallery.political.adapters.DistrictsSpinnerAdapter;
import com.ralvatix.eventsgallery.political.dialogs.FilterItemsDialog;
import com.ralvatix.eventsgallery.political.ui.SharedNewsAndCandidatesViewModel;
import com.ralvatix.eventsgallery.political.ui.candidates.CandidatesFragment;
import com.ralvatix.eventsgallery.political.ui.news.PollNewsFragment;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

/**
 * The activity is its own drawer item listener, search text listener and dialog click listener, so
 * all three kinds of input arrive in the methods below.
 */
public class PoliticalMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, DialogInterface.OnClickListener {

    private static final String LOG_TAG = PoliticalMainActivity.class.getSimpleName();
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    ActionBarDrawerToggle mActionBarDrawerToggle;
    MenuItem moderateNewsMenuItem;
    MenuItem moderateCandidatesMenuItem;
    Toolbar mToolbar;
    NavController navController;
    SharedNewsAndCandidatesViewModel mSharedNewsAndCandidatesViewModel;
    /**
     * Set only inside the filter observer, so it stays null until the filter has been opened once;
     * onClick guards for that.
     */
    List<DistrictEntry> mDistrictEntryList;
    DistrictsSpinnerAdapter mDistrictsSpinnerAdapter;
    /**
     * Holds this activity and is handed to FilterItemsDialog, so a picked district comes back
     * through onClick.
     */
    DialogInterface.OnClickListener mOnClickListener;
    SharedPreferences sp;
    /**
     * These defaults apply until preferences are read. Every check compares signed_in with "yes",
     * so any other stored value counts as signed out.
     */
    String user_name = "";
    String user_email = "";
    String signed_in = "no";
    /**
     * Only the value "admin", together with a signed-in state, shows the moderation items in
     * onResume.
     */
    String userRole = "user";
    String usageTime = null;
    /**
     * Written by the destination listener with the id of each destination reached; the action
     * handlers below ask navController for the current destination directly.
     */
    int mDestination = 0;
    int NEWS_DESIGNATION_ID = R.id.ivAdBarnarPreview;
    int CANDIDATE_DESIGNATION_ID = R.id.inward;
    int CAMPAIGNS_DESIGNATION_ID = R.id.item_touch_helper_previous_elevation;
    /**
     * Cached references, refreshed by getFragments and at the top of onNavigationItemSelected;
     * they stay null while the host has no fragment of that type.
     */
    private CandidatesFragment mCandidatesFragment;
    private PollNewsFragment mPollNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_political);
        this.mOnClickListener = this;
        // The view model is built with new rather than through a provider, so each run of
        // onCreate, including after recreate(), gets a fresh instance over the polls repository.
        this.mSharedNewsAndCandidatesViewModel = new SharedNewsAndCandidatesViewModel(InjectorUtil.providePollsRepository(this));
        //checking that the user is signed in
        sp = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // A missing key gives "no", so a device that never logged in starts signed out and the
        // header keeps its layout text.
        signed_in = sp.getString(getString(R.string.login_status), "no");
        user_name = sp.getString(getString(R.string.name), "");
        user_email = sp.getString(getString(R.string.email), "");
        this.mToolbar = findViewById(R.id.pollToolbar);
        setSupportActionBar(this.mToolbar);
        this.mDrawerLayout = findViewById(R.id.polls_nav_drawer);
        this.mNavigationView = findViewById(R.id.polls_nav_view);

        // Passing the toolbar lets the toggle draw the drawer icon there; syncState makes the icon
        // match whether the drawer is open or closed.
        this.mActionBarDrawerToggle = new ActionBarDrawerToggle(this, this.mDrawerLayout, this.mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.mDrawerLayout.addDrawerListener(this.mActionBarDrawerToggle);
        this.mActionBarDrawerToggle.syncState();
        this.mNavigationView.setNavigationItemSelectedListener(this);
        //set the user name and email
        if (signed_in.equals("yes")) {
            ((TextView) mNavigationView.getHeaderView(0).findViewById(R.id.tvUserEmail)).setText(user_email);
            ((TextView) mNavigationView.getHeaderView(0).findViewById(R.id.tvUserName)).setText(user_name);
        }
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_poll_news, R.id.navigation_candidates, R.id.navigation_campaigns)
                .setDrawerLayout(mDrawerLayout)
                .build();
        // The cast requires nav_host_fragment to be a NavHostFragment; its controller drives both
        // the action bar title and the bottom bar.
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        this.navController = host.getNavController();
        this.navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            int destinationId = destination.getId();
            this.mDestination = destination.getId();
            Log.d(PoliticalMainActivity.LOG_TAG, "The destination id is: " + destinationId);
        });
        NavigationUI.setupActionBarWithNavController(this, this.navController, appBarConfiguration);
        // Binds the bottom bar so that tapping a tab navigates to the destination with the same
        // id.
        NavigationUI.setupWithNavController(navView, this.navController);
        //get the fragments
        this.getFragments();
        FloatingActionButton floatingActionButton = findViewById(R.id.pollsFloatingActionButton);
        // The button opens a posting screen chosen by the current tab: news, candidate profile or
        // campaign updates. Signed-out users are sent to login instead.
        floatingActionButton.setOnClickListener(v -> {
            // check if the user is signed_in
            if (signed_in.equals("yes")) {
                Intent intent = null;
                if (navController.getCurrentDestination().getId() == R.id.navigation_poll_news) {
                    intent = new Intent(PoliticalMainActivity.this, PostPollNewsActivity.class);
                } else if (navController.getCurrentDestination().getId() == R.id.navigation_candidates) {
                    intent = new Intent(PoliticalMainActivity.this, PostCandidatesProfileActivity.class);
                }else if (navController.getCurrentDestination().getId() == R.id.navigation_campaigns){
                    intent = new Intent(PoliticalMainActivity.this, CampaignUpdatesActivity.class);
                }
                startActivity(intent);
            } else {
                gotToLogin();
            }
        });
        // Runs on every creation, so rotation or the recreate() after sign-out starts another full
        // fetch.
        initializeApp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_polls_menu, menu);
        //the searching
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Wires the toolbar search view to the app's searchable configuration and sends each text
        // change to onQueryTextChange.
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * For the filter item, the dialog opens inside the districts observer, so it only appears once
     * a list is delivered. The method returns true for every item, so nothing falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.filter) {
            //get the districts
            this.mSharedNewsAndCandidatesViewModel.getDistricts().observe(this, districtEntryList -> {
                // One dialog per tap: the observer goes with its first list.
                this.mSharedNewsAndCandidatesViewModel.getDistricts().removeObservers(this);
                // The adapter and the stored list come from the same delivery, which keeps spinner
                // row positions equal to indices in mDistrictEntryList.
                this.mDistrictsSpinnerAdapter = new DistrictsSpinnerAdapter(this, districtEntryList);
                this.mDistrictEntryList = districtEntryList;
                //filter dialog
                FilterItemsDialog filterItemsDialog = new FilterItemsDialog(this.mDistrictsSpinnerAdapter, this.mOnClickListener);
                filterItemsDialog.show(getSupportFragmentManager(), "Filter");
            });
            Log.d(LOG_TAG, "The menu clicked");
        }
        return true;
    }

    /**
     * Preferences are read again here because they may have changed while another screen was in
     * front, for example after logging in; this also picks up the role that onCreate does not
     * read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.sp = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        this.user_name = sp.getString(getString(R.string.name), "");
        this.user_email = sp.getString(getString(R.string.email), "");
        this.signed_in = sp.getString(getString(R.string.login_status), "no");
        this.userRole = sp.getString(getString(R.string.user_role), "user");
        this.usageTime = sp.getString(getString(R.string.usage_time), "first_time");
        Menu nav_Menu = this.mNavigationView.getMenu();
        // This branch only sets the moderation items visible and never hides them.
        if (this.userRole.equals("admin") && this.signed_in.equals("yes")) {
            //allow this user to moderate the candidates
            this.moderateCandidatesMenuItem = nav_Menu.findItem(R.id.nav_moderate_candidates);
            this.moderateCandidatesMenuItem.setVisible(true);
            this.moderateNewsMenuItem = nav_Menu.findItem(R.id.nav_moderate_news);
            this.moderateNewsMenuItem.setVisible(true);
        }
        // Exactly one of sign-in and sign-out is visible, depending on the stored login status.
        if (this.signed_in.equals("yes")) {
            ((TextView) mNavigationView.getHeaderView(0).findViewById(R.id.tvUserEmail)).setText(user_email);
            ((TextView) mNavigationView.getHeaderView(0).findViewById(R.id.tvUserName)).setText(user_name);
            //stop the sign in and enable sign out
            nav_Menu.findItem(R.id.nav_signin).setVisible(false);
            nav_Menu.findItem(R.id.nav_signout).setVisible(true);
        } else {
            //hide sign out and enable sign in
            nav_Menu.findItem(R.id.nav_signout).setVisible(false);
            nav_Menu.findItem(R.id.nav_signin).setVisible(true);
        }
    }

    /**
     * Each drawer item either starts another activity, changes the login state, or queries a
     * fragment. Candidate queries act only when the candidates tab is current and its fragment was
     * found; otherwise a toast asks the user to pick that tab. The drawer is closed and true
     * returned for every item.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // get the fragments from the host
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                .getFragments().get(0);
        if (host != null && host.getChildFragmentManager() != null) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                if (fragment instanceof CandidatesFragment) {
                    this.mCandidatesFragment = (CandidatesFragment) fragment;
                } else if (fragment instanceof PollNewsFragment) {
                    this.mPollNewsFragment = (PollNewsFragment) fragment;
                }
            }
        }
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_entertainment) {
            //go to the Events and Places main activity
            startActivity(new Intent(this, EventsAppMainActivity.class));
        } else if (id == R.id.nav_signin) {
            gotToLogin();
        } else if (id == R.id.nav_signout) {
            // Sign-out overwrites the stored user fields with empty strings and sets login_status
            // to "no". commit() writes synchronously, so the values are saved before recreate()
            // rebuilds the activity and onCreate and onResume read them.
            SharedPreferences.Editor editor = getApplicationContext()
                    .getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
            editor.putString("user_id", "");
            editor.putString("name", "");
            editor.putString("user_name", "");
            editor.putString("email", "");
            editor.putString("user_status", "");
            editor.putString("user_role", "");
            editor.putString("login_status", "no");
            editor.commit();
            recreate();
        } else if (id == R.id.nav_moderate_candidates) {
            // check the current fragment to enable workflow
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                // Status 0 selects the candidates logged as awaiting approval; the all-candidates
                // item further down uses status 1.
                this.mCandidatesFragment.getCandidatesWithStatus(0);
                // Every query here is followed by an update call, which is what makes the fragment
                // show the new selection.
                this.mCandidatesFragment.updateCandidatesList();
                Log.d(LOG_TAG, "The candidate fragment has been got");
                Log.d(LOG_TAG, "getting candidates to approve");
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_moderate_news) {
            // check the current fragment to enable workflow
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_poll_news &&
                    this.mPollNewsFragment != null) {
                // Unlike the candidate items, this branch shows no toast when the news tab is not
                // current; the drawer just closes.
                this.mPollNewsFragment.getNewsWithStatus(0);
                this.mPollNewsFragment.updateNewsList();
            }
        } else if (id == R.id.nav_presidential) {
            //am going to display presidential candidates in the candidates section
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                // Each position item passes a fixed label string to getCandidatesByPosition:
                // "President" here, then "MP", "Mayor", "LCV", "YOUTH MP", "PWD MP" and "ELDERLY
                // MP" below.
                this.mCandidatesFragment.getCandidatesByPosition("President");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_parliament) {
            //am going to display parliamentary candidates in the candidates section
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesByPosition("MP");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_cities) {
            //am going to display mayoral candidates in the candidates section
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesByPosition("Mayor");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_districts) {
            //am going to display LCV candidates in the candidates section
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesByPosition("LCV");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_new) {
            // go to the poll news
            this.navigateToPollNews();
        } else if (id == R.id.nav_all_candidates) {
            // check the current fragment to enable workflow
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesWithStatus(1);
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_youth) {
            // check the current fragment to enable workflow
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesByPosition("YOUTH MP");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_pwd) {
            // check the current fragment to enable workflow
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesByPosition("PWD MP");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_elderly) {
            // check the current fragment to enable workflow
            if (this.navController.getCurrentDestination() != null &&
                    this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                    this.mCandidatesFragment != null) {
                this.mCandidatesFragment.getCandidatesByPosition("ELDERLY MP");
                this.mCandidatesFragment.updateCandidatesList();
            } else {
                Toast.makeText(this, "Select Candidates section at the bottom", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_contact) {
            //go to the contact activity
            startActivity(new Intent(this, ContactActivity.class));
        }
        // Closing the drawer after any item also covers the cases that only showed a toast.
        this.mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The login screen receives "polls" as EXTRA_TEXT.
     */
    private void gotToLogin() {
        Intent intent = new Intent(PoliticalMainActivity.this, LoginActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, "polls");
        startActivity(intent);
    }

    /**
     * A repository is obtained from InjectorUtil on each call and asked to fetch all data.
     */
    void initializeApp() {
        InjectorUtil.providePollsRepository(this).fetchAllData();
    }

    void navigateToPollNews() {
        this.navController.navigate(R.id.action_global_navigation_poll_news);
    }

    /**
     * Returning false leaves the submit to SearchView's default handling; only the query is logged
     * here.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(LOG_TAG, "The Events Searching: " + query);
        return false;
    }

    /**
     * Filtering happens on every keystroke. The fragment lookup is repeated each time so the
     * current candidates fragment is used. Only the candidates tab reacts; the news branch is
     * empty, and false is always returned.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        this.getFragments();
        Log.d(LOG_TAG, "The Events real time Searching: " + query);
        if (this.navController.getCurrentDestination().getId() == R.id.navigation_candidates) {
            // An empty query, for example after clearing the box, matches every candidate, so the
            // list shows all entries again.
            if (query != null && this.mCandidatesFragment != null) {
                this.mCandidatesFragment.searchAndFilterCandidates(query);
            } else {
                Log.d(LOG_TAG, "Null candidate fragment");
            }
        } else if (this.navController.getCurrentDestination().getId() == R.id.navigation_poll_news) {
        }
        return false;
    }

    /**
     * Walks the host's child fragments and stores the last one found of each type. A field is only
     * overwritten on a match, so a reference stored earlier is kept when no such fragment is
     * present now.
     */
    private void getFragments() {
        // get the fragments from the host
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                .getFragments().get(0);
        if (host != null && host.getChildFragmentManager() != null) {
            for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
                if (fragment instanceof CandidatesFragment) {
                    this.mCandidatesFragment = (CandidatesFragment) fragment;
                } else if (fragment instanceof PollNewsFragment) {
                    this.mPollNewsFragment = (PollNewsFragment) fragment;
                }
            }
        }
    }

    /**
     * Only acts when the candidates tab is current and its fragment is known. For example, with a
     * stored list of districts A, B and C, picking the second row gives which = 1, so
     * getCandidatesByDistrict receives "B" and the list is then updated.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.getFragments();
        if (this.navController.getCurrentDestination() != null &&
                this.navController.getCurrentDestination().getId() == R.id.navigation_candidates &&
                this.mCandidatesFragment != null) {
            // The dialog passes the picked row as which, and that index is read from
            // mDistrictEntryList. The list is replaced each time the filter observer fires, so it
            // has to be the same list the spinner adapter was built from, or the index points at
            // the wrong district.
            if (this.mDistrictEntryList != null && this.mDistrictEntryList.size() > 0) {
                //get selected district
                String myDistrict = mDistrictEntryList.get(which).getName();
                // The district name is passed on and followed by updateCandidatesList, the same
                // query-then-update pattern the drawer items use.
                this.mCandidatesFragment.getCandidatesByDistrict(myDistrict);
                this.mCandidatesFragment.updateCandidatesList();
                Log.d(LOG_TAG, "In the main activity from dialog: " + myDistrict);
            } else {
                Log.d(LOG_TAG, "In the main activity from dialog naye null");
            }
        }
    }
}
