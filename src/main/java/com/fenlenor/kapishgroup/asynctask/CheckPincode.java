/*
 * Checks a pincode with the server while a ProgressBar owned by the caller is visible. It passes
 * the raw response text to the listener, which interprets it.
 */
package com.fenlenor.kapishgroup.asynctask;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

public class CheckPincode extends AsyncTask<Void, Void, Void> {
	private ProgressBar progress;
	/**
	 * Starts as "", so a request that throws still sends "" to the listener and not nothing.
	 */
	private String responce = "";
	private String pincode;
	Cmmunication listener;

	public CheckPincode(ProgressBar progBar, String pinCode,
			Cmmunication interMiCom) {
		pincode = pinCode;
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
			// Spaces in the pincode are escaped, so "110 001" is sent as "110%20001".
			String url = ("checkPincode&pincode=" + pincode).replace(" ", "%20");
			try {
				responce = new JSONParser().getHttpResponce(url);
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
				// With no listener, only the ProgressBar is hidden.
				if (listener != null) {
					listener.returnResponce(responce);
				}
			} catch (Exception e) {
			}
		}
		super.onPostExecute(result);
	}

}
