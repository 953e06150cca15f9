/*
 * Requests a complete URL through getHttpResponceFullUrl instead of a method string. Depending on
 * the flag, it shows either a blocking dialog or the given ProgressBar meanwhile. The result and
 * the dialog go to the listener. This class never dismisses the dialog, so the listener must close
 * it.
 */
package com.fenlenor.kapishgroup.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlenor.kapishgroup.interfaces.InterfaceValueWithProgressDialog;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

public class InsertValues extends AsyncTask<Void, Void, String> {
	private Activity mContext;
	private ProgressDialog progress;
	private String responce = "";
	private String httpURL;
	InterfaceValueWithProgressDialog listener;
	private ProgressBar progressBar;
	/**
	 * True creates a ProgressDialog; false uses progressBar, and if progressBar is null no
	 * indicator is shown at all.
	 */
	boolean prgDialog;

	public InsertValues(boolean prog, ProgressBar prgBar, Activity Context,
			String URL, InterfaceValueWithProgressDialog interMiCom) {
		mContext = Context;
		httpURL = URL;
		progressBar = prgBar;
		listener = interMiCom;
		prgDialog = prog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (prgDialog) {
			progress = new ProgressDialog(mContext);
			progress.setMessage("Please wait...");
			progress.setCancelable(false);
			progress.show();
		} else if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		try {
			// Only spaces are escaped, so "a b" becomes "a%20b"; other characters must be encoded
			// by the caller.
			httpURL = httpURL.replace(" ", "%20");
			response = new JSONParser().getHttpResponceFullUrl(httpURL);
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (responce != null) {
			// result is null when the request threw, and progress is null when prgDialog was
			// false.
			listener.returnResponce(result, progress);
		} else {
			Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT)
					.show();
		}
		super.onPostExecute(result);
	}
}
