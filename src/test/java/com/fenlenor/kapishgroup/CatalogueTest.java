/*
 * Signs in a new customer before each test, opens catalogue screens from MainActivity's
 * navigation, waits for each list's reply and reads the name of every row in adapter order.
 * Tapping a row follows to the screen it opens, whose list is read the same way, so each test
 * walks one path through the stub backend's catalogue. The static helpers are package-visible and
 * take the activity as an argument.
 */
package com.fenlenor.kapishgroup;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.TextView;

import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.fragments.CategoryWise;
import com.fenlenor.kapishgroup.fragments.ShowAllTypeProductList;
import com.fenlenor.kapishgroup.fragments.SubProductDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Collections, categories, product types, offers, and the home banner's timer. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        Shop.signInNewCustomer();
        main = Shop.main();
    }

    /** The fragment's list once the backend's reply is shown. */
    static RecyclerView list(Fragment fragment) throws Exception {
        final RecyclerView list = fragment.getView().findViewById(R.id.recycleView);
        // The adapter is set only when the reply arrives; settle then lets the rows be laid out.
        Shop.waitUntil(() -> list.getAdapter() != null);
        Shop.settle();
        return list;
    }

    /** The names the list's rows show (txtCategoryName, or txtOfferName for offers), in order. */
    static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding a fresh holder for each position reads rows that are not on screen as well.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView name = row.itemView.findViewById(R.id.txtCategoryName);
            if (name == null) {
                name = row.itemView.findViewById(R.id.txtOfferName);
            }
            if (name != null) { // none on the product list's loading row
                // Names are joined with ", ", so rows "Rings" and "Necklaces" give "Rings,
                // Necklaces".
                out.append(out.length() > 0 ? ", " : "").append(name.getText().toString().trim());
            }
        }
        return out.toString();
    }

    /**
     * Opens the screen from the navigation and types and closes a search before its list's reply
     * is in (the app's background requests are held until then); gives the screen.
     */
    static Fragment searchBeforeTheListLoads(MainActivity main, int navId) throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are collected in held instead of run, so no list reply can arrive
        // during the search.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Fragment shown = Shop.navigate(main, navId);
        MenuItem search = ProductTest.toolbar(main).findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("gold", false);
        search.collapseActionView();
        // Passing null gives the default executor back before the held tasks are released.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            // Each held task runs on its own thread, as background work would.
            new Thread(task).start();
        }
        return shown;
    }

    /** Taps a row as the user does and returns the fragment then shown. */
    static Fragment tap(MainActivity main, RecyclerView list, int position) throws Exception {
        // Scrolling first makes sure a view holder exists for the position;
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        list.scrollToPosition(position);
        Shop.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Shop.settle();
        // The fragment the tap opened, read after settling.
        return Shop.shown(main);
    }

    @Test
    public void collectionTapShowsThatCollectionsCategories() throws Exception {
        RecyclerView collections = list(Shop.navigate(main, R.id.nav_collection));
        assertEquals("Diamond Collection, Gold Collection, Silver Collection", names(collections));
        Fragment categories = tap(main, collections, 0);
        assertTrue(categories instanceof CategoryWise);
        // The first collection, Diamond Collection, is expected to list these two categories.
        assertEquals("Earrings, Bangles", names(list(categories)));
    }

    @Test
    public void categoryLeadsToSubCategoriesAndTheirProducts() throws Exception {
        RecyclerView categories = list(searchBeforeTheListLoads(main, R.id.nav_category));
        // All eight categories are listed although "gold" was searched first, since the search was
        // closed before the reply.
        assertEquals("Rings, Necklaces, Earrings, Bangles, Anklets, Wedding, Uphaar, Gold Coin", names(categories));
        Fragment subCategories = tap(main, categories, 0);
        assertTrue(subCategories instanceof SubProductDetails);
        RecyclerView rings = list(subCategories);
        assertEquals("Engagement Rings, Casual Rings", names(rings));
        Fragment products = tap(main, rings, 0);
        assertTrue(products instanceof ShowAllTypeProductList);
        // Position 0 of each list is Rings, then Engagement Rings.
        assertEquals("Solitaire Engagement Ring", names(list(products)));
    }

    @Test
    public void weddingUphaarAndGoldCoinEntriesShowTheirSubCategories() throws Exception {
        assertEquals("Bridal Sets, Mangalsutras", names(list(Shop.navigate(main, R.id.nav_wedding))));
        assertEquals("Gift Pendants", names(list(Shop.navigate(main, R.id.nav_uphaar))));
        RecyclerView coins = list(Shop.navigate(main, R.id.nav_gold_coin));
        assertEquals("24K Coins", names(coins));
        // The 24K Coins row opens the coin products.
        assertEquals("Lakshmi Gold Coin 5g, Gold Coin 10g", names(list(tap(main, coins, 0))));
    }

    @Test
    public void productTypeTapShowsProductsOfThatType() throws Exception {
        RecyclerView types = list(searchBeforeTheListLoads(main, R.id.nav_product_type));
        assertEquals("Plain Gold, Studded, Handcrafted", names(types));
        // Position 2 is Handcrafted.
        assertEquals("Ghungroo Payal, Bridal Necklace Set, Ganesha Silver Pendant", names(list(tap(main, types, 2))));
    }

    @Test
    public void offerTapShowsProductsOfThatOffer() throws Exception {
        RecyclerView offers = list(Shop.navigate(main, R.id.nav_offer));
        assertEquals("Festive Flat Off, Wedding Season", names(offers));
        // Position 1 is Wedding Season.
        assertEquals("Temple Choker, Diamond Kada, Bridal Necklace Set", names(list(tap(main, offers, 1))));
    }

    @Test
    public void homeBannerMovesOnAfterTheTimerPeriod() throws Exception {
        // The home fragment is the one shown right after sign-in.
        final ViewPager slider = Shop.shown(main).getView().findViewById(R.id.vp_slider);
        Shop.waitUntil(() -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);
        // With two banners, the pager moves from page 0 to page 1 once its timer has fired.
        Shop.waitUntil(() -> slider.getCurrentItem() == 1);
    }
}
