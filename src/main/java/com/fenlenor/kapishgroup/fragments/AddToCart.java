/*
 * Shows the signed-in customer's cart. When the view is created and the network is up,
 * getShoppingCartProduct fetches the cart for the session's customer code, refills proListData,
 * keeps the server's subtotal, tax, shipping, grand total and quantity strings, and shows the
 * grand total. Each load builds a new AddToCartAdapter whose callback refreshes the cart count
 * through FetchCartCount, then either reloads the cart or empties the screen and leaves it. The
 * proceed button hands the kept totals to OrderConfermation. The clear menu item asks for
 * confirmation before the adapter empties the cart.
 */
package com.fenlenor.kapishgroup.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.activity.OrderConfermation;
import com.fenlenor.kapishgroup.adapters.AddToCartAdapter;
import com.fenlenor.kapishgroup.apphelper.CheckInternet;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.apphelper.Utility;
import com.fenlenor.kapishgroup.asynctask.FetchCartCount;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;
import com.fenlenor.kapishgroup.model_data.ProductListItem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddToCart extends Fragment implements View.OnClickListener{

    RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; the adapter holds this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    List<ProductListItem> proListData = new ArrayList<>();
    AppCompatTextView txtTotelAmont;
    LinearLayout cartListLinear;
    ProgressBar progressBar;
    private OnFragmentInteractionListenerAddToCart mListener;
    AddToCartAdapter adapter;
    TextView cartCountITEMS;
    ImageView no_record_image;
    /**
     * Always prints two decimals and no grouping, rounding half-even by default: 1234.5 gives
     * "1234.50"; with no required integer digit, 0.5 gives ".50".
     */
    DecimalFormat df = new DecimalFormat("####.00");
    SessionManager session;
    Button ProceedToOrder;
    /**
     * These five hold the strings from the last successful cart load and stay empty until one
     * succeeds; onClick passes them as extras to the order screen.
     */
    private String SUB_TOTEL = "";
    private String TAX_AMOUNT = "";
    private String GRAND_TOTEL = "";
    private String shipping_amt = "";
    private String PRODUCT_QUANTITY = "";

    public AddToCart() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            getActivity().setTitle("My Cart");
        }catch (Exception e){ }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so onPrepareOptionsMenu is called for this fragment's clear and search items.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.cart_list, container, false);
        ((MainActivity)getActivity()).setNavigationVisibility(false);
        Context context = view.getContext();
        session = new SessionManager(getActivity());
        no_record_image = (ImageView)view.findViewById(R.id.no_record_image);
        txtTotelAmont = (AppCompatTextView)view.findViewById(R.id.txtTotelAmont);
        cartListLinear = (LinearLayout)view.findViewById(R.id.cartListLinear);
        // The cart section stays hidden until a load finds at least one item.
        cartListLinear.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        progressBar =(ProgressBar)view.findViewById(R.id.download_progressbar);

        ProceedToOrder =(Button)view.findViewById(R.id.ProceedToOrder);
        ProceedToOrder.setOnClickListener(this);

        try{
            Utility.hideKeyboard(getActivity());
        }catch (Exception e){
        }
        // The cart is requested only when a connection is available; otherwise the dialog is shown
        // and nothing loads.
        CheckInternet chk = new CheckInternet();
        if (chk.isNetworkAvailable(getActivity()))
            new getShoppingCartProduct().execute();
        else
            chk.showAlertDialog(getActivity());
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is compared with the result code, not the request code that startActivityForResult
        // used; the listener is only told when the order screen returns that code, after an
        // order, and the ordered items leave the list as when the cart becomes empty.
        if (resultCode == 11){
            try{
                mListener.onFragmentInteractionAddtoCart();
                proListData.clear();
                adapter.notifyDataSetChanged();
                ProductTotelPrice();
            }catch (Exception e){
            }
        }
    }


    /**
     * Adds each row's Net_Payable parsed as a double, e.g. "100.5" and "20" give 120.5, shown as
     * "120.50" with no currency sign. On an empty list it hides the cart and list, shows the
     * no-record image and returns zero; onActivityResult calls it right after clearing, so it
     * takes that branch there.
     */
    public BigDecimal ProductTotelPrice() {
        double productPrice = 0.0;
        BigDecimal amount = new BigDecimal(productPrice);

        if (proListData.size() > 0) {
            for (int i = 0; proListData.size() > i; i++) {
                double pricee =Double.parseDouble(proListData.get(i).getNet_Payable());
                productPrice += pricee;
            }
            // Built from the double sum, so the BigDecimal keeps its exact binary value; a sum of
            // 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625.
            amount = new BigDecimal(productPrice);
            try{
                txtTotelAmont.setText(df.format(productPrice));
            }catch (Exception e){}
        }else{
            cartListLinear.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            no_record_image.setVisibility(View.VISIBLE);
        }
        return amount;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem clearItem = menu.findItem(R.id.action_clear);
        // The badge view inside the cart item's action view; the adapter callback writes the count
        // into it, so it stays null until the menu is prepared.
        cartCountITEMS = (TextView) menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.noOfCartProducts);
        clearItem.setVisible(true);
        MenuItem searchItemSearch = menu.findItem(R.id.action_search);
        searchItemSearch.setVisible(false);
        clearItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((MainActivity)getActivity()).setNavigationVisibility(false);
                // The confirmation is shown only when rows are loaded; returning false leaves the
                // click to the usual menu handling.
                if(proListData.size()>0)
                    showDialog();
                return false;
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The dialog can't be dismissed by back or outside touch, so only its two buttons close it; Ok
     * does nothing when no load has built an adapter.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure, you want to remove all products from cart?");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(adapter!=null)
                    adapter.clearCart();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog=builder.create();
        dialog.show();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement the interface; the call in
        // onActivityResult then throws before the list is cleared, and its catch swallows that.
        if (context instanceof OnFragmentInteractionListenerAddToCart) {
            mListener = (OnFragmentInteractionListenerAddToCart) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes onCreateView, which hid the navigation, and drops the loaded rows.
        proListData.clear();
        ((MainActivity)getActivity()).setNavigationVisibility(true);

        mListener = null;
    }

    /**
     * Implemented by the host activity and told when the order screen returns result code 11.
     */
    public interface OnFragmentInteractionListenerAddToCart {
        void onFragmentInteractionAddtoCart();
    }

    @Override
    public void onClick(View v) {
        try {
            // ProceedToOrder is the only view registered with this listener.
            switch (v.getId()) {
                case R.id.ProceedToOrder:
                    Intent intentproduct = new Intent(getActivity(), OrderConfermation.class);
                    // The material id is sent empty; the totals are those kept by the last load.
                    intentproduct.putExtra("Materil_ID", "");
                    intentproduct.putExtra("SUB_TOTEL", SUB_TOTEL);
                    intentproduct.putExtra("TAX_AMOUNT", TAX_AMOUNT);
                    intentproduct.putExtra("GRAND_TOTEL", GRAND_TOTEL);
                    intentproduct.putExtra("PRODUCT_QUANTITY", PRODUCT_QUANTITY);
                    intentproduct.putExtra("shipping_amt", shipping_amt);
                    // Request code 11; the reply arrives in onActivityResult.
                    startActivityForResult(intentproduct, 11);
                    break;
            }
        } catch (Exception e) {
        }
    }
    /**
     * Runs the request on a worker thread and returns the raw body, or null when the request
     * throws.
     */
    private class getShoppingCartProduct extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            String response = null;
            try{
                // The request names the getCart method with the customer code from the session as
                // userid.
                String url ="getCart&userid="+session.GetCustomerCode();
                JSONParser jsonParser = new JSONParser();
                response = jsonParser.getHttpResponce(url);
            }catch (Exception e){}
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // The list is cleared before parsing so a reload replaces rows instead of appending
            // them; a null response leaves it empty and the other views as they were.
            progressBar.setVisibility(View.GONE);
            proListData.clear();
            if(response!=null){
                try {
                    // Expects an object with a "data" array and top-level subtotal, tax,
                    // grand_total, shipping and qty strings; a missing key throws into the catch
                    // below, after which no new adapter is set.
                    JSONArray jsonArrayName = new JSONObject(response).getJSONArray("data");
                    if(jsonArrayName.length()>0){
                        cartListLinear.setVisibility(View.VISIBLE);
                        for(int i=0;i<jsonArrayName.length();i++){
                            JSONObject cardObj = jsonArrayName.getJSONObject(i);
                            // Keys are read in the order the ProductListItem constructor takes
                            // them.
                            proListData.add(new ProductListItem(cardObj.getString("cartid"),cardObj.getString("Matel"),cardObj.getString("Sub_Cat_Name"),
                                    cardObj.getString("Price"),cardObj.getString("Net_Payable"),
                                    cardObj.getString("Default_Img"),cardObj.getString("Job_No"),
                                    cardObj.getString("Quantity"),cardObj.getString("Slugify"),
                                         cardObj.getString("strike_price"), cardObj.getString("offer")));
                        }
                        SUB_TOTEL =new JSONObject(response).getString("subtotal");
                        TAX_AMOUNT =new JSONObject(response).getString("tax");
                        GRAND_TOTEL =new JSONObject(response).getString("grand_total");
                        shipping_amt =new JSONObject(response).getString("shipping");
                        PRODUCT_QUANTITY = new JSONObject(response).getString("qty");
                        // Shows the grand total with the rupee sign, e.g. "1234.5" becomes "₹
                        // 1234.50"; a non-numeric value throws into the catch.
                        txtTotelAmont.setText("\u20b9 "+df.format(Double.parseDouble(new JSONObject(response).getString("grand_total"))));
                        // The adapter reports someValue after a change; the count refresh runs
                        // first, and its callback puts the session's cart count into the badge
                        // before the choice below.
                        adapter =new  AddToCartAdapter(getActivity(),proListData,new Cmmunication() {
                            @Override
                            public void returnResponce(final String someValue) {
                                try{
                                    new FetchCartCount(getActivity(), null, new Cmmunication() {
                                        @Override
                                        public void returnResponce(String value) {
                                            cartCountITEMS.setText(session.GetCartCount());
                                            if(someValue.equals("0") || someValue.equals("2")){
                                                // A response of "0" (one item removed) and "2" (a
                                                // changed quantity) reload the cart and its totals
                                                // from the backend; any other value empties the view
                                                // and pops this fragment off the back stack.
                                                new getShoppingCartProduct().execute();
                                            }else{
                                                proListData.clear();
                                                adapter.notifyDataSetChanged();
                                                cartListLinear.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.GONE);
                                                no_record_image.setVisibility(View.VISIBLE);
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                    }).execute();
                                }catch (Exception e){ }
                            }
                        });
                        // Each load sets a new adapter over the same list, replacing the previous
                        // one.
                        recyclerView.setAdapter(adapter);
                    }else{
                        // A reply with an empty data array shows the no-record image instead of
                        // the list.
                        cartListLinear.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        no_record_image.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
