/*
 * Runs three of the app's requests against a local server and checks what reaches their callbacks:
 * a success with the callback's data filled, the server's failure text handed unchanged to
 * OnFailure, and message 160 posted for an expired login. The JobSupport.Server rule starts the
 * server around each test with nobody logged in. The answers arrive on OkHttp's thread and reach
 * the callbacks through the main looper, so each test pumps that looper through await before it
 * asserts.
 */
package com.zendador.ybrenstore.DataModule.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.manager.UserManager;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.util.LoginExpiredCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** DataModule requests against the stand-in API server: data filled, failure text, expired login. */
@RunWith(RobolectricTestRunner.class)
public class DataModuleRequestTest {
    /**
     * A null phone logs nobody in, so a request that needs a login meets a logged-out user unless
     * the test sets a session itself.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);
    private Lifecycle lifecycle;

    @Before
    public void setUp() {
        // The lambda reads the field when it is called, so the owner returns the registry assigned
        // a few lines below.
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = LifecycleRegistry.createUnsafe(owner);
        // The requests are handed this lifecycle in the state of a screen in front.
        registry.setCurrentState(Lifecycle.State.RESUMED);
        lifecycle = registry;
        // UserManager is one instance for all tests, so any session an earlier test left behind is
        // cleared here.
        UserManager.getInstance().clear();
    }

    /** Runs the main looper until done has an entry (the answer arrives on OkHttp's thread). */
    private static void await(List<?> done) throws InterruptedException {
        // This waits at most 200 rounds of 25 ms, about 5 s, and stops early once done has an
        // entry. On timeout it returns quietly, and the test's get(0) then fails.
        for (int i = 0; i < 200 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void checkApkVersionFillsTheCallersData() throws Exception {
        List<String> done = new ArrayList<>();
        RequestCallback callback = new RequestCallback() {
            @Override public void OnSuccess() { done.add("ok"); }
            @Override public void OnFailure(String strResult) { done.add(strResult); }
        };
        YBRUserRequests.INSTANCE.checkApkVersion(lifecycle, callback);
        await(done);
        assertEquals("ok", done.get(0));
        // checkApkVersion leaves its results in the callback's data arguments, four here.
        assertEquals(4, callback.getDataArgus().length);
        assertEquals("1", callback.getDataArgus()[0]); // the data's 7.3.2 is newer than the app's 7.1.0
    }

    @Test
    public void serverFailureTextReachesOnFailure() throws Exception {
        List<String> done = new ArrayList<>();
        YBRWalletDataRequests.INSTANCE.requestGetUserInfoById(lifecycle, new RequestCallback() {
            @Override public void OnSuccess() { done.add("ok"); }
            @Override public void OnFailure(String strResult) { done.add(strResult); }
        });
        await(done);
        // Exactly one call, to OnFailure, with the server's text as it came.
        assertArrayEquals(new String[] {"您的账户尚未登录"}, done.toArray());
    }

    @Test
    public void expiredLoginIsReportedAs160() throws Exception {
        // Setting a token and phone sends the request as from a logged-in user. The test expects
        // the server to answer it as an expired login.
        UserManager.getInstance().getUserData().setMLoginToken("0123456789abcdef");
        UserManager.getInstance().getUserData().setMCellphone("13800000001");
        List<Integer> done = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { done.add(msg.what); }
        };
        // The handler records each msg.what, so the test checks the message posted rather than any
        // OnFailure text.
        YBRWalletDataRequests.INSTANCE.requestGetUserInfoById(lifecycle, new LoginExpiredCallback(handler));
        await(done);
        assertEquals(Integer.valueOf(160), done.get(0));
    }
}
