/*
 * Lists poll news items in a RecyclerView with a title, a shortened body and an optional image,
 * and opens PollNewsDetailsActivity with the item's id when a row is tapped. On each bind it reads
 * the stored user role from shared preferences and hides the approve, disapprove and delete
 * buttons for any role other than "admin"; no click handlers are set on those buttons here. The
 * context used for preferences and navigation is captured in onCreateViewHolder, which always runs
 * before binding.
 */
package com.ralvatix.eventsgallery.political.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.PollNewsEntry;
import com.ralvatix.eventsgallery.political.PollNewsDetailsActivity;
import com.ralvatix.eventsgallery.utilities.Utilities;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PollNewsAdapter extends RecyclerView.Adapter<PollNewsAdapter.ViewPollNewsViewHolder> {
    public static final String LOG_TAG = PollNewsAdapter.class.getSimpleName();
    List<PollNewsEntry> mPollNewsEntries;
    private Context mContext;
    public PollNewsAdapter(List<PollNewsEntry> entries){
        mPollNewsEntries = entries;
    }
    @NonNull
    @Override
    public PollNewsAdapter.ViewPollNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_news_row_item,parent,false);
        return new PollNewsAdapter.ViewPollNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PollNewsAdapter.ViewPollNewsViewHolder holder, int position) {
        // A missing user_role key falls back to "user", which hides the admin buttons.
        SharedPreferences preferences = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String role = preferences.getString(mContext.getString(R.string.user_role),"user");

        PollNewsEntry news = mPollNewsEntries.get(position);
        if (!role.equals("admin")){
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnApprove.setVisibility(View.GONE);
            holder.btnDisApprove.setVisibility(View.GONE);
        }
        holder.mItemView.setOnClickListener(view -> {
            // The entry is looked up again when tapped, using the position captured at bind time.
            PollNewsEntry poll = mPollNewsEntries.get(position);
            //start News details activity
            Intent intent = new Intent(mContext, PollNewsDetailsActivity.class);
            intent.putExtra("poll_news_extra_id", poll.getId());
            mContext.startActivity(intent);
        });
        holder.tvTitle.setText(news.getTitle());
        // The body is passed through Utilities.getBriefInfo to produce the summary shown in the
        // row.
        holder.tvBody.setText(Utilities.getBriefInfo(news.getBody()));
        String url = news.getImage();
        // The image counts as absent when the field is empty or holds the literal text "null", and
        // the view is then hidden. Otherwise the view is made visible again, so a recycled row
        // that had been hidden shows the new image.
        if (url.equals("null")||url.isEmpty()){
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            String imageUrl = "https://polls-host.example/events//polls/images/"+url;
            Picasso.get().load(imageUrl).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows; each call logs the current size.
        if (mPollNewsEntries!=null){
            Log.d(LOG_TAG, "The list has these items: "+mPollNewsEntries.size());
            return mPollNewsEntries.size();
        }else {
            return 0;
        }
    }

    public void updatePollNewsList(List<PollNewsEntry> list){
        // A null list is ignored and the current items stay on screen; otherwise the reference is
        // replaced and every row is redrawn.
        if (list!=null){
            mPollNewsEntries = null;
            mPollNewsEntries = list;
            notifyDataSetChanged();
        }
    }

    public static class ViewPollNewsViewHolder extends  RecyclerView.ViewHolder {
        Context mContext;
        TextView tvTitle,tvBody;
        ImageView imageView;
        View mItemView;
        Button btnApprove,btnDisApprove,btnDelete;
        public ViewPollNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemView = itemView;
            tvTitle = itemView.findViewById(R.id.txtNewsTitle);
            tvBody = itemView.findViewById(R.id.txtNewsSummary);
            imageView = itemView.findViewById(R.id.ivPollItem);
            btnApprove = itemView.findViewById(R.id.btnApproveNews);
            btnDisApprove = itemView.findViewById(R.id.btnDisapproveNews);
            btnDelete = itemView.findViewById(R.id.btnDeletePollNewsItem);
        }
    }
}
