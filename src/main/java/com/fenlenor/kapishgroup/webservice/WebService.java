/*
 * Builds one query string per backend action, passing each caller value through encode, and sends
 * it through getObject, which parses the whole reply, or getData, which takes its data array from
 * that. Calls made for the signed-in customer read the customer code from SessionManager on every
 * call, so they follow whoever is signed in at that moment. Each call blocks its thread until the
 * reply arrives or the request fails.
 */
package com.fenlenor.kapishgroup.webservice;

import android.content.Context;

import com.fenlenor.kapishgroup.apphelper.AppConfig;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The backend calls used by the screens. Each sends "<action>&k=v..." through JSONParser.
 * Methods returning a JSONArray give the reply's "data" array, or null on any failure; methods
 * returning a JSONObject give the whole reply, or null on any failure.
 */
public class WebService {
    /**
     * Used only to reach the session that holds the signed-in customer's code.
     */
    private Context mContext;

    public WebService(Context context) {
        mContext = context;
    }

    // Keeps a value a single query parameter; spaces become %20 (as AddNewAddress.encode())
    public static String encode(String value) {
        try {
            // String.valueOf turns a null value into the text "null", so a null filter is sent as
            // that word rather than dropped.
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Only reached if UTF-8 were unsupported, which the Java platform rules out; the value
            // is then sent unencoded.
            return String.valueOf(value);
        }
    }

    private String customerCode() {
        // A new SessionManager per call, so the code reflects the latest sign-in or sign-out.
        return new SessionManager(mContext).GetCustomerCode();
    }

    private JSONObject getObject(String path) {
        try {
            // Values are already encoded here, so this replace only affects spaces left in the
            // action part. A network failure or a reply that is not a JSON object both give null.
            return new JSONObject(new JSONParser().getHttpResponce(path.replace(" ", "%20")));
        } catch (Exception e) {
            return null;
        }
    }

    private JSONArray getData(String path) {
        try {
            // A null object from getObject raises a NullPointerException that is caught here, as
            // is a reply without a data array, so both give null.
            return getObject(path).getJSONArray("data");
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject GetCallAPIfromUrl(String path) {
        // Unlike the named calls, the path is sent as given apart from spaces, so the caller must
        // encode its own values.
        return getObject(path);
    }

    public JSONArray getCatogry(String collectionId) {
        return getData("getCategory&collection_id=" + encode(collectionId));
    }

    public JSONArray getCollection() {
        return getData("getCollection");
    }

    public JSONArray getProductType() {
        return getData("getProductType");
    }

    public JSONArray getSubCategory(String categoryId) {
        return getData("getSubCategory&cat_id=" + encode(categoryId));
    }

    public JSONArray getWeddingSubCategory() {
        return getData("getWeddingSubCategory");
    }

    public JSONArray getUphaarSubCategory() {
        return getData("getUphaarSubCategory");
    }

    public JSONArray getGoldCoinSubcategory() {
        return getData("getGoldCoinSubCategory");
    }

    public JSONArray getMetl() {
        return getData("getMetal");
    }

    public JSONArray getBrand() {
        return getData("getBrand");
    }

    public JSONArray getProductDetailsShort(int page, String search, String colId, String catId, String sCatId,
                                            String proId, String brandId, String offerId, String metalId,
                                            String minPrice, String maxPrice) {
        // page is an int and goes in as digits; the page size comes from AppConfig, not from the
        // caller.
        return getData("getProductList&userid=" + encode(customerCode())
                + "&page=" + page
                + "&page_size=" + AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE
                + "&search=" + encode(search)
                + "&col_id=" + encode(colId)
                + "&cat_id=" + encode(catId)
                + "&s_cat_id=" + encode(sCatId)
                + "&pro_id=" + encode(proId)
                + "&brand_id=" + encode(brandId)
                + "&offer_id=" + encode(offerId)
                + "&metal_id=" + encode(metalId)
                + "&min_price=" + encode(minPrice)
                + "&max_price=" + encode(maxPrice));
    }

    public JSONArray getProductWishList() {
        return getData("getWishlist&userid=" + encode(customerCode()));
    }

    public JSONArray getSigleProductFullDetail(String jobNo) {
        return getData("getProductDetail&job_no=" + encode(jobNo) + "&userid=" + encode(customerCode()));
    }

    public JSONArray getUserDetails() {
        return getData("getUserDetails&userid=" + encode(customerCode()));
    }

    public JSONObject getUpdatePassword(String customerCode, String password) {
        // Uses the customer code passed in rather than the session's, so it works when no one is
        // signed in.
        return getObject("updatePassword&userid=" + encode(customerCode) + "&password=" + encode(password));
    }

    public JSONObject updateProfile(String name, String email, String mobile, String address, String landline,
                                    String pan, String anniversary, String aadhar, String dob, String gender) {
        // Returns the whole reply rather than a data array, so the caller can read its status.
        return getObject("updateProfile&userid=" + encode(customerCode())
                + "&name=" + encode(name)
                + "&email=" + encode(email)
                + "&mobile=" + encode(mobile)
                + "&address=" + encode(address)
                + "&landline=" + encode(landline)
                + "&pan=" + encode(pan)
                + "&anniversary=" + encode(anniversary)
                + "&aadhar=" + encode(aadhar)
                + "&dob=" + encode(dob)
                + "&gender=" + encode(gender));
    }
}
