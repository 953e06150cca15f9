/*
 * Runs one wishlist change for the stored customer code in the background: add or remove one job
 * number, or clear the whole list. A dialog the user cannot cancel is shown while it runs.
 * onPreExecute creates the dialog and doInBackground creates the SessionManager, and onPostExecute
 * uses both. Afterwards the server's "msg" is shown as a toast. When "status" is "True",
 * GetWishListCount runs next to refresh the stored count and notify the listener.
 */
package com.fenlenor.kapishgroup.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONObject;

public class AddOrRemoveToWishList extends AsyncTask<Void, Void, Void> {
	private Activity mContext;
	private ProgressDialog progress;
	private SessionManager sessionManager;
	private JSONObject responce = null;
	// 0-AddToWishList,1-RemoveFromWishList,2-ClearWishList
	private int ACTION = 0;
	/**
	 * Sent as job_no for actions 0 and 1; action 2 ignores it.
	 */
	private String JOB_NO = "";
	Cmmunication listener = null;

	public AddOrRemoveToWishList(Activity Context, String ID, int Action,
			Cmmunication listener) {
		mContext = Context;
		ACTION = Action;
		JOB_NO = ID;
		if (listener != null) {
			this.listener = listener;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(mContext);
		progress.setMessage("Please wait...");
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Kept in a field because onPostExecute reads the customer code from it again for the
			// follow-up count request.
			sessionManager = new SessionManager(mContext);
			String url = "";
			// An ACTION outside 0 to 2 leaves url as the empty string, and that is still sent to
			// JSONParser.
			if (ACTION == 0) {
				// 0-AddToWishList
				url = "addWishlist&userid=" + sessionManager.GetCustomerCode()
						+ "&job_no=" + JOB_NO;
			} else if (ACTION == 1) {
				// 1-RemoveFromWishList
				url = "removeWishlistItem&userid="
						+ sessionManager.GetCustomerCode() + "&job_no=" + JOB_NO;
			} else if (ACTION == 2) {
				// 2-ClearWishList
				url = "clearWishlist&userid=" + sessionManager.GetCustomerCode();
			}
			try {
				// If the request or JSON parsing throws, responce stays null and onPostExecute
				// shows the time-out toast.
				responce = new JSONObject(new JSONParser().getHttpResponce(url));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progress.dismiss();
		progress.setCancelable(true);
		if (responce != null) {
			try {
				Toast.makeText(mContext, responce.getString("msg"),
						Toast.LENGTH_SHORT).show();
				// The match is exact, so a status of "true" or "TRUE" skips the count refresh and
				// the listener is not called.
				if (responce.getString("status").equals("True")) {
					// The dialog handed over here is already dismissed, and GetWishListCount
					// dismisses it once more.
					new GetWishListCount(sessionManager.GetCustomerCode(),
							mContext, listener, progress).execute();
				}
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(mContext, "Time out try again later.",
					Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

}
