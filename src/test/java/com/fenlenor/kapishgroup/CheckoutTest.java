/*
 * Tests the cart, checkout, address and payment screens against the stub backend, arranging state
 * directly through Shop.backend calls such as addToCart and add_Billing_Address. A default
 * ResponseCache installed before each test records every URL the app requests, so placeOrder and
 * sentWith can read the exact order and gateway requests sent. Results between screens are
 * forwarded by hand with receiveResult, and the global cache and the PaytmPGService transaction
 * response are reset after each test so no test sees another's setup.
 */
package com.fenlenor.kapishgroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.fenlenor.kapishgroup.activity.AddNewAddress;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.activity.OrderConfermation;
import com.fenlenor.kapishgroup.fragments.AddToCart;
import com.paytm.pgsdk.PaytmPGService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.fenlenor.kapishgroup.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout, new and saved addresses, with the coupon, totals and payment rules. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The signed-in customer's code, used to add items, save addresses and read the cart and
     * orders on the backend.
     */
    private String code;
    /**
     * Set by checkout(), so a test can hand OrderConfermation's result back to the screen that
     * opened it.
     */
    private MainActivity main;
    /** Every URL the app requests (the JDK's HttpURLConnection consults the default ResponseCache first). */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Signs in before the cache is installed, so the sign-in requests are not recorded.
        code = Shop.signInNewCustomer();
        ResponseCache.setDefault(new ResponseCache() {
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                sent.add(uri.toString());
                // Returning null means no cached answer, so every request still reaches the
                // backend; the hook only records.
                return null;
            }

            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        // The default cache is process-wide, so it is removed to keep it out of other test
        // classes.
        ResponseCache.setDefault(null);
        // Clears any payment response a test set, so the next test starts with the gateway
        // reporting failure.
        PaytmPGService.setTransactionResponse(null);
    }

    @Test
    public void cartShowsItemsAndTotalsAndChecksOut() throws Exception {
        addToCart("J1001");
        addToCart("J1002");
        // The backend's cart reply, whose totals the screen must show.
        JSONObject held = cart();
        MainActivity main = Shop.main();
        View cart = openCart(main, 2);
        assertTrue(Shop.text(cart), Shop.text(cart).contains("Solitaire Engagement Ring\n") && Shop.text(cart).contains("Classic Gold Band\n"));
        // Pattern "####.00" always prints two decimals: 1234.5 becomes "1234.50" and 0.5 becomes
        // ".50".
        assertEquals("\u20b9 " + new DecimalFormat("####.00").format(held.getDouble("grand_total")), text(cart, R.id.txtTotelAmont));
        cart.findViewById(R.id.ProceedToOrder).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderConfermation.class.getName(), next.getComponent().getClassName());
        // A cart checkout passes an empty material id.
        assertEquals("", next.getStringExtra("Materil_ID"));
        String[] extras = {"SUB_TOTEL", "subtotal", "TAX_AMOUNT", "tax", "GRAND_TOTEL", "grand_total", "PRODUCT_QUANTITY", "qty", "shipping_amt", "shipping"};
        // extras holds pairs of intent extra name and backend cart key, so i steps by 2: SUB_TOTEL
        // against subtotal, and so on.
        for (int i = 0; i < extras.length; i += 2) assertEquals(held.getString(extras[i + 1]), next.getStringExtra(extras[i]));
    }

    @Test
    public void cartRemovesOneItemThenClearsTheRest() throws Exception {
        addToCart("J1001");
        addToCart("J1002");
        MainActivity main = Shop.main();
        View cart = openCart(main, 2);
        // Row 0 is J1001, so J1002 must be left.
        row(cart, 0).findViewById(R.id.btnCartItemRemove).performClick();
        confirm();
        // Waits for both the backend and the list to drop to one item.
        Shop.waitUntil(() -> cart().getJSONArray("data").length() == 1 && rows(cart).getAdapter().getItemCount() == 1);
        JSONObject held = cart();
        assertEquals("J1002", held.getJSONArray("data").getJSONObject(0).getString("Job_No"));
        String total = "\u20b9 " + new DecimalFormat("####.00").format(held.getDouble("grand_total"));
        // The total must be refreshed from the new cart.
        Shop.waitUntil(() -> total.equals(text(cart, R.id.txtTotelAmont)));
        cart.findViewById(R.id.ProceedToOrder).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(held.getString("subtotal") + "|" + held.getString("tax") + "|" + held.getString("grand_total") + "|" + held.getString("shipping"),
                next.getStringExtra("SUB_TOTEL") + "|" + next.getStringExtra("TAX_AMOUNT") + "|" + next.getStringExtra("GRAND_TOTEL") + "|" + next.getStringExtra("shipping_amt"));
        ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.action_clear, 0);
        // Confirms clearing the cart from the toolbar's clear action.
        confirm();
        // With nothing left the cart screen is replaced.
        Shop.waitUntil(() -> cart().getJSONArray("data").length() == 0 && !(Shop.shown(main) instanceof AddToCart));
    }

    @Test
    public void cartQuantityTypedReachesTheBackendAfterTheDebounce() throws Exception {
        addToCart("J1001");
        View cart = openCart(Shop.main(), 1);
        EditText quantity = (EditText) row(cart, 0).findViewById(R.id.SingleProQuentity);
        // Tapping the row is expected to move focus into its quantity field.
        row(cart, 0).findViewById(R.id.linearLayout).performClick();
        assertTrue(quantity.hasFocus());
        quantity.setText("0");
        // A quantity of 0 is refused at once with an error on the field.
        assertEquals("Can't update,This field is required.", quantity.getError().toString());
        quantity.setText("3");
        // Advancing the paused main clock by 1.6 s lets the delayed update fire.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        // The backend must then hold quantity 3 for the item.
        Shop.waitUntil(() -> cart().getJSONArray("data").getJSONObject(0).getString("Quantity").equals("3"));
        String total = "\u20b9 " + new DecimalFormat("####.00").format(cart().getDouble("grand_total"));
        Shop.waitUntil(() -> total.equals(text(cart, R.id.txtTotelAmont)));
    }

    @Test
    public void cashOnDeliveryOrderGoesToTheAddressShown() throws Exception {
        addToCart("J1001");
        // Two shipping addresses and one billing; the first saved shipping address, Asha, is the
        // one shown by default.
        String shown = address("2", "Asha");
        address("2", "Bina");
        String billing = address("1", "Chetan");
        OrderConfermation oc = checkout();
        assertTrue(text(oc, R.id.adress_Shipping).startsWith("Mr. Asha\n"));
        assertTrue(text(oc, R.id.adress_Billing).startsWith("Mr. Chetan\n"));
        String order = placeOrder(oc, R.id.rbCOD, "place_Order");
        // The order request names the billing address shown and the shipping address shown, in
        // that order, at its end.
        assertTrue(order, order.endsWith("&billing_address_id=" + billing + "&shipping_address_id=" + shown));
        // The done button appears only once the order has been placed.
        Shop.waitUntil(() -> oc.findViewById(R.id.txnDone) != null);
        assertEquals("J1001", orders().getJSONObject(0).getString("job_no"));
        assertEquals(orders().getJSONObject(0).getString("OrderNo"), text(oc, R.id.orderId));
        // Placing the order empties the backend cart.
        assertEquals(0, cart().getJSONArray("data").length());
        oc.findViewById(R.id.txnDone).performClick();
        // Passes the order screen's result to the home screen, which then shows the empty cart.
        shadowOf(main).receiveResult(oc.getIntent(), shadowOf(oc).getResultCode(), shadowOf(oc).getResultIntent());
        View cart = Shop.shown(main).getView();
        assertFalse(Shop.text(cart), Shop.text(cart).contains("Solitaire"));
        // The no-record image marks an empty cart.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.no_record_image).getVisibility());
    }

    @Test
    public void checkoutUsesTheChosenAndTheNewlyAddedAddress() throws Exception {
        addToCart("J1001");
        address("2", "Asha");
        String chosen = address("2", "Bina");
        OrderConfermation oc = checkout();
        oc.findViewById(R.id.chooseShipping).performClick();
        // The address list is in the dialog chooseShipping opens.
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        Shop.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the second saved shipping address, Bina.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).performClick();
        assertTrue(text(oc, R.id.adress_Shipping).startsWith("Mr. Bina\n"));

        oc.findViewById(R.id.IVBillingEdit).performClick();
        // peek leaves the intent in the queue, so Shop.follow can still take it, while the request
        // is kept for the result.
        Intent request = shadowOf(oc).peekNextStartedActivityForResult().intent;
        AddNewAddress add = Shop.follow(oc);
        fill(add, "Dev", "9876500001", "302001");
        add.findViewById(R.id.saveAddress).performClick();
        Shop.waitUntil(add::isFinishing);
        // 100 is the result code AddNewAddress finishes with, as the new-address test asserts.
        shadowOf(oc).receiveResult(request, 100, shadowOf(add).getResultIntent());
        // The billing block is built from the result's values: title and name, street, district
        // and state, country and pincode, then mobile.
        assertEquals("Mr. Dev\n12 Lake Road\nJaipur , Rajasthan\nIndia - 302001\n9876500001", text(oc, R.id.adress_Billing));
        String added = shadowOf(add).getResultIntent().getStringExtra("AddressID");
        String order = placeOrder(oc, R.id.rbCOD, "place_Order");
        // The new billing id and the chosen shipping id go into the order request.
        assertTrue(order, order.endsWith("&billing_address_id=" + added + "&shipping_address_id=" + chosen));
    }

    @Test
    public void couponDiscountsTheTotalAndAnUnknownCodeIsRefused() throws Exception {
        addToCart("J1001");
        JSONObject held = cart();
        // The screen adds shipping to the cart's grand total; for example 5000.0 plus 100.0 gives
        // 5100.0.
        double total = held.getDouble("grand_total") + held.getDouble("shipping");
        OrderConfermation oc = checkout();
        DecimalFormat df = new DecimalFormat("####.00");
        // The cart's grand total is shown as the order's subtotal.
        assertEquals("\u20b9 " + df.format(held.getDouble("grand_total")), text(oc, R.id.txtSubTotel));
        assertEquals("\u20b9 " + held.getString("shipping"), text(oc, R.id.txtShippingCharge));
        assertEquals("\u20b9 " + df.format(total), text(oc, R.id.txtGrandTotal));
        applyCoupon(oc, "WELCOME250");
        assertEquals("\u20b9 250", text(oc, R.id.txtCoupanDiscount));
        // Concatenating a double prints its plain form, so 5100.0 less 250 is shown as "₹ 4850.0".
        assertEquals("\u20b9 " + (total - 250), text(oc, R.id.txtGrandTotal));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Coupon applied"));
        applyCoupon(oc, "NOSUCHCODE");
        // A refused code sets the discount back to 0 and the total back to its full amount.
        assertEquals("\u20b9 0", text(oc, R.id.txtCoupanDiscount));
        assertEquals("\u20b9 " + total, text(oc, R.id.txtGrandTotal));
        // The refusal message is shown inside the dialog's window, not as a toast.
        assertTrue(Shop.text(oc.getWindow().getDecorView()).contains("Invalid coupon code\n"));
    }

    @Test
    public void onlinePaymentStaysUnpaidUntilTheGatewayReportsSuccess() throws Exception {
        addToCart("J1001");
        address("3", "Asha");
        OrderConfermation oc = checkout();
        applyCoupon(oc, "WELCOME250");
        // The coupon is sent with the online order request.
        String order = placeOrder(oc, R.id.rbOnline, "place_Order_paytm");
        assertTrue(order, order.contains("&coupon_code=WELCOME250&"));
        // Without a response set on the gateway, the payment fails.
        Shop.waitUntil(() -> "Payment Transaction Failed ".equals(ShadowToast.getTextOfLatestToast()));
        // substring(2) drops the "₹ " prefix, so the checksum request must carry the shown grand
        // total as its amount.
        assertTrue(sentWith("GenerateChecksum").endsWith("&amount=" + text(oc, R.id.txtGrandTotal).substring(2)));
        assertNull(oc.findViewById(R.id.txnDone));
        // A failed payment leaves no order on the backend.
        assertEquals(0, orders().length());

        Bundle paid = new Bundle();
        paid.putString("STATUS", "TXN_SUCCESS");
        paid.putString("TXNID", "TXN77");
        paid.putString("TXNDATE", "2024-05-01");
        paid.putString("BANKNAME", "Punjab & Sind Bank");
        // A successful transaction response for the retry.
        PaytmPGService.setTransactionResponse(paid);
        placeOrder(oc, R.id.rbOnline, "place_Order_paytm");
        Shop.waitUntil(() -> oc.findViewById(R.id.txnDone) != null);
        // The bank name is encoded on the status request: the "&" becomes %26 and spaces %20.
        assertTrue(sentWith("Paytm_Gateway_Status").contains("&BANKNAME=Punjab%20%26%20Sind%20Bank&"));
        assertEquals("TXN77", text(oc, R.id.txnID));
        assertEquals("J1001", orders().getJSONObject(0).getString("job_no"));
    }

    @Test
    public void newAddressListsPlacesAndSavesWithTheResultTheCallerReads() throws Exception {
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewAddress.class).putExtra("AddressType", "Shipping")).setup().get();
        // fill lists each field's choices: one country, three states and two districts, each list
        // ending with "|".
        assertEquals("India|Rajasthan,Maharashtra,Delhi|Jaipur,Jodhpur|", fill(add, "Esha Rao", "9876500002", "302001"));
        add.findViewById(R.id.saveAddress).performClick();
        Shop.waitUntil(add::isFinishing);
        // The result code callers wait for is 100.
        assertEquals(100, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("Shipping", result.getStringExtra("METOD"));
        String[] values = result.getStringArrayExtra("VALUES");
        // The values run: address type, name, mobile, pincode, title, street, country, state and
        // district ids, then their names.
        assertEquals("Shipping|Esha Rao|9876500002|302001|Mr.|12 Lake Road|1|1|1|India|Rajasthan|Jaipur", String.join("|", values));
        JSONObject saved = new JSONObject(Shop.backend("shipping_address_list&userid=" + code)).getJSONArray("data").getJSONObject(0);
        // The returned id is the backend's id for the saved address.
        assertEquals(result.getStringExtra("AddressID"), saved.getString("id"));
        assertEquals("Esha Rao", saved.getString("Name"));
    }

    @Test
    public void newAddressRefusesMissingFieldsShortNumbersAndUnservedPincodes() throws Exception {
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class,
                new Intent(RuntimeEnvironment.getApplication(), AddNewAddress.class).putExtra("AddressType", "Billing")).setup().get();
        // An empty form marks the required fields without saving.
        add.findViewById(R.id.saveAddress).performClick();
        assertEquals(add.getString(R.string.error_field_required), error(add, R.id.edtName));
        assertEquals(add.getString(R.string.error_field_required), error(add, R.id.edtPinCode));
        // "98765" is five digits and "3020" four, both too short.
        fill(add, "Farah", "98765", "3020");
        add.findViewById(R.id.saveAddress).performClick();
        assertEquals(add.getString(R.string.tendisit), error(add, R.id.edtPhoneNumber));
        assertEquals("Enter 6 Digit Pin code.", error(add, R.id.edtPinCode));
        ((EditText) add.findViewById(R.id.edtPhoneNumber)).setText("9876500003");
        ((EditText) add.findViewById(R.id.edtPinCode)).setText("999999");
        // 999999 is checked against the backend in the background and reported as not served.
        Shop.waitUntil(() -> add.getString(R.string.existPin).equals(error(add, R.id.edtPinCode)));
        AutoCompleteTextView state = (AutoCompleteTextView) add.findViewById(R.id.edtStateList);
        // Clearing the state text brings the full list of three states back.
        state.setText("");
        Shop.waitUntil(() -> state.getAdapter().getCount() == 3);
        // Picks the second state, after which the district field is empty, as the error below
        // shows.
        state.getOnItemClickListener().onItemClick(null, state.getAdapter().getView(1, null, (ViewGroup) state.getParent()), 1, 1);
        add.findViewById(R.id.saveAddress).performClick();
        Shop.settle();
        assertEquals(add.getString(R.string.existPin), error(add, R.id.edtPinCode));
        assertEquals(add.getString(R.string.error_field_required), error(add, R.id.edtCity));
        assertFalse(add.isFinishing());
        // No billing address reached the backend.
        assertEquals(0, new JSONObject(Shop.backend("billing_address_list&userid=" + code)).getJSONArray("data").length());
    }

    @Test
    public void savedAddressesListShippingAndBillingTabs() throws Exception {
        address("2", "Gita");
        address("1", "Hari");
        MainActivity main = Shop.main();
        Fragment saved = Shop.navigate(main, R.id.nav_address);
        ((ViewPager) saved.getView().findViewById(R.id.pagerAddress)).setCurrentItem(1);
        // Tab 1 lists shipping addresses and tab 2 billing; each must show only its own.
        Shop.waitUntil(() -> tab(saved, 1).contains("Mr. Gita\n") && tab(saved, 2).contains("Mr. Hari\n"));
        assertTrue(!tab(saved, 1).contains("Hari") && !tab(saved, 2).contains("Gita"));
        // Back from another screen, the tabs' views are made again and still list the addresses
        Shop.navigate(main, R.id.nav_offer);
        main.onBackPressed();
        Shop.waitUntil(() -> tab(saved, 1).contains("Mr. Gita\n") && tab(saved, 2).contains("Mr. Hari\n"));
    }

    // ------------------------------------------------------------ helpers

    private void addToCart(String job) throws Exception {
        // Adds straight to the backend cart with no customization and zero prices.
        Shop.backend("addToCart&job_no=" + job + "&customization=No&metal_id=0&material_id=0&Net_Payable=0&userid=" + code + "&size=0");
    }

    private JSONObject cart() throws Exception {
        // The whole reply, which holds the items in data and the totals at top level.
        return new JSONObject(Shop.backend("getCart&userid=" + code));
    }

    private JSONArray orders() throws Exception {
        return new JSONObject(Shop.backend("orderList&userid=" + code)).getJSONArray("data");
    }

    /** Saves an address (flag 1 billing, 2 shipping, 3 both) and returns its id. */
    private String address(String flag, String name) throws Exception {
        // Names are put in the URL unencoded, so single words are used; the reply is an array
        // whose first entry holds the new id.
        return new JSONArray(Shop.backend("add_Billing_Address&title=Mr.&userid=" + code + "&name=" + name + "&address=1%20Main%20Road"
                + "&country_id=1&state_id=1&district_id=1&mobile=9876500000&pincode=302001&flag=" + flag)).getJSONObject(0).getString("id");
    }

    private static View openCart(MainActivity main, int items) throws Exception {
        View cart = Shop.navigate(main, R.id.nav_cart).getView();
        // Also waits for the last row's holder, so row() works for every position.
        Shop.waitUntil(() -> rows(cart).getAdapter() != null && rows(cart).getAdapter().getItemCount() == items && row(cart, items - 1) != null);
        return cart;
    }

    private static RecyclerView rows(View cart) {
        return (RecyclerView) cart.findViewById(R.id.recycleView);
    }

    private static View row(View cart, int position) {
        RecyclerView.ViewHolder holder = rows(cart).findViewHolderForAdapterPosition(position);
        // Null when the row has not been laid out.
        return holder == null ? null : holder.itemView;
    }

    /** The order screen as the cart's Checkout opens it (from main), once both address lists have loaded. */
    private OrderConfermation checkout() throws Exception {
        main = Shop.main();
        openCart(main, 1).findViewById(R.id.ProceedToOrder).performClick();
        // Takes the order screen the Checkout tap started.
        OrderConfermation oc = Shop.follow(main);
        Shop.waitUntil(() -> oc.findViewById(R.id.relshipping).getVisibility() == View.VISIBLE);
        return oc;
    }

    /** Picks the payment mode, taps Place Order and returns the order request sent. */
    private String placeOrder(OrderConfermation oc, int mode, String action) throws Exception {
        // Clearing first means the URL found belongs to this attempt.
        sent.clear();
        oc.findViewById(mode).performClick();
        oc.findViewById(R.id.btnPlaceOrderContinue).performClick();
        Shop.waitUntil(() -> sentWith(action) != null);
        return sentWith(action);
    }

    private String sentWith(String action) {
        // Iterating a synchronized list needs its lock, since background requests may add to it
        // meanwhile. The "&" after the action tells "place_Order" apart from "place_Order_paytm".
        synchronized (sent) {
            for (String url : sent) if (url.contains("task=" + action + "&")) return url;
        }
        return null;
    }

    private static void applyCoupon(OrderConfermation oc, String coupon) throws Exception {
        oc.findViewById(R.id.btnApplyCoupan).performClick();
        // The coupon dialog's text field is found by searching its window.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(coupon);
        confirm();
        // Lets the coupon reply reach the screen.
        Shop.settle();
    }

    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work the confirmation started settle.
        Shop.settle();
    }

    /** Fills the new-address form as a user does: picks the first country, state and district, types the rest. */
    private static String fill(AddNewAddress add, String name, String mobile, String pincode) throws Exception {
        StringBuilder lists = new StringBuilder();
        // Country, state and district in that order; each list fills only after the one before it
        // is picked.
        for (int id : new int[]{R.id.edtCountry, R.id.edtStateList, R.id.edtCity}) {
            AutoCompleteTextView field = (AutoCompleteTextView) add.findViewById(id);
            Shop.waitUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
            for (int i = 0; i < field.getAdapter().getCount(); i++) {
                // Each entry's Name is written with "," between entries and "|" after the last,
                // e.g. "Jaipur,Jodhpur|".
                lists.append(((Map<?, ?>) field.getAdapter().getItem(i)).get("Name")).append(i + 1 < field.getAdapter().getCount() ? "," : "|");
            }
            // Calls the click listener directly with position 0 and its row view, as a tap on the
            // first entry would.
            field.getOnItemClickListener().onItemClick(null, field.getAdapter().getView(0, null, (ViewGroup) field.getParent()), 0, 0);
        }
        ((EditText) add.findViewById(R.id.edtName)).setText(name);
        ((EditText) add.findViewById(R.id.edtPhoneNumber)).setText(mobile);
        ((EditText) add.findViewById(R.id.edtAddress)).setText("12 Lake Road");
        ((EditText) add.findViewById(R.id.edtPinCode)).setText(pincode);
        // The progress bar hides once the pincode check has finished.
        Shop.waitUntil(() -> add.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        return lists.toString();
    }

    private static EditText editText(View view) {
        // Depth-first: the first EditText found in child order is returned, or null if there is
        // none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the saved-addresses tab whose BillingAddress position is given (1 shipping, 2 billing). */
    private static String tab(Fragment saved, int position) {
        for (Fragment tab : saved.getChildFragmentManager().getFragments()) {
            // Tabs are told apart by their "position" argument; "" means the tab has no fragment
            // yet.
            if (tab.getArguments().getInt("position") == position) return Shop.text(tab.getView());
        }
        return "";
    }

    private static String error(AddNewAddress add, int id) {
        CharSequence error = ((EditText) add.findViewById(id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }
}
