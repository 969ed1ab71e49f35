package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): why a read was cancelled.
 * The local tree never cancels a read.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
