/*
 * Callback that passes a String result together with an Android ProgressDialog.
 */
package com.fenlenor.kapishgroup.interfaces;

import android.app.ProgressDialog;

public interface InterfaceValueWithProgressDialog {
    public void returnResponce(String results, ProgressDialog progressDialog);
}
