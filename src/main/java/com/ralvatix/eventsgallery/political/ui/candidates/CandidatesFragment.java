/*
 * Shows the candidate list and routes search, filter and comment actions to a
 * SharedNewsAndCandidatesViewModel that it builds in onCreate. onCreateView observes the view
 * model's current candidates LiveData, refreshes the search cache from each emission and rebuilds
 * the adapter. Filter methods such as getMpCandidates only swap the view model's LiveData, so a
 * caller follows them with updateCandidatesList or updatePresidentialCandidatesList to observe the
 * new one. Deleting a comment finishes in the local database once the server reply arrives.
 */
package com.ralvatix.eventsgallery.political.ui.candidates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.political.adapters.CandidatesAdapter;
import com.ralvatix.eventsgallery.political.ui.SharedNewsAndCandidatesViewModel;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;
import com.facebook.FacebookSdk;

import java.util.List;

public class CandidatesFragment extends Fragment {

    // Constant for logging
    public static final String LOG_TAG = CandidatesFragment.class.getSimpleName();
    public static final String FILTER = "filter";

    RecyclerView mCandidatesRecyclerView;
    CandidatesAdapter mCandidatesAdapter;
    TextView tvNoCandidates;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView textView;
    SharedPreferences sp;
    private CandidatesViewModel mCcandidatesViewModel;
    private SharedNewsAndCandidatesViewModel mSharedNewsAndCandidatesViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are opened through the Facebook SDK's application context. makeComment opens
        // the same file again rather than using this field.
        sp = FacebookSdk.getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // The view model is built directly instead of through a ViewModelProvider, so each
        // fragment instance gets its own. CommentsPopupWindow shares it through
        // getSharedNewsAndCandidatesViewModel.
        mSharedNewsAndCandidatesViewModel = new SharedNewsAndCandidatesViewModel(InjectorUtil.providePollsRepository(this.getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_candidates, container, false);
        tvNoCandidates = root.findViewById(R.id.tvNoCandidates);
        mSwipeRefreshLayout = root.findViewById(R.id.sfCandidate);
        mSwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    refreshCandidates();
                }
        );

        textView = root.findViewById(R.id.tvNoCandidates);
        mCandidatesRecyclerView = root.findViewById(R.id.rvCandidates);
        mCandidatesRecyclerView.setHasFixedSize(true);
        // Landscape shows two items per row; portrait shows a single column.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            mCandidatesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            mCandidatesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // This observes the LiveData that is current now. If a filter method later swaps it, this
        // observer stays on the old object.
        mSharedNewsAndCandidatesViewModel.getCandidates().observe(getViewLifecycleOwner(), candidatesList -> {
            mSwipeRefreshLayout.setRefreshing(false);

            // Keeps the search cache in step with what is shown, so filterCandidates searches the
            // latest list.
            mSharedNewsAndCandidatesViewModel.updateAllCandidatesList(candidatesList);

            // A null list hides the empty message; only a non-null empty list shows it.
            if (candidatesList != null && candidatesList.size() == 0) {
                tvNoCandidates.setVisibility(View.VISIBLE);
            } else {
                tvNoCandidates.setVisibility(View.GONE);
            }
            // A new adapter is created on each emission. updateCandidatesList and search reuse
            // this instance, so it must exist before they run.
            mCandidatesAdapter = new CandidatesAdapter(candidatesList, this);
            mCandidatesRecyclerView.setAdapter(mCandidatesAdapter);
        });
        return root;
    }

    private void refreshCandidates() {
        this.mSharedNewsAndCandidatesViewModel.refreshCandidatesList();
    }

    public void getCandidatesWithStatus(int status) {
        this.mSharedNewsAndCandidatesViewModel.getCandidatesWithStatus(status);
    }

    public void getMpCandidates() {
        this.mSharedNewsAndCandidatesViewModel.getMpCandidates();
    }

    public void getMayorCandidates() {
        this.mSharedNewsAndCandidatesViewModel.getMayorCandidates();
    }

    public void getCandidatesByDistrict(String district) {
        this.mSharedNewsAndCandidatesViewModel.getCandidatesByDistrict(district);
    }

    public void deleteComment(CandidateCommentEntry candidateCommentEntry) {
        // The remote delete runs first. The local row is removed only when the response equals
        // exactly "deleted comment"; any other text leaves the row in place.
        this.mSharedNewsAndCandidatesViewModel.deleteComment(candidateCommentEntry);
        mSharedNewsAndCandidatesViewModel.getServerResponse();
        mSharedNewsAndCandidatesViewModel.serverResponse().observe(this, response -> {
            //check response
            if (response.equals("deleted comment")) {
                this.mSharedNewsAndCandidatesViewModel.deleteFromLocalDBComment(candidateCommentEntry);
            }
        });
    }


    public void updateCandidatesList() {
        // Re-reads getCandidates() so it attaches to the LiveData set by the last filter call.
        // Unlike onCreateView, it does not update the search cache, and mCandidatesAdapter must
        // already exist.
        mSharedNewsAndCandidatesViewModel.getCandidates().observe(getViewLifecycleOwner(), candidatesList -> {
            if (candidatesList != null && candidatesList.size() == 0) {
                tvNoCandidates.setVisibility(View.VISIBLE);
            } else {
                tvNoCandidates.setVisibility(View.GONE);
            }
            mCandidatesAdapter.updateCandidatesList(candidatesList);
        });
    }

    public void updatePresidentialCandidatesList() {
        // This observes with the fragment itself as owner rather than the view lifecycle, and it
        // leaves the empty message unchanged.
        mSharedNewsAndCandidatesViewModel.getCandidates().observe(this, presidentialCandidatesList -> mCandidatesAdapter.updateCandidatesList(presidentialCandidatesList));
    }

    public void getCandidatesByPosition(String position) {
        this.mSharedNewsAndCandidatesViewModel.getPresidentialCandidates(position);
    }

    public void searchAndFilterCandidates(String query) {
        Log.d(LOG_TAG, "Searching from fragment");
        // The result is null when no candidates are cached: there is nothing to filter then.
        List<CandidateEntry> candidateEntryList = mSharedNewsAndCandidatesViewModel.filterCandidates(query);
        if (candidateEntryList == null) {
            return;
        }

        // The adapter receives the filtered list and animates to it. The list then scrolls back to
        // the top so the first match is visible.
        mCandidatesAdapter.updateCandidatesList(candidateEntryList);

        mCandidatesAdapter.animateTo(candidateEntryList);
        mCandidatesRecyclerView.scrollToPosition(0);

    }

    public void makeComment(String comment, int candidateId) {
        SharedPreferences sharedPref = FacebookSdk.getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Without a stored user id (the default "") the comment is refused.
        String storedUserId = sharedPref.getString(getString(R.string.user_id), "");
        if (storedUserId.isEmpty()) {
            Toast.makeText(getActivity(), "Login to comment", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored id must be numeric, or parseInt throws NumberFormatException. A missing name
        // falls back to "".
        int user_id = Integer.parseInt(storedUserId);
        String user_name = sharedPref.getString(getString(R.string.name), "");
        CandidateCommentEntry candidateCommentEntry = new CandidateCommentEntry(user_id, user_name, candidateId, comment, 1);
        mSharedNewsAndCandidatesViewModel.makeCandidateComment(candidateCommentEntry);

        Log.d(LOG_TAG, "comment is: " + comment);

    }

    public SharedNewsAndCandidatesViewModel getSharedNewsAndCandidatesViewModel() {
        return mSharedNewsAndCandidatesViewModel;
    }

    public interface ManageCandidates {

        /**
         * Implementers that do not override this inherit a method that only logs.
         */
        default void getUnApprovedCandidates(int id) {
            Log.d(LOG_TAG, "getUnApprovedCandidates method called in Fragment");
        }
    }

    public int getUserId() {
        // A missing user id counts as 0, which owns no comment.
        return Utilities.getStoredUserId(requireContext(), sp);
    }
}
