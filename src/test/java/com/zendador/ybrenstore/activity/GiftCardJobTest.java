/*
 * Runs the gift card screens under Robolectric and checks both what they show and the card records
 * the server holds afterwards. card reads the first entry of a user's Cards list from the server,
 * and it is called again after each action, so checks see the server's current state. tap waits
 * out the app's click throttle before clicking. load waits until a progress dialog has been shown
 * and then closed. openFirstCard opens the e-card list, checks the first card's status text, taps
 * it, and returns the detail's controller once its status is filled in, so tests can also pause
 * and resume it.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Mine's card entry lists the user's e-cards; a card is sent as a gift with a blessing and waits for the receiver; a send left
 *  unreceived past its time is cancelled and the card activated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class GiftCardJobTest {
    /**
     * The user most tests act as, and the phone the rule is built with.
     * aSendLeftUnreceivedIsCancelledThenTheCardActivated logs in another phone instead.
     */
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    private Map<?, ?> card() {
        return card(PHONE);
    }

    /**
     * Casts without checks. The user must exist and hold a non-empty Cards list, or this fails
     * with a NullPointerException or an IndexOutOfBoundsException.
     */
    private Map<?, ?> card(String phone) {
        return (Map<?, ?>) ((List<?>) server.api().user(phone).get("Cards")).get(0);
    }

    /** A user's tap, after a pause: the app's click throttle (500 ms) counts real time, across screens. */
    private static void tap(View view) throws InterruptedException {
        // pastThrottle comes before the click so that a tap coming soon after an earlier one, on
        // any screen, is not dropped.
        JobSupport.pastThrottle();
        view.performClick();
    }

    private static String toast() {
        // Reads the itemValue view of the toast's custom layout. It fails with a
        // NullPointerException if no toast has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString();
    }

    /** Opens the card list as Mine's #my_card_layout does, taps the first card and returns its detail, loaded. */
    private ActivityController<CardDetailActivity> openFirstCard() throws Exception {
        // By default the first card must be an unused one, shown as 待兑换.
        return openFirstCard("待兑换");
    }

    @SuppressWarnings("unchecked")
    private ActivityController<CardDetailActivity> openFirstCard(String status) throws Exception {
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, new Intent()).setup().get();
        // The first fragment is the e-card list, and its RecyclerView has the id list_view.
        RecyclerView view = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view); // ECardListFragment
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) view.getAdapter();
        // The list fills only after the server replies, so the row is taken only once at least one
        // item is there.
        JobSupport.settle(() -> adapter.getItemCount() > 0);
        View row = JobSupport.row(view, 0);
        // The status label is checked before the tap, so a wrong first card fails here rather than
        // on the detail screen.
        assertEquals(status, ((TextView) row.findViewById(R.id.statusCard)).getText().toString());
        tap(row);
        Intent next = shadowOf(list).getNextStartedActivity();
        ActivityController<CardDetailActivity> detail = Robolectric.buildActivity(CardDetailActivity.class, next).setup();
        // The detail loads its card after setup, so it counts as ready once card_status has text.
        JobSupport.settle(() -> ((TextView) detail.get().findViewById(R.id.card_status)).length() > 0);
        return detail;
    }

    @Test
    public void cardIsSentAsGiftAndWaitsForTheReceiver() throws Exception {
        ActivityController<CardDetailActivity> controller = openFirstCard();
        CardDetailActivity detail = controller.get();
        JobSupport.tap(detail.findViewById(R.id.card_send_layout)); // send as a gift (by touch: no form over it yet): the server's first blessing is offered
        // Before anything is typed, the blessing box already holds the server's first blessing.
        assertEquals("愿你衣着得体，万事顺意", ((EditText) detail.findViewById(R.id.input_message)).getText().toString());
        ((EditText) detail.findViewById(R.id.input_send)).setText("张伟");
        ((EditText) detail.findViewById(R.id.input_name)).setText("李娜");
        // Confirming sends the gift, and the share popup appearing marks the server's reply.
        detail.findViewById(R.id.positiveBtn).performClick();
        JobSupport.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The server's record now reads CardStatus -2, receiver 李娜 and the offered blessing. The
        // sender name 张伟 is typed but not checked.
        assertEquals(Arrays.asList("-2", "李娜", "愿你衣着得体，万事顺意"), Arrays.asList(card().get("CardStatus"), card().get("ReceptorName"), card().get("Blessing")));
        // A popup containing share_cancel is the share panel.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_cancel));

        controller.pause().resume(); // back from the share, the card shows as waiting for the receiver
        // The wait ends once the resend button's label has changed to 查看转赠详情 after the resume.
        JobSupport.settle(() -> "查看转赠详情".contentEquals(((TextView) detail.findViewById(R.id.card_send_resend_btn)).getText()));
        assertEquals("等待对方领取", ((TextView) detail.findViewById(R.id.card_status)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSendLeftUnreceivedIsCancelledThenTheCardActivated() throws Exception {
        String phone = "13900000002";
        // A copy of PHONE's first card with CardStatus 2 is added to the other user, who then logs
        // in. The first card that user's list shows must then read 过期未领取.
        Map<String, Object> expired = new HashMap<>((Map<String, Object>) card());
        expired.put("CardStatus", "2"); // sent, and not received in its time
        server.api().addToUser(phone, "Cards", expired);
        JobSupport.logIn(server.api(), phone);
        CardDetailActivity detail = openFirstCard("过期未领取").get();
        // For an expired send, the detail offers 重新赠送.
        assertEquals("重新赠送", ((TextView) detail.findViewById(R.id.card_send_resend_btn)).getText().toString());
        tap(detail.findViewById(R.id.card_send_layout));
        // send_cancel in the send form cancels the pending send.
        detail.findViewById(R.id.send_cancel).performClick();
        // The wait needs both the server's status back at 0 and the dialog hidden, so the toast
        // read next belongs to the cancel.
        JobSupport.settle(() -> "0".equals(card(phone).get("CardStatus")) && detail.findViewById(R.id.dialogView).getVisibility() == View.GONE);
        assertEquals("已取消赠送", toast());

        tap(detail.findViewById(R.id.btn_CommitLayout)); // activating credits the card's value
        // Activation sets status 1 on the server and hides the commit button.
        JobSupport.settle(() -> "1".equals(card(phone).get("CardStatus")) && detail.findViewById(R.id.btn_CommitLayout).getVisibility() == View.GONE);
        assertEquals("兑换成功", toast());
        assertEquals("已兑换", ((TextView) detail.findViewById(R.id.card_status)).getText().toString());
        // The credit lands in PromotionBalance, not Balance, as 500.00.
        assertEquals("500.00", ((Map<?, ?>) server.api().user(phone).get("Wallet")).get("PromotionBalance"));
    }

    /** Runs action and waits until the load it starts has closed its progress dialog. */
    private static void load(Runnable action) throws InterruptedException {
        // The dialog count is taken first, so the wait needs a new dialog to have been shown and
        // the latest one to be closed. An action that shows no dialog leaves the condition false.
        int shown = ShadowDialog.getShownDialogs().size();
        action.run();
        JobSupport.settle(() -> ShadowDialog.getShownDialogs().size() > shown && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @SuppressWarnings("unchecked")
    public void listsKeepTheirCardsOnReturnAndAnUnpaidPhysicalOrderOffersPayment() throws Exception {
        String phone = PHONE; // with 1288.00 in the wallet
        // Two copies of the first card, with their own ids 9501 and 9502 and their own numbers,
        // are added, so the list is expected to reach 3.
        for (String n : List.of("1", "2")) {
            Map<String, Object> card = new HashMap<>((Map<String, Object>) card());
            card.put("CardRecordId", "950" + n);
            card.put("CardNumber", "EC2024950" + n);
            server.api().addToUser(phone, "Cards", card);
        }
        // An unpaid physical card order for 1000.00, with CouldPay 1 and status 待付款.
        server.api().addToUser(phone, "PhysicalCards", Map.of("cardOrderId", "PC3001", "cardOrderPrice", "1000.00",
                "cardOrderDesc", "置衣礼赠卡500元×2", "cardOrderImg", "{R}/appstatic/img/card-500.png", "cardOrderStatus", "待付款", "CouldPay", "1"));
        ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class, new Intent()).setup();
        CardListActivity list = controller.get();
        RecyclerView cards = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_view);
        JobSupport.settle(() -> cards.getAdapter().getItemCount() == 3);
        load(() -> controller.pause().resume()); // back from a card's detail, the list reloads
        // The reload on resume must leave 3 rows, not add the reloaded cards to those already
        // shown.
        assertEquals(3, cards.getAdapter().getItemCount());

        load(() -> list.findViewById(R.id.radio_two).performClick()); // the physical cards' orders, shown again after the e-cards tab
        load(() -> list.findViewById(R.id.radio_one).performClick());
        load(() -> list.findViewById(R.id.radio_two).performClick());
        // The second fragment holds the physical card orders, and its RecyclerView has the id
        // recycleview.
        RecyclerView orders = list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleview);
        assertEquals(1, orders.getAdapter().getItemCount());
        tap(JobSupport.row(orders, 0));
        CardDetailListActivity detail = Robolectric.buildActivity(CardDetailListActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView lines = detail.findViewById(R.id.listview);
        // The order detail's list holds 3 rows, and the second is the order's line.
        JobSupport.settle(() -> lines.getAdapter().getItemCount() == 3);
        assertEquals("置衣礼赠卡500元×2", ((TextView) JobSupport.row(lines, 1).findViewById(R.id.itemName)).getText().toString());
        assertFalse(detail.findViewById(R.id.btn_reback).isShown()); // 撤回 has no action here
        assertTrue(detail.findViewById(R.id.btn_buy).isShown());
        // The unpaid order's button reads 去付款.
        assertEquals("去付款", ((TextView) detail.findViewById(R.id.limit_btn)).getText().toString());
        JobSupport.tap(detail.findViewById(R.id.btn_buy)); // below the list, in sight
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView price = pay.findViewById(R.id.order_price);
        // The wait ends once the pay screen shows the price it loaded for this order's id.
        JobSupport.settle(() -> price.getText().toString().equals("1000.00"));
        assertEquals("1000.00", price.getText().toString()); // the card order's price, asked of the stand-in by its id
        JobSupport.tap(pay.findViewById(R.id.submit_btn)); // 立即支付 from the balance
        // Paying from the balance asks for an SMS code in a dialog that has a positive button.
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).setText(server.api().lastSmsCode(phone));
        // The code typed just before this tap is the last one the server sent to the phone.
        JobSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn));
        // 1288.00 minus 1000.00 leaves 288.00 in Balance.
        JobSupport.settle(() -> "288.00".equals(((Map<?, ?>) server.api().user(phone).get("Wallet")).get("Balance")));
        Map<?, ?> order = (Map<?, ?>) ((List<?>) server.api().user(phone).get("PhysicalCards")).get(0);
        // Once paid, the order has CouldPay 0 and status 待发货.
        assertEquals(List.of("0", "待发货"), List.of(order.get("CouldPay"), order.get("cardOrderStatus")));
    }

    /** The app's start loads the CPMS; the e-cards' 购买礼赠卡 and the physical cards' 购买 open its titled pages. */
    @Test
    public void bothBuyButtonsOpenTheirTitledPages() throws Exception {
        SysApplicationImpl.getInstance().putString("ShowPrivateProcessVersion", "3"); // the terms agreed at an earlier start
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // WelcomeActivity's start loads the app data. A non-empty physical card page URL shows it
        // has arrived.
        JobSupport.settle(() -> !SysApplicationImpl.getInstance().getAppData().getMPhysicalCardH5().getmHtmlUrl().isEmpty());
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> true);
        // Both pages are expected on the local server's address and port.
        String root = "http://127.0.0.1:" + server.api().port();
        // Tab 0 is the e-cards and tab 1 the physical cards, which is reached through radio_two
        // with its load awaited. Each tab's submit_jumpH5 starts a screen carrying the page as
        // IntentSerialObject.
        for (int tab = 0; tab < 2; tab++) {
            if (tab == 1) load(() -> list.findViewById(R.id.radio_two).performClick());
            tap(list.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.submit_jumpH5));
            YBRImageDataWithHtml page = (YBRImageDataWithHtml) shadowOf(list).getNextStartedActivity().getSerializableExtra("IntentSerialObject");
            assertEquals(tab == 0 ? "购买礼赠卡" : "购买实体卡", page.getmHtmlTitle());
            assertEquals(root + (tab == 0 ? "/wx/ecard.html" : "/wx/physicalCard.html"), page.getmHtmlUrl());
        }
    }

    @Test
    public void sendingWithoutReceiverShowsServersMessage() throws Exception {
        CardDetailActivity detail = openFirstCard().get();
        tap(detail.findViewById(R.id.card_send_layout));
        // Confirming without typing a receiver gets 请输入收礼人, and the card stays at status 0.
        detail.findViewById(R.id.positiveBtn).performClick();
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入收礼人", toast());
        assertEquals("0", card().get("CardStatus"));
    }

    /** The list's 置衣礼赠卡记录 shows the cards sent; drawn up, it adds a card sent since, once. */
    @Test
    @SuppressWarnings("unchecked")
    public void recordAddsACardSentSinceWhenDrawnUp() throws Exception {
        // A copy of the unused card with status -2 goes in as a sent card.
        Map<String, Object> sent = new HashMap<>((Map<String, Object>) card()); // after the unused card
        sent.put("CardStatus", "-2");
        server.api().addToUser(PHONE, "Cards", sent);
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, new Intent()).setup().get();
        // The wait ends once the list has laid out its record icon.
        JobSupport.settle(() -> list.findViewById(R.id.icon_notice) != null);
        tap(list.findViewById(R.id.icon_notice));
        SimpleFragmentActivity record = Robolectric.buildActivity(SimpleFragmentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView cards = record.findViewById(R.id.recycleview);
        JobSupport.settle(() -> cards.getAdapter().getItemCount() > 0);
        // The record shows only the sent card, not the unused one.
        assertEquals(1, cards.getAdapter().getItemCount());

        Map<String, Object> later = new HashMap<>(sent);
        // The new number keeps this card distinct from the one already sent.
        later.put("CardNumber", "EC20249602");
        server.api().addToUser(PHONE, "Cards", later); // sent since
        int[] at = new int[2];
        cards.getLocationInWindow(at);
        // The drag starts at the list's centre in window coordinates. It moves up 50 px every 50
        // ms over six steps, 300 px in all, and is dispatched from the root view so the list's
        // parents see it too.
        float x = at[0] + cards.getWidth() / 2f, y = at[1] + cards.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step <= 6; step++) { // a finger drawing the list up
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cards.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50L * step, action, x, y - 50 * step, 0));
        }
        JobSupport.settle(() -> cards.getAdapter().getItemCount() > 1);
        // Exactly 2 after the pull: the card sent since is added once, not duplicated.
        assertEquals(2, cards.getAdapter().getItemCount());
    }
}
