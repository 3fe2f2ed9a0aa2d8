/*
 * Hands push payloads straight to the app's receiver and reads what it posts through the
 * notification manager's shadow. post builds the broadcast intent, clears earlier notifications,
 * calls onReceive directly and returns the first notification; push unwraps that notification's
 * pending intent into the intent it would launch. The last test registers another package's
 * service for the vendor push action and checks that turning push on skips it.
 */
package com.zendador.ybrenstore.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.activity.OrderListActivity;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import ups.PushManager2;
import ups.callback.ResultCallback;
import ups.result.SimpleResult;
import ups.service.UpsClient;

/** A push message handed to the receiver as the push SDK hands it posts a notification opening the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /** Hands payload to the receiver the way the push SDK broadcasts a message (action 10001) and returns the notification it posts. */
    private static Notification post(String payload) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.igexin.sdk.action.pushmessage");
        message.putExtra("action", 10001);
        message.putExtra("taskid", "T1");
        message.putExtra("messageid", "M1");
        // The payload travels as UTF-8 bytes, which lets the Chinese text survive.
        message.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes get(0) below this message's notification.
        manager.cancelAll();
        // Called directly, so the receiver runs synchronously before the notifications are read.
        new YBRPusheceiver().onReceive(app, message);
        // Throws IndexOutOfBoundsException if the receiver posted nothing.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** The screen the notification of payload opens. */
    private static Intent push(String payload) {
        // The shadow keeps the intent the pending intent was made from.
        return shadowOf(post(payload).contentIntent).getSavedIntent();
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        // For the web type, param becomes the page's URL and title its title.
        Intent web = push("{\"title\":\"春季新品\",\"message\":\"新品面料到店\",\"type\":\"web\",\"param\":\"http://127.0.0.1/wx/new.html\"}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        YBRImageDataWithHtml page = (YBRImageDataWithHtml) web.getSerializableExtra("IntentSerialObject");
        assertEquals("http://127.0.0.1/wx/new.html", page.getmHtmlUrl());
        assertEquals("春季新品", page.getmHtmlTitle());

        Intent review = push("{\"title\":\"待评价\",\"message\":\"您的订单待评价\",\"type\":\"waitReviewOrder\",\"param\":\"\"}");
        assertEquals(OrderListActivity.class.getName(), review.getComponent().getClassName());
        // -1 is the default, so a missing extra fails against the expected tab 4.
        assertEquals(4, review.getIntExtra("intent_flag_ordertab", -1));

        // A payload that is not JSON falls back to opening the welcome screen.
        Intent other = push("您有一条新消息");
        assertEquals(WelcomeActivity.class.getName(), other.getComponent().getClassName());
    }

    @Test
    public void aMessageIsPostedOnAChannelTheSystemKnows() {
        String channel = post("您有一条新消息").getChannelId();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(channel);
        // The channel must be registered with the manager, not merely named on the notification.
        assertNotNull(manager.getNotificationChannel(channel));
    }

    /** The push vendor's client takes the push service only from an app the system brings: another app's service of that action is passed over. */
    @Test
    public void vendorPushIsNotSentToAnotherAppsService() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo other = new ResolveInfo();
        other.serviceInfo = new ServiceInfo();
        other.serviceInfo.packageName = "com.example.other";
        other.serviceInfo.name = "com.example.other.PushService";
        other.serviceInfo.applicationInfo = new ApplicationInfo();
        // Another package's service now answers a query for the vendor push action.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.getui.vendor.action.push"), other);
        // A one-element array lets the anonymous callback write a value the test can read.
        int[] code = {0};
        PushManager2.getInstance().turnOnPush(app, new ResultCallback() {
            @Override
            public void onResult(SimpleResult result) {
                code[0] = result.getCode();
            }
        });
        // The asserts assume the callback ran before turnOnPush returned.
        assertNull(UpsClient.packageName);
        assertEquals(1, code[0]); // "ups service is not installed"
    }
}
