/*
 * Shows the wish list returned by WebService.getProductWishList in a one-column RecyclerView, with
 * a progress bar during the load and an empty-state image when the list comes back empty.
 * onCreateView starts the getWishList task, whose onPostExecute turns the JSON array into
 * WishListData rows and hands that same list to WishListAdapter. onPrepareOptionsMenu finds the
 * cart and wish count badges in the action bar and wires the clear item. After the user confirms,
 * the clear item runs AddOrRemoveToWishList. setCount refreshes the badges from SessionManager and
 * depends on onPrepareOptionsMenu having found them first.
 */
package com.fenlenor.kapishgroup.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.adapters.WishListAdapter;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.asynctask.AddOrRemoveToWishList;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.model_data.WishListData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWishList extends android.support.v4.app.Fragment {

    RecyclerView recycleView;
    /**
     * Starts null and becomes an empty ArrayList in onCreateView; getWishList appends to it and
     * the adapter reads the same object.
     */
    List<WishListData> wishListItems = null;
    /**
     * Set only when the load returns at least one row. The clear item opens its dialog only while
     * wishListItems is non-empty, so by then this has been set.
     */
    WishListAdapter adapter = null;
    WebService ws;
    ProgressBar download_progressbar;
    SessionManager session;
    /**
     * These badge views are looked up in onPrepareOptionsMenu and stay null until the menu is
     * prepared. onActivityResult swallows any exception from using them.
     */
    TextView cartCountITEMS,txtWishCount;
    ImageView no_product;

    public MyWishList() {

    }

    public static MyWishList newInstance() {
        return new MyWishList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without this, onPrepareOptionsMenu is not called for this fragment, and the badges and
        // clear item would not be wired.
        setHasOptionsMenu(true);
        View rootView = null;
        rootView = inflater.inflate(R.layout.single_recycler_view, container, false);
        session=new SessionManager(getActivity());
        no_product=(ImageView)rootView.findViewById(R.id.noRecard);
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        download_progressbar=(ProgressBar)rootView.findViewById(R.id.download_progressbar);
        // Shown here because getWishList has no onPreExecute; its onPostExecute hides it again.
        download_progressbar.setVisibility(View.VISIBLE);
        // Created before the task starts so onPostExecute has a list to append to.
        wishListItems = new ArrayList<>();
        recycleView.setHasFixedSize(true);
        // A span count of 1 gives a single-column vertical list.
        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(), 1
                , GridLayoutManager.VERTICAL, false));
        ws = new WebService(getActivity());
        // The network call runs on a background thread; views are touched only in onPostExecute on
        // the main thread.
        new getWishList().execute();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and re-reads both counts from SessionManager
        // whenever another screen returns a result.
        try{
            SessionManager session=new SessionManager(getActivity());
            cartCountITEMS.setText(String.valueOf(session.GetCartCount()));
            txtWishCount.setText(String.valueOf(session.GetWishCount()));
        }catch (Exception e){
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        View cart = menu.findItem(R.id.action_cart).getActionView();
        cartCountITEMS = (TextView) cart.findViewById(R.id.noOfCartProducts);

        View wishList=menu.findItem(R.id.action_wishlist).getActionView();
        txtWishCount=(TextView)wishList.findViewById(R.id.txtWishCount);

        MenuItem itmCLEAR = menu.findItem(R.id.action_clear);
        // This screen shows the clear item and hides search.
        itmCLEAR.setVisible(true);
        menu.findItem(R.id.action_search).setVisible(false);

        itmCLEAR.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                // The confirmation is offered only when there is something to remove. Returning
                // false does not consume the click, so normal menu handling still runs.
                if (wishListItems.size()>0)
                {
                    showDialog();
                }
                return false;
            }
        });
        super.onPrepareOptionsMenu(menu);
    }

    private void showDialog()
    {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setMessage("Are you sure, you want to remove all products from wish list?");
        // Back or an outside touch will not close the dialog; only Ok or Cancel does.
        b.setCancelable(false);
        b.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
                new AddOrRemoveToWishList(getActivity(), "0", 2, new Cmmunication() {
                    @Override
                    public void returnResponce(String value) {
                        // Only the exact string "True" counts as success. Any other reply leaves
                        // the list as it is, but the badges are still refreshed below.
                        if (value.equals("True"))
                        {
                            wishListItems.clear();
                            adapter.notifyDataSetChanged();
                            recycleView.setVisibility(View.GONE);
                            no_product.setVisibility(View.VISIBLE);
                            setCount();
                            // After the list is emptied, the fragment pops itself off the back
                            // stack and leaves the screen.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        // Runs on both outcomes, so after a success the badges are set twice.
                        setCount();
                    }
                }).execute();
            }
        });

        b.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });
        AlertDialog alert = b.create();
        alert.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Title and navigation visibility are reapplied on every resume. The cast to
            // MainActivity and any failure here are absorbed by the catch.
            getActivity().setTitle("Wish List");
            ((MainActivity) getActivity()).setNavigationVisibility(true);
        } catch (Exception e) {
        }
    }

    private void setCount() {
        // A new SessionManager is built on each call, so the counts come from the stored values at
        // that moment.
        SessionManager session = new SessionManager(getActivity());
        cartCountITEMS.setText(String.valueOf(session.GetCartCount()));
        txtWishCount.setText(String.valueOf(session.GetWishCount()));
    }

    private class getWishList extends AsyncTask<Integer,Integer,Void> {

        JSONArray resPonce = null;
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                // Any exception leaves resPonce null. onPostExecute then only hides the progress
                // bar, and neither the list nor the empty image is shown.
                resPonce = ws.getProductWishList();
            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            download_progressbar.setVisibility(View.GONE);
            if (resPonce != null) {
                // An empty array is the only case that shows the empty-state image.
                if (resPonce.length() > 0) {
                    try {
                        for (int i = 0; i < resPonce.length(); i++) {
                            JSONObject obj = resPonce.getJSONObject(i);
                            // Each element must carry all eight keys. A missing key makes
                            // getString throw JSONException, which ends the loop before the
                            // adapter is created, so rows already added never appear.
                            wishListItems.add(new WishListData(obj.getString("job_no"), obj.getString("designno"),
                                    obj.getString("Net_Payable"), obj.getString("img1"), obj.getString("img2"),
                                    obj.getString("Sub_Cat_Name"), obj.getString("strike_price"), obj.getString("offer")));
                        }
                        // The adapter shares wishListItems, so removals it makes show up here; the
                        // callback swaps in the empty image when the last item goes.
                        adapter = new WishListAdapter(getActivity(), wishListItems, new Cmmunication() {
                            @Override
                            public void returnResponce(String value) {
                                if (wishListItems.size() == 0) {
                                    recycleView.setVisibility(View.GONE);
                                    no_product.setVisibility(View.VISIBLE);
                                }
                                setCount();
                            }
                        });
                        recycleView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    recycleView.setVisibility(View.GONE);
                    no_product.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(result);
        }
    }
}
