// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database SDK, not served): a REST
// client of the chat tree kept by the stand-in server. addChildEventListener reads <url>.json off the main thread and
// calls onChildAdded on the main thread for each child there (in key order), then for each child written later under
// this path by any client in this process (com.firebase.client.Firebase.setValue calls childWritten).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DatabaseReference {
    private static final Map<String, List<Listening>> listenings = new HashMap<String, List<Listening>>();
    private final String url;

    DatabaseReference(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(url + "/" + path);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        final Listening listening = new Listening(listener);
        synchronized (listenings) {
            if (!listenings.containsKey(url)) {
                listenings.put(url, new ArrayList<Listening>());
            }
            listenings.get(url).add(listening);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url + ".json").openStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    Object tree = new JSONTokener(body.toString("UTF-8")).nextValue();
                    if (tree instanceof JSONObject) {
                        JSONObject children = (JSONObject) tree;
                        Set<String> keys = new TreeSet<String>();
                        for (Iterator<String> it = children.keys(); it.hasNext(); ) {
                            keys.add(it.next());
                        }
                        for (String key : keys) {
                            listening.post(key, children.get(key));
                        }
                    }
                } catch (IOException | JSONException e) {
                    // A failed read is only logged. The real SDK calls onCancelled when a read is
                    // denied; this never does.
                    Log.e("DatabaseReference", "read " + url, e);
                }
            }
        }).start();
        return listener;
    }

    // Called by com.firebase.client.Firebase after it has written json at childUrl
    public static void childWritten(String childUrl, String json) {
        int slash = childUrl.lastIndexOf('/');
        List<Listening> listeners;
        synchronized (listenings) {
            List<Listening> list = listenings.get(childUrl.substring(0, slash));
            if (list == null) {
                return;
            }
            listeners = new ArrayList<Listening>(list);
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            for (Listening listening : listeners) {
                listening.post(childUrl.substring(slash + 1), value);
            }
        } catch (JSONException e) {
            Log.e("DatabaseReference", "written " + childUrl, e);
        }
    }

    // One listener on one path; tells it of each child key once, on the main thread
    private static class Listening {
        final ChildEventListener listener;
        final Set<String> seen = new HashSet<String>();
        final Handler main = new Handler(Looper.getMainLooper());
        String lastKey;

        Listening(ChildEventListener listener) {
            this.listener = listener;
        }

        void post(final String key, final Object json) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // A key already seen is dropped. The real SDK calls onChildChanged when an
                    // existing child is rewritten.
                    if (seen.add(key)) {
                        listener.onChildAdded(new DataSnapshot(json), lastKey);
                        lastKey = key;
                    }
                }
            });
        }
    }
}
