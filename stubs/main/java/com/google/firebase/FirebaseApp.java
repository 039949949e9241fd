// Stand-in for Firebase's FirebaseApp (not served for the JVM): the app only initialises it.
package com.google.firebase;

import android.content.Context;

/**
 * Always yields an app here; Firebase's initializeApp gives null when it finds no options.
 */
public class FirebaseApp {
    private static FirebaseApp sInstance;

    public static synchronized FirebaseApp initializeApp(final Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp();
        }
        return sInstance;
    }
}
