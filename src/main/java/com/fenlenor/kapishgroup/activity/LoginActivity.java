package com.fenlenor.kapishgroup.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText edtLoginMobile, edtLoginPassword;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Sign In");

        edtLoginMobile = (EditText) findViewById(R.id.edtLoginMobile);
        edtLoginPassword = (EditText) findViewById(R.id.edtLoginPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        findViewById(R.id.btnForgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgetPassword.class));
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, UserRegistration.class));
            }
        });
    }

    private void attemptLogin() {
        String mobile = edtLoginMobile.getText().toString().trim();
        String pass = edtLoginPassword.getText().toString();

        edtLoginMobile.setError(null);
        edtLoginPassword.setError(null);
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(mobile)) {
            edtLoginMobile.setError(getString(R.string.error_field_required));
            focusView = edtLoginMobile;
            cancel = true;
        } else if (mobile.length() != 10) {
            edtLoginMobile.setError(getString(R.string.tendisit));
            focusView = edtLoginMobile;
            cancel = true;
        } else if (TextUtils.isEmpty(pass)) {
            edtLoginPassword.setError(getString(R.string.error_field_required));
            focusView = edtLoginPassword;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            new getLogin(mobile, pass).execute();
        }
    }

    /**
     * Saves the signed-in customer from a login or register reply
     * (data[0]: CustomerCode, F_Name, L_Name, Email_Id, mobile) and opens the home screen.
     */
    static void saveLogin(Activity activity, JSONObject reply) throws JSONException {
        JSONObject user = reply.getJSONArray("data").getJSONObject(0);
        SessionManager sessionManager = new SessionManager(activity);
        sessionManager.Savepreferences("CustomerCode", user.getString("CustomerCode"));
        sessionManager.Savepreferences("Name", user.getString("F_Name") + " " + user.getString("L_Name"));
        sessionManager.Savepreferences("Email", user.getString("Email_Id"));
        sessionManager.Savepreferences("MobileNo", user.getString("mobile"));

        Intent intent = new Intent(activity, MainActivity.class);
        // Sign-in screens left below (e.g. after a password reset) are closed too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private class getLogin extends AsyncTask<Void, Void, Void> {
        JSONObject resPonce = null;
        String MOBILE = "", PASS = "";

        getLogin(String mobile, String pass) {
            this.MOBILE = mobile;
            this.PASS = pass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(LoginActivity.this);
            progress.setMessage("Please Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                resPonce = new JSONObject(new JSONParser().getHttpResponce("login&mobile=" + MOBILE + "&password=" + WebService.encode(PASS)));
            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            if (resPonce != null) {
                try {
                    if (resPonce.getString("status").equals("True")) {
                        saveLogin(LoginActivity.this, resPonce);
                    } else {
                        Toast.makeText(LoginActivity.this, resPonce.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
            }
            super.onPostExecute(result);
        }
    }
}
