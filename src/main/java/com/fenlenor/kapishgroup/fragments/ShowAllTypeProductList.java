/*
 * Shows a paged product list fetched from the web service, driven by a ten-slot string array of
 * request parameters that the sort spinner, the toolbar search and a side filter drawer all edit.
 * Each edit resets paging and runs a full load, which replaces the rows of the one list the
 * adapter holds. When a load returns a full page, scrolling to the end can append further pages
 * through the lazy loader. The filter drawer lists six groups; each group's entries are fetched
 * once on first use (price ranges come from resources) and kept, and their checked state becomes
 * comma-joined IDs when Apply is pressed. Opening a product starts a detail screen whose result
 * updates that row's wishlist flag and the cart and wishlist counters.
 */
package com.fenlenor.kapishgroup.fragments;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlenor.kapishgroup.R;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.activity.SingleProductFullDetails;
import com.fenlenor.kapishgroup.adapters.ProductFilterItemAdapter;
import com.fenlenor.kapishgroup.adapters.ShowAllProductListAdapter;
import com.fenlenor.kapishgroup.apphelper.AppConfig;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.interfaces.Cmmunication;
import com.fenlenor.kapishgroup.interfaces.OnLoadMoreListener;
import com.fenlenor.kapishgroup.model_data.FilterItemData;
import com.fenlenor.kapishgroup.model_data.ShowAllProductTypeData;
import com.fenlenor.kapishgroup.webservice.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener of its own sort spinner, which also lets the search-collapse handler call
 * onItemSelected directly to put the sort code back.
 */
public class ShowAllTypeProductList extends Fragment implements AdapterView.OnItemSelectedListener {
    ProgressBar progressBar1;
    Button btn_filter;
    Handler handler;
    /**
     * The one row list every adapter call reads. Full loads clear and refill it, the lazy loader
     * appends to it, and a trailing null entry marks a page that is being fetched.
     */
    List<ShowAllProductTypeData> showAllProductTypeDatass = null;
    ListView lv_filterItem;
    Spinner spinShortBy;
    WebService ws;
    /**
     * Spinner labels; onItemSelected turns the selected position 0, 1 or 2 into the request code
     * for slot 0.
     */
    String[] shortBy = new String[]{"All Price", "Price Low To High", "Price High To Low"};
    /**
     * Ten request slots passed in order to getProductDetailsShort. onCreateView replaces this
     * empty array with a copy of the fragment arguments; slot 0 holds either a sort code or the
     * search text.
     */
    String[] PASS_AARY_VALUE = new String[0];
    RelativeLayout filterRelLayout;
    ImageButton btnShowView;
    SearchView filterSearchView;
    RecyclerView recycleView;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView sets it back to
     * true, so each new screen starts in the single-column list.
     */
    public static boolean isViewWithCatalog = true;
    SearchView searchView;
    /**
     * Runs debounced searches on the main thread; onDetach removes any search still waiting.
     */
    private Handler searchHandler = new Handler();
    /**
     * Milliseconds without a keystroke before a search is sent.
     */
    private final long DELAY = 1200;
    String[] PASS_AARY_VALUE_BACKUP = new String[0];
    /**
     * The search most recently scheduled, kept so the next keystroke or onDetach can cancel it.
     */
    Runnable pendingSearch;
    /**
     * Shared by full loads: each one creates a new dialog in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progress;
    /**
     * Counters inside the toolbar action views, looked up in onPrepareOptionsMenu; they stay null
     * until the menu has been prepared.
     */
    TextView cartCountITEMS, txtWishCount;
    /**
     * Cached entries of each filter group. An empty list means the group is not loaded yet, which
     * the group click handler, the Filter button and ApplyFilter all test. Once filled, a list is
     * kept for the life of the fragment and its CHECK flags hold the user's choices.
     */
    ArrayList<FilterItemData> dataCollection = new ArrayList<>();
    ArrayList<FilterItemData> dataCategory = new ArrayList<>();
    ArrayList<FilterItemData> dataOffer = new ArrayList<>();
    ArrayList<FilterItemData> dataBrand = new ArrayList<>();
    ArrayList<FilterItemData> dataMetal = new ArrayList<>();
    ArrayList<FilterItemData> dataPriceRange = new ArrayList<>();
    View contentView;
    DrawerLayout drawer;
    ListView lvExpended;
    /**
     * Backing list of the filter item adapter. It holds the same entry objects as the group list
     * being shown, so toggling CHECK through it changes the group's own cached list.
     */
    ArrayList<FilterItemData> dataListSlected = new ArrayList<>();
    ProductFilterItemAdapter adapterFilter;
    ShowAllProductListAdapter adapter = null;
    /**
     * Last page requested. Full loads reset it to 1, and each load-more step adds one before the
     * lazy loader reads it.
     */
    int pageIndex = 1;


