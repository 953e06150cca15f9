/*
 * Shows one tab of a customer's addresses in a single-column list: position 1 loads shipping
 * addresses when its view is created, position 2 loads billing addresses when it first becomes
 * visible. The loadShipping and loadBilling flags keep each load to once per fragment instance.
 * getAddressList starts GetBillingAndShippingAddress for the matching method, and its callback
 * hands the reply to setDataAddress, which appends the parsed rows and sets a
 * ShippingAddressAdapter that knows the tab position.
 */
package com.fenlenor.kapishgroup.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.ShippingAddressAdapter;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.asynctask.GetBillingAndShippingAddress;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.model_data.AddressListData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingAddress extends Fragment {

    ProgressBar download_progressbar;
    RecyclerView recycleView;
    WebService ws;
    List<AddressListData> addressListData =null;
    /**
     * Set false once the billing load starts, so later visibility changes don't request it again.
     */
    boolean loadBilling = true;
    /**
     * Set false once the shipping load starts, so a recreated view does not request it again.
     */
    boolean loadShipping = true;
    int POSITION;
    ShippingAddressAdapter adapter = null;
    public BillingAddress() {
        // Required empty public constructor
    }

    /**
     * Only the position goes into the arguments; onCreateView and setUserVisibleHint read it back.
     */
    public static BillingAddress getInstance(int position, ArrayList<AddressListData> response) {
        BillingAddress fragment = new BillingAddress();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.single_recycler_view, container, false);
        download_progressbar = (ProgressBar)view.findViewById(R.id.download_progressbar);
        download_progressbar.setVisibility(View.GONE);
        recycleView = (RecyclerView)view.findViewById(R.id.recycleView);
        // The list and its adapter outlive the view, so a recreated view shows what was loaded.
        if(addressListData==null)
            addressListData = new ArrayList<>();
        recycleView.setHasFixedSize(true);

        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(),1, GridLayoutManager.VERTICAL,false));
        // Null until the first load finishes; after that a recreated view gets the adapter already
        // built.
        recycleView.setAdapter(adapter);

        ws =new WebService(getActivity());
        POSITION = getArguments().getInt("position");
        // Tab 1 loads as soon as its view exists.
        if(POSITION==1 && loadShipping){
            getAddressList(POSITION);
            loadShipping=false;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        POSITION = getArguments().getInt("position");
        // A non-null progress bar means onCreateView has run; a hint that arrives earlier loads
        // nothing, and since onCreateView loads only tab 1, tab 2 then waits for a later visible
        // hint.
        if(isVisibleToUser && download_progressbar!=null && POSITION==2 && loadBilling){
            getAddressList(POSITION);
            loadBilling = false;
        }
    }

    private void getAddressList(final int POSITION){
        try{
            SessionManager session = new SessionManager(getActivity());
            String METHOD ="";
            // Position 2 selects the billing list; every other position selects the shipping list.
            if (POSITION == 2)
                METHOD ="billing_address_list&userid=";
            else
                METHOD ="shipping_address_list&userid=";

            new GetBillingAndShippingAddress(download_progressbar,METHOD+session.GetCustomerCode(),new Cmmunication() {
                @Override
                public void returnResponce(String value) {
                    download_progressbar.setVisibility(View.GONE);
                   setDataAddress(value,POSITION);
                }
            }).execute();
        }catch (Exception e)
        {
        }
    }



    /**
     * Does nothing for a null or empty reply. Rows are appended, not replaced, which relies on the
     * load-once flags to avoid duplicates; a JSON error leaves any rows already added in the list
     * without a new adapter.
     */
    protected void setDataAddress(String resPonce, int TabPosition) {
        if(resPonce!=null){
            if(resPonce.length()>0){
               try{
                   JSONArray jsonArrayName = new JSONObject(resPonce).getJSONArray("data");
                   for(int i=0;i<jsonArrayName.length();i++){
                       JSONObject obj =jsonArrayName.getJSONObject(i);
                       // Keys are read in the order the AddressListData constructor takes them.
                       addressListData.add(new AddressListData(obj.getString("id"),obj.getString("Title"),obj.getString("Name"),obj.getString("Address"),
                               obj.getString("district"),obj.getString("state"),obj.getString("country"),obj.getString("pincode"),obj.getString("mobile")));
                   }
                   adapter = new ShippingAddressAdapter(getActivity(),addressListData,null,TabPosition);
                   recycleView.setAdapter(adapter);

               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
        }
    }
 }
