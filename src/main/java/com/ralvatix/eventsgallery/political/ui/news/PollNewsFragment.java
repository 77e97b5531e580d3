/*
 * Shows the poll news list in a RecyclerView with pull-to-refresh and an empty-list message. The
 * fragment builds its own SharedNewsAndCandidatesViewModel in onCreate, then observes its news
 * LiveData in onCreateView and rebuilds the adapter on each emission. Swiping asks the ViewModel
 * to refresh, and the spinner is cleared when the next list arrives. getNewsWithStatus and
 * updateNewsList let a host change the filter and push the new list into the existing adapter.
 */
package com.ralvatix.eventsgallery.political.ui.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.political.adapters.PollNewsAdapter;
import com.ralvatix.eventsgallery.political.ui.SharedNewsAndCandidatesViewModel;
import com.ralvatix.eventsgallery.utilities.polls.InjectorUtil;

public class PollNewsFragment extends Fragment {
    RecyclerView rvPollNews;
    TextView tvNoPollNewsItems;
    PollNewsAdapter mPollNewsAdapter;
    private SharedNewsAndCandidatesViewModel mSharedNewsAndCandidatesViewModel;
    private PollNewsViewModel pollNewsViewModel;
    SwipeRefreshLayout mSwipeRefreshLayout;

    public PollNewsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed directly rather than through a ViewModelProvider, so a new instance is made
        // each time the fragment is created and none is retained across configuration changes.
        mSharedNewsAndCandidatesViewModel = new SharedNewsAndCandidatesViewModel(InjectorUtil.providePollsRepository(getActivity()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_poll_news, container, false);
        tvNoPollNewsItems = root.findViewById(R.id.tvNoPollNewsItems);
        mSwipeRefreshLayout = root.findViewById(R.id.sfPollNews);
        mSwipeRefreshLayout.setOnRefreshListener(() -> refreshPollNewsList());
        rvPollNews = root.findViewById(R.id.rvPollNews);
        rvPollNews.setHasFixedSize(true);
        // Landscape gets a two-column grid; any other orientation gets a single-column list.
        int orientation = this.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE== orientation) {
            rvPollNews.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            rvPollNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

            // Bound to the view lifecycle owner, so the observer is removed when the view is
            // destroyed and is not doubled when the view is recreated.
            mSharedNewsAndCandidatesViewModel.getPollNewsEntries().observe(getViewLifecycleOwner(), pollNewsEntries -> {
                mSwipeRefreshLayout.setRefreshing(false);
                // A null list hides the empty message just as a non-empty one does; only a list of
                // size zero shows it.
                if (pollNewsEntries != null && pollNewsEntries.size() == 0) {
                    tvNoPollNewsItems.setVisibility(View.VISIBLE);
                } else {
                    tvNoPollNewsItems.setVisibility(View.GONE);
                }

                // A fresh adapter is created and attached for each emitted list instead of
                // updating the previous one.
                mPollNewsAdapter = new PollNewsAdapter(pollNewsEntries);
                rvPollNews.setAdapter(mPollNewsAdapter);
            });


        return root;
    }

    private void refreshPollNewsList() {
        mSharedNewsAndCandidatesViewModel.refreshPollNewsList();
    }

    public void getNewsWithStatus(int statusLevel) {
        mSharedNewsAndCandidatesViewModel.getNewsWithStatus(statusLevel);
    }

    /**
     * Calls updatePollNewsList on mPollNewsAdapter, so it depends on the first emission in
     * onCreateView having created the adapter.
     */
    public void updateNewsList() {
        mSharedNewsAndCandidatesViewModel.getPollNewsEntries().observe(this, pollNewsEntries -> {
            mPollNewsAdapter.updatePollNewsList(pollNewsEntries);
        });
    }
}
