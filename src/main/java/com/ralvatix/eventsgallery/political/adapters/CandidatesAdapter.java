/*
 * Shows candidate records as rows of a RecyclerView, each with a photo, name, post, district,
 * constituency and party. Each row has three actions: tapping it opens CandidateDetailsActivity
 * for that candidate id, the share button sends a plain-text summary, and the comment button opens
 * a CommentsPopupWindow only when stored preferences mark the user as logged in. The list is held
 * by reference. updateCandidatesList replaces it wholesale, while animateTo edits it in place by
 * applying removals, then additions, then moves, so each change animates instead of every row
 * being redrawn. The context used by every click handler is captured in onCreateViewHolder, which
 * RecyclerView runs before any bind.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.CandidateEntry;
import com.ralvatix.eventsgallery.political.CandidateDetailsActivity;
import com.ralvatix.eventsgallery.political.ui.candidates.CandidatesFragment;
import com.ralvatix.eventsgallery.political.ui.candidates.CommentsPopupWindow;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CandidatesAdapter extends RecyclerView.Adapter<CandidatesAdapter.ViewHolder> {
    public static final String LOG_TAG = CandidatesAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied. removeItem, addItem, moveItem and animateTo all mutate it
     * directly, so the list given to the constructor or to updateCandidatesList must support add
     * and remove.
     */
    List<CandidateEntry> mCandidateEntries;
    /**
     * Set from the parent view group in onCreateViewHolder, then used by the click handlers to
     * start activities and read preferences.
     */
    Context mContext;
    CandidatesFragment mCandidatesFragment;

    private static final String APP_LINK = "https://share.example/app";
    /**
     * Prefix of the shared text; the share handler appends the candidate's details and then
     * APP_LINK.
     */
    private static final String SHARE_MESSAGE = "Events Gallery Uganda - Campaigns 2021. \n The " +
            "Scientific Campaigns App.\nKNOW ALL THE CANDIDATES FROM HERE \n Click link to install" +
            " and sign up.\nJust In:";

    public CandidatesAdapter(List<CandidateEntry> candidateEntries, CandidatesFragment fragment) {
        mCandidateEntries = candidateEntries;
        mCandidatesFragment = fragment;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.candidates_row_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CandidateEntry candidate = mCandidateEntries.get(position);

        holder.mView.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, CandidateDetailsActivity.class);
            intent.putExtra("candidate_id",candidate.getId());
            mContext.startActivity(intent);
        });

        // The name is shown surname first, then first name, then other names, joined by single
        // spaces; an empty other-names value leaves a trailing space.
        String name = candidate.getSurname()+" "+candidate.getFirstName()+" "+candidate.getOtherNames();
        // The stored image value is a file name appended to the fixed images path; Picasso loads
        // it asynchronously into the poster view.
        String imageUrl = "https://polls-host.example/events//polls/images/"+candidate.getImage();
        Picasso.get().load(imageUrl).into(holder.ivPoster);
        holder.tvCandidatesName.setText(name);
        holder.tvConstituency.setText(candidate.getConstituency());
        holder.tvDistrict.setText(candidate.getDistrict());
        holder.tvPosition.setText(candidate.getPosition());
        holder.tvConstituency.setText(candidate.getConstituency());
        holder.tvParty.setText(candidate.getPoliticalAffiliation());

        holder.ibShareCandidate.setOnClickListener(view -> {
            String shareMessage = SHARE_MESSAGE+" "+candidate.getSurname()+" "+candidate.getFirstName()+" as "+candidate.getPosition()+" "+candidate.getConstituency()+" Party:"+candidate.getPoliticalAffiliation()+". "+APP_LINK;
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            shareIntent.setType("text/plain");
            mContext.startActivity(shareIntent);
        });

        holder.ibUserComment.setOnClickListener(view -> {
            // Login state is read on every tap, so logging in after the list was drawn takes
            // effect without a rebind. The preferences come through FacebookSdk's application
            // context, and a missing login_status key defaults to "no", which counts as logged
            // out.
            SharedPreferences customIdPref = FacebookSdk.getApplicationContext().getSharedPreferences(
                    mContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            boolean isLoggedIn = customIdPref.getString(mContext.getString(R.string.login_status), "no").equals("yes");
            if (isLoggedIn){
                CommentsPopupWindow commentsPopupWindow = new CommentsPopupWindow(mCandidatesFragment,
                        candidate.getId());
                commentsPopupWindow.showCommentsPopupWindow(view);
            }else {
                Toast.makeText(mContext,"Login to comment",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        if (mCandidateEntries!=null){
            return mCandidateEntries.size();
        }else {
            return 0;
        }
    }

    /**
     * Swaps the reference and redraws every row without animation; animateTo is the animated
     * alternative.
     */
    public void updateCandidatesList(List<CandidateEntry> candidateEntries){
        mCandidateEntries = candidateEntries;
        notifyDataSetChanged();
    }

    /**
     * The list is changed before RecyclerView is notified, so the new size is already in place
     * when the removal animates.
     */
    public CandidateEntry removeItem(int position) {
        final CandidateEntry model = mCandidateEntries.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, CandidateEntry model) {
        mCandidateEntries.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final CandidateEntry model = mCandidateEntries.remove(fromPosition);
        mCandidateEntries.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Brings the held list into the order of models in three passes. Example: held [A,B,C], new
     * [C,A,D]. Removals drop B, giving [A,C]; additions insert D at index 2, giving [A,C,D];
     * moves, walking the new list from its end, shift A from 0 to 1, giving [C,A,D]. Membership is
     * decided by CandidateEntry.equals.
     */
    public void animateTo(List<CandidateEntry> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<CandidateEntry> newModels) {
        // Walks backwards so that removing index i never shifts the indices still to be visited.
        for (int i = mCandidateEntries.size() - 1; i >= 0; i--) {
            final CandidateEntry model = mCandidateEntries.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<CandidateEntry> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final CandidateEntry model = newModels.get(i);
            if (!mCandidateEntries.contains(model)) {
                // Inserted at the item's index in the new list. Because removals ran first and
                // earlier new positions are filled in order, the held list is long enough for this
                // index.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<CandidateEntry> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final CandidateEntry model = newModels.get(toPosition);
            final int fromPosition = mCandidateEntries.indexOf(model);
            // A negative index means the model is absent from the held list and is skipped; an
            // item already at its target position is left alone.
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById;
     * mView is the whole row and receives the open-details click.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageButton ibUserComment;
        ImageView ivPoster;
        TextView tvConstituency;
        TextView tvPosition;
        TextView tvDistrict;
        TextView tvCandidatesName;
        TextView tvParty;
        View mView;
        ImageButton ibShareCandidate;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPoster = itemView.findViewById(R.id.ivPoster);
            tvCandidatesName = itemView.findViewById(R.id.tvCandidatesName);
            tvPosition = itemView.findViewById(R.id.tvPosition);
            tvDistrict = itemView.findViewById(R.id.tvDistrict);
            tvConstituency = itemView.findViewById(R.id.tvConstituency);
            tvParty = itemView.findViewById(R.id.tvParty);
            mView = itemView;
            ibShareCandidate = itemView.findViewById(R.id.ibShareCandidate);
            ibUserComment = itemView.findViewById(R.id.ibUserComment);
        }
    }
}
