/*
 * Robolectric tests of what MainActivity shows at launch. With no saved session it finishes and
 * starts LoginActivity. With a customer registered and signed in through Shop, it shows the Home
 * fragment, whose lists fill in only after background requests answer on the main looper.
 */
package com.fenlenor.kapishgroup;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenlenor.kapishgroup.activity.LoginActivity;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.fragments.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensSignInWhenNobodyIsSignedIn() throws Exception {
        // Nothing is saved to the session here, so the checks run right after setup with no
        // settling.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsHomeWithBannersCategoriesAndProductTypes() throws Exception {
        Shop.signInNewCustomer();
        MainActivity main = Shop.main();
        final View home = Shop.shown(main).getView();
        assertTrue(Shop.shown(main) instanceof Home);
        // The product list gets its adapter only once its request answers; the slider and category
        // checks below rely on that wait.
        Shop.waitUntil(() -> ((RecyclerView) home.findViewById(R.id.home_product_list)).getAdapter() != null);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_slider)).getAdapter().getCount());
        assertTrue(((RecyclerView) home.findViewById(R.id.home_category_list)).getAdapter().getItemCount() <= 6);
        Shop.navigate(main, R.id.nav_offer);
        // Leaving for the offer screen and returning gives a new Home view, so the wait and the
        // checks run again on it; the dots row must match the two slider pages.
        final View again = Shop.navigate(main, R.id.nav_home).getView();
        Shop.waitUntil(() -> ((RecyclerView) again.findViewById(R.id.home_product_list)).getAdapter() != null);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.vp_slider)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.ll_dots)).getChildCount());
    }
}
