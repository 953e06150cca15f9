/*
 * Sends the request string it is given unchanged and passes the raw response text to the listener.
 * The caller's ProgressBar is shown meanwhile.
 */
package com.fenlenor.kapishgroup.asynctask;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

public class GetBillingAndShippingAddress extends AsyncTask<Void, Void, Void> {
	private ProgressBar progress;
	/**
	 * Stays "" if the request throws, and that empty text is still passed to the listener.
	 */
	private String responce = "";
	private String MethodName;
	Cmmunication listener;

	public GetBillingAndShippingAddress(ProgressBar progBar,
			String methodName, Cmmunication interMiCom) {
		MethodName = methodName;
		listener = interMiCom;
		progress = progBar;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			try {
				// Spaces are not escaped here, so the caller must pass a request string that is
				// already escaped.
				responce = new JSONParser().getHttpResponce(MethodName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progress.setVisibility(View.GONE);
		if (responce != null) {
			try {
				// A null listener throws here, and the empty catch swallows it.
				listener.returnResponce(responce);
			} catch (Exception e) {
			}
		}
		super.onPostExecute(result);
	}

}
