package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's listener of a value. The stand-in database never
 * answers, so no callback is declared.
 */
public interface ValueEventListener {
}
