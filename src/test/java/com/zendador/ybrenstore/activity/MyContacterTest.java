/*
 * Exercises the consultant page for two users of the JobSupport.Server rule. The first test loads
 * MyContacterActivity2 for the default user and checks the consultant's name, phone and count. It
 * then opens the share dialog, presses chat and reads the entry that UdeskSDKManager last
 * recorded, and opens the QR code dialog. The second test registers a phone number the server does
 * not yet know by calling its public login endpoints directly over HTTP, logs in as that number,
 * and checks that the empty page's button starts the visit booking.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

import java.net.URL;

import cn.udesk.UdeskSDKManager;

/** The consultant page the Mine tab's #my_contacter opens shows the user's consultant and its QR code, shares their card; "chat" reaches the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class MyContacterTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAndSharesTheConsultantAndOpensTheChat() throws Exception {
        Activity activity = Robolectric.buildActivity(MyContacterActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MyContacterActivity2.class)).setup().get();
        // The name field is filled only once the server has answered, so an empty name means the
        // page has not loaded yet.
        JobSupport.settle(() -> shown(activity, R.id.name).length() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.img0).getVisibility());
        assertEquals("王敏", shown(activity, R.id.name));
        assertFalse(activity.findViewById(R.id.name1).isShown()); // "no consultant" belongs to the empty page
        assertEquals("13700000011", shown(activity, R.id.photoNum));
        assertEquals("1280", shown(activity, R.id.count));

        activity.findViewById(R.id.share).performClick();
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("王敏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());

        activity.findViewById(R.id.btn_say).performClick();
        // The chat button passes its first message, token and user info to the SDK manager, and
        // getLastEntry returns that last call; the token is the server's UserId as a string.
        UdeskSDKManager.Entry chat = UdeskSDKManager.getInstance().getLastEntry();
        assertEquals("我想联系我的私人着装顾问：王敏", chat.firstMessage);
        assertEquals(String.valueOf(server.api().user(PHONE).get("UserId")), chat.sdkToken);
        assertEquals(PHONE, chat.userInfo.get("cellphone"));

        // The QR code tap follows the chat tap closely, so without pastThrottle the click binders
        // would drop it.
        JobSupport.pastThrottle();
        activity.findViewById(R.id.codelayout).performClick(); // 二维码: the consultant's WeChat QR code
        assertEquals("王敏的微信二维码", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void withoutAConsultantItsButtonBooksAVisit() throws Exception {
        String phone = "13600000004"; // new to the server: its first SMS login registers it without a consultant
        // The root comes from the ybr.server system property, the same one the app reads for its
        // server address.
        String root = System.getProperty("ybr.server") + "/app/publicEnum/";
        // The registration check has to come first; the login then sends the SMS code the server
        // recorded for this phone, and openStream().close() sends each GET request and throws away
        // the body.
        new URL(root + "isCellphoneregistered?Type=loginCellphone&Cellphone=" + phone).openStream().close();
        new URL(root + "loginCellphone?Cellphone=" + phone + "&Code=" + server.api().lastSmsCode(phone)).openStream().close();
        JobSupport.logIn(server.api(), phone);
        Activity activity = Robolectric.buildActivity(MyContacterActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MyContacterActivity2.class)).setup().get();
        // img0 goes GONE on the page for a user with no consultant, which is the state this test
        // waits for.
        JobSupport.settle(() -> activity.findViewById(R.id.img0).getVisibility() == View.GONE);
        assertEquals("预约量体", shown(activity, R.id.empty_refresh));
        JobSupport.tap(activity.findViewById(R.id.empty_refresh));
        // The started intent is read at once with no wait, so the tap has to start the booking
        // screen synchronously.
        assertEquals(ArrangementNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
