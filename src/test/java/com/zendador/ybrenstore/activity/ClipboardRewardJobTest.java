/*
 * Puts a text on the clipboard, builds OrderListActivity and waits for the reward dialog that the
 * activity exposes through getAlertDialog. The first test checks the amount offered and that the
 * dialog's button credits the server-side wallet. It then checks that a second press starts
 * ArrangementNewActivity and closes the dialog. The second test reruns the first to reach its
 * state, then expects the same code to be refused and the balance left as it was.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A reward code copied to the clipboard opens the reward pop-up when a screen resumes; its button receives the reward once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ClipboardRewardJobTest {
    /**
     * The user whose wallet the assertions read from the server.
     */
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /** Copies text, opens the order list as Mine does and waits for the reward pop-up. */
    private OrderListActivity resumeWithClip(String text) throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before the activity is built, so the screen finds the text as soon as it
        // resumes.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Intent intent = new Intent().putExtra("intent_flag_ordertab", 0);
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // The dialog must exist and be showing; a dialog that is built but not yet shown does not
        // end the wait.
        JobSupport.settle(() -> orders.getAlertDialog() != null && orders.getAlertDialog().isShowing());
        return orders;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void copiedCodeOpensRewardAndItsButtonReceivesIt() throws Exception {
        // The code sits between two ¥ marks inside other words; the second test passes only the
        // marked code and still gets a reply about this reward.
        OrderListActivity orders = resumeWithClip("【示例商城】复制这段¥HB2024AB¥打开App领红包");
        Dialog reward = orders.getAlertDialog();
        assertTrue(reward.isShowing()); // shown once its background image has loaded
        assertEquals("恭喜获得20.00元红包", message(reward));

        // The same button first receives the reward, then, pressed again, moves on.
        reward.findViewById(R.id.edit).performClick();
        JobSupport.settle(() -> message(reward).contains("已存入钱包"));
        assertEquals("20.00元红包已存入钱包", message(reward));
        // The server keeps the wallet balance as a string in the user's "Wallet" map.
        assertEquals("308.00", ((Map<?, ?>) server.api().user(PHONE).get("Wallet")).get("PromotionBalance"));

        // a user with no paid order is sent on to book a measurement
        reward.findViewById(R.id.edit).performClick();
        assertEquals(ArrangementNewActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!reward.isShowing());
    }

    @Test
    public void codeReceivedBeforeShowsTheServersRefusal() throws Exception {
        // Runs the whole first test, so the code has already been received and the balance stands
        // at 308.00.
        copiedCodeOpensRewardAndItsButtonReceivesIt();
        // Clears Robolectric's record of dialogs from the first run before the second screen
        // opens.
        ShadowDialog.reset();
        OrderListActivity again = resumeWithClip("¥HB2024AB¥");
        assertEquals("您已领取过该红包", message(again.getAlertDialog()));
        // The refused code leaves the balance at the value the first run reached.
        assertEquals("308.00", ((Map<?, ?>) server.api().user(PHONE).get("Wallet")).get("PromotionBalance"));
    }
}
