package com.soltator.android.marketsection.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soltator.android.marketsection.R;

/**
 * The premium offer. Opened from checkout, choosing it answers OK so that premium shipping is
 * selected; the subscription itself is bought with the order.
 */
public class SoltatorPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soltator_premium);
        findViewById(R.id.choose_premium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
