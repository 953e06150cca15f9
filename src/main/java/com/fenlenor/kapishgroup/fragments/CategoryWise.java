/*
 * Lists the categories of one collection in a two-column grid and filters them from the search
 * box. onCreateView reads COLLECTION_id from the arguments and starts getCategoryWiseList, which
 * calls the web service on a worker thread and, on the main thread, fills categoryData, copies it
 * into categoryDataBackUp and sets the adapter. Searching rebuilds categoryData in place from the
 * backup using filter, and an empty query or collapsing the search view restores the full list.
 * The adapter must see the same list instance, which is why both lists are cleared and refilled
 * rather than reassigned.
 */
package com.fenlenor.kapishgroup.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.CategoryWiseAdapter;
import com.fenlenor.kapishgroup.model_data.CategoryWiseData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryWise extends Fragment {

    ProgressBar download_progressbar;
    RecyclerView recycleView;
    WebService ws;
    /**
     * The list the adapter shows; the search code rewrites its contents in place.
     */
    List<CategoryWiseData> categoryData =null;
    /**
     * The full list as loaded, the source for every filter and restore.
     */
    List<CategoryWiseData> categoryDataBackUp =null;
    SearchView searchView;
    String COLLECTION_id ="";
    /**
     * JSON key for the category id read in onPostExecute.
     */
    String CAT_CCaid ="cat_id";

    CategoryWiseAdapter adapter = null;

    /**
     * Creates the fragment with no arguments bundle of its own.
     */
    public static CategoryWise newInstance() {
        return  new CategoryWise();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.single_recycler_view, container, false);
        recycleView = (RecyclerView)view.findViewById(R.id.recycleView);
        download_progressbar = (ProgressBar)view.findViewById(R.id.download_progressbar);
        // Passed to the service call and to the adapter.
        COLLECTION_id = this.getArguments().getString("COLLECTION_id");
        // Fresh lists on each view creation, so a recreated view starts empty and loads again.
        categoryData = new ArrayList<>();
        categoryDataBackUp = new ArrayList<>();
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(),2, GridLayoutManager.VERTICAL,false));

        ws =new WebService(getActivity());
        getCategoryWiseList catP =new getCategoryWiseList();
        // The load starts as soon as the view exists.
        catP.execute(10);

        return view;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // searchItem first holds the clear item to hide it, then is reused for the search item.
        MenuItem searchItem = menu.findItem(R.id.action_clear);
        searchItem.setVisible(false);
        MenuItem searchItemSearch = menu.findItem(R.id.action_search);
        searchItemSearch.setVisible(true);
        searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchView = (SearchView) searchItem.getActionView();
        searchView.clearFocus();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // The search view starts collapsed to its icon.
        searchView.setIconified(true);
        // Replaces the flag set above; the collapse-action-view flag lets the item expand and
        // collapse, which the listener below relies on.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        try {
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Returning true allows the expansion.
                    return true;
                }
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // The adapter exists only once a load has shown rows.
                    categoryData.clear();
                    categoryData.addAll(categoryDataBackUp);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true marks the submit as handled, so the search view does not
                    // start a search activity; results follow typing only.
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    // A non-empty query is matched against the backup, not the current list, so
                    // deleting characters widens the results again.
                    if (newText.length() > 0) {
                        List<CategoryWiseData> newList = filter(newText ,categoryDataBackUp);
                        categoryData.clear();
                        categoryData.addAll(newList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        categoryData.clear();
                        categoryData.addAll(categoryDataBackUp);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
        }
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Uppercases both the query and each Category_Name, so matching ignores case: "shirt" finds
     * "T-Shirts" because "T-SHIRTS" contains "SHIRT". Keeps the source order and returns an empty
     * list for a null source.
     */
    public static List<CategoryWiseData> filter(CharSequence query, List<CategoryWiseData> iterable) {
        String upperQuery = query.toString().toUpperCase();
        List filtered = new ArrayList();

        if (iterable == null) {
            filtered = new LinkedList();
        } else {
            for (int i = 0; i < iterable.size(); i++) {
                CategoryWiseData catFilter = iterable.get(i);
                if (catFilter.getCategory_Name().toUpperCase().contains(upperQuery)) {
                    filtered.add(iterable.get(i));
                }
            }
        }
        return filtered;
    }

    /**
     * Shows the progress bar before the request, calls the web service on a worker thread, then
     * parses on the main thread.
     */
    private class getCategoryWiseList  extends AsyncTask<Integer,Integer,Void>{
        /**
         * Set on the worker thread and read in onPostExecute; it stays null if the request fails or
         * throws, and then an error is shown.
         */
        JSONArray resPonce=null;

        @Override
        protected Void doInBackground(Integer... integers) {
            try{
                resPonce  = ws.getCatogry(COLLECTION_id);
            }catch (Exception e){
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            download_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Once the fragment has left its activity there is nothing to show the reply in.
            if (getActivity() == null) {
                return;
            }
            download_progressbar.setVisibility(View.GONE);
            if(resPonce!=null){
                // An empty array shows a "No Category available." message and no adapter.
                if(resPonce.length()>0){
                    try {
                        for(int i=0;i<resPonce.length();i++){
                            JSONObject obj =resPonce.getJSONObject(i);
                            // Keys are read in the order the CategoryWiseData constructor takes
                            // them.
                            categoryData.add(new CategoryWiseData(obj.getString("col_id"),obj.getString("cat_code"),obj.getString("Category_Name"),obj.getString("Image"),obj.getString(CAT_CCaid)));
                        }
                        // The backup is filled only after every row parses; a JSON error part way
                        // leaves some rows in categoryData with no backup and no adapter.
                        categoryDataBackUp.addAll(categoryData);
                        // The adapter also gets the RecyclerView and the collection id.
                        adapter = new CategoryWiseAdapter(getActivity(),categoryData,recycleView, COLLECTION_id);
                        recycleView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"Something went wrong.",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),"No Category available.",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getActivity(),"Something went wrong.",Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(aVoid);
        }
    }
}
