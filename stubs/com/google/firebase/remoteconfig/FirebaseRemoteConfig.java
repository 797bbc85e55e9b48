package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.io.IOException;

/**
 * Stand-in for Firebase Remote Config (Firebase is not served here). There is no server to fetch
 * from, so every fetch fails.
 */
public class FirebaseRemoteConfig {

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        return new FirebaseRemoteConfig();
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<>(new IOException("no remote config server"));
    }
}
