// Stand-in for the Paytm SDK's com.paytm.pgsdk.PaytmOrder (billing is not rebuilt): holds the order parameters.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<String, String>(params);
    }
}