    @Override
    public void onResume() {
        // Runs each time the fragment comes back to the front. The host must be MainActivity, as
        // the cast throws otherwise; navigation is shown again because the Filter button hides it.
        super.onResume();
        getActivity().setTitle("Kapish Products");
        ((MainActivity) getActivity()).setNavigationVisibility(true);
    }

    public ShowAllTypeProductList() {}

    /**
     * Builds the request slots from the checked filter entries, then reloads page 1. It starts
     * from the current slots, so the sort code or search text in slot 0, the sub-category and
     * product type the screen was opened with (slots 3 and 4) and groups the user never opened
     * keep their values. Slot mapping: 1 = collection, 2 = category, 5 = brand, 6 = offer,
     * 7 = metal, 8/9 = price bounds.
     */
    private void ApplyFilter() {
        // Each group starts at "0". The first checked ID replaces that value and later ones are
        // appended after commas, so checked IDs 3 and 7 give "3,7".
        String collecton = "0", category = "0", offer = "0", brandID = "0", metalID = "0";
        // A group whose list was never loaded leaves its slot as it is. A group that is loaded but
        // has nothing checked writes "0".
        if (dataCollection.size() > 0) {
            for (int i = 0; i < dataCollection.size(); i++) {
                if (dataCollection.get(i).getCHECK()) {
                    if (collecton.equals("0")) {
                        collecton = dataCollection.get(i).getID();
                    } else {
                        collecton += "," + dataCollection.get(i).getID();
                    }
                }
            }
            PASS_AARY_VALUE[1] = collecton;
        }

        if (dataCategory.size() > 0) {
            for (int i = 0; i < dataCategory.size(); i++) {
                if (dataCategory.get(i).getCHECK()) {
                    if (category.equals("0")) {
                        category = dataCategory.get(i).getID();
                    } else {
                        category += "," + dataCategory.get(i).getID();
                    }
                }
            }
            PASS_AARY_VALUE[2] = category;
        }

        if (dataOffer.size() > 0) {
            for (int i = 0; i < dataOffer.size(); i++) {
                if (dataOffer.get(i).getCHECK()) {
                    if (offer.equals("0")) {
                        offer = dataOffer.get(i).getID();
                    } else {
                        offer += "," + dataOffer.get(i).getID();
                    }
                }
            }
            PASS_AARY_VALUE[6] = offer;
        }

        if (dataBrand.size() > 0) {
            for (int i = 0; i < dataBrand.size(); i++) {
                if (dataBrand.get(i).getCHECK()) {
                    if (brandID.equals("0")) {
                        brandID = dataBrand.get(i).getID();
                    } else {
                        brandID += "," + dataBrand.get(i).getID();
                    }
                }
            }
            PASS_AARY_VALUE[5] = brandID;
        }

        if (dataMetal.size() > 0) {
            for (int i = 0; i < dataMetal.size(); i++) {
                if (dataMetal.get(i).getCHECK()) {
                    if (metalID.equals("0")) {
                        metalID = dataMetal.get(i).getID();
                    } else {
                        metalID += "," + dataMetal.get(i).getID();
                    }
                }
            }
            PASS_AARY_VALUE[7] = metalID;
        }
        // Only the first checked price range is used. A click in the price group clears the others
        // first, so normally at most one is checked. If none is checked, slots 8 and 9 keep their
        // previous values, whether from the arguments or an earlier Apply.
        for (int i = 0; i < dataPriceRange.size(); i++) {
            if (dataPriceRange.get(i).getCHECK()) {
                // The ID holds the lower and upper bound joined by "_": an ID such as "1000_5000"
                // puts "1000" in slot 8 and "5000" in slot 9.
                String priceArray[] = dataPriceRange.get(i).getID().split("_");
                PASS_AARY_VALUE[8] = priceArray[0];
                PASS_AARY_VALUE[9] = priceArray[1];
                break;
            }
        }

        drawer.closeDrawer(Gravity.START);
        // Resetting the page number means the next load-more step asks for page 2 of the new
        // result.
        pageIndex = 1;
        new getShowAllTypeProductList().execute();
    }

