package com.fenlenor.kapishgroup.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONObject;

/**
 * Sends an OTP to the extra "MOBILE" and checks the one typed. The intent action names the
 * caller: "ForgetPassword" gets result 111 with "CustomerCode"; "UpdateMobile" (UserProfile) and
 * "Register" (UserRegistration) get RESULT_OK.
 */
public class OtpVarificationRegister extends AppCompatActivity {
    EditText edtOtp;
    ProgressDialog progress;
    String ACTION = "";
    String MOBILE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_varification_register);
        setTitle("Verify Mobile");

        ACTION = getIntent().getAction();
        MOBILE = getIntent().getStringExtra("MOBILE");
        ((TextView) findViewById(R.id.txtOtpMobile)).setText("Enter the OTP sent to " + MOBILE);
        edtOtp = (EditText) findViewById(R.id.edtOtp);

        findViewById(R.id.btnVerifyOtp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = edtOtp.getText().toString().trim();
                edtOtp.setError(null);
                if (TextUtils.isEmpty(otp)) {
                    edtOtp.setError(getString(R.string.error_field_required));
                    edtOtp.requestFocus();
                } else {
                    new verifyOtp(otp).execute();
                }
            }
        });

        new sendOtp().execute();
    }

    private class sendOtp extends AsyncTask<Void, Void, Void> {
        JSONObject resPonce = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                resPonce = new JSONObject(new JSONParser().getHttpResponce("sendOtp&mobile=" + MOBILE));
            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (resPonce != null) {
                try {
                    Toast.makeText(OtpVarificationRegister.this, resPonce.getString("msg"), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }
            }
            super.onPostExecute(result);
        }
    }

    private class verifyOtp extends AsyncTask<Void, Void, Void> {
        JSONObject resPonce = null;
        String OTP = "";

        verifyOtp(String otp) {
            this.OTP = otp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(OtpVarificationRegister.this);
            progress.setMessage("Please Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                resPonce = new JSONObject(new JSONParser().getHttpResponce("verifyOtp&mobile=" + MOBILE + "&otp=" + OTP));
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
                        if ("ForgetPassword".equals(ACTION)) {
                            Intent intent = new Intent();
                            intent.putExtra("CustomerCode", resPonce.getString("CustomerCode"));
                            setResult(111, intent);
                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                    } else {
                        Toast.makeText(OtpVarificationRegister.this, resPonce.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                }
            }
            super.onPostExecute(result);
        }
    }
}
