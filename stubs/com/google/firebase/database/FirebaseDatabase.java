package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in for the Firebase Realtime Database (Firebase is not served here). No server is reached.
 */
public class FirebaseDatabase {

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