    /**
     * Resets the request slots to those the screen was opened with, keeping the sort code or
     * search text in slot 0, and unchecks every loaded entry. It does not reload the list; the
     * old filtered results stay until Apply is pressed.
     */
    private void ClearFilter() {
        // Slot 0 is saved first, because copying the arguments again would bring back the opening
        // sort code and drop the spinner choice or the search text.
        String sortOrSearch = PASS_AARY_VALUE[0];
        // Copying again leaves the arguments themselves untouched, so the reset can be repeated
        // any number of times.
        PASS_AARY_VALUE = getArguments().getStringArray("PASS_AARY_VALUE").clone();
        PASS_AARY_VALUE[0] = sortOrSearch;
        for (int i = 0; i < dataBrand.size(); i++) {
            if (dataBrand.get(i).getCHECK()) {
                dataBrand.get(i).setCHECK(false);
            }
        }

        for (int i = 0; i < dataOffer.size(); i++) {
            if (dataOffer.get(i).getCHECK()) {
                dataOffer.get(i).setCHECK(false);
            }
        }

        for (int i = 0; i < dataMetal.size(); i++) {
            if (dataMetal.get(i).getCHECK()) {
                dataMetal.get(i).setCHECK(false);
            }
        }

        for (int i = 0; i < dataCategory.size(); i++) {
            if (dataCategory.get(i).getCHECK()) {
                dataCategory.get(i).setCHECK(false);
            }
        }

        for (int i = 0; i < dataCollection.size(); i++) {
            if (dataCollection.get(i).getCHECK()) {
                dataCollection.get(i).setCHECK(false);
            }
        }

        // Price ranges are unchecked through clearPriceRange, which also redraws the filter list
        // now on screen so its checkboxes appear cleared.
        clearPriceRange();
    }

    /**
     * Unchecks every price range and redraws the filter list. Besides ClearFilter, the price
     * group's click handler calls it before toggling an entry, which is what makes that group a
     * single choice.
     */
    private void clearPriceRange() {
        for (int i = 0; i < dataPriceRange.size(); i++) {
            if (dataPriceRange.get(i).getCHECK()) {
                dataPriceRange.get(i).setCHECK(false);
            }
        }
        // Redraws whichever group the filter list currently shows, since adapterFilter is rebuilt
        // for each group.
        adapterFilter.notifyDataSetChanged();
    }

