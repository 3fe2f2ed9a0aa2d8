/*
 * Walks the welcome screen's first-run flow against a local API server started before and stopped
 * after each test. Tests tap through the privacy dialog, take each intent the screen asked to
 * start (Robolectric records it without launching), build the next activity from it, and advance
 * the main looper so delayed splash steps run. Two tests restart the server after writing an
 * edited copy of the catalogue data and naming it in the apiserver.data system property, so the
 * splash can be driven by other banner settings.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.fragment.MallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import apiserver.ApiServer;

/** Fresh install: privacy dialog, agree, splash, guide, then the main tab with the mall filled from getIndex. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeActivityTest {

    private ApiServer server;

    @Before
    public void startServer() {
        server = JobSupport.startServer();
    }

    @After
    public void stopServer() {
        JobSupport.stopServer(server);
    }

    @Test
    public void agreeingGoesThroughSplashAndGuideToFilledMall() throws Exception {
        // setup() runs create through resume, so the privacy dialog is already showing.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        JobSupport.tap(content.findViewById(R.id.priveteBox));
        // The box must be checked before agreeing.
        assertTrue(((CheckBox) content.findViewById(R.id.priveteBox)).isChecked());
        JobSupport.tap(content.findViewById(R.id.positiveBtn));
        assertTrue(!dialog.isShowing());
        // Eight seconds of looper time, after which the splash is expected to have started the
        // guide.
        settle(8);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuiderActivity.class.getName(), next.getComponent().getClassName());
        Activity guider = Robolectric.buildActivity(GuiderActivity.class, next).setup().get();
        guider.findViewById(R.id.jump_btn).performClick();

        next = shadowOf(guider).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // Gives the main tab's server requests time to answer before the mall is inspected.
        settle(5);

        MallFragment mall = null;
        // The last MallFragment in the list is kept if several are present.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallFragment) mall = (MallFragment) f;
        }
        assertNotNull(mall);
        RecyclerView list = mall.getView().findViewById(R.id.mallLayout);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    /** The privacy dialog's links open the two policies; refusing shows the second dialog, which offers to agree. */
    @Test
    public void privacyDialogOpensThePoliciesAndRefusingAsksAgain() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        for (int link : new int[] {R.id.message, R.id.message2}) {
            JobSupport.tap(content.findViewById(link));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own tap.
            Intent page = shadowOf(welcome).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link == R.id.message ? "悦享用户协议" : "隐私政策",
                    ((YBRImageDataWithHtml) page.getSerializableExtra("IntentSerialObject")).getmHtmlTitle());
        }
        JobSupport.tap(content.findViewById(R.id.negativeBtn));
        assertTrue(!dialog.isShowing());
        // Refusing replaces the first dialog with a different one that is showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** A video splash (type 2) that the server sends without its video goes on to the next screen. */
    @Test
    public void aVideoSplashWithoutItsVideoGoesOn() throws Exception {
        JobSupport.stopServer(server);
        // Read relative to the working directory the tests run in.
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-server/data/catalogue.json")), StandardCharsets.UTF_8);
        // Written before the welcome screen is built, so the screen reads this value.
        SysApplicationImpl.getInstance().putString("ShowPrivateProcessVersion", "0");
        Path file = Files.createTempFile("catalogue", ".json");
        // Besides setting type 2, renames the VideoBanner key so the data carries no entry under
        // that name.
        Files.write(file, data.replace("\"StartBannerType\": \"1\"", "\"StartBannerType\": \"2\"")
                .replace("\"VideoBanner\":", "\"OtherBanner\":").getBytes(StandardCharsets.UTF_8));
        System.setProperty("apiserver.data", file.toString());
        server = JobSupport.startServer();
        try {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            JobSupport.settle(() -> shadowOf(welcome).getNextStartedActivity() != null);
            assertTrue(welcome.isFinishing());
        } finally {
            System.clearProperty("apiserver.data");
        }
    }

    /**
     * Each pass advances the main looper clock by 100 ms and also sleeps 100 ms of real time,
     * letting background threads post their results; settle(8) makes 80 passes.
     */
    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** After consent, getCpms's StartBannerType picks the splash: 1 an image with a countdown, 2 a video, else none. */
    @Test
    public void splashFollowsTheServersBannerType() throws Exception {
        JobSupport.stopServer(server);
        String data = new String(Files.readAllBytes(Paths.get("stubs/api-server/data/catalogue.json")), StandardCharsets.UTF_8);
        SysApplicationImpl.getInstance().putString("ShowPrivateProcessVersion", "0");
        for (String type : new String[] {"1", "2", "0"}) {
            Path file = Files.createTempFile("catalogue", ".json");
            // Only the banner type changes here; the video entry stays in the data.
            Files.write(file, data.replace("\"StartBannerType\": \"1\"", "\"StartBannerType\": \"" + type + "\"").getBytes(StandardCharsets.UTF_8));
            System.setProperty("apiserver.data", file.toString());
            server = JobSupport.startServer();
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Stops waiting when the welcome screen has moved on or its skip button shows,
            // whichever comes first.
            JobSupport.settle(() -> shadowOf(welcome).getNextStartedActivity() != null
                    || welcome.findViewById(R.id.jump_btn).getVisibility() == View.VISIBLE);

            // The type is the failure message, so a failing assertion names the round.
            assertEquals(type, type.equals("1") ? View.VISIBLE : View.GONE, welcome.findViewById(R.id.sail_layout).getVisibility());
            assertEquals(type, type.equals("2") ? View.VISIBLE : View.GONE, welcome.findViewById(R.id.video_layout).getVisibility());
            if (!type.equals("2")) {
                // Only "none" goes on at once; the image waits for its countdown (the video here cannot play).
                assertEquals(type, type.equals("0"), welcome.isFinishing());
            }
            System.clearProperty("apiserver.data");
            // Each round stops its server so the next round starts one on its own file.
            JobSupport.stopServer(server);
        }
        // Leaves a running server for the @After method to stop.
        server = JobSupport.startServer();
    }
}
