/*
 * Drives the wallet screens against a local API server that the rule runs for one logged-in
 * account, checking each result both on screen and in the server's own user record through
 * wallet(). Each withdrawal test goes through fillWithdrawal, which opens the wallet list, waits
 * for its balance, opens the withdrawal screen from the list, fills and submits the form, and
 * returns once the server has issued an SMS code. enterCode then answers the code dialog. Every
 * JobSupport.settle call is given the state the next step depends on, so steps never run ahead of
 * server answers.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.base.widget.HeaderRecyclerView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A withdrawal lowers the server's balance and shows as a wallet record; a wrong SMS code shows the
 *  server's message; a recharge through the payment stand-in leaves the balance as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class WalletJobTest {
    /**
     * The account the rule logs in; wallet() and lastSmsCode read this same account on the server.
     */
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);
    /**
     * Set by fillWithdrawal so a test can later pause and resume the very list the withdrawal was
     * started from.
     */
    private ActivityController<WalletListActivity> listScreen;

    /**
     * Reads the text from the latest toast's own view by its itemValue id, so it throws a
     * NullPointerException if no toast has been shown yet.
     */
    private static String toast() { return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString(); }

    /**
     * Balances in this map are compared as strings such as "900.00".
     */
    private Map<String, Object> wallet() { return (Map<String, Object>) server.api().user(PHONE).get("Wallet"); }

    /** The withdrawal screen as the wallet list's "withdraw" opens it, its notice closed and the form filled,
     *  bank typed after the name the card number's prefix fills in. */
    private WalletCheckOutActivity fillWithdrawal(String amount, String cardNumber, String bank) throws Exception {
        listScreen = Robolectric.buildActivity(WalletListActivity.class, new Intent()).setup();
        WalletListActivity list = listScreen.get();
        TextView cash = list.findViewById(R.id.wallet_count_cash);
        // The tests assume the account starts with 1000.00 in cash; tapping before this figure
        // arrives would act on an unloaded screen.
        JobSupport.settle(() -> cash.getText().toString().equals("1000.00"));
        list.findViewById(R.id.listview).findViewById(R.id.wallet_count_cash_layout).performClick();
        // Robolectric only records the start, so the withdrawal screen is built by hand from the
        // list's own intent, extras included.
        WalletCheckOutActivity out = Robolectric.buildActivity(WalletCheckOutActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The notice dialog has to be closed before the form can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        JobSupport.settle(() -> ((TextView) out.findViewById(R.id.wallet_count_cash_count)).getText().toString().equals("1000.00 元"));
        ((EditText) out.findViewById(R.id.wallet_checkout_count)).setText(amount);
        ((EditText) out.findViewById(R.id.wallet_checkout_name)).setText("张伟");
        EditText card = out.findViewById(R.id.wallet_checkout_bankcode);
        // Typing one character at a time lets the field's listeners react to each change; the bank
        // field is then appended to, so an empty bank keeps whatever the card number filled in.
        for (char c : cardNumber.toCharArray()) card.append(String.valueOf(c));
        ((EditText) out.findViewById(R.id.wallet_checkout_bankname)).append(bank);
        ((EditText) out.findViewById(R.id.wallet_checkout_city)).setText("北京");
        // Submitting makes the server issue an SMS code, which the wait below watches for.
        out.findViewById(R.id.checkout_btn).performClick();
        JobSupport.settle(() -> server.api().lastSmsCode(PHONE) != null);
        return out;
    }

    /**
     * Relies on the code dialog being the most recently shown dialog.
     */
    private static void enterCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(code);
        dialog.findViewById(R.id.positiveBtn).performClick();
    }

    @Test
    public void withdrawalLowersTheBalanceAndAddsARecord() throws Exception {
        // Worked numbers: 1000.00 minus 100 leaves 900.00 on the server.
        WalletCheckOutActivity out = fillWithdrawal("100", "6222021234567890128", "");
        enterCode(server.api().lastSmsCode(PHONE));
        // The withdrawal screen finishes only after the server has accepted the code.
        JobSupport.settle(out::isFinishing);
        assertEquals("900.00", wallet().get("CashBalance"));
        WalletListActivity list = listScreen.pause().resume().get(); // back on the wallet list
        HeaderRecyclerView rows = list.findViewById(R.id.listview);
        TextView cash = list.findViewById(R.id.wallet_count_cash);
        // The rows and the header figure can arrive separately, so both are waited for.
        JobSupport.settle(() -> rows.getAdapter().getItemCount() > 0 && cash.getText().toString().equals("900.00"));
        assertEquals("900.00", cash.getText().toString());
        View row = JobSupport.row(rows, 0);
        assertEquals("提现", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("-100.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
    }

    @Test
    public void theBankNameOfAnUnlistedCardIsTyped() throws Exception {
        // A card number whose prefix fills in no bank name, so the bank is typed.
        WalletCheckOutActivity out = fillWithdrawal("100", "6230615572088130", "中国银行");
        EditText bank = out.findViewById(R.id.wallet_checkout_bankname);
        assertTrue(bank.isShown());
        // The typed bank field is expected at the card field's full width.
        assertEquals(out.findViewById(R.id.wallet_checkout_bankcode).getWidth(), bank.getWidth());
        assertEquals("银行名称", bank.getHint().toString());
        enterCode(server.api().lastSmsCode(PHONE));
        JobSupport.settle(out::isFinishing);
        assertEquals("900.00", wallet().get("CashBalance"));
    }

    @Test
    public void rechargeNotPaidLeavesTheBalance() throws Exception {
        WalletChargeActivity charge = Robolectric.buildActivity(WalletChargeActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> ((GridView) charge.findViewById(R.id.gridGallery)).getCount() > 0);
        // In tests the payment does not go through and the screen shows a failure toast.
        charge.findViewById(R.id.pay_alipay).performClick();
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", toast());
        // The recharge balance, separate from CashBalance, keeps its starting 1288.00.
        assertEquals("1288.00", wallet().get("Balance"));
    }

    @Test
    public void figuresAnsweredBeforeTheListIsLaidOutShowInItsHeader() throws Exception {
        // Switches to another account, whose figures are expected to be zero.
        JobSupport.logIn(server.api(), "13900000002");
        ActivityController<WalletListActivity> controller = Robolectric.buildActivity(WalletListActivity.class, new Intent())
                .create().start().postCreate(null).resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closing marks that the answers have been handled.
        JobSupport.settle(() -> !loading.isShowing());
        WalletListActivity list = controller.visible().get();
        assertEquals("0.00", ((TextView) list.findViewById(R.id.wallet_count)).getText().toString());
        assertEquals("0.00", ((TextView) list.findViewById(R.id.wallet_count_cash)).getText().toString());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void paidRechargeShowsWhatItRelates() throws Exception {
        WalletChargeActivity charge = Robolectric.buildActivity(WalletChargeActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> ((GridView) charge.findViewById(R.id.gridGallery)).getCount() > 0);
        ChargeSuccessActivity success = Robolectric.buildActivity(ChargeSuccessActivity.class, JobSupport.paid(charge)).setup().get();
        RecyclerView goods = success.findViewById(R.id.gridGallery);
        JobSupport.settle(() -> goods.getAdapter().getItemCount() > 0);
        assertEquals("500.00", ((TextView) success.findViewById(R.id.charge_count)).getText().toString());
        assertTrue(goods.getAdapter().getItemCount() > 0);
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        fillWithdrawal("100", "6222021234567890128", "");
        // Picks a code sure to differ from the issued one: "0000" unless that was issued, then
        // "1111".
        enterCode("0000".equals(server.api().lastSmsCode(PHONE)) ? "1111" : "0000");
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null && toast().equals("验证码错误"));
        assertEquals("验证码错误", toast());
        // A rejected code leaves the cash balance at 1000.00.
        assertEquals("1000.00", wallet().get("CashBalance"));
    }
}