    /**
     * Fills the left-hand group list of the filter drawer and opens the drawer. Clicking a group
     * shows its cached entries or, when the cache is empty, fetches them; the clicked position
     * picks both the cache and the group number passed on to setFilterItemData.
     */
    private void btenFilterData() {
        // The order matters: the click handler's case numbers follow these positions, so category
        // is 0 and price range is 5.
        String[] list = {"CATEGORY", "COLLECTION", "OFFER", "METAL", "BRAND", "PRICE RANGE"};
        ArrayAdapter groupAdapter = new ArrayAdapter(getActivity(), R.layout.single_text_view, R.id.txtSingleTv, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView) view.findViewById(R.id.txtSingleTv);
                text1.setText(list[position]);
                return view;
            }
        };
        lvExpended.setAdapter(groupAdapter);
        lvExpended.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (dataCategory.size() > 0) {
                            setFilterItemData(dataCategory, 0);
                        } else {
                            new getChieldData(0).execute();
                        }
                        break;
                    case 1:
                        if (dataCollection.size() > 0) {
                            setFilterItemData(dataCollection, 1);
                        } else {
                            new getChieldData(1).execute();
                        }
                        break;
                    case 2:
                        if (dataOffer.size() > 0) {
                            setFilterItemData(dataOffer, 2);
                        } else {
                            new getChieldData(2).execute();
                        }
                        break;
                    case 3:
                        if (dataMetal.size() > 0) {
                            setFilterItemData(dataMetal, 3);
                        } else {
                            new getChieldData(3).execute();
                        }
                        break;
                    case 4:
                        if (dataBrand.size() > 0) {
                            setFilterItemData(dataBrand, 4);
                        } else {
                            new getChieldData(4).execute();
                        }
                        break;
                    case 5:
                        if (dataPriceRange.size() > 0) {
                            setFilterItemData(dataPriceRange, 5);
                        } else {
                            // Price ranges come from string resources instead of the web service,
                            // so no progress bar is shown for them.
                            getPriceRange();
                        }
                        break;
                }
            }
        });
        try {
            drawer.openDrawer(Gravity.START);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the price group from two parallel resource arrays, IDs and labels, matched by index.
     * The labels array sets the count, so the ID array needs at least as many items. ApplyFilter
     * later splits each ID on "_".
     */
    private void getPriceRange() {
        String[] priceRangeArrayID = getActivity().getResources().getStringArray(R.array.priceRangeArrayID);
        String[] priceRangeArray = getActivity().getResources().getStringArray(R.array.priceRangeArray);
        for (int i = 0; i < priceRangeArray.length; i++) {
            dataPriceRange.add(new FilterItemData(priceRangeArrayID[i], priceRangeArray[i], false));
        }
        setFilterItemData(dataPriceRange, 5);
    }

    /**
     * Creates the fragment with no arguments attached; onCreateView reads the request slots from
     * the arguments, so they have to be set before the fragment is shown.
     */
    public static ShowAllTypeProductList newInstance() {
        ShowAllTypeProductList fragment = new ShowAllTypeProductList();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declaring an options menu is what makes onPrepareOptionsMenu run, which wires up the
        // search field and the counters.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.all_product_list, container, false);
        lv_filterItem = (ListView) view.findViewById(R.id.lv_filterItem);
        filterSearchView = (SearchView) view.findViewById(R.id.searchview);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        btn_filter = (Button) view.findViewById(R.id.btn_filter);
        isViewWithCatalog = true;
        spinShortBy = (Spinner) view.findViewById(R.id.spinShortBy);
        // The spinner's listener is this fragment. Android reports the spinner's initial selection
        // once it is laid out, and nothing else in this setup starts a load, so that first
        // callback is what fills the list the first time.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(), R.layout.single_text_view, R.id.txtSingleTv, shortBy);
        listAdapter.setDropDownViewResource(R.layout.single_text_view);
        spinShortBy.setAdapter(listAdapter);
        spinShortBy.setOnItemSelectedListener(this);
        // The hosting code must supply this array in the arguments. Every slot from 0 to 9 is read
        // by the loaders. A copy, so the arguments keep the slots the screen was opened with for
        // ClearFilter.
        PASS_AARY_VALUE = getArguments().getStringArray("PASS_AARY_VALUE").clone();
        ws = new WebService(getActivity());
        showAllProductTypeDatass = new ArrayList<>();
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        // Starts in list mode, matching isViewWithCatalog and the list icon set on the toggle
        // button below.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycleView.setLayoutManager(mLayoutManager);

        btnShowView = (ImageButton) view.findViewById(R.id.btnShowView);
        filterRelLayout = (RelativeLayout) view.findViewById(R.id.filterRelLayout);
        btnShowView.setImageResource(R.drawable.list_52);
        btnShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips between a single-column list and a two-column staggered grid.
                // Setting the same adapter again makes the recycler lay the current rows out with
                // the new manager; the list icon marks list mode and the grid icon grid mode.
                isViewWithCatalog = !isViewWithCatalog;
                if (isViewWithCatalog) {
                    btnShowView.setImageResource(R.drawable.list_52);
                } else {
                    btnShowView.setImageResource(R.drawable.grid_48);
                }
                recycleView.setLayoutManager(isViewWithCatalog ? new LinearLayoutManager(getActivity()) : new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recycleView.setAdapter(adapter);
            }
        });


        // Cancel only closes the drawer. Checked entries stay checked and take effect only at the
        // next Apply.
        view.findViewById(R.id.filterCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
            }
        });

        view.findViewById(R.id.btnfilterClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearFilter();
            }
        });

        view.findViewById(R.id.btnfilterApply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyFilter();
            }
        });

        contentView = view.findViewById(R.id.content);
        drawer = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the list behind the open drawer undarkened.
        drawer.setScrimColor(Color.TRANSPARENT);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerr, float slideOffset) {
                // A slide that happens while the start drawer counts as open closes it and shows
                // the activity's navigation again, which the Filter button hid.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                    ((MainActivity) getActivity()).setNavigationVisibility(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

        // The first press builds the group list and fetches categories; later presses show the
        // cached categories directly. Either way the category group is what the drawer shows
        // first, and the activity's navigation is hidden while the drawer is open.
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataCategory.size() > 0) {
                    setFilterItemData(dataCategory, 0);
                } else {
                    btenFilterData();
                    new getChieldData(0).execute();
                }

                try {
                    drawer.openDrawer(Gravity.START);
                } catch (Exception e) {
                    e.getMessage();
                }

                ((MainActivity) getActivity()).setNavigationVisibility(false);
            }
        });


        // Only read when the Filter button is pressed, which is after this method has returned, so
        // looking it up last is enough.
        lvExpended = (ListView) view.findViewById(R.id.lv_expended);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result code 22 carries a wishlist change for the row at POSITION, the same position
            // that returnResponce put into the intent when it opened the detail screen.
            if (resultCode == 22) {
                int POSITION = data.getIntExtra("POSITION", -1);
                if (POSITION != -1) {
                    String WishListFlag = data.getStringExtra("WishListFlag");
                    // Updates the row's object in place and redraws only that row.
                    final ShowAllProductTypeData dataAd = showAllProductTypeDatass.get(POSITION);
                    dataAd.setWishList(WishListFlag);
                    adapter.notifyItemChanged(POSITION);
                }
            }

            // Counters are refreshed from the session for any result, as the detail screen can
            // change the cart or the wishlist. Any exception here, such as a null intent or
            // counters not found yet, is dropped and leaves the screen as it was.
            SessionManager session = new SessionManager(getActivity());
            cartCountITEMS.setText(String.valueOf(session.GetCartCount()));
            txtWishCount.setText(String.valueOf(session.GetWishCount()));
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the clear action and shows search for this screen, then keeps the counter views
        // that onActivityResult and returnResponce update.
        menu.findItem(R.id.action_clear).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(true);
        cartCountITEMS = (TextView) menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.noOfCartProducts);
        txtWishCount = (TextView) menu.findItem(R.id.action_wishlist).getActionView().findViewById(R.id.txtWishCount);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        searchView = (SearchView) searchItem.getActionView();
        // The search field starts collapsed and unfocused each time the menu is prepared.
        searchView.clearFocus();
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(getActivity().SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconified(true);
        // This call replaces the show-as-action set just above, so the item is always shown and
        // expands into the search field.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        try {
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Closing the search puts the sort code the spinner shows back into slot 0,
                    // where the typed text was, and reloads page 1 with the other slots as they are.
                    onItemSelected(spinShortBy, null, spinShortBy.getSelectedItemPosition(), 0);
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
                    // Submit adds nothing, since the text change that led to it has already
                    // scheduled the search.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(final String s) {
                    // Debounce: each change cancels the search still waiting and schedules a new
                    // one, so typing "ring" quickly sends a single request about 1200 ms after the
                    // last key. Text cleared to empty cancels the waiting search and sends
                    // nothing; the sort code returns only when the search is closed.
                    if (pendingSearch != null) {
                        searchHandler.removeCallbacks(pendingSearch);
                    }
                    pendingSearch = new Runnable() {
                        public void run() {
                            PASS_AARY_VALUE_BACKUP = new String[PASS_AARY_VALUE.length];
                            // A search keeps the screen's and the filter's slots. The typed text
                            // goes into slot 0 in place of the sort code, as the backend reads both
                            // from the one search parameter.
                            PASS_AARY_VALUE[0] = s;
                            pageIndex = 1;
                            new getShowAllTypeProductList().execute();
                        }
                    };
                    if (s.length() > 0) {
                        searchHandler.postDelayed(pendingSearch, DELAY);
                    }
                    return true;
                }
            });
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Full load: shows a blocking dialog, fetches page 1 for the current slots on a worker thread,
     * then replaces the rows and, after the first success, creates the adapter.
     */
    private class getShowAllTypeProductList extends AsyncTask<Void, Void, Void> {
        JSONArray resPonce = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it keeps the user from changing sort or filter
            // until onPostExecute dismisses it.
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // This always requests page 1, whatever pageIndex holds. Later pages come only
                // from the lazy loader.
                resPonce = ws.getProductDetailsShort(1,
                        PASS_AARY_VALUE[0],
                        PASS_AARY_VALUE[1],
                        PASS_AARY_VALUE[2],
                        PASS_AARY_VALUE[3],
                        PASS_AARY_VALUE[4],
                        PASS_AARY_VALUE[5],
                        PASS_AARY_VALUE[6],
                        PASS_AARY_VALUE[7],
                        PASS_AARY_VALUE[8],
                        PASS_AARY_VALUE[9]
                );
            } catch (Exception e) {
                // Any failure leaves resPonce null, which onPostExecute reports as a general
                // error.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progress.dismiss();
            // Rows are cleared before the result is checked, so an empty or failed load also
            // empties the list.
            showAllProductTypeDatass.clear();
            if (resPonce != null) {
                if (resPonce.length() > 0) {
                    try {
                        for (int i = 0; i < resPonce.length(); i++) {
                            JSONObject obj = resPonce.getJSONObject(i);
                            // Only these keys are read; a missing one throws a JSONException,
                            // which ends the loop in the catch below. The two empty strings fill
                            // constructor parameters that this screen has no data for.
                            showAllProductTypeDatass.add(new ShowAllProductTypeData(obj.getString("Sub_Cat_Name"), "", "",
                                    obj.getString("img1"), obj.getString("strike_price"),
                                    obj.getString("offer"), obj.getString("img2"), obj.getString("job_no"),
                                    obj.getString("Net_Payable"), obj.getString("wish_flag")));
                        }

                        // The adapter and the load-more listener are created only once. Later
                        // reloads refresh the same list object, which the adapter keeps holding,
                        // and a full page re-arms the loader.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            if (resPonce.length() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE) {
                                adapter.setLoaded();
                            }
                        } else {
                            // First successful load only: the adapter takes the shared row list
                            // and the recycler, and reports clicks back through this callback.
                            adapter = new ShowAllProductListAdapter(getActivity(), showAllProductTypeDatass, recycleView, new Cmmunication() {
                                @Override
                                public void returnResponce(String value) {
                                    SessionManager session;
                                    session = new SessionManager(getActivity());
                                    cartCountITEMS.setText(String.valueOf(session.GetCartCount()));
                                    txtWishCount.setText(String.valueOf(session.GetWishCount()));
                                    // Counters are refreshed on every callback. A non-empty value
                                    // has the form "position_id": for "4_1234" the detail screen
                                    // is opened with EMrid "1234" and POSITION 4, and
                                    // onActivityResult expects that POSITION back.
                                    if (!value.equals("")) {
                                        String[] positionAndId = value.split("_");
                                        Intent intent = new Intent(getActivity(), SingleProductFullDetails.class);
                                        intent.putExtra("EMrid", positionAndId[1]);
                                        intent.putExtra("POSITION", Integer.parseInt(positionAndId[0]));
                                        startActivityForResult(intent, 12);
                                    }
                                }
                            });
                            recycleView.setAdapter(adapter);
                            // The load-more listener is set up with the adapter, but only a full
                            // page arms it (setLoaded), here or on a later reload. A shorter page
                            // means there is nothing more to fetch.
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // A null row is appended as a marker while the next page
                                    // loads; the lazy loader removes the last row first thing in
                                    // its onPostExecute.
                                    showAllProductTypeDatass.add(null);
                                    adapter.notifyItemInserted(showAllProductTypeDatass.size() - 1);
                                    // Posting with no delay runs the page step after the current
                                    // callback has returned, on the handler made in onCreate.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // The page number goes up before the task starts, as
                                            // the lazy loader reads pageIndex in doInBackground.
                                            pageIndex = pageIndex + 1;
                                            new getShowAllTypeProductListLazyLoading().execute();
                                        }
                                    }, 0);
                                }
                            });
                            if (resPonce.length() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE) {
                                adapter.setLoaded();
                                // The count toast appears only when the first load returns a full
                                // page.
                                Toast.makeText(getActivity(), showAllProductTypeDatass.size() + " Product", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty array means the request worked but nothing matched the current
                    // slots.
                    if (adapter != null) {
                        showAllProductTypeDatass.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(getActivity(), "No Product Found", Toast.LENGTH_LONG).show();
                }
            } else {
                if (adapter != null) {
                    showAllProductTypeDatass.clear();
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Appends the page in pageIndex to the current list, using the same slots as the last full
     * load.
     */
    private class getShowAllTypeProductListLazyLoading extends AsyncTask<Void, Void, Void> {
        JSONArray resPonce = null;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                resPonce = ws.getProductDetailsShort(pageIndex,
                        PASS_AARY_VALUE[0],
                        PASS_AARY_VALUE[1],
                        PASS_AARY_VALUE[2],
                        PASS_AARY_VALUE[3],
                        PASS_AARY_VALUE[4],
                        PASS_AARY_VALUE[5],
                        PASS_AARY_VALUE[6],
                        PASS_AARY_VALUE[7],
                        PASS_AARY_VALUE[8],
                        PASS_AARY_VALUE[9]
                );
            } catch (Exception e) {
                // A failure leaves resPonce null: the marker row is still removed, but no rows are
                // added and setLoaded is not called.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Removes the null marker added by onLoadMore, which must still be the last row;
            // notifyItemRemoved gets its old index, which is the new size.
            showAllProductTypeDatass.remove(showAllProductTypeDatass.size() - 1);
            adapter.notifyItemRemoved(showAllProductTypeDatass.size());
            if (resPonce != null) {
                if (resPonce.length() > 0) {
                    try {
                        for (int i = 0; i < resPonce.length(); i++) {
                            JSONObject obj = resPonce.getJSONObject(i);
                            showAllProductTypeDatass.add(new ShowAllProductTypeData(obj.getString("Sub_Cat_Name"), "", "",
                                    obj.getString("img1"), obj.getString("strike_price"),
                                    obj.getString("offer"), obj.getString("img2"), obj.getString("job_no"),
                                    obj.getString("Net_Payable"), obj.getString("wish_flag")));
                            // Each row is announced as it is added, so the rows above keep their
                            // place on screen.
                            adapter.notifyItemInserted(showAllProductTypeDatass.size() - 1);
                        }
                        // Only a full page re-arms the loader: with a page size of 20, a page of
                        // 20 allows another step and a page of 13 ends paging.
                        if (resPonce.length() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE) {
                            adapter.setLoaded();
                        }
                        Toast.makeText(getActivity(), showAllProductTypeDatass.size() + " Product", Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty page shows a toast and does not call setLoaded, so paging stops
                    // there.
                    Toast.makeText(getActivity(), "No More Product Found", Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shows one group's entries in the drawer's right-hand list. The entries go into
     * dataListSlected by reference, a new adapter is built over it, and the item search text is
     * reset, so each group opens unfiltered. groupPosition is the drawer position from
     * btenFilterData, not a request slot.
     */
    private void setFilterItemData(final ArrayList<FilterItemData> dataList, final int groupPosition) {
        dataListSlected.clear();
        dataListSlected.addAll(dataList);
        filterSearchView.setQueryHint("Search");
        filterSearchView.setIconified(false);
        filterSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        filterSearchView.clearFocus();
        filterSearchView.setQuery("", false);
        adapterFilter = new ProductFilterItemAdapter(getActivity(), dataListSlected);
        lv_filterItem.setAdapter(adapterFilter);
        filterSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The text is lowercased with the default locale and handed to the adapter's
                // filter, which narrows the entries shown.
                String text = s.toLowerCase(Locale.getDefault());
                adapterFilter.getFilter().filter(text);
                adapterFilter.notifyDataSetChanged();
                return true;
            }
        });

        filterSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing only empties the query; returning true overrides the default close, so
                // the search field stays open.
                if (filterSearchView.getQuery().length() > 0) {
                    filterSearchView.setQuery("", false);
                }
                return true;
            }
        });

        lv_filterItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemData model;
                CheckBox checkeDitem = (CheckBox) view.findViewById(R.id.checkeDitem);
                // The click position indexes the list as shown (dataListSlected, narrowed by the
                // text search), whose entries are the group list's own; the checkbox shows the
                // toggled state of that entry.
                switch (groupPosition) {
                    // Groups 0 to 4 allow many choices: a click flips the entry's CHECK and the
                    // row's checkbox follows it.
                    case 0:
                        model = dataListSlected.get(position);
                        if (model.getCHECK()) {
                            model.setCHECK(false);
                        } else {
                            model.setCHECK(true);
                        }

                        checkeDitem.setChecked(model.getCHECK());
                        break;
                    case 1:
                        model = dataListSlected.get(position);
                        if (model.getCHECK()) {
                            model.setCHECK(false);
                        } else {
                            model.setCHECK(true);
                        }

                        checkeDitem.setChecked(model.getCHECK());
                        break;
                    case 2:
                        model = dataListSlected.get(position);
                        if (model.getCHECK()) {
                            model.setCHECK(false);
                        } else {
                            model.setCHECK(true);
                        }

                        checkeDitem.setChecked(model.getCHECK());
                        break;
                    case 3:
                        model = dataListSlected.get(position);
                        if (model.getCHECK()) {
                            model.setCHECK(false);
                        } else {
                            model.setCHECK(true);
                        }

                        checkeDitem.setChecked(model.getCHECK());
                        break;
                    case 4:
                        model = dataListSlected.get(position);
                        if (model.getCHECK()) {
                            model.setCHECK(false);
                        } else {
                            model.setCHECK(true);
                        }

                        checkeDitem.setChecked(model.getCHECK());
                        break;
                    case 5:
                        // Price ranges allow one choice. All are unchecked first, so the toggle
                        // below always finds the entry unchecked and checks it: a click leaves
                        // exactly that entry checked, even if it was checked before, and only
                        // Clear unchecks them all.
                        clearPriceRange();
                        model = dataListSlected.get(position);
                        if (model.getCHECK()) {
                            model.setCHECK(false);
                        } else {
                            model.setCHECK(true);
                        }

                        checkeDitem.setChecked(model.getCHECK());
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so the load-more steps posted to it also run there.
        handler = new Handler();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also called by the search-collapse handler with a null view, which is why the view is
        // not used. The chosen code replaces whatever slot 0 held, including search text, and page
        // 1 is reloaded.
        pageIndex = 1;
        switch (position) {
            case 0:
                PASS_AARY_VALUE[0] = "All";
                break;
            case 1:
                PASS_AARY_VALUE[0] = "PLTOH";
                break;
            case 2:
                PASS_AARY_VALUE[0] = "PHTOL";
                break;
            case 3:
                PASS_AARY_VALUE[0] = "RANG";
                break;
        }

        new getShowAllTypeProductList().execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // Loads the entries of one filter group (category, collection, offer, metal, brand)
    private class getChieldData extends AsyncTask<Void, Void, Void> {
        /**
         * Only the array for GROUP_POSITION is fetched, so onPostExecute finds one non-null array
         * and fills and shows that group alone.
         */
        JSONArray CategoryresPonce = null;
        JSONArray collectionRes = null;
        JSONArray offerArray = null;
        JSONArray jsonBrand = null;
        JSONArray mettalArray = null;
        int GROUP_POSITION = 0;

        getChieldData(int GROUP_POSITION) {
            this.GROUP_POSITION = GROUP_POSITION;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The small progress bar inside the drawer shows while the group is fetched.
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                switch (GROUP_POSITION) {
                    case 0:
                        CategoryresPonce = ws.getCatogry("0");
                        break;
                    case 1:
                        collectionRes = ws.getCollection();
                        break;
                    case 2:
                        // Offers come from a general URL call whose "data" field holds the array.
                        offerArray = ws.GetCallAPIfromUrl("offer_list").getJSONArray("data");
                        break;
                    case 3:
                        mettalArray = ws.getMetl();
                        break;
                    case 4:
                        jsonBrand = ws.getBrand();
                        break;
                }
            } catch (Exception e) {
                // A failure leaves the group's array null, so nothing is shown and the cache stays
                // empty; the next click on the group tries again.
                e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar1.setVisibility(View.GONE);
            // A group whose array arrives empty is still shown, as an empty list, and because its
            // cache stays empty a later click fetches it again.
            if (CategoryresPonce != null) {
                if (CategoryresPonce.length() > 0) {
                    try {
                        for (int i = 0; i < CategoryresPonce.length(); i++) {
                            JSONObject obj = CategoryresPonce.getJSONObject(i);
                            dataCategory.add(new FilterItemData(obj.getString("cat_id"), obj.getString("Category_Name"), false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setFilterItemData(dataCategory, 0);
            }

            if (mettalArray != null) {
                if (mettalArray.length() > 0) {
                    try {
                        for (int i = 0; i < mettalArray.length(); i++) {
                            JSONObject obj = mettalArray.getJSONObject(i);
                            dataMetal.add(new FilterItemData(obj.getString("id"), obj.getString("metal"), false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setFilterItemData(dataMetal, 3);
            }

            if (jsonBrand != null) {
                if (jsonBrand.length() > 0) {
                    try {
                        for (int i = 0; i < jsonBrand.length(); i++) {
                            JSONObject obj = jsonBrand.getJSONObject(i);
                            dataBrand.add(new FilterItemData(obj.getString("brand_id"), obj.getString("brand_name"), false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setFilterItemData(dataBrand, 4);
            }

            if (collectionRes != null) {
                if (collectionRes.length() > 0) {
                    try {
                        for (int i = 0; i < collectionRes.length(); i++) {
                            JSONObject obj = collectionRes.getJSONObject(i);
                            dataCollection.add(new FilterItemData(obj.getString("col_id"), obj.getString("Collection_Name"), false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setFilterItemData(dataCollection, 1);
            }

            if (offerArray != null) {
                if (offerArray.length() > 0) {
                    try {
                        for (int i = 0; i < offerArray.length(); i++) {
                            JSONObject obj = offerArray.getJSONObject(i);
                            dataOffer.add(new FilterItemData(obj.getString("Offer_id"), obj.getString("Name"), false));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setFilterItemData(dataOffer, 2);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDetach() {
        // Clearing the rows on detach stops a returning fragment from showing stale products
        // before the next load. A search still waiting out its DELAY is dropped, as there is no
        // activity left to run it in.
        super.onDetach();
        try {
            searchHandler.removeCallbacks(pendingSearch);
            showAllProductTypeDatass.clear();
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
