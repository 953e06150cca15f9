/*
 * Runs a two-stage password reset. The first stage takes a 10-digit mobile number, checks
 * asynchronously with ValidateMobile whether it is registered, and on click opens
 * OtpVarificationRegister with request code 111. When that screen returns result code 111,
 * onActivityResult stores the returned customer code, swaps to the new-password fields and
 * relabels the button "Update"; the click handler uses that label to pick the stage.
 * UpdatePassword then validates both entries, and getUpdatePassword sends the change in the
 * background, opening LoginActivity when the server reports success.
 */
package com.fenlenor.kapishgroup.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.apphelper.ValidateMobile;
import com.fenlenor.kapishgroup.interfaces.ValidateCallback;
import com.fenlenor.kapishgroup.webservice.WebService;

import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {
    AutoCompleteTextView txtForgetUserNameMobile;
    Button btn_forgetPass, btn_backtoLogin, btnSignin;
    /**
     * True only after the current 10-character entry was confirmed registered; every text change
     * resets it, and the send-OTP click refuses to proceed while it is false.
     */
    boolean mobileAlreadyExist = false;
    ProgressDialog progress;
    WebService ws;
    EditText edtRePassword, edtPassword;
    ImageView hide_password, visible_password, hide_password1, visible_password1;
    /**
     * Customer code returned by the OTP screen; it stays "" until a result code of 111 arrives,
     * and the update request identifies the account by it.
     */
    String CustomerID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar and action bar for a full-screen form; any exception here, such as
        // a null action bar, is ignored and the screen still loads.
        try {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
        }

        setContentView(R.layout.forget_password);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


        ws = new WebService(this);
        edtRePassword = (EditText) findViewById(R.id.edtRePassword);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        hide_password = (ImageView) findViewById(R.id.hide_password);
        visible_password = (ImageView) findViewById(R.id.visible_password);
        hide_password1 = (ImageView) findViewById(R.id.hide_password1);
        visible_password1 = (ImageView) findViewById(R.id.visible_password1);


        // Each password field has a pair of eye icons with one shown at a time: the hide icon
        // reveals the text and swaps to the visible icon, which masks it again.
        hide_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hide_password.setVisibility(View.GONE);
                visible_password.setVisibility(View.VISIBLE);
            }
        });

        visible_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visible_password.setVisibility(View.GONE);
                hide_password.setVisibility(View.VISIBLE);
            }
        });


        hide_password1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtRePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                hide_password1.setVisibility(View.GONE);
                visible_password1.setVisibility(View.VISIBLE);
            }
        });

        visible_password1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtRePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                visible_password1.setVisibility(View.GONE);
                hide_password1.setVisibility(View.VISIBLE);
            }
        });

        txtForgetUserNameMobile = (AutoCompleteTextView) findViewById(R.id.txtForgetUserNameMobile);
        txtForgetUserNameMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int mobileLength = s.toString().trim().length();
                // Clearing the error and the flag on every edit means a number checked earlier
                // stops counting once the text changes.
                txtForgetUserNameMobile.setError(null);
                mobileAlreadyExist = false;
                if (mobileLength != 0) {


                    // A check starts only when the trimmed length is exactly 10; at 9 or 11
                    // characters nothing is requested and the flag stays false.
                    if (mobileLength == 10) {
                        final View vieww = findViewById(R.id.progressMobile);
                        vieww.setVisibility(View.VISIBLE);
                        mobileAlreadyExist = false;
                        // A true result marks the number as registered: it sets the flag, hides
                        // the spinner and enables the button with black text, while false shows
                        // the not-registered error. The button is not disabled again on later
                        // edits, so the click handler rechecks the flag.
                        ValidateMobile valid = new ValidateMobile(s.toString(), new ValidateCallback() {
                            @Override
                            public void onvalidateCall(boolean result) {
                                mobileAlreadyExist = result;
                                vieww.setVisibility(View.GONE);
                                if (!result) {
                                    txtForgetUserNameMobile.setError(getString(R.string.mobilenotregister));
                                } else {
                                    btn_forgetPass.setEnabled(true);
                                    btn_forgetPass.setTextColor(Color.parseColor("#000000"));
                                }
                            }
                        });
                        valid.execute();

                    }

                }
            }
        });

        btnSignin = (Button) findViewById(R.id.btnSignin);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForgetPassword.this, UserRegistration.class);
                startActivity(intent);
                finish();
            }
        });

        btn_backtoLogin = (Button) findViewById(R.id.btn_backtoLogin);
        btn_backtoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_forgetPass = (Button) findViewById(R.id.btn_forgetPass);
        // Stays disabled until a mobile check first succeeds.
        btn_forgetPass.setEnabled(false);
        btn_forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is the stage switch; it reads "Update" only after onActivityResult has
                // accepted the OTP result.
                if (btn_forgetPass.getText().toString().equals("Update")) {
                    UpdatePassword();
                } else {

                    String userName = txtForgetUserNameMobile.getText().toString();


                    txtForgetUserNameMobile.setError(null);


                    boolean cancel = false;
                    View focusView = null;


                    // Empty input reports a required field, and non-empty input that has not
                    // passed the registration check reports not registered; either way focus moves
                    // to the mobile field and nothing starts.
                    if (TextUtils.isEmpty(userName)) {
                        txtForgetUserNameMobile.setError(getString(R.string.error_field_required));
                        focusView = txtForgetUserNameMobile;
                        cancel = true;
                    } else if (!mobileAlreadyExist) {
                        txtForgetUserNameMobile.setError(getString(R.string.mobilenotregister));
                        focusView = txtForgetUserNameMobile;
                        cancel = true;
                    }


                    if (cancel) {
                        // There was an error; focus the form field with the error.
                        focusView.requestFocus();
                    } else {

                        // The action string tells the OTP screen this is a reset; the mobile text
                        // is passed as typed, untrimmed.
                        Intent intent = new Intent(ForgetPassword.this, OtpVarificationRegister.class);
                        intent.setAction("ForgetPassword");
                        intent.putExtra("MOBILE", userName);
                        startActivityForResult(intent, 111);

                    }

                }

            }
        });


        try {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 111 is acted on, and the request code is not checked. The label
        // and sections change before CustomerCode is read, so a null data intent leaves the update
        // form shown with CustomerID still "".
        if (resultCode != 0 && resultCode == 111) {
            try {
                btn_forgetPass.setText("Update");
                findViewById(R.id.linSendOTP).setVisibility(View.GONE);
                findViewById(R.id.linUpdatePass).setVisibility(View.VISIBLE);
                CustomerID = data.getStringExtra("CustomerCode");
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Checks stop at the first failure: a mismatch is reported on the re-entry field first, then a
     * password under 4 characters. For example "abc" twice passes the match but fails at length 3,
     * and two empty entries match and fail the same length check.
     */
    private void UpdatePassword() {

        String pass = edtPassword.getText().toString();

        String rePass = edtRePassword.getText().toString();

        edtPassword.setError(null);
        edtRePassword.setError(null);
        boolean cancel = false;
        View focusView = null;


        if (!pass.equals(rePass)) {
            edtRePassword.setError("Password does not match.");
            focusView = edtRePassword;
            cancel = true;
        } else if (pass.length() < 4) {

            edtPassword.setError(getString(R.string.error_invalid_password));
            focusView = edtPassword;
            cancel = true;
        } else if (TextUtils.isEmpty(pass)) {
            edtPassword.setError(getString(R.string.error_field_required));
            focusView = edtPassword;
            cancel = true;
        } else if (TextUtils.isEmpty(rePass)) {
            edtRePassword.setError(getString(R.string.error_field_required));
            focusView = edtRePassword;
            cancel = true;
        }
        if (cancel) {

            focusView.requestFocus();
        } else {

            // A new task is built per attempt because an AsyncTask instance can run only once.
            new getUpdatePassword(pass).execute();
        }

    }


    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }


    /**
     * Sends the new password for CustomerID, read from the activity when doInBackground runs, and
     * handles the JSON reply on the UI thread.
     */
    private class getUpdatePassword extends AsyncTask<Void, Void, Void> {

        JSONObject reply = null;
        String PASS = "";

        getUpdatePassword(String pass) {
            this.PASS = pass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks input, so a second update cannot be started while
            // one is in flight.
            progress = new ProgressDialog(ForgetPassword.this);
            progress.setMessage("Please Wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception leaves reply null, which onPostExecute reports as "Something went
                // wrong".
                reply = ws.getUpdatePassword(CustomerID, PASS);
            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();

            if (reply != null) {
                try {
                    // Success needs the status to be exactly "True"; it then opens login and
                    // closes this screen. The server's "msg" is toasted in both outcomes, so
                    // failure reasons come from the server text.
                    if (reply.getString("status").equals("True")) {
                        Intent intent = new Intent(ForgetPassword.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    Toast.makeText(ForgetPassword.this, reply.getString("msg"), Toast.LENGTH_LONG).show();

                } catch (Exception ex) {

                }
            } else {
                Toast.makeText(ForgetPassword.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }


            super.onPostExecute(result);
        }

    }
}
