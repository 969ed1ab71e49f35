package com.android.vivino.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The comments on a user's activity, in their plainest form: the activity it is handed.
 */
public class CommentFeedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView activity = new TextView(this);
        activity.setText(String.valueOf(getIntent().getLongExtra("activity_id", 0)));
        setContentView(activity);
    }
}
