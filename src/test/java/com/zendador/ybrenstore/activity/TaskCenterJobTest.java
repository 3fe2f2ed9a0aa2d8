/*
 * Runs the task centre against the JobSupport server: opening it signs the user in and shows a
 * dialog, and task rows lead to other screens whose effects the server records in TaskStatus. Rows
 * are read by asking the list's adapter to create and bind a holder directly, not from laid-out
 * children. The first test pauses the centre while the profile screen reports its task and then
 * resumes it, so the reward can be received and the single sign-in confirmed. The second follows
 * the VIP task through the price and payment screens to the success page.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The task centre signs the user in once a day; a finished task's reward is received and credited once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class TaskCenterJobTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * String.valueOf turns the wallet's balance into text as the server stores it, giving "null"
     * if the key is absent.
     */
    private String promotion() {
        return String.valueOf(((Map<?, ?>) server.api().user(PHONE).get("Wallet")).get("PromotionBalance"));
    }

    /** The first task row, created and bound by the list's own adapter. */
    private static RecyclerView.ViewHolder firstTask(TaskCenterActivity centre) {
        return task(centre, 0);
    }

    /** Task row i, created and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder task(TaskCenterActivity centre, int i) {
        RecyclerView list = centre.findViewById(R.id.mallLayout);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Each call creates a new holder bound to the adapter's current data, so callers fetch the
        // row again after the data changes instead of keeping an old one.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(row, i);
        return row;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInOnceAndReceivesAFinishedTasksRewardOnce() throws Exception {
        ActivityController<TaskCenterActivity> controller = Robolectric.buildActivity(TaskCenterActivity.class, new Intent()).setup();
        TaskCenterActivity centre = controller.get();
        // The sign-in dialog is recognised by its titleSign view, not only by being the latest
        // dialog.
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.titleSign) != null);
        Dialog signed = ShadowDialog.getLatestDialog();
        assertEquals("签到成功", ((TextView) signed.findViewById(R.id.titleSign)).getText().toString());
        // Exactly one sign-in date, today's in ISO form, is stored after the centre opens.
        assertEquals(List.of(LocalDate.now().toString()), server.api().user(PHONE).get("SigninDates"));
        assertEquals("289.00", promotion());
        View title = signed.findViewById(R.id.titleSign);
        ImageView close = signed.findViewById(R.id.cancleBtn);
        assertTrue(title.getWidth() > 0 && title.getRight() <= close.getLeft()); // the title beside the close, not under it
        assertTrue(close.getDrawable() != null);
        JobSupport.tap(close);
        assertFalse(signed.isShowing());

        // the profile task: 去完成 opens the profile screen, which reports the task done
        RecyclerView.ViewHolder row = firstTask(centre);
        assertEquals("完善个人资料", text(row, R.id.mTaskName));
        assertEquals("去完成", text(row, R.id.mTaskBtn));
        JobSupport.pastThrottle();
        row.itemView.findViewById(R.id.mTaskBtn).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        JobSupport.settle(() -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // Pausing the centre here lets the later resume() run its resume path, as returning from
        // the profile screen would.
        controller.pause();
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class, next).setup();
        // TaskStatus is keyed by task id as a string; "1" for task 1 means done, and "2", awaited
        // later, means the reward was received.
        JobSupport.settle(() -> "1".equals(((Map<?, ?>) server.api().user(PHONE).get("TaskStatus")).get("1")));
        profile.pause().stop().destroy();

        // back in the task centre (no second sign-in the same day) the reward is received once
        controller.resume();
        // The row is fetched again on each check because the adapter's data changes after resume.
        JobSupport.settle(() -> "领取".equals(text(firstTask(centre), R.id.mTaskBtn)));
        JobSupport.pastThrottle();
        firstTask(centre).itemView.findViewById(R.id.mTaskBtn).performClick();
        JobSupport.settle(() -> "2".equals(((Map<?, ?>) server.api().user(PHONE).get("TaskStatus")).get("1")));
        JobSupport.settle(() -> "已领取".equals(text(firstTask(centre), R.id.mTaskBtn)));
        assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        // From 289.00 to 294.00: the task's reward of 5.00 is credited once.
        assertEquals("294.00", promotion());
        assertEquals(1, ((List<?>) server.api().user(PHONE).get("SigninDates")).size());
        // Only one sign-in dialog was shown over the whole test, so resuming the centre did not
        // sign in again the same day.
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.titleSign) != null).count() == 1);
    }

    @Test
    public void buyingVipFromItsTaskShowsTheSuccessPageAndReportsTheTask() throws Exception {
        TaskCenterActivity centre = Robolectric.buildActivity(TaskCenterActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.titleSign) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleBtn).performClick();
        // Row index 2 is the membership task, as the name check on the next line confirms.
        RecyclerView.ViewHolder row = task(centre, 2);
        assertEquals("开通会员", text(row, R.id.mTaskName));
        JobSupport.pastThrottle();
        row.itemView.findViewById(R.id.mTaskBtn).performClick();
        VipPriceActivity price = Robolectric.buildActivity(VipPriceActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        JobSupport.settle(() -> ((TextView) price.findViewById(R.id.vip_price_discount)).getText().toString().equals("299.00"));
        ((CheckBox) price.findViewById(R.id.checkbox_btn)).setChecked(true);
        price.findViewById(R.id.pay_btn).performClick();
        OrderPayVipActivity pay = Robolectric.buildActivity(OrderPayVipActivity.class, shadowOf(price).getNextStartedActivity()).setup().get();
        // JobSupport.paid(pay) supplies the intent the success page is built from.
        CouponPaySuccessActivity success = Robolectric.buildActivity(CouponPaySuccessActivity.class, JobSupport.paid(pay)).setup().get();
        RecyclerView goods = success.findViewById(R.id.gridGallery);
        // Both the goods list and the server's report for task 3 arrive later, so the wait covers
        // them together.
        JobSupport.settle(() -> goods.getAdapter().getItemCount() > 0 && "1".equals(((Map<?, ?>) server.api().user(PHONE).get("TaskStatus")).get("3")));
        assertEquals("1", ((Map<?, ?>) server.api().user(PHONE).get("TaskStatus")).get("3"));
        assertEquals("王顾问", ((TextView) success.findViewById(R.id.guest_name)).getText().toString());
        assertTrue(goods.getAdapter().getItemCount() > 0);
    }
}
