/*
 * Fetches user details from WebService.getUserDetails on a background thread, using the given
 * activity as context, and returns the JSONArray; onPostExecute only passes it to the superclass.
 */
package com.fenlenor.kapishgroup.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.fenlenor.kapishgroup.webservice.WebService;

import org.json.JSONArray;

public class GetUserDetailsAsyncTask extends AsyncTask<Void, Void, JSONArray> {
    Activity ctx;


    GetUserDetailsAsyncTask(Activity contet) {
        ctx = contet;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {

        WebService ws = new WebService(ctx);
        return ws.getUserDetails();
    }

    @Override
    protected void onPostExecute(final JSONArray success) {

        super.onPostExecute(success);

    }

}
