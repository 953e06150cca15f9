/*
 * Shows product collections from WebService.getCollection in a two-column grid and filters them by
 * name from the action bar search view. Two lists are kept. productCollectionDatas backs the
 * adapter and is rewritten in place. productCollectionDatasBackUp holds the full load and is the
 * source for every filter and reset. getCategoryWiseList fills both after the fetch. Typing runs
 * filter against the backup and copies the matches into the displayed list. An empty query or
 * collapsing the search copies the whole backup back.
 */
package com.fenlenor.kapishgroup.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.ProductCollectionWiseAdapter;
import com.fenlenor.kapishgroup.model_data.ProductCollectionData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCollectionWise extends android.support.v4.app.Fragment {

    RecyclerView recycleView;
    /**
     * The adapter's backing list. It is only cleared and refilled, never reassigned after
     * onCreateView, so the adapter keeps seeing the same object.
     */
    ArrayList<ProductCollectionData> productCollectionDatas = null;
    WebService ws;
    /**
     * The complete loaded set. Filtering reads it and never changes it, so clearing a search can
     * always restore every item.
     */
    ArrayList<ProductCollectionData> productCollectionDatasBackUp = null;
    ProductCollectionWiseAdapter adapter = null;
    SearchView searchView;
    ProgressBar download_progressbar;

    public ProductCollectionWise() {

    }

    public static ProductCollectionWise newInstance() {
        return new ProductCollectionWise();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Needed so onPrepareOptionsMenu runs and the search view gets its listeners.
        setHasOptionsMenu(true);
        View rootView = null;
        rootView = inflater.inflate(R.layout.single_recycler_view, container, false);
        download_progressbar=(ProgressBar)rootView.findViewById(R.id.download_progressbar);
        productCollectionDatas = new ArrayList<>();
        productCollectionDatasBackUp = new ArrayList<>();
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);
        // A span count of 2 lays the collections out two per row.
        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(), 2
                , GridLayoutManager.VERTICAL, false));

        ws = new WebService(getActivity());
        // Fetching happens on a background thread; both lists are filled in onPostExecute on the
        // main thread.
        new getCategoryWiseList().execute(10);
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchView = (SearchView) searchItem.getActionView();
        searchView.clearFocus();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Connects the search view to the searchable configuration of the host activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconified(true);
        // This call replaces the flags set a few lines above. With COLLAPSE_ACTION_VIEW the search
        // shrinks to an icon, and collapsing it triggers the listener below.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        try {
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;  // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing restores the full list from the backup and drops any filter in
                    // effect.
                    productCollectionDatas.clear();
                    productCollectionDatas.addAll(productCollectionDatasBackUp);
                    // The adapter is null until the load succeeds. The list is still updated, and
                    // an adapter created later reads it.
                    if (adapter != null) adapter.notifyDataSetChanged();
                    return true;
                    // Return true to collapse action view
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true marks the submit as handled; filtering happens only as the
                    // text changes.
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filter data
                    if (newText.length() > 0) {
                        // Filters against the backup, not the shown list, so deleting characters
                        // widens the results again. For example, "gol" still finds "Rose Gold"
                        // after "gold" was typed.
                        List<ProductCollectionData> filteredModelList = filter(newText, productCollectionDatasBackUp);
                        // Replace filtered list in adapter
                        productCollectionDatas.clear();
                        productCollectionDatas.addAll(filteredModelList);
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } else {
                        productCollectionDatas.clear();
                        productCollectionDatas.addAll(productCollectionDatasBackUp);
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * A case-insensitive substring match on getCollection_Name that keeps the input order. A null
     * list gives an empty LinkedList. An empty constraint matches every item because contains("")
     * is true.
     */
    public static List<ProductCollectionData> filter(CharSequence constraint, List<ProductCollectionData> dataNames) {
        String text = constraint.toString().toUpperCase();
        List<ProductCollectionData> filterList=new ArrayList<>();
        if(dataNames==null){
            filterList=new LinkedList<>();
        }
        else{
            for(int i=0;i<dataNames.size();i++)
            {
                ProductCollectionData productCollectionData = dataNames.get(i);
                if(productCollectionData.getCollection_Name().toUpperCase().contains(text)){
                    filterList.add(dataNames.get(i));
                }
            }
        }
        return filterList;
    }

    private class getCategoryWiseList extends AsyncTask<Integer,Integer,Void> {

        JSONArray resPonce = null;
        @Override
        protected Void doInBackground(Integer... params) {
            publishProgress(1);
            try {
                // Any exception leaves resPonce null; onPostExecute then only hides the progress
                // bar and shows no message.
                resPonce = ws.getCollection();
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
                if (resPonce.length() > 0) {
                    try {
                        for(int i=0;i<resPonce.length();i++){
                            JSONObject jsonObject=resPonce.getJSONObject(i);
                            // Each object needs all four keys. A missing one throws JSONException,
                            // which skips both the backup copy and the adapter.
                            productCollectionDatas.add(new ProductCollectionData(jsonObject.getString("coll_code"),
                                    jsonObject.getString("Collection_Name"),jsonObject.getString("Image"),
                                    jsonObject.getString("col_id")));
                        }
                        // The backup is copied only after every row has parsed, so filter and the
                        // reset paths see the full set.
                        productCollectionDatasBackUp.addAll(productCollectionDatas);
                        adapter = new ProductCollectionWiseAdapter(getActivity(), productCollectionDatas,
                                recycleView);
                        recycleView.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }
}
