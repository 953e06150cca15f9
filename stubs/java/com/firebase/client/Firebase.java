// Stand-in for the legacy Firebase client com.firebase.client.Firebase (firebase-client-android 2.5.2, which speaks
// only Firebase's own protocol to Firebase's servers). Here it is a REST client of the chat tree kept by the stand-in
// server (stubs/java/shopstub/BackendServer.java): setValue is a PUT of the value's JSON to <url>.json, push() names a
// child with a new client-made key (chronological, like Firebase push ids). After a write, child-event listeners of
// the parent path in this process are told (DatabaseReference.childWritten).
package com.firebase.client;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class Firebase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static Context androidContext;
    private final String url;

    public static void setAndroidContext(Context context) {
        androidContext = context.getApplicationContext();
    }

    // The context given to setAndroidContext; FirebaseDatabase reads the default database URL through it
    public static Context getAndroidContext() {
        return androidContext;
    }

    public Firebase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public Firebase child(String path) {
        return new Firebase(url + "/" + path);
    }

    public Firebase push() {
        return child(newPushKey());
    }

    // 8 characters of time (increasing within this process) then 12 random ones; keys sort in the order made
    private static synchronized String newPushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return new String(key);
    }

    public void setValue(Object value) {
        // Only a Map value works here. The real client also takes strings, numbers, lists and
        // plain objects.
        final String json = new JSONObject((Map) value).toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    // Listeners hear of the write only after a 2xx answer, not at once as with the
                    // real client.
                    if (code / 100 == 2) {
                        DatabaseReference.childWritten(url, json);
                    } else {
                        Log.e("Firebase", "setValue " + url + ": HTTP " + code);
                    }
                } catch (IOException e) {
                    Log.e("Firebase", "setValue " + url, e);
                }
            }
        }).start();
    }
}
