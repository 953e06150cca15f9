// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database SDK, not served). Like the
// real SDK it takes the default database URL from the app's string resource firebase_database_url, read through the
// context given to com.firebase.client.Firebase.setAndroidContext.
package com.google.firebase.database;

import android.content.Context;

import com.firebase.client.Firebase;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /**
     * New instance per call; the SDK shares one.
     */
    public static FirebaseDatabase getInstance() {
        Context context = Firebase.getAndroidContext();
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        return new FirebaseDatabase(context.getString(id));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url);
    }
}
