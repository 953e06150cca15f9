package com.fenlenor.kapishgroup.apphelper;

/**
 * Plain static fields read at use. HOST_URL ends in "task=", so callers append the task name.
 */
public class AppConfig {
    // The shop's backend; here the stand-in server in stubs/ on this machine
    public static String HOST_URL = "http://127.0.0.1:8765/api?task=";
    public static String PAYTM_CHECKSUM_URL = "http://127.0.0.1:8765/API/paytm.cshtml";
    public static int ALL_FILTER_PRODUCT_LIST_PAGE_SIZE = 10;
    public static String TRACKING_URL = "http://127.0.0.1:8765/tracking/awb/";
}
