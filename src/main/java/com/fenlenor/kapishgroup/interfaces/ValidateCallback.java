/*
 * Callback that reports a single boolean outcome through onvalidateCall.
 */
package com.fenlenor.kapishgroup.interfaces;

public interface ValidateCallback {
    public void onvalidateCall(boolean isvalid);
}
