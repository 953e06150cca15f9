/*
 * Loads offers from the "offer_list" endpoint through WebService.GetCallAPIfromUrl and lists them
 * one per row. onCreateView starts getOfferList, which shows the progress bar and fetches the JSON
 * object on a background thread. Back on the main thread, it turns each element of the object's
 * "data" array into an OfferListData whose amount carries a rupee-sign prefix. When the request
 * fails, a toast reports it. The clear and search menu items are hidden on this screen.
 */
package com.fenlenor.kapishgroup.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.OfferListAdapter;
import com.fenlenor.kapishgroup.model_data.OfferListData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferList extends android.support.v4.app.Fragment {

    RecyclerView recycleView;
    List<OfferListData> offerListData = null;
    WebService ws;
    List<OfferListData> offerListDataBackUp = null;
    ProgressBar download_progressbar;
    String COLLECTION_id = "", CAT_CCaid = "CCaid";
    OfferListAdapter adapter = null;

    public OfferList() {

    }

    public static OfferList newInstance() {
        return new OfferList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = null;
        rootView = inflater.inflate(R.layout.single_recycler_view, container, false);
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        download_progressbar=(ProgressBar)rootView.findViewById(R.id.download_progressbar);
        // Created before the task runs so onPostExecute can append to it; the adapter then reads
        // this same list.
        offerListData = new ArrayList<>();
        recycleView.setHasFixedSize(true);

        // A span count of 1 gives a single vertical column of offers.
        recycleView.setLayoutManager(new GridLayoutManager(
                recycleView.getContext(), 1, GridLayoutManager.VERTICAL, false));
        ws=new WebService(getActivity());
        new getOfferList().execute(10);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set on every resume; any exception is swallowed and the title is left as it was.
            getActivity().setTitle("Offer List");
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    private class getOfferList extends AsyncTask<Integer,Integer,Void> {

        JSONObject resPonce = null;
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // Any exception leaves resPonce null, which sends onPostExecute to the toast
                // branch.
                resPonce = ws.GetCallAPIfromUrl("offer_list");
            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            download_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            download_progressbar.setVisibility(View.GONE);
            if (resPonce != null) {
                // For a JSONObject, length() counts keys. A non-empty object with no "data" array
                // makes getJSONArray throw, which is caught below and leaves the list empty
                // without a toast.
                if (resPonce.length() > 0) {
                    try {
                        JSONArray jArr = resPonce.getJSONArray("data");
                        for(int i=0;i<jArr.length();i++){
                            JSONObject obj=jArr.getJSONObject(i);
                            // The value gets the rupee sign and a space in front, so a "Value" of
                            // "250" is stored as "₹ 250". A missing key throws and skips creating
                            // the adapter.
                            offerListData.add(new OfferListData(obj.getString("Offer_id"),
                                    obj.getString("Name"),obj.getString("Type_Value"),
                                    "\u20B9 "+obj.getString("Value")));
                        }
                        adapter = new OfferListAdapter(getActivity(), offerListData,
                                recycleView);
                        recycleView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (getActivity() != null) {
                // The request failed, so the empty list says why.
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
