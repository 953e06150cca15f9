/*
 * Shows the sub categories of the category whose id arrives in the fragment's arguments, in a
 * two-column grid. onCreateView copies CATEGORY_ID and PASS_COLLECTION_ID into static fields and
 * starts an AsyncTask. The task picks a dedicated WebService call for three fixed category names
 * and a generic id-based call for any other id, recording which one it used in the static
 * pageCall. onPostExecute uses pageCall to choose the activity title, then parses the rows into
 * SubCategoryData for a SubCategoryAdapter. The search and clear menu actions are hidden on this
 * screen.
 */
package com.fenlenor.kapishgroup.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.SubCategoryAdapter;
import com.fenlenor.kapishgroup.model_data.SubCategoryData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubProductDetails extends Fragment {

    RecyclerView recycleView;
    WebService ws;
    List<SubCategoryData> suCatList = null;
    /**
     * JSON keys read from each sub category object in the response.
     */
    private String
            SUB_CAT_NAME = "sub_ecat_name",
            SUB_CAT_ID = "s_cat_id",
            SUB_CAT_IMAGE = "Image";

    /**
     * These are static, so they are shared by every instance of this fragment and overwritten by
     * whichever one was created last.
     */
    public static String categoryID = "";
    public static String PASS_COLLECTION_ID = "";
    ProgressBar download_progressbar;

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Set to 1 when the generic sub category call was used and 0 for the three named categories;
     * onPostExecute uses it to choose the title.
     */
    public static int  pageCall =0;
    public static SubProductDetails newInstance() {
        SubProductDetails fragment = new SubProductDetails();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.single_recycler_view, container, false);
        ws = new WebService(getActivity());
        download_progressbar = (ProgressBar)view.findViewById(R.id.download_progressbar);
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        suCatList = new ArrayList<>();
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(), 2, LinearLayoutManager.VERTICAL,false));
        ws = new WebService(getActivity());

        // The caller must set arguments before showing the fragment; newInstance sets none, and
        // calling getString on a null bundle throws.
        Bundle bundle = this.getArguments();
        categoryID = bundle.getString("CATEGORY_ID");
        PASS_COLLECTION_ID = bundle.getString("PASS_COLLECTION_ID");
        new getSubProductDetails().execute(10);
        return view;
    }



    private class getSubProductDetails extends AsyncTask<Integer,Integer,Void>   {
        JSONArray resPonce = null;

        @Override
        protected Void doInBackground(Integer... params) {
            publishProgress(1);
            try {
                // This is reset on every run so a previous generic load cannot leave the generic
                // title in place.
                pageCall =0;
                // Switching on a null string throws NullPointerException, which the catch below
                // absorbs with resPonce still null.
                switch (categoryID){
                    case "Wedding" :
                        resPonce = ws.getWeddingSubCategory();
                        break;
                    case "Uphaar":
                        resPonce = ws.getUphaarSubCategory();
                        break;
                    case "Gold Coin":
                        resPonce = ws.getGoldCoinSubcategory();
                        break;
                    default:
                        // Any other id is a regular category with its own sub categories
                        resPonce = ws.getSubCategory(categoryID);
                        pageCall =1;
                }

            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            download_progressbar.setProgress(values[0]);
        }
        @Override
        protected void onPreExecute() {
            download_progressbar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            download_progressbar.setVisibility(View.GONE);
            // getActivity() returns null once the fragment is detached; the empty catch keeps that
            // from stopping the rest of onPostExecute.
            try {
                // For example, id "Wedding" gives the title "Wedding", while an id such as "12"
                // goes through the generic call and gives "Sub Category".
                if(pageCall==1){
                    getActivity().setTitle("Sub Category");
                }else {
                    getActivity().setTitle(categoryID);
                }
            }catch (Exception ex){}

            // No adapter is set when the response is empty or failed, so the grid stays blank; a
            // failed request (or a missing category id) says so.
            if (resPonce!= null && resPonce.length() > 0) {
                try {
                    for (int i = 0; i < resPonce.length(); i++) {
                        JSONObject object = resPonce.getJSONObject(i);
                        // The constructor takes the fields in this order: id, name, image.
                        suCatList.add(new SubCategoryData(
                                object.getString(SUB_CAT_ID),
                                object.getString(SUB_CAT_NAME),
                                object.getString(SUB_CAT_IMAGE)));
                    }
                    SubCategoryAdapter adapter = new SubCategoryAdapter(getActivity(), suCatList, recycleView);
                    recycleView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (resPonce == null && getActivity() != null) {
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both actions are hidden because this screen offers no search.
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}
