/*
 * Wraps one private SharedPreferences file that holds session values as strings. Savepreferences
 * writes any key, while each Get method reads one fixed key. A getter only sees a value saved
 * under its exact key, such as "CustomerCode".
 */
package com.fenlenor.kapishgroup.apphelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store. Every getter reads the key it is saved under and gives "" when the
 * key was never saved.
 */
public class SessionManager {
    private static final String PREF_NAME = "KapishGroupPref";
    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void Savepreferences(String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }

    private String get(String key) {
        // Counts such as CartCount are also strings, so callers must parse them and handle the ""
        // of an unset key.
        return pref.getString(key, "");
    }

    public String GetCustomerCode() {
        return get("CustomerCode");
    }

    public String GetCartCount() {
        return get("CartCount");
    }

    public String GetWishCount() {
        return get("WishCount");
    }

    public String GetMobileNo() {
        return get("MobileNo");
    }

    public String GetEmail() {
        return get("Email");
    }

    public String GetName() {
        return get("Name");
    }

    public String GetAddress() {
        return get("Address");
    }

    public String GetLandLine() {
        return get("LandLine");
    }

    public String GetPAN() {
        return get("PAN");
    }

    public String GetAdhar() {
        return get("Adhar");
    }

    public String GetAnniversay() {
        return get("Anniversay");
    }

    public String GetBirthDay() {
        return get("BirthDay");
    }

    public String GetGender() {
        return get("Gender");
    }

    public String GetuserRegistrationForChat() {
        return get("userRegistrationForChat");
    }
}
