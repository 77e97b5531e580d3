/*
 * Lists comments on a candidate in a RecyclerView, each row showing the commenter's name, its
 * first letter as an initial and the comment text. The list is held by reference.
 * updateCommentListItems replaces it and redraws, while removeComment and restoreComment edit it
 * in place with item animations, so a removed entry can be put back at its old position.
 * getCommentAtPosition lets a caller read an entry before removing it.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder>{
    public static final String LOG_TAG = CommentsAdapter.class.getSimpleName();
    List<CandidateCommentEntry> mCommentEntries;
    /**
     * Static, so every instance shares whichever context onCreateViewHolder set last.
     */
    static Context mContext;
    public CommentsAdapter(List<CandidateCommentEntry> list){
        mCommentEntries = list;
    }
    @NonNull
    @Override
    public CommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.comment_item_row_entry,parent,false);
        return new CommentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsViewHolder holder, int position) {
        CandidateCommentEntry commentEntry = mCommentEntries.get(position);
        // Takes the first character of the name; an empty or missing name shows no initial.
        String name = commentEntry.getCommentorName();
        holder.mbInitial.setText(name == null || name.isEmpty() ? "" : name.substring(0,1));
        holder.tvCommentHolder.setText(commentEntry.getComment());
        holder.tvComentorsName.setText(commentEntry.getCommentorName());
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero rows.
        if (mCommentEntries!=null&&mCommentEntries.size()>0){
            return mCommentEntries.size();
        }else {
            return 0;
        }
    }

    /**
     * The list must be non-null, because its size is read for the debug log before it is stored.
     */
    public void updateCommentListItems(List<CandidateCommentEntry> commentEntries){
        Log.d(LOG_TAG,"The Comments adapter has been given more data: "+commentEntries.size());
        mCommentEntries = commentEntries;
        notifyDataSetChanged();
    }

    /**
     * The removed entry is discarded, so read it first with getCommentAtPosition if it may need
     * restoring.
     */
    public void removeComment(int position){
        mCommentEntries.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inserting at the index it was removed from returns the row to its old place; for example,
     * remove at 2, then restore at 2.
     */
    public void restoreComment(CandidateCommentEntry commentEntry, int position){
        mCommentEntries.add(position,commentEntry);
        notifyItemInserted(position);
    }

    public  CandidateCommentEntry getCommentAtPosition(int position){
        return mCommentEntries.get(position);
    }

    static class CommentsViewHolder extends RecyclerView.ViewHolder{
        TextView tvCommentHolder;
        TextView mbInitial;
        TextView tvComentorsName;
        public CommentsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCommentHolder = itemView.findViewById(R.id.tvCommentHolder);
            mbInitial = itemView.findViewById(R.id.mbInitial);
            tvComentorsName = itemView.findViewById(R.id.tvComentorsName);
        }
    }
}
