/*
 * Checkout screen that takes totals and optional buy-now details from the launching intent, loads
 * the user's billing and then shipping addresses, and lets the user pick or add addresses, apply a
 * coupon and choose a payment mode before placing the order. Cash on delivery goes straight to the
 * order endpoint through getOrderPlace. Any other mode runs four steps in order: paymentOnline
 * creates a server order, getChecksum fetches a checksum, onStartTransaction runs the Paytm flow,
 * and updateOnlinePaymentStatus reports the gateway response back to the server. The address IDs,
 * applied coupon code, payment mode and onlinePaymentOrderID are fields shared across these steps.
 * On success the content view is replaced by a receipt, and the result code handed to the caller
 * on back, up or done changes from 10 to 11.
 */
package com.fenlenor.kapishgroup.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.ShippingAddressAdapter;
import com.fenlenor.kapishgroup.apphelper.AppConfig;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.apphelper.Utility;
import com.fenlenor.kapishgroup.asynctask.FetchCartCount;
import com.fenlenor.kapishgroup.asynctask.GetBillingAndShippingAddress;
import com.fenlenor.kapishgroup.asynctask.InsertValues;
import com.fenlenor.kapishgroup.interfaces.CallBackFromMethod;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.interfaces.InterfaceValueWithProgressDialog;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.model_data.AddressListData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every button click on the checkout screen itself through onClick, dispatching on the
 * view id.
 */
public class OrderConfermation extends AppCompatActivity implements View.OnClickListener {

    SessionManager session;
    /**
     * Sent unchanged as shipping_type in every place-order request; nothing in this class changes
     * it.
     */
    private String ShippingType = "Normal";
    /**
     * Holds the label of the checked payment radio button. It stays empty until the user picks
     * one, which blocks ordering, and only the exact text COD selects cash on delivery.
     */
    private String paymentMode = "";
    /**
     * Overwritten in onCreate from the intent; it must parse as a double because setGrandPrice and
     * setAmount add it to the total.
     */
    private String shipping_amt = "0.0";
    /**
     * Amounts and buy-now details from the launching intent. Metal_ID stays empty for a cart
     * checkout, and that emptiness picks the cart endpoints over the buy_now ones.
     */
    private String SUB_TOTEL = "", TAX_AMOUNT = "", GRAND_TOTEL = "", PRODUCT_QUANTITY = "", Metal_ID = "", Materil_ID = "", Customization = "", JOB_ID = "", PRODUCT_SIZE = "";

    TextView txtGrandTotal, txtShippingCharge, adress_Shipping, adress_Billing;
    Button btnApplyCoupan, btnPlaceOrderContinue, IVShippingEdit, chooseShipping, IVBillingEdit, billingChoose;
    ProgressBar progresShipping, progresBiling;
    View relshipping, relBilling;

    /**
     * The address IDs are null until an address list loads or an address is chosen or added.
     * onlinePaymentOrderID is the server order ID reused by the checksum, payment, status update
     * and receipt steps.
     */
    String BillingAddressID, ShippingAddressID, onlinePaymentOrderID = "", appliedCouponCode = "";
    /**
     * Result code returned on back or up: 10 before an order succeeds, 11 after
     * setSucessfullResult has run.
     */
    int serResult = 10;

