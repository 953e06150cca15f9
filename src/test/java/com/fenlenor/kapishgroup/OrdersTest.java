/*
 * Robolectric tests that drive the orders screen and the chat screen of MainActivity and compare
 * what they show with what the backend, reached through Shop.backend, returns. Each test first
 * builds its own data through backend calls (a new customer, cart lines, an address, a placed
 * order) or through stored preferences, then opens screens, so the expected screen state follows
 * from known backend state. The helpers are shared by the tests: orders reads a customer's raw
 * order lines, and row waits for the order RecyclerView to hold a given position, scrolls to it
 * and returns that row's view.
 */
package com.fenlenor.kapishgroup;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenlenor.kapishgroup.activity.Chat;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.activity.TrackOrder;
import com.fenlenor.kapishgroup.apphelper.AppConfig;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopstub.BackendServer;

import static com.fenlenor.kapishgroup.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders and chat. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Test
    public void ordersListShowsDetailsAndCancelsALine() throws Exception {
        String code = Shop.signInNewCustomer();
        // Adds eight cart lines, J1001 to J1008, so the placed order has eight lines; the final
        // count check depends on this number.
        for (int job = 1001; job <= 1008; job++) {
            Shop.backend("addToCart&job_no=J" + job + "&customization=No&metal_id=0&material_id=0&Net_Payable=0&userid=" + code + "&size=0");
        }
        // The first object of the address reply carries both id2 and id; place_Order below sends
        // id2 as the billing address and id as the shipping address.
        JSONObject address = new JSONArray(Shop.backend("add_Billing_Address&title=Mr.&userid=" + code + "&name=Asha&address=1%20Main%20Road"
                + "&country_id=1&state_id=1&district_id=1&mobile=9876500000&pincode=302001&flag=3")).getJSONObject(0);
        // The orderid in the first object of the reply is the number the first row of the list
        // must show.
        String orderNo = new JSONArray(Shop.backend("place_Order&userid=" + code + "&coupon_code=&shipping_type=Normal&payment_type=COD"
                + "&billing_address_id=" + address.getString("id2") + "&shipping_address_id=" + address.getString("id"))).getJSONObject(0).getString("orderid");
        MainActivity main = Shop.main();
        View screen = Shop.navigate(main, R.id.nav_orders).getView();
        View row = row(screen, 0);
        // Joining the two texts with newlines lets one assertion check the order number and the
        // status together.
        assertEquals(orderNo + "\nPlaced\n", text(row, R.id.order_no) + "\n" + text(row, R.id.order_status) + "\n");
        assertEquals(View.GONE, row.findViewById(R.id.txtTrackOrderLink).getVisibility());
        row.findViewById(R.id.txtViewMore).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_varient_detail).getVisibility());
        assertEquals("Solitaire Engagement Ring", text(row, R.id.txtProductName));
        // Scrolled to the last line, the expanded row's view shows another line, collapsed.
        for (int i = 1; i <= 7; i++) row(screen, i);
        RecyclerView lines = (RecyclerView) screen.findViewById(R.id.recycleView);
        assertTrue(lines.getChildAdapterPosition(row) > 0);
        assertEquals("View Details", text(row, R.id.txtViewMore));
        assertEquals(View.GONE, row.findViewById(R.id.order_varient_detail).getVisibility());

        // Cancelling goes through a confirmation AlertDialog, and its positive button confirms the
        // cancel.
        row(screen, 0).findViewById(R.id.txtCancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend must report Canceled first; the list is then read from the fragment
        // Shop.shown returns, not from the earlier screen view.
        Shop.waitUntil(() -> orders(code).getJSONObject(0).getString("OrderStatus").equals("Canceled"));
        View list = Shop.shown(main).getView();
        Shop.waitUntil(() -> text(row(list, 0), R.id.order_status).equals("Canceled"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txtCancelOrder).getVisibility());
        // Back from another screen, the list is fetched again and shows each order line once
        Shop.navigate(main, R.id.nav_offer);
        main.onBackPressed();
        View again = Shop.shown(main).getView();
        assertEquals("Canceled", text(row(again, 0), R.id.order_status));
        // Eight matches the eight cart lines added above; a refetch that appended to the old rows
        // instead of replacing them would give 16.
        assertEquals(8, ((RecyclerView) again.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    /** Only the seeded customer has a shipped order (AWB SR1002003004); it is only read here. */
    @Test
    public void trackOpensTheCourierPageForTheLinesAwb() throws Exception {
        BackendServer.start();
        // Stores C1001 under CustomerCode directly instead of signing in, so the app acts as the
        // seeded customer.
        new SessionManager(RuntimeEnvironment.getApplication()).Savepreferences("CustomerCode", "C1001");
        JSONArray lines = orders("C1001");
        int shipped = 0;
        while (lines.getJSONObject(shipped).getString("AWB").equals("0")) shipped++;
        MainActivity main = Shop.main();
        View row = row(Shop.navigate(main, R.id.nav_orders).getView(), shipped);
        row.findViewById(R.id.txtTrackOrderLink).performClick();
        TrackOrder track = Shop.follow(main);
        assertEquals("SR1002003004", track.getIntent().getStringExtra("AWB"));
        // The page the WebView loads is TRACKING_URL with the AWB appended.
        assertEquals(AppConfig.TRACKING_URL + "SR1002003004", shadowOf((WebView) track.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void chatShowsSentMessagesAgainAndRegistersTheCustomer() throws Exception {
        String code = Shop.signInNewCustomer();
        MainActivity main = Shop.main();
        Chat chat = openChat(main);
        // The chat user record is read over the Firebase database REST URL plus users/<code>.json,
        // which answers with the text null until the record exists, so the wait ends once opening
        // chat has registered the customer.
        String chatUser = chat.getString(R.string.firebase_database_url) + "users/" + code + ".json";
        Shop.waitUntil(() -> !new JSONParser().getHttpResponceFullUrl(chatUser).equals("null"));
        JSONObject user = new JSONObject(new JSONParser().getHttpResponceFullUrl(chatUser));
        assertEquals("Test User", user.getString("Name"));
        assertEquals(new SessionManager(chat).GetMobileNo(), user.getString("Mobile"));

        ((EditText) chat.findViewById(R.id.messageArea)).setText("Is the ring in stock?");
        chat.findViewById(R.id.sendButton).performClick();
        // Each sent message appears in layout1 prefixed with You:- on its own line, and the
        // message box is cleared afterwards.
        Shop.waitUntil(() -> Shop.text(chat.findViewById(R.id.layout1)).equals("You:-Is the ring in stock?\n"));
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.messageArea));
        ((EditText) chat.findViewById(R.id.messageArea)).setText("In size 14?");
        chat.findViewById(R.id.sendButton).performClick();
        String both = "You:-Is the ring in stock?\nYou:-In size 14?\n";
        Shop.waitUntil(() -> Shop.text(chat.findViewById(R.id.layout1)).equals(both));
        // Opening chat a second time must show both earlier messages again, in the order they were
        // sent.
        Chat again = openChat(main);
        Shop.waitUntil(() -> Shop.text(again.findViewById(R.id.layout1)).equals(both));
    }

    private static Chat openChat(MainActivity main) throws Exception {
        Shop.navigate(main, R.id.nav_chat);
        return Shop.follow(main);
    }

    private static JSONArray orders(String code) throws Exception {
        // Gives the data array of orderList for a customer code, with one object per order line.
        return new JSONObject(Shop.backend("orderList&userid=" + code)).getJSONArray("data");
    }

    /** The order list's row at that position once it is laid out. */
    private static View row(View orders, int position) throws Exception {
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycleView);
        // Waits until the adapter holds more than position items so that the scroll target exists,
        // then waits for that row to be bound, since findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        Shop.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        Shop.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
