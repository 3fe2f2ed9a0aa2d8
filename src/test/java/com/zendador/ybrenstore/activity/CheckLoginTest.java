/*
 * Exercises CheckLoginActivity against the test server rule, which here is given no phone. open
 * types PHONE into the phone field, and each test then goes through either the SMS code fragment
 * or the password fragment, taking the last fragment in the support fragment manager as the one
 * shown. Success means the activity finishes and UserManager's user data matches the server's
 * record for PHONE. Failure is judged by the text of the latest custom toast.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.fragment.CheckCodeFragment;
import com.zendador.ybrenstore.fragment.FragmentHolder;
import com.zendador.ybrenstore.manager.UserManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import java.util.Map;

/** The login screen checkLogin(true) opens; phone + SMS code, password, and a wrong code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CheckLoginTest {
    /**
     * Must name a user the test server has, because the tests read server.api().user(PHONE) for
     * the expected name and tracking log.
     */
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    @Before
    public void setUp() {
        // an Android ID, as a device has (Robolectric starts without)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Kept as a field so a test can drive the lifecycle of the same activity open built.
     */
    private ActivityController<CheckLoginActivity> screen;

    /** Opens CheckLoginActivity with the Intent checkLogin(true) builds and types the phone number into its empty field. */
    private Activity open() throws InterruptedException {
        // The Intent names its component explicitly by package and class; setup() takes the
        // activity through create, start and resume.
        screen = Robolectric.buildActivity(CheckLoginActivity.class,
                new Intent().setClassName("com.zendador.ybrenstore", CheckLoginActivity.class.getName())).setup();
        Activity activity = screen.get();
        // R.id.photo is the phone field; typing only starts once it exists.
        JobSupport.settle(() -> activity.findViewById(R.id.photo) != null);
        ((EditText) activity.findViewById(R.id.photo)).append(PHONE);
        return activity;
    }

    /** Ticks the agreement, asks for a code and waits for the code screen. */
    private CheckCodeFragment askCode(Activity activity) throws InterruptedException {
        // The agreement box is ticked before the code is requested.
        activity.findViewById(R.id.iv_checkbox).performClick();
        JobSupport.settle(() -> true);
        activity.findViewById(R.id.get_checkcode_btn).performClick();
        // The code screen replaces the form as the top fragment once the request is sent.
        JobSupport.settle(() -> top(activity) instanceof CheckCodeFragment);
        return (CheckCodeFragment) top(activity);
    }

    /**
     * The last fragment in the manager's list is taken as the one on top; an empty list would
     * throw IndexOutOfBoundsException.
     */
    private static Fragment top(Activity activity) {
        List<Fragment> all = ((CheckLoginActivity) activity).getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /**
     * Package-private so other tests in this package can read toasts. It throws a
     * NullPointerException when no toast has been shown yet, since getLatestToast then returns
     * null.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString();
    }

    @Test
    public void theServersSmsCodeLogsTheUserIn() throws Exception {
        Activity activity = open();
        // The code typed next is the one the server last issued for PHONE.
        CheckCodeFragment code = askCode(activity);
        ((EditText) code.getView().findViewById(R.id.et_code)).append(server.api().lastSmsCode(PHONE));
        JobSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // The screen reports RESULT_OK to its caller as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JobSupport.settle(() -> false); // the follow-ups of message 105 (user info, message status) answer
        // A non-empty token shows the login response was stored in UserManager.
        assertTrue(!UserManager.getInstance().getUserData().getMLoginToken().isEmpty());
        assertEquals(server.api().user(PHONE).get("Name"), UserManager.getInstance().getUserData().getMName());
        // The stored phone keeps the first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", UserManager.getInstance().getUserData().getMCellPhoneStr());
    }

    @Test
    public void thePasswordLogsTheUserIn() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.iv_checkbox).performClick();
        JobSupport.settle(() -> true);
        activity.findViewById(R.id.change_commit).performClick();
        JobSupport.settle(() -> top(activity) instanceof FragmentHolder);
        Fragment holder = top(activity);
        EditText password = holder.getView().findViewById(R.id.password);
        // The field must be a text field with the password variation, so the typed password is
        // masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        password.append("abc123");
        JobSupport.settle(() -> true);
        holder.getView().findViewById(R.id.login_commit).performClick();
        JobSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(server.api().user(PHONE).get("Name"), UserManager.getInstance().getUserData().getMName());
        assertTrue(!UserManager.getInstance().getUserData().getMLoginToken().isEmpty());
        JobSupport.settle(() -> server.api().user(PHONE).get("TrackLog") != null); // the login event the app reports
        // The first entry of the user's TrackLog must have EventType "login".
        assertEquals("login", ((Map<?, ?>) ((List<?>) server.api().user(PHONE).get("TrackLog")).get(0)).get("EventType"));
    }

    @Test
    public void theAgreementTickedBeforeReadingThePolicyStillLetsThePasswordLogIn() throws Exception {
        Activity activity = open();
        // The main screen's agreement box is left unticked; the password fragment's own toggle is
        // clicked instead, before the policy link.
        activity.findViewById(R.id.change_commit).performClick();
        JobSupport.settle(() -> top(activity) instanceof FragmentHolder);
        View holder = top(activity).getView();
        holder.findViewById(R.id.toggle).performClick();
        JobSupport.settle(() -> true);
        holder.findViewById(R.id.prococol_private).performClick();
        screen.pause().stop().restart().resume(); // the policy page opens over the login; back returns to it
        ((EditText) holder.findViewById(R.id.password)).append("abc123");
        JobSupport.settle(() -> true);
        holder.findViewById(R.id.login_commit).performClick();
        JobSupport.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        Activity activity = open();
        CheckCodeFragment code = askCode(activity);
        // Picks a code certain to differ from the real one: "0000" unless the server issued
        // "0000", then "1111".
        String wrong = server.api().lastSmsCode(PHONE).equals("0000") ? "1111" : "0000";
        ((EditText) code.getView().findViewById(R.id.et_code)).append(wrong);
        // The null check keeps toast() from throwing before any toast exists; the wait ends only
        // on the server's exact message.
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null && toast().equals("验证码错误"));
        assertEquals("验证码错误", toast());
    }
}