    /**
     * Kept as a field so the address adapter's callback, which is built before the dialog exists,
     * can still dismiss the dialog when a row is selected.
     */
    AlertDialog dialogAddress = null;
    /**
     * The pattern ####.00 always prints two decimals, so 1250 becomes 1250.00 and 0.5 becomes .50.
     */
    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confermation);

        df = new DecimalFormat("####.00");
        txtShippingCharge = (TextView) findViewById(R.id.txtShippingCharge);
        adress_Shipping = (TextView) findViewById(R.id.adress_Shipping);
        IVShippingEdit = (Button) findViewById(R.id.IVShippingEdit);
        chooseShipping = (Button) findViewById(R.id.chooseShipping);
        IVShippingEdit.setOnClickListener(this);
        chooseShipping.setOnClickListener(this);
        btnApplyCoupan = (Button) findViewById(R.id.btnApplyCoupan);
        btnApplyCoupan.setOnClickListener(this);
        btnPlaceOrderContinue = (Button) findViewById(R.id.btnPlaceOrderContinue);
        btnPlaceOrderContinue.setOnClickListener(this);

        adress_Billing = (TextView) findViewById(R.id.adress_Billing);
        IVBillingEdit = (Button) findViewById(R.id.IVBillingEdit);
        billingChoose = (Button) findViewById(R.id.billingChoose);
        IVBillingEdit.setOnClickListener(this);
        billingChoose.setOnClickListener(this);

        progresShipping = (ProgressBar) findViewById(R.id.progresShipping);
        progresBiling = (ProgressBar) findViewById(R.id.progresBiling);

        session = new SessionManager(this);
        relshipping = findViewById(R.id.relshipping);
        relBilling = findViewById(R.id.relBilling);
        // Both address panels stay hidden until their list request returns.
        relshipping.setVisibility(View.GONE);
        relBilling.setVisibility(View.GONE);
        // Passing true makes the billing load chain into the shipping load, so the two requests
        // run one after the other.
        setBillinAddress(true);

        // getSupportActionBar can return null, so setting up the up button is guarded.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ee) {
        }
        RadioGroup radioPaymentMode = (RadioGroup) findViewById(R.id.radioPaymentMode);
        radioPaymentMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton btton = (RadioButton) group.findViewById(checkedId);
                // The label text itself becomes the payment mode, so the COD check later depends
                // on the button reading exactly COD.
                paymentMode = btton.getText().toString();
            }
        });
        Intent intent = getIntent();
        // The intent must carry Materil_ID because equals is called on it. An empty value means
        // cart checkout and leaves the buy-now fields at their empty defaults.
        Materil_ID = intent.getStringExtra("Materil_ID");
        if (!Materil_ID.equals("")) {
            Customization = intent.getStringExtra("Customization");
            Metal_ID = intent.getStringExtra("Metal_ID");
            JOB_ID = intent.getStringExtra("JOB_ID");
            PRODUCT_SIZE = intent.getStringExtra("PRODUCT_SIZE");
        }
        SUB_TOTEL = intent.getStringExtra("SUB_TOTEL");
        TAX_AMOUNT = intent.getStringExtra("TAX_AMOUNT");
        GRAND_TOTEL = intent.getStringExtra("GRAND_TOTEL");
        PRODUCT_QUANTITY = intent.getStringExtra("PRODUCT_QUANTITY");
        shipping_amt = intent.getStringExtra("shipping_amt");

        TextView txtSubTotel = (TextView) findViewById(R.id.txtSubTotel);
        // GRAND_TOTEL must be numeric here, since this parse sits outside any try block.
        txtSubTotel.setText("₹ " + df.format(Double.parseDouble(GRAND_TOTEL)));
        txtGrandTotal = (TextView) findViewById(R.id.txtGrandTotal);
        TextView txtProductQuantity = (TextView) findViewById(R.id.txtProductQuantity);
        try {
            // The shown grand total is the intent total plus shipping; for example 1200 plus 50
            // shows ₹ 1250.00.
            setGrandPrice();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
        }
        txtProductQuantity.setText(PRODUCT_QUANTITY);
        // Shipping is shown as received, without df formatting.
        txtShippingCharge.setText("₹ " + shipping_amt);
    }

    /**
     * Recomputes the displayed grand total from the intent values, with no coupon discount.
     */
    private void setGrandPrice() {
        double pricee = Double.parseDouble(GRAND_TOTEL) + Double.parseDouble(shipping_amt);
        txtGrandTotal.setText("₹ " + df.format(pricee));
    }

    /**
     * Checks billing address, then shipping address, then payment mode, and reports only the first
     * one missing. cancel stays true only when all three are set, and only then does the order go
     * ahead.
     */
    private void proceedToPlaceOrder() {
        boolean cancel = true;
        if (TextUtils.isEmpty(BillingAddressID)) {
            showToast("Please Add Billing Address.");
            cancel = false;
        } else if (TextUtils.isEmpty(ShippingAddressID)) {
            showToast("Please Add Shipping Address.");
            cancel = false;
        } else if (TextUtils.isEmpty(paymentMode)) {
            showToast("Please Select Payment Mode.");
            cancel = false;
        }
        if (cancel) {
            // The amount is read back from the label, so it includes shipping and any coupon
            // discount applied by setAmount; for example ₹ 1250.00 becomes 1250.00.
            String amount = txtGrandTotal.getText().toString().replace("₹ ", "");
            if (paymentMode.equals("COD")) {
                new getOrderPlace().execute(appliedCouponCode, amount);
            } else {
                paymentOnline(amount);
            }
        }

    }

    /**
     * First online step: creates the order on the server with payment_type ONLINE, stores the
     * returned order ID, and passes its progress dialog on to getChecksum.
     */
    private void paymentOnline(final String amount) {
        String url;
        // Same cart versus buy-now choice as in getOrderPlace, keyed on Metal_ID.
        if (Metal_ID.equals("")) {
            url = AppConfig.HOST_URL + "place_Order_paytm&userid=" + session.GetCustomerCode() + "&coupon_code=" + WebService.encode(appliedCouponCode) + "&shipping_type=" + ShippingType + "&payment_type=ONLINE&billing_address_id=" + BillingAddressID + "&shipping_address_id=" + ShippingAddressID;
        } else {
            url = AppConfig.HOST_URL + "buy_now_place_Order_paytm&userid=" + session.GetCustomerCode() + "&coupon_code=" + WebService.encode(appliedCouponCode) + "&shipping_type=" + ShippingType + "&payment_type=ONLINE&billing_address_id=" + BillingAddressID + "&shipping_address_id=" + ShippingAddressID;
        }
        url = url.replace("%20", "");
        new InsertValues(true, null, this, url, new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String s, ProgressDialog progress) {
                try {
                    // The reply is read as a JSON array whose first object carries status and
                    // orderid. On any status other than True, nothing further happens.
                    JSONObject obj = new JSONArray(s).getJSONObject(0);
                    if (obj.getString("status").equals("True")) {
                        onlinePaymentOrderID = obj.getString("orderid");

                        // Passes the open progress dialog along so it stays visible until the
                        // checksum arrives.
                        getChecksum(amount, progress);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Second step: requests a checksum for this order ID and amount, dismisses the dialog opened
     * by paymentOnline, and starts the transaction.
     */
    private void getChecksum(final String amount, final ProgressDialog progressDialog) {
        String url = AppConfig.PAYTM_CHECKSUM_URL + "?task=GenerateChecksum&userid=" + session.GetCustomerCode() + "&orderid=" + onlinePaymentOrderID + "&amount=" + amount;
        url = url.replace("%20", "");
        new InsertValues(false, null, this, url, new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String s, ProgressDialog progress) {
                progressDialog.dismiss();
                try {
                    // The whole response string is passed on as the checksum hash, without
                    // parsing.
                    onStartTransaction(amount, onlinePaymentOrderID, s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Third step: builds the gateway parameters from the order ID, amount, checksum and session
     * contact details, then opens the Paytm payment flow with this activity as host.
     */
    public void onStartTransaction(final String amount, String orderID, String checkSum) {
        PaytmPGService Service = PaytmPGService.getStagingService();
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", orderID);
        paramMap.put("CUST_ID", session.GetCustomerCode());
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail");
        paramMap.put("WEBSITE", "APPSTAGING");
        // Same amount string that was sent with the checksum request.
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderID);
        paramMap.put("EMAIL", session.GetEmail());
        paramMap.put("MOBILE_NO", session.GetMobileNo());
        paramMap.put("CHECKSUMHASH", checkSum);

        PaytmOrder Order = new PaytmOrder(paramMap);
        Service.initialize(Order, null);
        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {
                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction is successful " + inResponse);
                        // Only a non-null response bundle is reported to the server; the other
                        // callbacks below either do nothing or only show a message.
                        if (inResponse != null) {
                            updateOnlinePaymentStatus(inResponse);
                        }
                    }

                    @Override
                    public void networkNotAvailable() {
                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        Toast.makeText(OrderConfermation.this, "Back pressed. Transaction cancelled", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Last step: forwards each gateway field from the response bundle to the server, URL-encoded.
     * The receipt is shown only when the server replies with status 1 and the gateway STATUS is
     * TXN_SUCCESS.
     */
    private void updateOnlinePaymentStatus(final Bundle inResponce) {
        String url = AppConfig.HOST_URL + "Paytm_Gateway_Status&orderid=" + onlinePaymentOrderID + "&txnid=" + WebService.encode(inResponce.getString("TXNID")) + "&TXNAMOUNT=" + WebService.encode(inResponce.getString("TXNAMOUNT")) + "&STATUS=" + WebService.encode(inResponce.getString("STATUS")) + "&RESPCODE=" + WebService.encode(inResponce.getString("RESPCODE")) + "&RESPMSG=" + WebService.encode(inResponce.getString("RESPMSG")) + "&GATEWAYNAME=" + WebService.encode(inResponce.getString("GATEWAYNAME")) + "&BANKTXNID=" + WebService.encode(inResponce.getString("BANKTXNID")) + "&BANKNAME=" + WebService.encode(inResponce.getString("BANKNAME")) + "&checksumhash=" + WebService.encode(inResponce.getString("CHECKSUMHASH"));
        new InsertValues(true, null, this, url, new InterfaceValueWithProgressDialog() {
            @Override
            public void returnResponce(String s, ProgressDialog progress) {
                try {
                    progress.dismiss();
                    try {
                        // Unlike the order calls, this reply is parsed as a single JSON object
                        // rather than an array; a parse failure is silently ignored.
                        JSONObject obj = new JSONObject(s);
                        if (obj.getString("status").equals("1")) {
                            String status = inResponce.getString("STATUS");
                            // This toast appears whenever the server accepts the update, before
                            // the gateway STATUS is checked.
                            Toast.makeText(getApplicationContext(), "Payment Transaction is successful", Toast.LENGTH_SHORT).show();
                            if (status != null && status.equals("TXN_SUCCESS")) {
                                setSucessfullResult(inResponce.getString("TXNID"), inResponce.getString("TXNDATE"));
                            }
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Turns the screen into a full-screen receipt. An empty txn, as passed by the cash-on-delivery
     * path, hides the transaction details block.
     */
    private void setSucessfullResult(String txn, String txnDate) {
        // The action bar can be null, so the full-screen switch is guarded and skipped if it
        // fails.
        try {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        // After this call, only views from the receipt layout can be looked up with findViewById.
        setContentView(R.layout.payment_successful);
        TextView successDate = (TextView) findViewById(R.id.successDate);
        TextView txnID = (TextView) findViewById(R.id.txnID);
        TextView orderId = (TextView) findViewById(R.id.orderId);
        orderId.setText(onlinePaymentOrderID);
        if (txn.equals("")) {
            ((LinearLayout) findViewById(R.id.linDetails)).setVisibility(View.GONE);
        }
        // From here on, back and up return result 11 instead of 10.
        serResult = 11;
        txnID.setText(txn);
        successDate.setText(txnDate);
        Button txnDone = (Button) findViewById(R.id.txnDone);
        txnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // The caller gets result 11 on the original intent, with an empty METOD extra.
                intent.putExtra("METOD", "");
                setResult(11, intent);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden each time the screen comes back into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Shown near the top, 250 pixels down, instead of in the default bottom position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 250);
        toast.show();
    }

    /**
     * Loads the billing list. The position passed to setAddressList is the list size before the
     * load, which is 0 on the first call.
     */
    private void setBillinAddress(final boolean flage) {
        new GetBillingAndShippingAddress(progresShipping, "billing_address_list&userid=" + session.GetCustomerCode(), new Cmmunication() {
            @Override
            public void returnResponce(String value) {
                relBilling.setVisibility(View.VISIBLE);
                setAddressList(value, "Billing", BillingAddressListData.size());
                // Shipping addresses load only after billing has answered, and only when flage is
                // true.
                if (flage) {
                    loadShippingAddress();
                }

            }
        }).execute();
    }

    /**
     * Uses the system display density and truncates toward zero; for example 20 dp at density 2.0
     * gives 40 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Asks for a coupon code and runs ApplyCoupon with whatever text was entered, even if it is
     * empty.
     */
    public void showDialocg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        int margin = dpToPx(20);
        final EditText edt = new EditText(this);
        edt.setHint("Enter Coupon");
        edt.setTextSize(13);
        GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.MATCH_PARENT);
        edt.setLayoutParams(lp);
        builder.setTitle("Apply Coupon");
        builder.setCancelable(false);
        builder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                new ApplyCoupon(edt.getText().toString()).execute();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The view is set on the created dialog, rather than the builder, so the edit text gets 20
        // dp of side spacing.
        dialog.setView(edt, margin, 0, margin, 0);
        dialog.show();
        // AlertDialog buttons exist only after show, so the colouring has to follow dialog.show().
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.grey));
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.material_green));
    }

    /**
     * Sends the coupon code to the server off the main thread, then applies the returned discount
     * to the displayed grand total.
     */
    public class ApplyCoupon extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        /**
         * Stays empty if the request throws. The JSON parse in onPostExecute then fails, and the
         * exception is swallowed without any message.
         */
        private String responce = "";
        private String coupanCode;

        public ApplyCoupon(String couponCode) {
            coupanCode = couponCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(OrderConfermation.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String url = "apply_coupon&userid=" + session.GetCustomerCode() + "&couponcode=" + WebService.encode(coupanCode);
                try {
                    responce = new JSONParser().getHttpResponce(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ee) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            if (responce != null) {
                try {
                    // The discount and the coupon code are recorded from the reply. status only
                    // decides whether msg appears as a snackbar (False) or as a toast.
                    JSONObject obj = new JSONObject(responce);
                    setAmount(obj.getString("discount_amount"));
                    appliedCouponCode = coupanCode;
                    TextView txtCoupanDiscount = (TextView) findViewById(R.id.txtCoupanDiscount);
                    txtCoupanDiscount.setText("₹ " + obj.getString("discount_amount"));
                    if (obj.getString("status").equals("False")) {
                        Utility.setSnakBar(findViewById(R.id.relativeLayout), obj.getString("msg"));
                    } else {
                        Toast.makeText(OrderConfermation.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ee) {
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shows grand total plus shipping minus the coupon discount, formatted with String.valueOf
     * rather than df; for example 1200 + 50 − 100 shows ₹ 1150.0. Any parse failure leaves the
     * label unchanged.
     */
    private void setAmount(String discountAmount) {
        try {
            double pricee = Double.parseDouble(GRAND_TOTEL) + Double.parseDouble(shipping_amt) - Double.parseDouble(discountAmount);
            txtGrandTotal.setText("₹ " + String.valueOf(pricee));
        } catch (Exception ee) {
        }
    }

    @Override
    public void onClick(View v) {
        // Edit buttons open AddNewAddress with request code 100. Choose buttons open the picker
        // over the matching loaded list, with tab value 1 for shipping and 2 for billing.
        switch (v.getId()) {
            case R.id.IVShippingEdit:
                Intent intent = new Intent(this, AddNewAddress.class);
                intent.putExtra("AddressType", "Shipping");
                startActivityForResult(intent, 100);
                break;
            case R.id.chooseShipping:
                getAddreesss(ShippingAddressListData, "Shipping", 1);
                break;
            case R.id.IVBillingEdit:
                Intent intenta = new Intent(this, AddNewAddress.class);
                intenta.putExtra("AddressType", "Billing");
                startActivityForResult(intenta, 100);
                break;
            case R.id.billingChoose:
                getAddreesss(BillingAddressListData, "Billing", 2);
                break;
            case R.id.btnApplyCoupan:
                showDialocg();
                break;
            case R.id.btnPlaceOrderContinue:
                proceedToPlaceOrder();
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns the current serResult on the launching intent, so the caller can tell whether an
        // order went through.
        Intent intent = getIntent();
        setResult(serResult, intent);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        setResult(serResult, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == 100) {
                String METOD = data.getStringExtra("METOD");
                String[] values = data.getStringArrayExtra("VALUES");
                // Indexes 4, 1, 5, 11, 10, 9, 3 and 2 give title, name, address, district, state,
                // country, pincode and mobile, the same order AddressListData takes and the same
                // layout returnAddress builds.
                String addressText = values[4] + " " + values[1] + "\n" + values[5] + "\n" + values[11] + " , " + values[10] + "\n" + values[9] + " - " + values[3] + "\n" + values[2];

                AddressListData dataa = new AddressListData(data.getStringExtra("AddressID"), values[4], values[1], values[5], values[11], values[10], values[9], values[3], values[2]);

                // Billing and Shipping each set one side. AllAddress sets both, taking the
                // shipping ID from AddressID and the billing ID from AddressID2, and adds the same
                // entry to both lists.
                if (METOD.equals("Billing")) {
                    BillingAddressID = data.getStringExtra("AddressID");
                    adress_Billing.setText(addressText);
                    BillingAddressListData.add(dataa);
                } else if (METOD.equals("Shipping")) {
                    ShippingAddressListData.add(dataa);
                    ShippingAddressID = data.getStringExtra("AddressID");
                    adress_Shipping.setText(addressText);
                } else if (METOD.equals("AllAddress")) {
                    ShippingAddressListData.add(dataa);
                    ShippingAddressID = data.getStringExtra("AddressID");
                    adress_Shipping.setText(addressText);
                    BillingAddressID = data.getStringExtra("AddressID2");
                    adress_Billing.setText(addressText);
                    BillingAddressListData.add(dataa);
                }
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Places a cash-on-delivery order in the background; params[0] is the coupon code.
     */
    private class getOrderPlace extends AsyncTask<String, Void, String> {
        ProgressDialog progress;
        String METOD = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(OrderConfermation.this);
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "";
            if (Metal_ID.equals("")) {
                url = "place_Order&userid=" + session.GetCustomerCode() + "&coupon_code=" + WebService.encode(params[0]) + "&shipping_type=" + ShippingType + "&payment_type=COD&billing_address_id=" + BillingAddressID + "&shipping_address_id=" + ShippingAddressID;
            } else {
                url = "buy_now_place_Order&userid=" + session.GetCustomerCode() + "&coupon_code=" + WebService.encode(params[0]) + "&shipping_type=" + ShippingType + "&payment_type=COD&billing_address_id=" + BillingAddressID + "&shipping_address_id=" + ShippingAddressID;
            }
            String s = null;
            try {
                // Spaces are percent-encoded before the request is sent.
                url = url.replace(" ", "%20");
                s = new JSONParser().getHttpResponce(url);
            } catch (Exception ee) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            if (result != null) {
                try {
                    JSONObject resPonce;
                    // Both branches read the first object of a JSON array; only the cart path also
                    // starts FetchCartCount.
                    if (!Metal_ID.equals("")) {
                        resPonce = new JSONArray(result).getJSONObject(0);
                    } else {
                        resPonce = new JSONArray(result).getJSONObject(0);
                        try {
                            new FetchCartCount(OrderConfermation.this, null, null).execute();
                        } catch (Exception ee) {
                        }
                    }
                    if (resPonce.getString("status").equals("True")) {
                        // On success the order ID is stored and the receipt is shown with empty
                        // transaction data, which hides its details block.
                        onlinePaymentOrderID = resPonce.getString("orderid");
                        setSucessfullResult("", "");
                    }
                    // The server's msg is toasted whether or not status was True.
                    Toast.makeText(OrderConfermation.this, resPonce.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (Exception ee) {
                }
            } else {
                Toast.makeText(OrderConfermation.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The range includes both ends; for example min 1 and max 6 gives nextInt(6) + 1, so a value
     * from 1 to 6.
     */
    private int getRandomNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * These lists grow with each load and with each address added in onActivityResult; picker
     * positions index into them.
     */
    List<AddressListData> ShippingAddressListData = new ArrayList<>(), BillingAddressListData = new ArrayList<>();

    /**
     * Shows a picker over dataa. The selection callback reads the list named by swithData, so
     * dataa must be that same list for the positions to line up.
     */
    private void getAddreesss(List<AddressListData> dataa, final String swithData, final int tabvalue) {
        View view = getLayoutInflater().inflate(R.layout.single_recycler_view, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select " + swithData + " Address");
        builder.setView(view);
        builder.setCancelable(true);

        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);
        view.findViewById(R.id.download_progressbar).setVisibility(View.GONE);
        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(), 1, GridLayoutManager.VERTICAL, false));

        ShippingAddressAdapter adapter = new ShippingAddressAdapter(this, dataa, new CallBackFromMethod() {
            @Override
            public void returnResponce(int position) {
                // dialogAddress is assigned below before show, so it is already set by the time a
                // row can be tapped.
                dialogAddress.dismiss();
                switch (swithData) {
                    case "Shipping":
                        AddressListData dataL = ShippingAddressListData.get(position);
                        ShippingAddressID = dataL.getAddressid();
                        adress_Shipping.setText(returnAddress(dataL));
                        break;
                    case "Billing":
                        AddressListData dataLs = BillingAddressListData.get(position);
                        BillingAddressID = dataLs.getAddressid();
                        adress_Billing.setText(returnAddress(dataLs));
                        break;
                }
            }
        }, tabvalue);
        recycleView.setAdapter(adapter);
        dialogAddress = builder.create();
        dialogAddress.show();

    }

    /**
     * Loads the shipping list after billing; its position argument is the shipping list size
     * before the load.
     */
    private void loadShippingAddress() {
        new GetBillingAndShippingAddress(progresBiling, "shipping_address_list&userid=" + session.GetCustomerCode(), new Cmmunication() {
            @Override
            public void returnResponce(String value) {
                relshipping.setVisibility(View.VISIBLE);
                setAddressList(value, "Shipping", ShippingAddressListData.size());
            }
        }).execute();
    }

    /**
     * Parses the data array, appends each address to the chosen list, and selects one of them.
     * With position 0 and three entries, i=0 selects the first; at i=1 the size is 2 and at i=2 it
     * is 3, never position + 1, so the first address stays selected. With position 2, the else
     * branch fires at i=0 when the size reaches 3, so again the first new entry is picked.
     */
    private void setAddressList(String value, String forWhichCall, int position) {
        try {
            JSONObject obj = new JSONObject(value);
            JSONArray jsonArray = obj.getJSONArray("data");
            // An empty array leaves the lists and selections untouched; a missing key aborts the
            // rest of the loop.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject addressJson = jsonArray.getJSONObject(i);
                    AddressListData dataa = new AddressListData(addressJson.getString("id"), addressJson.getString("Title"), addressJson.getString("Name"), addressJson.getString("Address"), addressJson.getString("district"), addressJson.getString("state"), addressJson.getString("country"), addressJson.getString("pincode"), addressJson.getString("mobile"));
                    switch (forWhichCall) {
                        case "Shipping":
                            ShippingAddressListData.add(dataa);
                            if (i == 0 && position == 0) {
                                ShippingAddressID = dataa.getAddressid();
                                adress_Shipping.setText(returnAddress(dataa));
                            } else if ((position + 1) == ShippingAddressListData.size()) {
                                ShippingAddressID = dataa.getAddressid();
                                adress_Shipping.setText(returnAddress(dataa));
                            }
                            break;
                        case "Billing":
                            BillingAddressListData.add(dataa);
                            if (i == 0) {
                                BillingAddressID = dataa.getAddressid();
                                adress_Billing.setText(returnAddress(dataa));
                            } else if ((position + 1) == BillingAddressListData.size()) {
                                BillingAddressID = dataa.getAddressid();
                                adress_Billing.setText(returnAddress(dataa));
                            }
                            break;
                    }
                }
            }
        } catch (Exception ee) {
        }
    }

    /**
     * Builds five lines: title and name, address, district and state, country and pincode, then
     * mobile.
     */
    private String returnAddress(AddressListData data) {
        return data.getAddressTitle() + " " + data.getName() + "\n" + data.getAddress() + "\n" + data.getDistrict() + " , " + data.getState() + "\n" + data.getCountry() + " - " + data.getPincode() + "\n" + data.getMobile();
    }
}
