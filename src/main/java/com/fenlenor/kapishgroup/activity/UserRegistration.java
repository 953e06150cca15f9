package com.fenlenor.kapishgroup.activity;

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
import com.fenlenor.kapishgroup.apphelper.Utility;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.webservice.WebService;

import org.json.JSONObject;

public class UserRegistration extends AppCompatActivity {
    EditText edtRegName, edtRegEmail, edtRegMobile, edtRegPassword;
    ProgressDialog progress;
    String NAME = "", EMAIL = "", MOBILE = "", PASS = "";
    /**
     * Request code of the OTP check of the mobile number.
     */
    private int OTP_VERIFY = 121;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        setTitle("Sign Up");

        edtRegName = (EditText) findViewById(R.id.edtRegName);
        edtRegEmail = (EditText) findViewById(R.id.edtRegEmail);
        edtRegMobile = (EditText) findViewById(R.id.edtRegMobile);
        edtRegPassword = (EditText) findViewById(R.id.edtRegPassword);

        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptRegister();
            }
        });
    }

    private void attemptRegister() {
        String name = edtRegName.getText().toString().trim();
        String email = edtRegEmail.getText().toString().trim();
        String mobile = edtRegMobile.getText().toString().trim();
        String pass = edtRegPassword.getText().toString();

        edtRegName.setError(null);
        edtRegEmail.setError(null);
        edtRegMobile.setError(null);
        edtRegPassword.setError(null);
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(name)) {
            edtRegName.setError(getString(R.string.error_field_required));
            focusView = edtRegName;
            cancel = true;
        } else if (TextUtils.isEmpty(email)) {
            edtRegEmail.setError(getString(R.string.error_field_required));
            focusView = edtRegEmail;
            cancel = true;
        } else if (!Utility.isValidEmailAddress(email)) {
            edtRegEmail.setError(getString(R.string.error_invalid_email));
            focusView = edtRegEmail;
            cancel = true;
        } else if (TextUtils.isEmpty(mobile)) {
            edtRegMobile.setError(getString(R.string.error_field_required));
            focusView = edtRegMobile;
            cancel = true;
        } else if (mobile.length() != 10) {
            edtRegMobile.setError(getString(R.string.tendisit));
            focusView = edtRegMobile;
            cancel = true;
        } else if (TextUtils.isEmpty(pass)) {
            edtRegPassword.setError(getString(R.string.error_field_required));
            focusView = edtRegPassword;
            cancel = true;
        } else if (pass.length() < 4) {
            edtRegPassword.setError(getString(R.string.error_invalid_password));
            focusView = edtRegPassword;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            NAME = name;
            EMAIL = email;
            MOBILE = mobile;
            PASS = pass;
            // The account is created only after the mobile number is verified by OTP.
            Intent intent = new Intent(UserRegistration.this, OtpVarificationRegister.class);
            intent.setAction("Register");
            intent.putExtra("MOBILE", MOBILE);
            startActivityForResult(intent, OTP_VERIFY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OTP_VERIFY && resultCode == RESULT_OK) {
            new getRegister().execute();
        }
    }

    private class getRegister extends AsyncTask<Void, Void, Void> {
        JSONObject resPonce = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(UserRegistration.this);
            progress.setMessage("Please Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = "register&name=" + WebService.encode(NAME) + "&email=" + WebService.encode(EMAIL)
                        + "&mobile=" + MOBILE + "&password=" + WebService.encode(PASS);
                resPonce = new JSONObject(new JSONParser().getHttpResponce(url));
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
                        LoginActivity.saveLogin(UserRegistration.this, resPonce);
                    } else {
                        Toast.makeText(UserRegistration.this, resPonce.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
            }
            super.onPostExecute(result);
        }
    }
}
