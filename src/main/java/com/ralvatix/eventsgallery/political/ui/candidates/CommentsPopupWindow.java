/*
 * Shows a full-screen popup listing one candidate's comments, with a text box for adding a comment
 * and a right swipe to delete the user's own comments. It borrows the fragment's
 * SharedNewsAndCandidatesViewModel and observes that candidate's comments LiveData to fill the
 * list and the count label. New comments and deletions go back through CandidatesFragment. A
 * swiped comment leaves the adapter at once, but it is deleted remotely only when its undo
 * snackbar closes without UNDO.
 */
package com.ralvatix.eventsgallery.political.ui.candidates;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatix.eventsgallery.R;
import com.ralvatix.eventsgallery.data.polls.room.CandidateCommentEntry;
import com.ralvatix.eventsgallery.political.adapters.CommentsAdapter;
import com.ralvatix.eventsgallery.political.ui.SharedNewsAndCandidatesViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class CommentsPopupWindow extends PopupWindow {
    public static final String LOG_TAG = CommentsPopupWindow.class.getSimpleName();
    Context mContext;
    ImageButton ibComment;
    RecyclerView rvCandidateComments;
    TextView tvNumberOfComments;
    CommentsAdapter commentsAdapter;
    List<CandidateCommentEntry> commentEntryList;
    private ConstraintLayout mConstraintLayout;
    CandidatesFragment mCandidatesFragment;
    int mCandidateId;
    SharedNewsAndCandidatesViewModel mSharedNewsAndCandidatesViewModel;

    /**
     * The constructor holds only the fragment and the candidate id; views are created later in
     * showCommentsPopupWindow.
     */
    public CommentsPopupWindow(CandidatesFragment candidatesFragment, int candidateId) {
        this.mCandidatesFragment = candidatesFragment;
        mCandidateId = candidateId;

        mSharedNewsAndCandidatesViewModel = candidatesFragment.getSharedNewsAndCandidatesViewModel();
    }

    public void showCommentsPopupWindow(final View view) {

        // Create a View object from the  layout for this popup window
        final LayoutInflater inflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.comment_pop_up_layout, null);
        mConstraintLayout = popupView.findViewById(R.id.constraint_layout);

        // The window shown is this new PopupWindow, not the instance itself. Passing focusable
        // true lets the comment EditText take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(popupView, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT, true);

        // Display the popup window at the specified location, using relative positioning
        popupWindow.showAtLocation(view,
                Gravity.CENTER, 0, 0);

        ibComment = popupView.findViewById(R.id.ibComment);
        tvNumberOfComments = popupView.findViewById(R.id.tvNumberOfComments);
        rvCandidateComments = popupView.findViewById(R.id.rvCandidateComments);

        rvCandidateComments.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts from commentEntryList, and the comments observer below replaces its
        // items once data arrives.
        commentsAdapter = new CommentsAdapter(commentEntryList);
        rvCandidateComments.setAdapter(commentsAdapter);

        // Only right swipes are handled, and onMove returning false disables drag-to-move.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is captured once because it is used for the lookup, the removal and
                // the undo restore.
                final int position = viewHolder.getAdapterPosition();

                final CandidateCommentEntry candidateCommentEntry = commentsAdapter.getCommentAtPosition(position);
                int comment_user_id = candidateCommentEntry.getUserId();

                int user_id = mCandidatesFragment.getUserId();

                // Only the comment's author passes this check.
                if (user_id == comment_user_id) {

                    // The row disappears immediately, but the server delete waits for the snackbar
                    // to close. UNDO puts the same entry back at its old position.
                    commentsAdapter.removeComment(position);

                    Snackbar snackbar = Snackbar.make(mConstraintLayout, "Comment removed", Snackbar.LENGTH_LONG);
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentsAdapter.restoreComment(candidateCommentEntry, position);
                        }
                    });
                    snackbar.setActionTextColor(Color.BLUE);
                    snackbar.show();

                    snackbar.addCallback(new Snackbar.Callback() {

                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            // The check happens on dismissal, so the delete runs whether the
                            // snackbar times out or is swiped away; only its own UNDO cancels it.
                            if (event != DISMISS_EVENT_ACTION) {

                                // deleteComment sends the remote delete and, once the server
                                // confirms it, removes the local row too.
                                mCandidatesFragment.deleteComment(candidateCommentEntry);
                                Log.d(LOG_TAG, "onDismissed and Commented deleted");

                            } else {
                                Log.d(LOG_TAG, "onDismissed and Note deleted");
                            }
                        }
                    });

                } else {
                    //Reset the swiped item
                    commentsAdapter.notifyDataSetChanged();
                    Toast.makeText(view.getContext(), "You can only delete your comments!", Toast.LENGTH_SHORT).show();
                }
            }

        };

        // Attaching the helper is what turns the callback above into swipe handling on the
        // comments list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(rvCandidateComments);


        // The observer is tied to the fragment's lifecycle and is removed when the popup closes.
        LiveData<List<CandidateCommentEntry>> commentEntries = mSharedNewsAndCandidatesViewModel.getCommentsEntries(mCandidateId);
        popupWindow.setOnDismissListener(() -> commentEntries.removeObservers(mCandidatesFragment));
        // Example: three entries set the label to "3 Comments"; a null or empty list sets the
        // prompt text instead.
        commentEntries.observe(mCandidatesFragment, (List<CandidateCommentEntry> candidateCommentEntryList) -> {
            // The adapter is updated before the label, even when the list is null.
            commentsAdapter.updateCommentListItems(candidateCommentEntryList);
            if (candidateCommentEntryList != null && candidateCommentEntryList.size() > 0) {
                tvNumberOfComments.setText(candidateCommentEntryList.size() + " Comments");
            } else {
                tvNumberOfComments.setText("Be the first to comment...");
            }
        });


        ibComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field is looked up on each click from the popup's own view, so the text is
                // read at send time.
                EditText editText = popupView.findViewById(R.id.etComment);
                String comment = editText.getText().toString();

                // Empty text is rejected here. Non-empty text still goes through makeComment,
                // which refuses it when no user id is stored.
                if (!comment.isEmpty()) {
                    mCandidatesFragment.makeComment(comment, mCandidateId);
                    // The response LiveData is fetched after the comment is sent, and any emission
                    // clears the input, whatever the reply says.
                    mSharedNewsAndCandidatesViewModel.getServerResponse();
                    mSharedNewsAndCandidatesViewModel.serverResponse().observe(mCandidatesFragment, response -> {
                        //clear the input once the server responds
                        editText.setText("");
                    });
                } else {
                    Toast.makeText(view.getContext(), "Enter comment!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consumes touches that reach the popup's root view, so they stop there.
                return true;
            }
        });

    }
}
