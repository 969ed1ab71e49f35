package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): one node of the local tree.
 * Listeners hear its value once, on the main thread, as the service answers.
 */
public class DatabaseReference {

    private final String key;
    private final JsonElement node;

    DatabaseReference(String key, JsonElement node) {
        this.key = key;
        this.node = node;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }
}
