/*
 * Walks the Settings screen and the screens it opens, checking each action against the JobSupport
 * server's stored user or against the intents and dialogs Robolectric records. Helpers chain
 * screens: next() clicks a view and builds whatever activity that click started, and
 * changePassword() goes from Settings through Security to the password form, fills it from the SMS
 * code the server recorded, and submits. Later tests check recommendation status, the
 * customer-service dial with and without a permission round trip, the update offer with its
 * download service, and logout.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.fragment.MineFragment;
import com.zendador.ybrenstore.manager.UserManager;
import com.zendador.ybrenstore.service.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The Settings screen the Mine tab opens: password change, personalised recommendation, update check, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class SettingTest {
    private static final String PHONE = "13900000002";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * Builds Settings through its whole setup lifecycle, giving a fresh instance on each call.
     */
    private static Activity settings() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /** Clicks the view of id and opens the screen it starts. */
    private static <T extends Activity> T next(Activity from, int id, Class<T> type) throws InterruptedException {
        from.findViewById(id).performClick();
        // The condition is always true, so settle is called only for the work it does itself
        // before the started intent is read.
        JobSupport.settle(() -> true);
        // getNextStartedActivity removes the intent it returns, so each click is read once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Settings, Security, change password: asks the SMS code, types it and a new password. */
    private Activity changePassword(String password) throws InterruptedException {
        Activity security = next(settings(), R.id.securityLayout, SecurityActivity.class);
        Activity update = next(security, R.id.userinfo_password_layout, UpdatePasswordActivity.class);
        update.findViewById(R.id.get_checkcode_btn).performClick();
        // The code typed on the next line is the one the server recorded for this phone, so the
        // test waits for it to exist.
        JobSupport.settle(() -> server.api().lastSmsCode(PHONE) != null);
        ((EditText) update.findViewById(R.id.check_code)).append(server.api().lastSmsCode(PHONE));
        ((EditText) update.findViewById(R.id.password)).append(password);
        JobSupport.settle(() -> true);
        // The form is submitted but not awaited; each test chooses its own wait for success or
        // refusal.
        update.findViewById(R.id.register_commit).performClick();
        return update;
    }

    @Test
    public void theSmsCodeSetsTheNewPassword() throws Exception {
        Activity update = changePassword("newpass8");
        JobSupport.settle(update::isFinishing);
        byte[] md5 = MessageDigest.getInstance("MD5").digest("newpass8".getBytes(StandardCharsets.UTF_8));
        // The server is expected to keep the lowercase hex MD5 of the UTF-8 password. %032x pads
        // leading zeros, which BigInteger drops, to all 32 digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), server.api().user(PHONE).get("Password"));
        // Uses CheckLoginTest's toast reader.
        assertEquals("密码修改成功", CheckLoginTest.toast());
    }

    @Test
    public void aTooShortPasswordIsRefused() throws Exception {
        Activity update = changePassword("abc");
        JobSupport.settle(() -> true);
        assertEquals("密码需为6到12位", CheckLoginTest.toast());
        // The stored hash is compared with a fixed expected value, not one computed from the
        // refused password.
        assertEquals("e28dd135455acd399d8a1c371610465b", server.api().user(PHONE).get("Password"));
    }

    @Test
    public void recommendationOffIsStored() throws Exception {
        Activity system = next(settings(), R.id.systemSetLayout, SystemSettingActivity.class);
        Activity privacy = next(system, R.id.system_setting_layout, PrivateSetActivity.class);
        // The status must first read "1" on the server, so the tap that follows is seen changing
        // it to "0".
        JobSupport.settle(() -> "1".equals(server.api().user(PHONE).get("SelfRecommendStatus")));
        privacy.findViewById(R.id.jingtie_btn).performClick();
        JobSupport.settle(() -> "0".equals(server.api().user(PHONE).get("SelfRecommendStatus")));
        assertEquals("0", server.api().user(PHONE).get("SelfRecommendStatus"));
    }

    @Test
    public void customerServiceAsksForThePhonePermissionThenDials() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.photoLayout).performClick();
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        // The request carries its permissions as a string array under this extra; the first one
        // must be CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringArrayExtra("com.sample.permission.extra_permission")[0]);
        // The permission is granted on the application before the grant result is delivered as if
        // PermissionsActivity had returned it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(settings).receiveResult(ask, PermissionsActivity.PERMISSIONS_GRANTED, null);
        // After the grant a confirm dialog is shown, and only its positive button starts the call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void updateCheckThenLogout() throws Exception {
        Activity settings = settings();
        // startsWith allows further text after the version in the label.
        assertTrue(((TextView) settings.findViewById(R.id.versionName)).getText().toString().startsWith("当前版本  7.1.0"));
        settings.findViewById(R.id.update).performClick();
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本：7.3.2", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        offer.findViewById(R.id.btn_positive).performClick(); // 升级
        // The download runs as a service started on the application, so its intent is read from
        // the application shadow, not the activity's.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/appstatic/app-release.apk"));
        JobSupport.settle(() -> true);
        settings.findViewById(R.id.logout_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_positive).performClick();
        JobSupport.settle(settings::isFinishing);
        assertTrue(settings.isFinishing());
        // After logout confirmation the screen finishes and the user's login token is cleared.
        assertTrue(UserManager.getInstance().getUserData().getMLoginToken() == null);
    }

    @Test
    public void mineCustomerServiceDialsThe400Number() throws Exception {
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the privacy terms are agreed (the Mall tab's images)
        // The permission is granted up front, so the click leads straight to the dial dialog with
        // no permission result to feed back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The third tab shows the Mine fragment.
        main.findViewById(R.id.main_radio_tab3).performClick();
        JobSupport.settle(() -> true);
        // The Mine fragment is found by type among the attached fragments, and its call view is
        // clicked inside the fragment's own view.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get()
                .getView().findViewById(R.id.ybr_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
