/*
 * Screen for writing a comment. Its layout-wired button handler checks the view id: comment only
 * shows a short message and keeps the screen open, while cancel shows a message and closes the
 * screen.
 */
package com.ralvatix.eventsgallery;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MakeCommentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_comment);

    }


    public void makeComment(View view) {

        switch (view.getId()){
            case R.id.btnComent:
                Toast.makeText(this, "Coment",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnCancleComment:
                Toast.makeText(this, "Cancel",
                        Toast.LENGTH_SHORT).show();
                finish();
                return;

        }

    }



}
