/*
 * Activity form that collects a title, name, ten-digit phone, six-digit pin code, country, state,
 * city and street address, then sends them to the server as a new address. The country list loads
 * on create; picking a country fetches states, and picking a state fetches that state's cities,
 * each pick storing the hidden id from the chosen row. Typing six pin code characters starts an
 * async CheckPincode whose reply sets PicodeAlreadyExist, and save refuses until that flag is
 * true. A successful save returns result 100 carrying the submitted values and the server ids,
 * while back or up returns 101. Checking the checkbox sets sameAddress to 3, which overrides the
 * Billing or Shipping flag sent to the server.
 */
package com.fenlenor.kapishgroup.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.apphelper.Utility;
import com.fenlenor.kapishgroup.asynctask.CheckPincode;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewAddress extends AppCompatActivity {
    AutoCompleteTextView edtCountry, edtStateList, edtCity;
    CheckBox checkboxSameAddress; /// which acts as checked Billing and shipping address if it is true then sameaddress value set 3
    EditText edtAddress, edtPinCode, edtName, edtPhoneNumber;
    String[] titleName = {"Mr.", "Mrs.", "Miss."};
    String titleNme;
    SessionManager session;
    /**
     * Holds only 0 or 3; when 3, the submitted flag is 3 whatever the address type, and the
     * returned METOD becomes "AllAddress".
     */
    int sameAddress = 0;
    /**
     * Becomes true only when a pin code check reply for the current field text has a non-empty
     * data array; each new six-character entry resets it to false before checking.
     */
    boolean PicodeAlreadyExist = false;
    /**
     * Read from the "AddressType" extra; the values "Billing" and "Shipping" map to flags 1 and 2
     * when the checkbox is unchecked.
     */
    String addressType = "";

    /**
     * Country, city and state ids come from the hidden txtSubItem text of the picked row; an empty
     * string means nothing has been picked yet.
     */
    private String CountryID = "";
    private String CITY_ID = "";
    ArrayList<String> stateList = new ArrayList<>();
    ArrayList<String> arrStateId = new ArrayList<>();
    private String STATE_ID = "";
    private String CITY_NAME = "";
    private String STATE_NAME = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_address);
        session = new SessionManager(this);
        edtCountry = (AutoCompleteTextView) findViewById(R.id.edtCountry);
        edtStateList = (AutoCompleteTextView) findViewById(R.id.edtStateList);
        edtCity = (AutoCompleteTextView) findViewById(R.id.edtCity);
        checkboxSameAddress = (CheckBox) findViewById(R.id.checkboxSameAddress);
        checkboxSameAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxSameAddress.isChecked()) {
                    sameAddress = 3;
                    checkboxSameAddress.setChecked(true);
                } else {
                    sameAddress = 0;
                    checkboxSameAddress.setChecked(false);
                }
            }
        });
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtPinCode = (EditText) findViewById(R.id.edtPinCode);
        edtName = (EditText) findViewById(R.id.edtName);
        edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
        // Drop-downs are opened by the touch listeners installed after each list loads, so the
        // user can pick without typing.
        edtCountry.setThreshold(0);
        edtStateList.setThreshold(0);
        edtCity.setThreshold(0);

        edtCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows use single_text_view, where SimpleAdapter puts the "Name" value in
                // txtSingleTv and the "ID" value in txtSubItem, so the id is read back from the
                // row view itself.
                TextView value = view.findViewById(R.id.txtSingleTv);
                TextView idd = view.findViewById(R.id.txtSubItem);
                String countryName = value.getText().toString();
                CountryID = idd.getText().toString();
                edtCountry.setText(countryName);
                // Fetches the state list again each time a country is picked.
                new getStateList().execute();
            }
        });
        edtCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView value = view.findViewById(R.id.txtSingleTv);
                TextView idd = view.findViewById(R.id.txtSubItem);
                String Cityvalue = value.getText().toString();
                CITY_ID = idd.getText().toString();
                edtCity.setText(Cityvalue);
            }
        });
        edtStateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView value = view.findViewById(R.id.txtSingleTv);
                TextView idd = view.findViewById(R.id.txtSubItem);
                String Statevalue = value.getText().toString();
                // A new state triggers a city reload and clears any earlier city pick, so save
                // waits for a city of this state.
                STATE_ID = idd.getText().toString();
                CITY_ID = "";
                edtCity.setText("");
                edtStateList.setText(Statevalue);
                // STATE_ID becomes strings[0] in getCityList, which appends it to the districtList
                // request.
                new getCityList().execute(STATE_ID);
            }
        });

        // Runs asynchronously, so the country field has no suggestions until the reply arrives.
        new getCountryList().execute();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, addressType is null; TextUtils.isEmpty treats null as
            // empty, so save then stops with the address type toast.
            addressType = intent.getStringExtra("AddressType");
            setTitle(addressType + " Address");
        }

        findViewById(R.id.saveAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressss();
            }
        });

        // custom spinner
        Spinner spinnerTitle = (Spinner) findViewById(R.id.spinnerTitle);
        // Application of the Array to the Spinner
        ArrayAdapter titleAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, titleName);
        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTitle.setAdapter(titleAdapter);

        // titleNme stays null until a selection event arrives, which the empty check in
        // AddAddressss catches.
        spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                titleNme = titleName[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Length is measured on the trimmed text, but the untrimmed text is what gets
                // checked, e.g. "123456 " starts a check for "123456 " including the space.
                int pinLength = s.toString().trim().length();
                // Clears any earlier not-deliverable error on every edit, so a stale error never
                // sits on new text.
                edtPinCode.setError(null);
                if (pinLength != 0 && pinLength == 6) {
                    // Reset before the new check so a pass for an earlier pin code cannot carry
                    // over to this one.
                    PicodeAlreadyExist = false;
                    final String pincode = s.toString();
                    new CheckPincode((ProgressBar) findViewById(R.id.progressBar1), pincode, new Cmmunication() {
                        @Override
                        public void returnResponce(String value) {

                            // A reply for a pin code the field no longer holds is dropped.
                            if (!pincode.equals(edtPinCode.getText().toString())) {
                                return;
                            }
                            // A reply that fails to parse is swallowed, leaving PicodeAlreadyExist
                            // false so save stays blocked.
                            try {
                                JSONArray obj = new JSONObject(value).getJSONArray("data");
                                if (obj.length() > 0) {
                                    PicodeAlreadyExist = true;
                                } else {
                                    Utility.setSnakBar(findViewById(R.id.linearAddress), "We do not deliver to this pin code. Please try to another.");
                                    edtPinCode.setError(getString(R.string.existPin));
                                }
                            } catch (Exception ex) {
                            }

                        }
                    }).execute();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {

        Intent intent = getIntent();
        // Both up and back hand back the launching intent with result 101, unchanged by this
        // screen.
        setResult(101, intent);
        this.finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        setResult(101, intent);
        this.finish();
        // finish() has already been called, so the call to super only adds the default back
        // handling.
        super.onBackPressed();
    }

    /**
     * Validation runs in four separate chains (name and phone, pin code, title through city,
     * address type); each chain reports at most one error, and a later failing chain overwrites
     * focusView. Example: empty name and empty pin code both show errors, and focus goes to the
     * pin code.
     */
    private void AddAddressss() {
        String  MOBILE = edtPhoneNumber.getText().toString();
        String NAME = edtName.getText().toString();
        String pincode = edtPinCode.getText().toString();
        String actAddres = edtAddress.getText().toString();

        // Errors from an earlier attempt are cleared first so only the current failures show.
        edtName.setError(null);
        edtPhoneNumber.setError(null);
        edtPinCode.setError(null);
        edtAddress.setError(null);
        edtStateList.setError(null);
        edtCity.setError(null);
        edtCountry.setError(null);
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(NAME)) {
            edtName.setError(getString(R.string.error_field_required));
            focusView = edtName;
            cancel = true;
        } else if (TextUtils.isEmpty(MOBILE)) {
            edtPhoneNumber.setError(getString(R.string.error_field_required));
            focusView = edtPhoneNumber;
            cancel = true;
        } else if (MOBILE.trim().length() != 10) {
            edtPhoneNumber.setError(getString(R.string.tendisit));
            focusView = edtPhoneNumber;
            cancel = true;
        } if (TextUtils.isEmpty(pincode)) {
            edtPinCode.setError(getString(R.string.error_field_required));
            focusView = edtPinCode;
            cancel = true;
        } else if (pincode.trim().length() != 6) {
            edtPinCode.setError("Enter 6 Digit Pin code.");
            focusView = edtPinCode;
            cancel = true;
        } else if (!PicodeAlreadyExist) {
            edtPinCode.setError(getString(R.string.existPin));
            focusView = edtPinCode;
            cancel = true;
        } if (TextUtils.isEmpty(titleNme)) {
            Utility.showToast(AddNewAddress.this, getString(R.string.error_field_required));
            focusView = null;
            cancel = true;
        } else if (TextUtils.isEmpty(CountryID)) {
            edtCountry.setError(getString(R.string.error_field_required));
            focusView = edtCountry;
            cancel = true;
        } else if (TextUtils.isEmpty(STATE_ID)) {
            edtStateList.setError(getString(R.string.error_field_required));
            focusView = edtStateList;
            cancel = true;
        } else if (TextUtils.isEmpty(actAddres)) {
            edtAddress.setError(getString(R.string.error_field_required));
            focusView = edtAddress;
            cancel = true;
        } else if (TextUtils.isEmpty(CITY_ID)) {
            edtCity.setError(getString(R.string.error_field_required));
            focusView = edtCity;
            cancel = true;
        } if (TextUtils.isEmpty(addressType)) {
            Utility.showToast(AddNewAddress.this, "Please Select Address Type.");
            focusView = null;
            cancel = true;
        }
        if (cancel) {
            if (focusView != null)
                focusView.requestFocus();
        } else {
            // Argument order fixes the indices read in doInBackground: 0 type, 1 name, 2 mobile, 3
            // pin code, 4 title, 5 address, 6 country id, 7 state id, 8 city id, 9 to 11 display
            // names; the display names only travel back through VALUES.
            new AddNewAddresss().execute(addressType, NAME, MOBILE, pincode, titleNme, actAddres, CountryID, STATE_ID, CITY_ID,edtCountry.getText().toString(),edtStateList.getText().toString(),edtCity.getText().toString());
        }
    }

    /**
     * Turns each {name, id} object into a Name/ID map for the drop-down; a JSON error drops the
     * whole list silently.
     */
    private void setCountryList(JSONArray jsonArray) {
        try {
            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
            JSONObject jsonObject;
            HashMap<String, String> hm;
            // An empty array still installs an empty adapter, replacing any earlier suggestions.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    hm = new HashMap<String, String>();
                    hm.put("Name", jsonObject.getString("name"));
                    hm.put("ID", jsonObject.getString("id"));
                    aList.add(hm);
                }
            }
            String[] from = {"Name", "ID"};
            SimpleAdapter countryAdapter = new SimpleAdapter(this, aList,R.layout.single_text_view, from,new int[]{R.id.txtSingleTv, R.id.txtSubItem});

            edtCountry.setAdapter(countryAdapter);
            if (aList.size() == 1) {
                edtCountry.setSelection(0);
            }
            countryAdapter.notifyDataSetChanged();

            // Returning false lets normal touch handling continue after the drop-down is opened.
            edtCountry.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    edtCountry.showDropDown();
                    return false;
                }
            });

        } catch (Exception e) {

        }

    }


    /**
     * Same mapping as setCountryList but from State_Name/State_Id; the raw array is saved in the
     * session under "StateJsonArray" only when it is non-empty.
     */
    private void setStateList(JSONArray jsonArray) {
        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        try {
            JSONObject jsonObject;
            HashMap<String, String> hm;
            if (jsonArray.length() > 0) {
                session.Savepreferences("StateJsonArray", jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    hm = new HashMap<String, String>();
                    hm.put("Name", jsonObject.getString("State_Name"));
                    hm.put("ID", jsonObject.getString("State_Id"));
                    aList.add(hm);
                }

            }
            String[] from = {"Name","ID"};
            SimpleAdapter stateSpinAdapter = new SimpleAdapter(this, aList,R.layout.single_text_view, from,new int[]{R.id.txtSingleTv, R.id.txtSubItem});
            edtStateList.setAdapter(stateSpinAdapter);
            stateSpinAdapter.notifyDataSetChanged();
            edtStateList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    edtStateList.showDropDown();
                    return false;
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Fetches states in the background; a network failure returns null and onPostExecute then
     * leaves the current state adapter as it was.
     */
    private class getStateList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String s=null;
            try {
                 // JSONParser takes the endpoint name plus any "&key=value" parameters as a single
                 // string.
                 s = new JSONParser().getHttpResponce("stateList");
            }catch (Exception e){
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // Both lists are cleared before every reply is handled, even a null one.
            stateList.clear();
            arrStateId.clear();
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jsonArray = jobj.getJSONArray("data");
                    setStateList(jsonArray);

                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Fetches the cities (districts) of the state id passed as the first argument and installs
     * them as edtCity's suggestions.
     */
    private class getCityList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url;
            String s = null;
            try {
                url = "districtList&State_Id=" + strings[0];
                s = new JSONParser().getHttpResponce(url);
            }catch (Exception e){
            }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null reply leaves the previous city adapter in place; since CITY_ID was cleared on
            // the state pick, save still waits for a new city.
            if (result != null) {
                try {
                    List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jsonArray = jobj.getJSONArray("data");
                    JSONObject jsonObject;
                    HashMap<String, String> hm;
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            hm = new HashMap<String, String>();
                            hm.put("Name", jsonObject.getString("district_name"));
                            hm.put("ID", jsonObject.getString("district_id"));
                            aList.add(hm);
                        }
                    }
                    String[] from = {"Name", "ID"};
                    SimpleAdapter cityAdapter = new SimpleAdapter(AddNewAddress.this, aList, R.layout.single_text_view, from,new int[]{R.id.txtSingleTv, R.id.txtSubItem});
                    edtCity.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                    edtCity.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            edtCity.showDropDown();
                            return false;
                        }

                    });


                } catch (Exception e) {
                    e.getMessage();

                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    private class getCountryList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String s = null;
            try {
                s=    new JSONParser().getHttpResponce("countryList");
            }catch (Exception e){

               }

            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jsonArray = jobj.getJSONArray("data");
                    setCountryList(jsonArray);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }


    /**
     * Sends the validated form to add_Billing_Address behind a non-cancelable progress dialog,
     * then returns the result to the caller on success.
     */
    private class AddNewAddresss extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        String  METOD= "";
        String[]VALUES;
        /**
         * Stays 0 when the box is unchecked and the type is neither "Billing" nor "Shipping".
         */
        int flagValue = 0;
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(AddNewAddress.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
        }

        // Encodes a user-entered value so it stays a single query parameter
        private String encode(String value) {
            try {
                // URLEncoder turns spaces into "+", which is swapped for "%20"; "&" becomes "%26"
                // so input cannot start a new parameter, e.g. "12 Main & Co" becomes
                // "12%20Main%20%26%20Co".
                return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                // The fallback returns the raw value, though UTF-8 is always available on the
                // platform.
                return value;
            }
        }

        @Override
        protected String doInBackground(String... values) {
            String s = null;
            String url = null;
            // This local session shadows the activity field; it supplies the customer code for the
            // userid parameter.
            SessionManager session = new SessionManager(AddNewAddress.this);
            VALUES=values;
            METOD =values[0];
            // The checkbox wins over the type: a checked box with type "Billing" still sends flag
            // 3.
            if (sameAddress == 3) {
                flagValue = 3;
            } else if (values[0].equals("Billing")) {
                flagValue = 1;
            } else if (values[0].equals("Shipping")) {
                flagValue = 2;
            }

                // The ids, customer code and flag go into the URL unencoded; only user-typed text
                // passes through encode.
                url = "add_Billing_Address" + "&title=" + encode(values[4]) + "&userid=" + session.GetCustomerCode() + "&name=" + encode(values[1]) + "&address=" + encode(values[5]) + "&country_id=" + values[6] + "&state_id=" + values[7] + "&district_id=" + values[8] + "&mobile=" + encode(values[2]) + "&pincode=" + encode(values[3]) + "&flag=" + flagValue;
            try {
                // Turns any spaces left in the unencoded parts into "%20"; encoded parts hold no
                // spaces by then.
                url = url.replace(" ", "%20");
                s = new JSONParser().getHttpResponce(url);
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            if (result != null) {
                try {
                    // Expects a JSON array whose first object carries status, msg, id and id2;
                    // status must equal "True" exactly, case included.
                    JSONArray json = new JSONArray(result);
                    JSONObject resPonce = json.getJSONObject(0);
                    if (resPonce.getString("status").equals("True")) {
                        Intent intent = getIntent();
                        // The same-address case reports "AllAddress" so the caller knows both
                        // address kinds were saved.
                        if (flagValue==3){ METOD = "AllAddress";}
                        intent.putExtra("METOD", METOD);
                        intent.putExtra("VALUES", VALUES);
                        intent.putExtra("AddressID", resPonce.getString("id"));
                        intent.putExtra("AddressID2", resPonce.getString("id2"));
                        // Result 100 returns the launching intent carrying METOD, VALUES and both
                        // server ids.
                        setResult(100, intent);
                        finish();
                    }
                    // The server's msg is shown on both success and failure; a reply without msg
                    // or of another shape shows nothing.
                    Toast.makeText(AddNewAddress.this, resPonce.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            } else {
                // A null reply means the request failed in doInBackground, so the form stays open
                // for another try.
                Toast.makeText(AddNewAddress.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

}
