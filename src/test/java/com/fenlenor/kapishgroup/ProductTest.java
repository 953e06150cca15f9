/*
 * Robolectric tests of the product list (sort spinner, paging, filter drawer, toolbar search, list
 * and grid switch), of the product detail screen (metal prices, sizes, buy, pincode check,
 * wishlist, cart, reviews, image zoom) and of the wishlist screen. Before each test, signIn
 * creates a new customer and opens MainActivity, and the customer and main fields carry both into
 * the tests and helpers. The expected values come from the same backend through backendNames and
 * held, so each screen is compared with the backend's reply to the matching query. The other
 * helpers read prices, reach the toolbar menu, tap filter drawer entries and open the detail
 * screen with the list's Intent.
 */
package com.fenlenor.kapishgroup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.activity.OrderConfermation;
import com.fenlenor.kapishgroup.activity.SingleProductFullDetails;
import com.fenlenor.kapishgroup.activity.ZoomMultipaleImages;
import com.fenlenor.kapishgroup.apphelper.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.fenlenor.kapishgroup.CatalogueTest.names;
import static com.fenlenor.kapishgroup.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product list, product detail, wishlist, toolbar counts, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * Customer code from signInNewCustomer, sent as userid in the backend queries, so the wishlist
     * and cart read here belong to this test's new customer.
     */
    private String customer;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        customer = Shop.signInNewCustomer();
        main = Shop.main();
    }

    /**
     * Opens the All Products screen and runs it through CatalogueTest.list before handing the
     * fragment back.
     */
    private Fragment allProducts() throws Exception {
        Fragment products = Shop.navigate(main, R.id.nav_all_product);
        CatalogueTest.list(products);
        return products;
    }

    /** Names of the products the backend lists for these query parameters, as the list shows them. */
    private String backendNames(String params) throws Exception {
        // Asks for page 1 with page_size 20 and joins each Sub_Cat_Name with a comma and a space,
        // so three products give "A, B, C" and an empty reply gives an empty string.
        JSONArray data = new JSONObject(Shop.backend("getProductList&userid=" + customer + "&page=1&page_size=20" + params)).getJSONArray("data");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            out.append(i > 0 ? ", " : "").append(data.getJSONObject(i).getString("Sub_Cat_Name"));
        }
        return out.toString();
    }

    /** The job numbers the backend holds in this customer's wishlist ("getWishlist") or cart ("getCart"). */
    private String held(String action) throws Exception {
        JSONArray data = new JSONObject(Shop.backend(action + "&userid=" + customer)).getJSONArray("data");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            // Reads job_no and falls back to Job_No, so the same loop serves both reply shapes;
            // when both keys are missing, optString yields an empty string.
            out.append(i > 0 ? ", " : "").append(data.getJSONObject(i).optString("job_no", data.getJSONObject(i).optString("Job_No")));
        }
        return out.toString();
    }

    /**
     * Binds every adapter position into a fresh view holder, not only the rows on screen, and
     * reads the offer price after dropping its first two characters (the currency sign and a
     * space, as in "₹ 12000"). A direction of 1 requires non-decreasing prices and -1
     * non-increasing ones: Long.compare times direction is negative only for a step the wrong way,
     * for example 500 after 900 with direction 1 gives -1. A list of zero or one items counts as
     * unsorted, so a wait cannot pass before the list fills.
     */
    private static boolean sorted(RecyclerView list, int direction) {
        // Starts at the far end for the direction, so the first price always passes the
        // comparison.
        long last = direction > 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            long price = Long.parseLong(((TextView) row.itemView.findViewById(R.id.txtOfferPrice)).getText().toString().substring(2));
            if (Long.compare(price, last) * direction < 0) {
                return false;
            }
            last = price;
        }
        return adapter.getItemCount() > 1;
    }

    static Menu toolbar(Activity activity) {
        // Gives the Menu of the first ActionMenuView found in the window's view tree.
        return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    /**
     * Depth-first search: checks the view itself, then each child in order, and returns the first
     * match or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a filter drawer entry; returns its row. */
    private static View check(ListView entries, int position) {
        // Builds the entry's row through the adapter rather than from the list's children, then
        // clicks that position, using it as the id too; callers read the checkbox state from the
        // returned row.
        View row = entries.getAdapter().getView(position, null, entries);
        entries.performItemClick(row, position, position);
        return row;
    }

    /** Opens the list's filter drawer and in it a group of three entries; gives the entry list. */
    private static ListView openFilterGroup(View screen, int group) throws Exception {
        final ListView entries = screen.findViewById(R.id.lv_filterItem);
        screen.findViewById(R.id.btn_filter).performClick();
        // The entry list holds 8 items once the drawer opens; clicking a group in lv_expended
        // replaces them with that group's 3 entries, and each wait makes sure the change has
        // happened before the caller taps an entry.
        Shop.waitUntil(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 8);
        ((ListView) screen.findViewById(R.id.lv_expended)).performItemClick(null, group, group);
        Shop.waitUntil(() -> entries.getAdapter().getCount() == 3);
        return entries;
    }

    /** Opens the detail screen with the Intent the product list uses. */
    private static SingleProductFullDetails detail(String job) throws Exception {
        // Sends EMrid with the job number and POSITION 0, as a card tap does; the wait ends once
        // txtProductType has text, meaning the product detail has been shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductFullDetails.class);
        intent.putExtra("EMrid", job);
        intent.putExtra("POSITION", 0);
        final SingleProductFullDetails detail = Robolectric.buildActivity(SingleProductFullDetails.class, intent).setup().get();
        Shop.waitUntil(() -> text(detail, R.id.txtProductType).length() > 0);
        return detail;
    }

    @Test
    public void sortOrdersByPriceAndScrollingAppendsTheNextPageInOrder() throws Exception {
        Fragment products = allProducts();
        final RecyclerView list = products.getView().findViewById(R.id.recycleView);
        Spinner sort = products.getView().findViewById(R.id.spinShortBy);
        // Selection 2 sorts from high to low and selection 1 from low to high, as the waits with
        // directions -1 and 1 check.
        sort.setSelection(2);
        Shop.waitUntil(() -> sorted(list, -1));
        sort.setSelection(1);
        Shop.waitUntil(() -> sorted(list, 1));
        Shop.settle(); // the spinner reports a selection twice: both replies are in

        // Scrolling far past the end asks for the next page; 17 items in total means the second
        // page brought fewer than a full page.
        list.scrollBy(0, 10000);
        Shop.settle();
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        Shop.settle();
        // search=PLTOH is the query this test pairs with the low-to-high sort; each visible row is
        // matched by its adapter position, so appended rows must follow the backend's order.
        String[] expected = backendNames("&search=PLTOH").split(", ");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(expected[list.getChildAdapterPosition(row)], ((TextView) row.findViewById(R.id.txtCategoryName)).getText().toString().trim());
        }
        assertTrue(sorted(list, 1));
        // The second page was shorter than a page, so paging has ended.
        list.scrollBy(0, 10000);
        Shop.settle();
        // Still 17: a further scroll must not add anything once a short page has arrived.
        assertEquals(17, list.getAdapter().getItemCount());
        // A re-sort brings a full first page again, which re-arms paging.
        sort.setSelection(2);
        // The list drops to 11 or fewer items as a fresh first page replaces the 17; after that,
        // scrolling must again append up to 17, sorted from high to low.
        Shop.waitUntil(() -> list.getAdapter().getItemCount() <= 11);
        Shop.settle();
        list.scrollBy(0, 10000);
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == 17 && sorted(list, -1));

        // A filter keeps the sort the spinner shows, and so does clearing it.
        View screen = products.getView();
        // Group 4 with entries 0 and 2 corresponds to brand_id=1,3 in the backend query used for
        // comparison, with the high-to-low query PHTOL kept.
        ListView entries = openFilterGroup(screen, 4);
        check(entries, 0);
        check(entries, 2);
        screen.findViewById(R.id.btnfilterApply).performClick();
        final String kapishOrAura = backendNames("&search=PHTOL&brand_id=1,3");
        Shop.waitUntil(() -> names(list).equals(kapishOrAura) && sorted(list, -1));
        screen.findViewById(R.id.btn_filter).performClick();
        screen.findViewById(R.id.btnfilterClear).performClick();
        screen.findViewById(R.id.btnfilterApply).performClick();
        final String all = backendNames("&search=PHTOL");
        // After clearing, the list is one page long and must be a prefix of the backend's
        // high-to-low listing.
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE && all.startsWith(names(list)));
    }

    @Test
    public void aShortFirstPagePagesOnceAWiderFilterBringsAFullOne() throws Exception {
        // Opens collection 0 and then its category 1; the list must match the backend reply for
        // col_id=1&cat_id=4.
        RecyclerView categories = CatalogueTest.list(CatalogueTest.tap(main, CatalogueTest.list(Shop.navigate(main, R.id.nav_collection)), 0));
        View screen = CatalogueTest.tap(main, categories, 1).getView();
        final RecyclerView list = CatalogueTest.list(Shop.shown(main));
        assertEquals(backendNames("&col_id=1&cat_id=4"), names(list));
        // Checking all three entries of group 1 widens the result to a full page, and only then
        // does scrolling append more items, up to 17.
        ListView entries = openFilterGroup(screen, 1);
        check(entries, 0);
        check(entries, 1);
        check(entries, 2);
        screen.findViewById(R.id.btnfilterApply).performClick();
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE);
        Shop.settle();
        list.scrollBy(0, 10000);
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == 17);
    }

    @Test
    public void filterDrawerSendsCheckedEntriesAppliesAndClears() throws Exception {
        View screen = allProducts().getView();
        final RecyclerView list = screen.findViewById(R.id.recycleView);
        ListView groups = screen.findViewById(R.id.lv_expended);
        ListView entries = openFilterGroup(screen, 4);
        check(entries, 0);
        check(entries, 2);
        screen.findViewById(R.id.btnfilterApply).performClick();
        final String kapishOrAura = backendNames("&brand_id=1,3");
        Shop.waitUntil(() -> names(list).equals(kapishOrAura));

        // Exactly one page: the next one is empty.
        list.scrollBy(0, 10000);
        Shop.waitUntil(() -> "No More Product Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE, list.getAdapter().getItemCount());

        screen.findViewById(R.id.btn_filter).performClick();
        // Group 5 with entry 1 adds min_price=10000&max_price=25000 on top of the chosen brands,
        // which leaves two products.
        groups.performItemClick(null, 5, 5);
        check(entries, 1);
        screen.findViewById(R.id.btnfilterApply).performClick();
        Shop.waitUntil(() -> names(list).equals(backendNames("&brand_id=1,3&min_price=10000&max_price=25000")));
        assertEquals("Rose Petal Ring, Ruby Drop Earrings", names(list));

        screen.findViewById(R.id.btn_filter).performClick();
        screen.findViewById(R.id.btnfilterClear).performClick();
        screen.findViewById(R.id.btnfilterApply).performClick();
        // Clearing the drawer brings back an unfiltered first page, starting with the first two
        // products in the catalogue.
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE && names(list).startsWith("Solitaire Engagement Ring, Classic Gold Band"));
    }

    @Test
    public void drawerTextFilterChecksTheEntryItShows() throws Exception {
        View screen = allProducts().getView();
        final RecyclerView list = screen.findViewById(R.id.recycleView);
        final ListView entries = screen.findViewById(R.id.lv_filterItem);
        screen.findViewById(R.id.btn_filter).performClick();
        Shop.waitUntil(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 8);
        ((SearchView) screen.findViewById(R.id.searchview)).setQuery("bang", false);
        Shop.waitUntil(() -> entries.getAdapter().getCount() == 1);
        View row = check(entries, 0);
        assertEquals("Bangles", ((TextView) row.findViewById(R.id.txtSingleTv)).getText().toString());
        assertTrue(((CheckBox) row.findViewById(R.id.checkeDitem)).isChecked());
        screen.findViewById(R.id.btnfilterApply).performClick();
        Shop.waitUntil(() -> names(list).equals("Diamond Kada, Plain Gold Kada"));
    }

    @Test
    public void toolbarSearchNarrowsTheListAndTheButtonSwitchesListAndGrid() throws Exception {
        View screen = allProducts().getView();
        final RecyclerView list = screen.findViewById(R.id.recycleView);
        ((Spinner) screen.findViewById(R.id.spinShortBy)).setSelection(2);
        Shop.waitUntil(() -> sorted(list, -1));
        Shop.settle();
        MenuItem search = toolbar(main).findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("payal", false);
        // Advances the main looper by 1200 ms, so that tasks posted with a delay after typing can
        // run before the list is checked.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        Shop.waitUntil(() -> names(list).equals("Silver Payal, Ghungroo Payal"));

        // btnShowView switches between a StaggeredGridLayoutManager with vertical cards and a
        // LinearLayoutManager with horizontal rows.
        screen.findViewById(R.id.btnShowView).performClick();
        Shop.settle();
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.findViewHolderForAdapterPosition(0).itemView).getOrientation());
        screen.findViewById(R.id.btnShowView).performClick();
        Shop.settle();
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.findViewHolderForAdapterPosition(0).itemView).getOrientation());

        // Closing the search brings back the sorted list.
        search.collapseActionView();
        Shop.waitUntil(() -> list.getAdapter().getItemCount() == AppConfig.ALL_FILTER_PRODUCT_LIST_PAGE_SIZE && sorted(list, -1));

        // On a sub-category's list the search stays in that sub-category, and closing it shows
        // that list again.
        RecyclerView rings = CatalogueTest.list(CatalogueTest.tap(main, CatalogueTest.list(Shop.navigate(main, R.id.nav_category)), 0));
        RecyclerView engagement = CatalogueTest.list(CatalogueTest.tap(main, rings, 0));
        search = toolbar(main).findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ring", false);
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // The latest dialog must close before the list is read, both after searching and after
        // collapsing the search.
        Shop.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Solitaire Engagement Ring", names(engagement));
        search.collapseActionView();
        Shop.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Solitaire Engagement Ring", names(engagement));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so a long name takes its real room
    public void heartTogglesTheWishlistAndTappingACardOpensTheProduct() throws Exception {
        RecyclerView list = allProducts().getView().findViewById(R.id.recycleView);
        View row = list.findViewHolderForAdapterPosition(0).itemView, heart = row.findViewById(R.id.btn_wishlist);
        assertEquals("Solitaire Engagement Ring", text(row, R.id.txtCategoryName).trim());
        // If the heart is clipped, the failure message shows its right edge against the row width.
        assertTrue(heart.getRight() + " > " + row.getWidth(), heart.getWidth() > 0 && heart.getRight() <= row.getWidth());
        heart.performClick();
        // The first card is J1001; a first heart tap adds it to the wishlist and a second removes
        // it, and each time the toolbar wish count follows the backend.
        Shop.waitUntil(() -> held("getWishlist").equals("J1001") && text(main, R.id.txtWishCount).equals("1"));
        heart.performClick();
        Shop.waitUntil(() -> held("getWishlist").isEmpty() && text(main, R.id.txtWishCount).equals("0"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleProductFullDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("J1002", open.getStringExtra("EMrid"));
        // A card tap sends the job number as EMrid and the adapter position as POSITION, here 1
        // for the second card.
        assertEquals(1, open.getIntExtra("POSITION", -1));
    }

    @Test
    public void detailShowsTheProductPricesTheChosenMetalAndBuysItInTheChosenSize() throws Exception {
        final SingleProductFullDetails detail = detail("J1001");
        JSONObject product = new JSONObject(Shop.backend("getProductDetail&job_no=J1001&userid=" + customer)).getJSONArray("data").getJSONObject(0);
        assertEquals("₹ " + product.getString("Net_Payable"), text(detail, R.id.txtProPrice));
        assertTrue(text(detail, R.id.txtProductType).startsWith("Solitaire Engagement Ring"));
        ViewPager images = (ViewPager) detail.findViewById(R.id.viewPagerSingleDettail);
        assertEquals(3, images.getAdapter().getCount());
        final LinearLayout metals = (LinearLayout) detail.findViewById(R.id.containerMetal);
        final LinearLayout sizes = (LinearLayout) detail.findViewById(R.id.containerSize);
        // The metal and size buttons are filled in after the detail loads: three metals and four
        // sizes.
        Shop.waitUntil(() -> metals.getChildCount() == 3 && sizes.getChildCount() == 4);

        // The third metal button corresponds to metal_id=1&material_id=1 in getCustomizedPrice;
        // that price differs from the base Net_Payable, so the changed label shows that the
        // customized price is displayed.
        metals.getChildAt(2).performClick();
        final String price = new JSONObject(Shop.backend("getCustomizedPrice&metal_id=1&material_id=1&job_no=J1001")).getString("Net_Payable");
        assertFalse(price.equals(product.getString("Net_Payable")));
        Shop.waitUntil(() -> text(detail, R.id.txtProPrice).equals("₹ " + price));
        sizes.getChildAt(2).performClick();
        detail.findViewById(R.id.btnSingleByNow).performClick();
        Shop.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderConfermation.class.getName(), buy.getComponent().getClassName());
        // Buy Now passes to OrderConfermation, as strings, the job, metal id 1, the customized
        // total, size 14 from the third size button, and quantity 1.
        assertEquals("J1001 1 " + price + " 14 1", buy.getStringExtra("JOB_ID") + " " + buy.getStringExtra("Metal_ID") + " "
                + buy.getStringExtra("GRAND_TOTEL") + " " + buy.getStringExtra("PRODUCT_SIZE") + " " + buy.getStringExtra("PRODUCT_QUANTITY"));

        // Tapping the first image opens the zoom screen with the same three images, and its third
        // thumbnail moves the pager to index 2.
        images.getChildAt(0).performClick();
        ZoomMultipaleImages zoom = Shop.follow(detail);
        ViewPager pages = (ViewPager) zoom.findViewById(R.id.viewPagerZoom);
        assertEquals(3, pages.getAdapter().getCount());
        ((LinearLayout) zoom.findViewById(R.id.containerThumbs)).getChildAt(2).findViewById(R.id.img_thumb).performClick();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void pincodeCheckGivesDeliveryDaysOrSaysItIsNotServed() throws Exception {
        final SingleProductFullDetails detail = detail("J1002");
        EditText pincode = (EditText) detail.findViewById(R.id.pincode);
        final TextView delivery = (TextView) detail.findViewById(R.id.txtExpectedDelvery);
        // A five-digit pincode is rejected on the field itself, 302001 gets a delivery estimate,
        // and 999999 is refused, which hides the estimate.
        pincode.setText("30200");
        detail.findViewById(R.id.btnCheckDelveryStatus).performClick();
        assertEquals("Enter 6 Digit Pin code.", pincode.getError().toString());
        pincode.setText("302001");
        detail.findViewById(R.id.btnCheckDelveryStatus).performClick();
        Shop.waitUntil(() -> delivery.getVisibility() == View.VISIBLE);
        assertEquals("Delvery in 3 days.", delivery.getText().toString());
        pincode.setText("999999");
        detail.findViewById(R.id.btnCheckDelveryStatus).performClick();
        Shop.waitUntil(() -> Shop.text(detail.getWindow().getDecorView()).contains("We do not deliver to this pin code."));
        assertEquals(View.GONE, delivery.getVisibility());
    }

    @Test
    public void detailWishlistAndCartReachTheBackendAndTheToolbarCounts() throws Exception {
        // A detail screen for J9999 without POSITION, whose product never loads; tapping its
        // wishlist button must leave the backend wishlist empty.
        SingleProductFullDetails notLoaded = Robolectric.buildActivity(SingleProductFullDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleProductFullDetails.class).putExtra("EMrid", "J9999")).setup().get();
        Shop.settle();
        notLoaded.findViewById(R.id.IBwishList).performClick();
        Shop.settle();
        assertEquals("", held("getWishlist"));
        final SingleProductFullDetails detail = detail("J1002");
        View heart = detail.findViewById(R.id.IBwishList);
        heart.performClick();
        Shop.waitUntil(() -> held("getWishlist").equals("J1002") && text(detail, R.id.txtWishCount).equals("1"));
        heart.performClick();
        Shop.waitUntil(() -> held("getWishlist").isEmpty() && text(detail, R.id.txtWishCount).equals("0"));
        // Add to cart puts J1002 in the backend cart and sets the toolbar cart count to 1.
        detail.findViewById(R.id.btnSingleAddToCart).performClick();
        Shop.waitUntil(() -> held("getCart").equals("J1002") && text(detail, R.id.noOfCartProducts).equals("1"));
    }

    @Test
    public void reviewNeedsStarsAndThenShowsInTheList() throws Exception {
        SingleProductFullDetails detail = detail("J1003");
        // The title includes the customer code, so it matches only this test's review in the
        // shared review list.
        final String title = "Lovely colour & cut " + customer;
        ((EditText) detail.findViewById(R.id.etdTitle)).setText(title);
        ((EditText) detail.findViewById(R.id.edtMessage)).setText("Fits well & feels light");
        // Without a star rating, submitting shows the Select Star toast and sends nothing to the
        // backend.
        detail.findViewById(R.id.btnSubmitButton).performClick();
        Shop.settle();
        assertEquals("Select Star", ShadowToast.getTextOfLatestToast());
        assertFalse(Shop.backend("review_list&job_no=J1003").contains(title));

        ((RatingBar) detail.findViewById(R.id.ratingBar)).setRating(4);
        detail.findViewById(R.id.btnSubmitButton).performClick();
        final GridView reviews = (GridView) detail.findViewById(R.id.lvOrderVarient);
        // After a rating is given, the new review must appear as the first entry of the reviews
        // grid.
        Shop.waitUntil(() -> reviews.getAdapter() != null && Shop.text(reviews.getAdapter().getView(0, null, reviews)).contains(title));
        assertTrue(Shop.text(reviews.getAdapter().getView(0, null, reviews)).contains("Fits well & feels light\n"));
    }

    @Test
    public void wishlistListsRemovesOpensAndClears() throws Exception {
        for (String job : new String[]{"J1002", "J1004", "J1005"}) {
            // Adds three items straight through the backend; the wishlist screen must list them in
            // that order.
            Shop.backend("addWishlist&userid=" + customer + "&job_no=" + job);
        }
        final RecyclerView list = CatalogueTest.list(Shop.navigate(main, R.id.nav_wishlist));
        assertEquals("Classic Gold Band, Temple Choker, Diamond Line Necklace", names(list));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRemove).performClick();
        // Removing the first row drops J1002 from both the backend and the list, leaving J1004
        // first.
        Shop.waitUntil(() -> held("getWishlist").equals("J1004, J1005") && names(list).equals("Temple Choker, Diamond Line Necklace"));
        Shop.settle();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("J1004", shadowOf(main).getNextStartedActivity().getStringExtra("EMrid"));

        // Clear comes from the toolbar menu and takes effect only after the dialog's positive
        // button is pressed.
        toolbar(main).performIdentifierAction(R.id.action_clear, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shop.waitUntil(() -> held("getWishlist").isEmpty());
    }
}
