// Stand-in for the Paytm SDK's com.paytm.pgsdk.PaytmPGService. Billing is not rebuilt: no payment screen opens and
// nothing is paid. A transaction answers on the main looper (as the SDK does when its own screen returns) with
// onTransactionCancel, unless a test has called setTransactionResponse(bundle) before: then the next transaction
// answers onTransactionResponse(bundle) (once; the one after that cancels again).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static Bundle nextResponse;
    PaytmOrder order;

    public static synchronized void setTransactionResponse(Bundle response) {
        nextResponse = response;
    }

    private static synchronized Bundle takeTransactionResponse() {
        Bundle response = nextResponse;
        nextResponse = null;
        return response;
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * Context and both flags go unused; the SDK starts its payment activity from the context.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = takeTransactionResponse();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callback.onTransactionResponse(response);
                } else {
                    callback.onTransactionCancel("Transaction cancelled", null);
                }
            }
        });
    }
}
