/*
 * Reloads the customer's cart and stores how many entries it has as the "CartCount" preference. It
 * then calls the listener with "" so the screen can refresh. AddProductToShoppingCart passes in
 * its still-open dialog. The dialog is dismissed first, whatever the outcome.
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

public class FetchCartCount extends AsyncTask<String, Void, String> {
	SessionManager sessionManager;
	Context mContxt;
	ProgressDialog progress;
	Cmmunication listener;

	public FetchCartCount(Context Contxt, ProgressDialog progres,
			Cmmunication listener) {
		mContxt = Contxt;
		progress = progres;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		// Created here and kept in a field so onPostExecute can save the count with it.
		sessionManager = new SessionManager(mContxt);
		try {
			String url = "getCart&userid=" + sessionManager.GetCustomerCode();
			response = new JSONParser().getHttpResponce(url);
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (progress != null) {
				progress.dismiss();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// the cart count is the number of entries in "data"
		if (result != null) {
			try {
				JSONObject check = new JSONObject(result);
				JSONArray carray = check.getJSONArray("data");
				if (carray != null) {
					// A "data" array with 4 entries stores "4"; the value is saved as a string.
					sessionManager.Savepreferences("CartCount",
							String.valueOf(carray.length()));
					if (listener != null) {
						listener.returnResponce("");
					}
				}
			} catch (Exception e) {
				// If parsing fails or "data" is missing, the count is left unchanged and the
				// listener is not called.
				e.printStackTrace();
			}
		} else if (listener != null) {
			// The reload failed: the stored count stays, but the screen is still told.
			listener.returnResponce("");
		}
	}
}
