package com.google.firebase.database;

/**
 * Stand-in for a path in the Firebase Realtime Database (Firebase is not served here).
 */
public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** With no server to answer, the listener is never called, as when the device stays offline. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
    }
}
