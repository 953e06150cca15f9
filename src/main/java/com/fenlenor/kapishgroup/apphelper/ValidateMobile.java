package com.fenlenor.kapishgroup.apphelper;

import android.os.AsyncTask;

import com.fenlenor.kapishgroup.interfaces.ValidateCallback;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONObject;

/**
 * Asks the server whether a mobile number belongs to a customer. The callback gets true when it
 * does, on the UI thread; a failed request counts as false.
 */
public class ValidateMobile extends AsyncTask<Void, Void, String> {
    private String mobile;
    private ValidateCallback callback;

    public ValidateMobile(String mobile, ValidateCallback callback) {
        this.mobile = mobile;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        String responce = null;
        try {
            // Spaces become %20 so the number stays one query value. Any failure, including no
            // network, leaves null, which onPostExecute counts as not registered.
            responce = new JSONParser().getHttpResponce(("checkMobile&mobile=" + mobile).replace(" ", "%20"));
        } catch (Exception e) {
        }
        return responce;
    }

    @Override
    protected void onPostExecute(String result) {
        boolean registered = false;
        if (result != null) {
            try {
                // Only a "status" of exactly "True" counts. A non-JSON reply, a missing key or any
                // other value keeps false.
                registered = new JSONObject(result).getString("status").equals("True");
            } catch (Exception e) {
            }
        }
        // Called once on every outcome, on the UI thread, so callers need no failure path of their
        // own.
        callback.onvalidateCall(registered);
        super.onPostExecute(result);
    }
}
