/*
 * Shows the session customer's orders in a one-column list. When the network is available an
 * AsyncTask fetches the order list for the session's customer code, and on the main thread each
 * data row becomes an OrderListItem carrying a one-entry list of item details; an empty array
 * shows the no-record image instead. OrderListData is shared with the adapter, so onActivityResult
 * can mark a row canceled by index and redraw it.
 */
package com.fenlenor.kapishgroup.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.MyOrderAdapter;
import com.fenlenor.kapishgroup.apphelper.CheckInternet;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.model_data.OrderListItem;
import com.fenlenor.kapishgroup.model_data.OrderListVariationdata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrders extends Fragment {

    View progressBar;
    RecyclerView my_order_list;
    SessionManager sessionManager;
    MyOrderAdapter orderAdapter;
    CheckInternet checkInternet;
    ImageView no_record_image;
    List<OrderListItem> OrderListData = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MyOrders() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.single_recycler_view, container, false);
        sessionManager = new SessionManager(getActivity());
        checkInternet = new CheckInternet();
        progressBar = v.findViewById(R.id.download_progressbar);
        // The spinner is shown before the network check; when offline it is hidden again with the
        // alert.
        progressBar.setVisibility(View.VISIBLE);
        my_order_list = v.findViewById(R.id.recycleView);
        no_record_image = (ImageView) v.findViewById(R.id.no_record_image);
        // Offline, no request is made and CheckInternet shows an alert over an empty list.
        if (checkInternet.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            getProductOrderList getProductOrderList = new getProductOrderList();
            getProductOrderList.execute();
        } else {
            progressBar.setVisibility(View.GONE);
            checkInternet.showAlertDialog(getActivity());
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Expects a "position" extra. "10000" leaves the list unchanged; any other value is
            // parsed as an index, so "2" sets the third row's status to "Canceled" and redraws. A
            // null intent, missing extra or bad index throws and is swallowed by the catch.
            String position = data.getStringExtra("position");
            if (!position.equals("10000")) {
                OrderListData.get(Integer.parseInt(position)).setStatus("Canceled");
                orderAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("My Orders");
    }

    /**
     * Fetches on a background thread and parses in onPostExecute, so views are touched only from
     * the main thread.
     */
    private class getProductOrderList extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String rePonce = null;
            try {
                // Only the query part with this customer's code goes to JSONParser; any exception
                // leaves the response null.
                String url = "orderList&userid=" + sessionManager.GetCustomerCode();
                rePonce = new JSONParser().getHttpResponce(url);
            } catch (Exception e) {
            }
            return rePonce;
        }

        @Override
        protected void onPostExecute(String s) {

            progressBar.setVisibility(View.GONE);
            my_order_list.setVisibility(View.VISIBLE);
            // The list is cleared before parsing so a reload does not duplicate rows.
            OrderListData.clear();
            try {

                JSONArray datas = new JSONObject(s).getJSONArray("data");
                if (datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        // A new one-entry detail list per row, built from the same JSON object as
                        // the order itself.
                        List<OrderListVariationdata> orderVarientData = new ArrayList<>();
                        JSONObject object = datas.getJSONObject(i);
                        orderVarientData.add(new OrderListVariationdata(
                                object.getString("Sub_Cat_Name"),
                                object.getString("Quan"),
                                object.getString("img1"),
                                object.getString("designno"),
                                object.getString("Metal_Amt"),
                                object.getString("Metal_Wt"),
                                object.getString("Diamond_Amt"),
                                object.getString("Diamond_wt"),
                                object.getString("CS_Amt"),
                                object.getString("CS_Wt"),
                                object.getString("purity"),
                                object.getString("Matel")
                        ));
                        // Every key read here and above must be present; a missing key throws and
                        // ends parsing, so no adapter is set for any row.
                        OrderListData.add(new OrderListItem(object.getString("Amount"),
                                object.getString("job_no"),
                                object.getString("OrderStatus"),
                                object.getString("OrderNo"),
                                object.getString("AWB"),
                                "",
                                orderVarientData));
                    }
                    // A new adapter over OrderListData is set on each load, followed by a
                    // one-column vertical grid.
                    orderAdapter = new MyOrderAdapter(getActivity(), OrderListData);
                    my_order_list.setAdapter(orderAdapter);
                    my_order_list.setHasFixedSize(true);
                    my_order_list.setLayoutManager(new GridLayoutManager(my_order_list.getContext(), 1, GridLayoutManager.VERTICAL, false));
                } else {
                    // An empty data array swaps the list for the no-record image.
                    my_order_list.setVisibility(View.GONE);
                    no_record_image.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
