/*
 * Shows a live chat thread for the logged-in customer, kept in a Firebase Realtime Database under
 * messages/<customer code>. Outgoing text is pushed through the legacy Firebase client at
 * messgePath. Incoming entries arrive through a child listener on the FirebaseDatabase reference
 * reference1, built from the same path, so a sent message appears only when the database sends it
 * back. Each entry becomes a TextView bubble in the scrolling layout. On first use,
 * registerChatUser looks up users/<customer code>.json and writes the customer's name and mobile
 * there before marking the session as registered.
 */
package com.fenlenor.kapishgroup.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.asynctask.InsertValues;
import com.fenlenor.kapishgroup.interfaces.InterfaceValueWithProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends AppCompatActivity {
    LinearLayout layout;
    EditText messageArea;

    ScrollView scrollView;
    /**
     * Listens to this customer's message list; it is the only source of displayed bubbles,
     * including the customer's own messages.
     */
    DatabaseReference reference1;
    SessionManager session;
    Firebase messgePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        session = new SessionManager(this);


        messageArea = (EditText) findViewById(R.id.messageArea);

        layout = (LinearLayout) findViewById(R.id.layout1);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The legacy Firebase client needs an Android context before any Firebase object is
        // created, so this must stay above the messgePath construction.
        Firebase.setAndroidContext(this);

        try {
            reference1 = FirebaseDatabase.getInstance().getReference().child("messages").child(session.GetCustomerCode());
        } catch (Exception ex) {
            ex.getMessage();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        messgePath = new Firebase(getString(R.string.firebase_database_url) + "messages/" + session.GetCustomerCode());

        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageText = messageArea.getText().toString();
                // Whitespace-only input is ignored and left in the field; non-blank text is sent
                // untrimmed.
                if (messageText.trim().length() != 0) {

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("text", messageText);
                    map.put("addedBy", session.GetCustomerCode());

                    // push() adds a child under a generated, time-ordered key, and the
                    // onChildAdded listener below renders it, so no bubble is added here directly.
                    messgePath.push().setValue(map);
                    messageArea.setText("");
                }

            }
        });


        // The preference holds "" until a registration write succeeds and then holds the customer
        // code, so the lookup stops once that write has happened.
        if (session.GetuserRegistrationForChat().equals("")) {
            registerChatUser();
        }


        // onChildAdded fires once for every message already stored and then for each new one,
        // which loads the history and appends later messages in key order.
        reference1.
                        addChildEventListener(new ChildEventListener() {


                            @Override
                            public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {

                                try {
                                    // An entry that is not a map, or that lacks "text" or
                                    // "addedBy", throws here and is skipped by the catch, so one
                                    // bad record does not stop the rest.
                                    Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                                    String message = map.get("text").toString();
                                    String userName = map.get("addedBy").toString();
                                    // Entries written under this customer's code render as type 1
                                    // with "You:-"; every other author renders as type 2 with
                                    // "Admin:-".
                                    if (userName.equals(session.GetCustomerCode())) {
                                        addMessageBox("You:-" + message, 1);
                                    } else {
                                        addMessageBox("Admin:-" + message, 2);
                                    }
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }

                            }

                            @Override
                            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                            }

                            @Override
                            public void onChildRemoved(DataSnapshot dataSnapshot) {

                            }

                            @Override
                            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
    }

    int count = 0;


    /**
     * Fetches the user node through InsertValues with a progress dialog, then in the callback
     * decides whether to write the Name and Mobile map there.
     */
    private void registerChatUser() {

        count++;
        final String userName = session.GetCustomerCode();
        final Map<String, String> map = new HashMap<String, String>();
        map.put("Name", session.GetName());
        map.put("Mobile", session.GetMobileNo());
        String url = getString(R.string.firebase_database_url) + "users/" + userName + ".json";
        InsertValues insert = new InsertValues(true, null, this, url, new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String result, ProgressDialog Dialog) {
                Dialog.dismiss();
                Firebase reference = new Firebase(getString(R.string.firebase_database_url) + "users");

                // The Firebase REST API returns the literal text null for a path with no data, so
                // this branch means the user node does not exist yet.
                if (result.equals("null")) {
                    reference.child(userName).setValue(map);
                    session.Savepreferences("userRegistrationForChat", userName);
                } else {
                    JSONObject newJson = null;

                    try {
                        newJson = new JSONObject(result);
                        // An existing node is rewritten only when it has no key equal to the
                        // mobile number; unparsable text leaves both the node and the preference
                        // unchanged.
                        if (!newJson.has(session.GetMobileNo())) {
                            reference.child(userName).setValue(map);
                            session.Savepreferences("userRegistrationForChat", userName);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        });
        insert.execute();

    }


    /**
     * Type 1 goes left with the received background and any other type goes right with the sent
     * background, each with 5-pixel margins.
     */
    public void addMessageBox(String message, int type) {
        TextView textView = new TextView(this);
        textView.setText(message);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.weight = 1.0f;

        if (type == 1) {
            lp2.gravity = Gravity.LEFT;
            textView.setBackgroundColor(getResources().getColor(R.color.grey));
            textView.setBackgroundResource(R.drawable.rectenglerecive_chat);
        } else {
            lp2.gravity = Gravity.RIGHT;
            textView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            textView.setBackgroundResource(R.drawable.chat_rectengle);

        }
        lp2.setMargins(5, 5, 5, 5);
        textView.setLayoutParams(lp2);
        layout.addView(textView);
        // Scrolls to the bottom so the newest bubble is in view.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
