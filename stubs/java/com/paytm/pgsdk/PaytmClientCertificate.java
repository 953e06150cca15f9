// Stand-in for the Paytm All-in-One SDK's com.paytm.pgsdk.PaytmClientCertificate (billing is not rebuilt).
// The app only passes null for it to PaytmPGService.initialize.
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
