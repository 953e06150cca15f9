/*
 * Fetches the wishlist for the given user id and counts the entries in its "data" array. It saves
 * that count as the "WishCount" preference and then calls the listener with "True". Any request or
 * parsing failure gives a null count, and then nothing is saved and the listener is not called.
 */
package com.fenlenor.kapishgroup.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWishListCount extends AsyncTask<Void, Void, String> {
	String ID = "";
	Context mContext;
	Cmmunication listener;
	ProgressDialog progress;

	public GetWishListCount(String id, Context Contextt, Cmmunication listener,
			ProgressDialog progess) {
		ID = id;
		mContext = Contextt;
		this.listener = listener;
		progress = progess;
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = "getWishlist&userid=" + ID;
		String count = null;
		try {
			JSONObject obj = new JSONObject(new JSONParser().getHttpResponce(url));
			JSONArray jarray = obj.getJSONArray("data");
			// A "data" array with 3 entries gives "3".
			count = String.valueOf(jarray.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

	@Override
	protected void onPostExecute(String result) {
		// Dismissed even when the count could not be fetched, so a dialog handed over by the
		// caller always closes.
		if (progress != null) {
			progress.dismiss();
		}
		if (result != null) {
			try {
				SessionManager sessionManager = new SessionManager(mContext);
				sessionManager.Savepreferences("WishCount", result);
				// Called only after the count is saved, so the listener can read the new
				// "WishCount" at once.
				listener.returnResponce("True");
			} catch (Exception e) {
			}
		}
		super.onPostExecute(result);
	}
}
