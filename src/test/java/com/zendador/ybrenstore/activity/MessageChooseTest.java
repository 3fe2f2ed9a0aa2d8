/*
 * Checks the message centre for a user whose server data has an unread order-help mark. setUp
 * refreshes the user data so that UserManager's status carries the mark. The test then builds
 * MessageChooseActivity in stages and checks the mark before resume. After resume it checks that
 * the order-help list loads one entry, hides the mark and sets the server's UnreadOrderHelp to
 * "0". Finally it switches to the notices tab and checks the first title, that the empty-list text
 * is not shown, and that a row spans the full width.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.manager.UserManager;
import com.zendador.ybrenstore.util.YBRRequestInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The message centre the Mine tab's #message opens: order help and notices, unread marks cleared once read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class MessageChooseTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    @Before
    public void setUp() throws InterruptedException {
        // the SMS login's follow-up (CheckCodeFragment, message 105) reads the unread marks
        YBRRequestInstance.refreshUserData(RuntimeEnvironment.getApplication());
        // The refresh answers later, so the test waits until the status holds "1" before any
        // screen reads it.
        JobSupport.settle(() -> "1".equals(UserManager.getInstance().getStatusData().getmOrderHelpStatus()));
    }

    @Test
    public void orderHelpAndNoticesAreShownAndMarkedRead() throws Exception {
        ActivityController<MessageChooseActivity> screen = Robolectric.buildActivity(MessageChooseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageChooseActivity.class)).create().start();
        Activity activity = screen.get();
        View helpMark = activity.findViewById(R.id.radio_handler_new);
        JobSupport.settle(() -> true);
        assertEquals(View.VISIBLE, helpMark.getVisibility()); // before the order-help tab has read its list

        screen.resume().visible();
        ListView helps = activity.findViewById(R.id.coupon_list);
        // Both conditions are waited on together because the mark is only hidden after the list
        // has loaded.
        JobSupport.settle(() -> helps.getAdapter().getCount() > 0 && helpMark.getVisibility() == View.GONE);
        assertEquals(1, helps.getAdapter().getCount());
        assertEquals("您的量体预约已确认", text(helps.getAdapter(), R.id.itemImage, helps));
        assertEquals(View.GONE, helpMark.getVisibility());
        assertEquals("0", server.api().user(PHONE).get("UnreadOrderHelp"));

        // The notices list is only found once this tab switch has put it in place, which is why
        // the next wait checks it for null first.
        activity.findViewById(R.id.radio_noti).performClick();
        JobSupport.settle(() -> activity.findViewById(R.id.show_qizhong_fabric_list) != null
                && ((ListView) activity.findViewById(R.id.show_qizhong_fabric_list)).getAdapter().getCount() > 0);
        ListView notices = activity.findViewById(R.id.show_qizhong_fabric_list);
        assertEquals("新品上市", text(notices.getAdapter(), R.id.title, notices));
        assertFalse(activity.findViewById(R.id.right_other_tv1).isShown()); // 暂无活动通知 belongs to an empty list
        // Compares the first attached row with its list, so a row laid out narrower than the list
        // would fail.
        assertEquals(notices.getWidth(), notices.getChildAt(0).getWidth());
    }

    /**
     * Position 0 is built fresh through the adapter and not read from an attached child, so the
     * text can be checked even before the ListView lays out its rows.
     */
    private static String text(ListAdapter adapter, int id, ListView parent) {
        return ((TextView) adapter.getView(0, null, parent).findViewById(id)).getText().toString();
    }
}
