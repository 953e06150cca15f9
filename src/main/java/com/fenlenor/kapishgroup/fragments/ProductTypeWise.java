/*
 * Shows product types in a two-column grid and lets the user narrow them by product name from the
 * search action. onCreateView builds the view and two empty lists, then starts an AsyncTask that
 * calls WebService.getProductType() off the UI thread and, in onPostExecute, parses the JSON rows
 * into proTypeData and copies them into proTypeDataBackUp. proTypeData is the list handed to the
 * adapter, and proTypeDataBackUp keeps every loaded row. The search listeners in
 * onPrepareOptionsMenu rebuild proTypeData from the backup in place and then notify the adapter.
 */
package com.fenlenor.kapishgroup.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.adapters.ProductTypeWiseAdapter;
import com.fenlenor.kapishgroup.model_data.ProducetTypeWiseData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTypeWise extends Fragment
{
    RecyclerView recycleView;
    WebService ws;
    SearchView searchView;
    /**
     * Its contents are replaced in place on every search rather than the field being reassigned,
     * because this same object was handed to the adapter.
     */
    ArrayList<ProducetTypeWiseData> proTypeData = null;
    /**
     * Every filter reads from this full copy, so widening a query after narrowing it brings rows
     * back.
     */
    ArrayList<ProducetTypeWiseData> proTypeDataBackUp = null;
    ProgressBar download_progressbar;
    /**
     * Stays null until a load returns at least one row, which is why every search listener checks
     * it before notifying.
     */
    ProductTypeWiseAdapter adapter = null;

    public static ProductTypeWise newInstance() {
        ProductTypeWise fragment = new ProductTypeWise();

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.single_recycler_view, container, false);
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        download_progressbar = (ProgressBar)view.findViewById(R.id.download_progressbar);

        // Both lists must exist before the task starts, because onPostExecute and the search
        // listeners add to them without null checks.
        proTypeData = new ArrayList<>();
        proTypeDataBackUp = new ArrayList<>();
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new GridLayoutManager(recycleView.getContext(), 2, LinearLayoutManager.VERTICAL,false));
        ws = new WebService(getActivity());
        // 10 is the last progress value that doInBackground publishes.
        new getProductTypeWiseList().execute(10);
        return view;
    }

    private class getProductTypeWiseList extends AsyncTask<Integer,Integer,Void>   {
        JSONArray resPonce = null;

        @Override
        protected Void doInBackground(Integer... params) {
            // Progress 1 shows before the blocking web call; the loop below then publishes 2
            // through 10 at 50 ms each, about 450 ms after the call returns.
            publishProgress(1);
            try {
                // If this call throws, resPonce stays null and onPostExecute only hides the
                // progress bar.
                resPonce = ws.getProductType();
            } catch (Exception e) {
                e.getMessage();
            }
            // Step the progress bar up to the requested maximum
            for (int i = 2; i <= params[0]; i++) {
                try {
                    Thread.sleep(50);
                    publishProgress(i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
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
            // A null or empty array leaves the grid with no adapter, so the search listeners have
            // nothing to notify.
            if (resPonce!= null && resPonce.length() > 0) {
                try {
                    for (int i = 0; i < resPonce.length(); i++) {
                        JSONObject object = resPonce.getJSONObject(i);
                        // A missing key makes getString throw JSONException, which ends the loop
                        // before the backup copy and adapter are made, while rows already added
                        // stay in proTypeData.
                        proTypeData.add(new ProducetTypeWiseData(
                                object.getString("pro_code"),
                                object.getString("pro_ename"),
                                object.getString("Image"),
                                object.getString("pro_id")
                        ));
                    }
                    // The backup is filled only after every row has parsed, so it matches what the
                    // adapter first shows.
                    proTypeDataBackUp.addAll(proTypeData);
                    adapter = new ProductTypeWiseAdapter(getActivity(), proTypeData, recycleView);
                    recycleView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search action is shown here, while the clear action stays hidden.
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchView = (SearchView) searchItem.getActionView();
        searchView.clearFocus();

        // Search intents are routed to the hosting activity's searchable configuration.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconified(true);
        // This replaces the IF_ROOM flag set above, so the item always shows and collapses back to
        // an icon.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        try {
            MenuItemCompat.setOnActionExpandListener(searchItem,
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            // Restore the full list when the search is closed; the adapter exists
                            // only once a load has shown items.
                            proTypeData.clear();
                            proTypeData.addAll(proTypeDataBackUp);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return true;
                        }
                    });
        } catch (Exception e) {e.getMessage();}

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // Submitting adds nothing, because filtering already happened as the text
                    // changed; returning true consumes the event.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // For example, typing "ring" becomes "RING" in filter, which matches both
                    // "Gold Ring" and "RINGS"; because each pass starts from the backup, deleting
                    // characters widens the result again.
                    if (newText.length() > 0) {
                        List<ProducetTypeWiseData> filteredList = filter(newText, proTypeDataBackUp);
                        proTypeData.clear();
                        proTypeData.addAll(filteredList);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty query restores every loaded row, the same as collapsing the
                        // search.
                        proTypeData.clear();
                        proTypeData.addAll(proTypeDataBackUp);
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
     * Case-insensitive substring match on each model's product name, keeping the input order; it
     * builds a new list and leaves models unchanged.
     */
    public static List<ProducetTypeWiseData> filter(CharSequence cs, List<ProducetTypeWiseData> models){

        String filterString = cs.toString().toUpperCase();
        List<ProducetTypeWiseData> filteredList = new ArrayList<>();

        // A null source list gives an empty result instead of throwing.
        if (models == null) {
            filteredList = new LinkedList<>();
        } else {
            for (int i=0; i<models.size(); i++) {
                ProducetTypeWiseData model = models.get(i);

                String text = model.getProduct_Name().toUpperCase();

                if (text.contains(filterString)) {
                    filteredList.add(models.get(i));
                }

            }
        }
        return filteredList;
    }


}
