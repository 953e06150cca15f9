/*
 * Adds one product to the customer's cart with its chosen customization, metal, material, size and
 * payable amount. The dialog from onPreExecute stays open on success and is handed to
 * FetchCartCount. FetchCartCount dismisses it after reloading the cart count and notifying the
 * listener. Every failure path dismisses it here instead. The server's "msg" is shown whatever the
 * status is.
 */
package com.fenlenor.kapishgroup.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.webservice.WebService;

import org.json.JSONObject;

public class AddProductToShoppingCart extends AsyncTask<Void, Void, Void> {
	private Activity mContext;
	private ProgressDialog progress;
	private SessionManager sessionManager;
	/**
	 * Raw response text; null means the request threw, so onPostExecute shows the generic failure
	 * toast.
	 */
	private String responce = null;
	private String JOB_NO, Customization, Metal_ID, Materil_ID, NetAmount,
			ProductSize;
	Cmmunication listener;

	public AddProductToShoppingCart(Activity Context, String ID,
			String customization, String metalID, String materilID,
			String netAmount, Cmmunication interMiCom, String size) {
		JOB_NO = ID;
		Customization = customization;
		mContext = Context;
		Metal_ID = metalID;
		Materil_ID = materilID;
		NetAmount = netAmount;
		listener = interMiCom;
		ProductSize = size;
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
			sessionManager = new SessionManager(mContext);
			// Customization and size are URL-encoded; in the other values only spaces are escaped.
			String url = ("addToCart&job_no="
					+ JOB_NO
					+ "&customization="
					+ WebService.encode(Customization)
					+ "&metal_id="
					+ Metal_ID
					+ "&material_id="
					+ Materil_ID
					+ "&Net_Payable="
					+ NetAmount
					+ "&userid="
					+ sessionManager.GetCustomerCode()
					+ "&size="
					+ WebService.encode(ProductSize))
					.replace(" ", "%20");
			// The space replacement covers the whole assembled string, so a metal id of "A 1" is
			// sent as "A%201".
			try {
				// On failure responce stays null, so the null branch below tells the user.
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
		if (responce != null) {
			try {
				JSONObject obj = new JSONObject(responce);
				// Only an exact "True" keeps the dialog open for FetchCartCount; any other status
				// closes it here.
				if (obj.getString("status").equals("True")) {
					new FetchCartCount(mContext, progress, listener)
							.execute();
				} else {
					progress.dismiss();
				}
				// The toast is shown after FetchCartCount has been started, so it appears while
				// the cart reload runs.
				Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_SHORT)
				.show();
			} catch (Exception e) {
				// Reached when the body is not JSON or lacks "status" or "msg"; the dialog is
				// closed because FetchCartCount was not started.
				progress.dismiss();
				Toast.makeText(mContext,
						"Something went wrong - Could not add item to cart",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			progress.dismiss();
			Toast.makeText(mContext,
					"Something went wrong - Could not add item to cart",
					Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

}
