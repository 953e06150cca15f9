/*
 * Robolectric tests that drive the sign-in, registration, forgotten-password and profile screens
 * against the BackendServer stub. Each test checks what the screens show and what SessionManager
 * stores against what the backend reports when asked directly through Shop.backend. OTP steps are
 * completed by reading the last OTP the stub issued for the number, and results between screens
 * are passed by hand with receiveResult, since Robolectric does not carry them between separately
 * built activities.
 */
package com.fenlenor.kapishgroup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlenor.kapishgroup.activity.ForgetPassword;
import com.fenlenor.kapishgroup.activity.LoginActivity;
import com.fenlenor.kapishgroup.activity.MainActivity;
import com.fenlenor.kapishgroup.activity.OtpVarificationRegister;
import com.fenlenor.kapishgroup.activity.UserRegistration;
import com.fenlenor.kapishgroup.apphelper.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import shopstub.BackendServer;

import static com.fenlenor.kapishgroup.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the photo check reads through
 * centre().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    @Before
    public void startBackend() {
        // Started before every test so each one has a backend to call.
        BackendServer.start();
    }

    @Test
    public void signInSavesSessionAndOpensHome() throws Exception {
        // The registered account accepts "1234", which is the password signed in with below.
        String mobile = Shop.mobile(), code = Shop.register(mobile);
        // Opening MainActivity without a session is expected to lead to the login screen.
        LoginActivity login = Shop.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Each button's started screen is checked before the next click, because assertStarted
        // takes the next started intent off the queue.
        login.findViewById(R.id.btnRegister).performClick();
        assertStarted(login, UserRegistration.class);
        login.findViewById(R.id.btnForgetPassword).performClick();
        assertStarted(login, ForgetPassword.class);

        signIn(login, mobile, "1234");
        // The home screen is checked only once login has finished, which happens after the
        // backend's reply.
        Shop.waitUntil(login::isFinishing);
        assertStarted(login, MainActivity.class);
        assertEquals(code, session().GetCustomerCode());
    }

    @Test
    public void registerCreatesAccountAfterOtpAndSignsIn() throws Exception {
        String mobile = Shop.mobile();
        LoginActivity login = Shop.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.btnRegister).performClick();
        UserRegistration reg = Shop.follow(login);
        type(reg, R.id.edtRegName, "Asha Verma");
        type(reg, R.id.edtRegEmail, "asha@example.com");
        type(reg, R.id.edtRegMobile, mobile);
        type(reg, R.id.edtRegPassword, "secret");
        reg.findViewById(R.id.btnRegister).performClick();
        // The number is still unknown to the backend here, so the account is not created before
        // the OTP is verified.
        assertFalse(ok(Shop.backend("checkMobile&mobile=" + mobile)));

        // The OTP screen is asked for with a result; its result is handed back to registration by
        // hand.
        IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
        OtpVarificationRegister otp = verify(asked.intent);
        shadowOf(reg).receiveResult(asked.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        Shop.waitUntil(reg::isFinishing);
        assertStarted(reg, MainActivity.class);
        // Signing in with the typed password proves the account was created with it; its
        // CustomerCode must match the session's.
        JSONObject user = new JSONObject(Shop.backend("login&mobile=" + mobile + "&password=secret")).getJSONArray("data").getJSONObject(0);
        assertEquals(user.getString("CustomerCode"), session().GetCustomerCode());
        assertEquals("Asha Verma", session().GetName());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterOtp() throws Exception {
        String mobile = Shop.mobile(), code = Shop.register(mobile);
        LoginActivity login = Shop.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        login.findViewById(R.id.btnForgetPassword).performClick();
        ForgetPassword forget = Shop.follow(login);
        type(forget, R.id.txtForgetUserNameMobile, mobile);
        // The button becomes enabled only after the screen has checked the typed number, which
        // happens in the background.
        Shop.waitUntil(() -> forget.findViewById(R.id.btn_forgetPass).isEnabled());
        forget.findViewById(R.id.btn_forgetPass).performClick();

        IntentForResult asked = shadowOf(forget).getNextStartedActivityForResult();
        OtpVarificationRegister otp = verify(asked.intent);
        // 111 is the result code ForgetPassword acts on, and the result carries the customer code
        // for the number.
        assertEquals(111, shadowOf(otp).getResultCode());
        assertEquals(code, shadowOf(otp).getResultIntent().getStringExtra("CustomerCode"));
        shadowOf(forget).receiveResult(asked.intent, 111, shadowOf(otp).getResultIntent());
        // The new-password fields appear only after a verified OTP result.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.linUpdatePass).getVisibility());
        type(forget, R.id.edtPassword, "newpass");
        type(forget, R.id.edtRePassword, "newpass");
        forget.findViewById(R.id.btn_forgetPass).performClick();
        Shop.waitUntil(forget::isFinishing);

        // After the password change the next screen started is the login screen.
        LoginActivity again = Shop.follow(forget);
        signIn(again, mobile, "newpass");
        Shop.waitUntil(again::isFinishing);
        assertEquals(code, session().GetCustomerCode());
        // The old password must now be refused by the backend.
        assertFalse(ok(Shop.backend("login&mobile=" + mobile + "&password=1234")));
    }

    @Test
    public void profileLoadsSavesEditsAndShowsGalleryPhoto() throws Exception {
        String code = Shop.signInNewCustomer();
        MainActivity main = Shop.main();
        // Left before its details arrive, the screen takes them in without a host to tell
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_profile));
        // Runs the pending fragment change so the profile screen exists and has started its
        // request before back is pressed.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        // Lets the profile request finish while its screen is gone, the case the comment above
        // describes.
        Shop.settle();
        View v = Shop.navigate(main, R.id.nav_profile).getView();
        Shop.waitUntil(() -> "Test User".equals(text(v, R.id.actName)));
        assertEquals("test@example.com", text(v, R.id.actEmail));
        // The mobile shown comes from the session, not from the typed form.
        assertEquals(session().GetMobileNo(), text(v, R.id.actUpdateMobile));

        v.findViewById(R.id.ivUpdateProfile).performClick();
        fillProfile(v, "Asha Verma");
        v.findViewById(R.id.btnUpdateProfile).performClick();
        // The save button hides once the update has been sent and answered.
        Shop.waitUntil(() -> v.findViewById(R.id.btnUpdateProfile).getVisibility() == View.GONE);
        JSONObject user = profile(code);
        // Only the first word of "Asha Verma" is stored as F_Name.
        assertEquals("Asha", user.getString("F_Name"));
        assertEquals("Female", user.getString("gender"));
        // The date typed as 02-06-1990 (day-month-year) is stored as 1990-06-02T00:00:00.
        assertEquals("1990-06-02T00:00:00", user.getString("dob"));

        // Waits for the stored photo's download to end before a new one is picked.
        Shop.waitUntil(() -> v.findViewById(R.id.download_progressbar).getVisibility() == View.GONE);
        ImageView photo = (ImageView) v.findViewById(R.id.profileIV);
        // Granting both permissions up front lets the photo options act without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        v.findViewById(R.id.ivUpdateImage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Option 0 of the dialog is expected to open the gallery picker.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The returned data is the URI of the solid green PNG made by picture().
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        // Picasso hands its results to the screen in batches, after 200 ms of the (paused) clock.
        Shop.waitUntil(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            // The picture is rgb(20, 200, 40): green 200 passes the >150 check and red 20 the <80
            // check; the margins allow for colours shifted by scaling.
            return Color.green(centre(photo)) > 150 && Color.red(centre(photo)) < 80;
        });
    }

    @Test
    public void profileMobileChangeIsSavedOnlyAfterOtp() throws Exception {
        String code = Shop.signInNewCustomer(), newMobile = Shop.mobile();
        MainActivity main = Shop.main();
        View v = Shop.navigate(main, R.id.nav_profile).getView();
        // Edits start only after the loaded profile is shown.
        Shop.waitUntil(() -> !text(v, R.id.actUpdateMobile).isEmpty());
        v.findViewById(R.id.ivUpdateProfile).performClick();
        fillProfile(v, "Test User");
        ((TextView) v.findViewById(R.id.actUpdateMobile)).setText(newMobile);
        // Settles after the mobile change before saving.
        Shop.settle();
        v.findViewById(R.id.btnUpdateProfile).performClick();

        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("UpdateMobile", asked.intent.getAction());
        // Request codes from a fragment carry the fragment's index in their upper 16 bits; masking
        // with 0xffff leaves the code asked for, 101.
        assertEquals(101, asked.requestCode & 0xffff);
        // At this point the backend must still hold the old number.
        assertNotEquals(newMobile, profile(code).getString("mobile"));
        OtpVarificationRegister otp = verify(asked.intent);
        // A cancelled result would mean the OTP was not accepted.
        assertNotEquals(Activity.RESULT_CANCELED, shadowOf(otp).getResultCode());
        shadowOf(main).receiveResult(asked.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        // The new number is saved only after the OTP result reaches the screen.
        Shop.waitUntil(() -> newMobile.equals(profile(code).getString("mobile")));
    }

    @Test
    public void checksShowTheirErrorTexts() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each check types into one field and taps the button; the fields before it are made valid
        // first so the check under test is the one reached.
        assertError(login, R.id.btnLogin, R.id.edtLoginMobile, "", R.string.error_field_required);
        // "987654321" has nine digits, one short of the ten required.
        assertError(login, R.id.btnLogin, R.id.edtLoginMobile, "987654321", R.string.tendisit);
        type(login, R.id.edtLoginMobile, "9876543210");
        assertError(login, R.id.btnLogin, R.id.edtLoginPassword, "", R.string.error_field_required);

        UserRegistration reg = Robolectric.buildActivity(UserRegistration.class).setup().get();
        assertError(reg, R.id.btnRegister, R.id.edtRegName, "", R.string.error_field_required);
        type(reg, R.id.edtRegName, "Asha");
        assertError(reg, R.id.btnRegister, R.id.edtRegEmail, "asha@", R.string.error_invalid_email);
        type(reg, R.id.edtRegEmail, "asha@example.com");
        assertError(reg, R.id.btnRegister, R.id.edtRegMobile, "987654321", R.string.tendisit);
        type(reg, R.id.edtRegMobile, Shop.mobile());
        assertError(reg, R.id.btnRegister, R.id.edtRegPassword, "123", R.string.error_invalid_password);
        // With a check still failing, no OTP screen is asked for.
        assertNull(shadowOf(reg).getNextStartedActivityForResult());

        String mobile = Shop.mobile(), code = Shop.register(mobile);
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        // Calling onActivityResult with 111 and a customer code shows the new-password fields
        // without going through an OTP.
        forget.onActivityResult(111, 111, new Intent().putExtra("CustomerCode", code));
        type(forget, R.id.edtPassword, "abcd");
        type(forget, R.id.edtRePassword, "abce");
        forget.findViewById(R.id.btn_forgetPass).performClick();
        // Mismatched entries, "abcd" and "abce", must stop the update.
        assertEquals("Password does not match.", error(forget, R.id.edtRePassword));
        Shop.settle();
        // The password is still "1234", so nothing was sent.
        assertTrue(ok(Shop.backend("login&mobile=" + mobile + "&password=1234")));
    }

    @Test
    public void backendRefusalsLeaveTheUserWhereHeWas() throws Exception {
        String mobile = Shop.mobile();
        Shop.register(mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, mobile, "4321");
        Shop.waitUntil(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // With no successful sign-in the session's customer code stays an empty string.
        assertEquals("", session().GetCustomerCode());

        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        // A new number from Shop.mobile() is not registered, which the screen reports on the
        // field.
        type(forget, R.id.txtForgetUserNameMobile, Shop.mobile());
        Shop.waitUntil(() -> forget.getString(R.string.mobilenotregister).equals(error(forget, R.id.txtForgetUserNameMobile)));
        forget.findViewById(R.id.btn_forgetPass).performClick();
        // No OTP screen starts for an unregistered number.
        assertNull(shadowOf(forget).getNextStartedActivityForResult());

        // The OTP screen is opened directly as the forgotten-password flow opens it, with the
        // registered number.
        Intent check = new Intent(login, OtpVarificationRegister.class).setAction("ForgetPassword").putExtra("MOBILE", mobile);
        OtpVarificationRegister otp = Robolectric.buildActivity(OtpVarificationRegister.class, check).setup().get();
        Shop.waitUntil(() -> BackendServer.lastOtp(mobile) != null);
        // "0000" is refused here, as the toast check below shows.
        type(otp, R.id.edtOtp, "0000");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        Shop.waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(otp.isFinishing());
        // An OTP screen that sets no result reports RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(otp).getResultCode());
    }

    private static boolean ok(String reply) throws Exception {
        // The backend marks success with the string "True" in status.
        return new JSONObject(reply).getString("status").equals("True");
    }

    private static JSONObject profile(String code) throws Exception {
        // The first entry of the data array is the customer's record.
        return new JSONObject(Shop.backend("getUserDetails&userid=" + code)).getJSONArray("data").getJSONObject(0);
    }

    private static SessionManager session() {
        // Built on the application context, so it reads the same stored session the screens write.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** Opens the OTP screen as asked, types the OTP the backend sent and waits for it to close. */
    private static OtpVarificationRegister verify(Intent asked) throws Exception {
        final String mobile = asked.getStringExtra("MOBILE");
        OtpVarificationRegister otp = Robolectric.buildActivity(OtpVarificationRegister.class, asked).setup().get();
        // The OTP is sent in the background when the screen opens, so the test waits for the stub
        // to have one for this number.
        Shop.waitUntil(() -> BackendServer.lastOtp(mobile) != null);
        type(otp, R.id.edtOtp, BackendServer.lastOtp(mobile));
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        // The screen finishes once the backend accepts the code, which leaves its result ready to
        // be forwarded.
        Shop.waitUntil(otp::isFinishing);
        return otp;
    }

    private static void fillProfile(View v, String name) {
        type(v, R.id.actName, name);
        // Dates are typed as day-month-year, and the female option is chosen last, so the saved
        // gender can be checked.
        type(v, R.id.actUlterMobile, "0141222333");
        type(v, R.id.actPANno, "ABCDE1234F");
        type(v, R.id.actAdhaarNo, "123412341234");
        type(v, R.id.aniversaryDate, "01-05-2010");
        type(v, R.id.actDOB, "02-06-1990");
        type(v, R.id.actAddress, "12 MI Road, Jaipur");
        v.findViewById(R.id.rdFeMale).performClick();
    }

    private static Uri picture() throws Exception {
        // A temp file keeps the picture reachable by a file URI for the picker result.
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 bitmap filled with one colour, so any pixel the screen shows from it has
            // that colour.
            Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(20, 200, 40));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The colour at the middle of the picture the view shows (0 when none). */
    private static int centre(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            // 0 has green 0, so the photo check keeps waiting until a bitmap is shown.
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For the 40 by 40 picture this reads pixel (20, 20).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    private static void signIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.edtLoginMobile, mobile);
        type(login, R.id.edtLoginPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        // Searches the whole window so fields inside fragments are found too.
        type(activity.getWindow().getDecorView(), id, text);
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertError(Activity activity, int button, int field, String text, int error) {
        type(activity, field, text);
        activity.findViewById(button).performClick();
        // The error is compared with the text of the string resource, not with the resource id.
        assertEquals(activity.getString(error), error(activity, field));
    }

    private static String error(Activity activity, int field) {
        // String.valueOf turns a missing error into "null", so the comparison fails with a
        // readable message instead of a NullPointerException.
        return String.valueOf(((TextView) activity.findViewById(field)).getError());
    }
}
