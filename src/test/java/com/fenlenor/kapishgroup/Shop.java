package com.fenlenor.kapishgroup;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.apphelper.SessionManager;
import com.fenlenor.kapishgroup.jsonparser.JSONParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import shopstub.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in backend, a signed-in customer, waiting for the app's background work. */
public class Shop {
    /**
     * Starts each run at a fresh block of 1000 numbers, so customers left on the backend by
     * earlier runs don't collide. If nanoTime % 1000000 is 123456, the numbers are 7123456000,
     * 7123456001 and so on, always ten digits.
     */
    private static long nextMobile = 7000000000L + System.nanoTime() % 1000000 * 1000;

    /** A mobile number no customer has yet. */
    public static String mobile() {
        return String.valueOf(nextMobile++);
    }

    /** Registers a customer with password 1234 on the backend; gives the CustomerCode. */
    public static String register(String mobile) throws Exception {
        // The backend must be running before the first request.
        BackendServer.start();
        // The query goes out as written, so the space in the name has to be encoded already.
        return new JSONObject(backend("register&name=Test%20User&email=test@example.com&mobile=" + mobile + "&password=1234"))
                .getJSONArray("data").getJSONObject(0).getString("CustomerCode");
    }

    /** A new customer registered on the backend and signed in as LoginActivity signs in. */
    public static String signInNewCustomer() throws Exception {
        String mobile = mobile(), code = register(mobile);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.Savepreferences("CustomerCode", code);
        session.Savepreferences("Name", "Test User");
        session.Savepreferences("Email", "test@example.com");
        session.Savepreferences("MobileNo", mobile);
        return code;
    }

    public static String backend(String actionAndQuery) throws Exception {
        return new JSONParser().getHttpResponce(actionAndQuery);
    }

    /** Runs the main looper until the condition holds (background requests answer on it). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 s. Idling comes before each check so that results
        // background threads posted to the main looper have run.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        // One last check after the wait, so a late success still passes and a failure reports a
        // message.
        assertTrue("timed out waiting", condition.call());
    }

    /**
     * For work with nothing to wait on: ten rounds of idle then 50 ms, about half a second, for
     * background threads to post and for their posts to run.
     */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    public static MainActivity main() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    public static Fragment navigate(MainActivity activity, int navId) throws Exception {
        // Calls the drawer's handler directly instead of clicking the menu.
        activity.onNavigationItemSelected(((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(navId));
        settle();
        return shown(activity);
    }

    public static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Starts the activity the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // Takes the start request off the list, so a second call sees the next one. If from
        // started nothing, this is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Unchecked: the caller's T must match the class the intent names.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return activity;
    }

    /** The text of the TextView with that id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** All text the view shows, one line per visible TextView. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not VISIBLE is skipped together with all its children. Text comes out in
        // depth-first order.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(text(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
