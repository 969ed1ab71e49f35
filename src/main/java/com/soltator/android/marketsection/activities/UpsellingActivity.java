package com.soltator.android.marketsection.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soltator.android.marketsection.UpsellingFragment;

/**
 * The cart after bottles were added to it: hosts UpsellingFragment for the cart of
 * ARG_SHOPPING_CART_ID. The header reads ARG_BOTTLE_ADDED_TO_CART from this activity's intent.
 */
public class UpsellingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, UpsellingFragment.newInstance(getIntent().getLongExtra("ARG_SHOPPING_CART_ID", 0)))
                    .commit();
        }
    }
}
