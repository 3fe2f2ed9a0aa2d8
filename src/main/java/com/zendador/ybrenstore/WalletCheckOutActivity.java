/*
 * Lets a logged-in user withdraw wallet cash to a bank card. On creation it requests the wallet
 * balance and the supported bank list through YBRWalletDataRequests, and it shows a one-button
 * notice dialog. The balance is requested again on every resume. The checkout button checks the
 * amount, account name, card number and bank name on the device, then opens an SMS-code dialog
 * that requests a code at once. That dialog's submit listener calls submitWithdraw, which checks
 * the fields again and sends the withdraw request while a progress dialog shows. Results arrive
 * through callback objects built around this activity.
 */
package com.zendador.ybrenstore;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.Money;
import com.zendador.ybrenstore.util.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class WalletCheckOutActivity extends BaseActivity {
	
	View rootView;
	private DisplayMetrics displayMetrics;
	/**
	 * Withdrawable balance as a decimal string, compared as a float with the entered amount. While
	 * it is null, every withdrawal is refused as exceeding the balance.
	 */
	String availableAmount;
	TextView cashCountView;
	private EditText accountNameInput;
	EditText bankCodeInput;
    AutoCompleteTextView bankNameInput;
    ArrayAdapter<String> bankNameAdapter;
    Map<String, String> bankCodes = new HashMap<String, String>();
    /**
     * Holds the bank names accepted at checkout. A name that is not a key is rejected before the
     * SMS dialog opens, so while this map is empty no withdrawal can start.
     */
    private Map<String, String> bankNameMap = new HashMap<String, String>();
    private EditText amountInput;
    /**
     * Assigned only when the SMS dialog is built, so setCheckCodeState must not run before
     * showSmsCodeDialog.
     */
    CheckBox checkCodeButton;
    Timer countdownTimer;
    int countdown;
	
	Handler dataHandler = new WalletCheckOutHandler(this);
    Handler messageHandler = new CheckOutMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_checkout);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// A failure anywhere in building the title, views, requests or notice sends the user to
		// jumpToTab instead of leaving a half-built screen. The stack trace is printed only
		// outside release builds.
		try {
		View titleBar = setCustomActionBarLayout(R.layout.actionbar_default);
        TextView titleView = (TextView) titleBar.findViewById(R.id.title);
        titleView.setText("钱包提现");

        // The view fields must be assigned here before any callback or click can read them.
        initViews();
        loadWalletInfo();
        loadBankInfo();
        
		// Shown on every creation with a single positive button. Its listener receives both the
		// activity and this dialog.
		AlertDialogCustom noticeAlert = AlertDialogCustom.getInstance(this, EnumDialog.btn_text1, false);
        noticeAlert.setTitleText("温馨提示");
		noticeAlert.setMessage("申请提现后您的赠送金额将会被清空，请您谨慎操作！");
		noticeAlert.setPositiveBtnText("知道了");
		noticeAlert.setPositiveBtnClickListen(new ConfirmDialogClickListener(this, noticeAlert));
		noticeAlert.show();
		} catch (Exception e) {
			if (DebugFlags.isRelease() || DebugFlags.isRelease()) {
			} else {
				e.printStackTrace();
			}
			
			jumpToTab();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initViews() {
		cashCountView = (TextView) findViewById(R.id.wallet_count_cash);
		bankCodeInput = (EditText) findViewById(R.id.wallet_checkout_bankcode);
		bankNameInput = (AutoCompleteTextView) findViewById(R.id.wallet_checkout_bankname);
		accountNameInput = (EditText) findViewById(R.id.wallet_checkout_name);
		amountInput = (EditText) findViewById(R.id.wallet_checkout_count);
		Money.setPricePoint(amountInput);
		bankCodeInput.addTextChangedListener(new BankCodeTextWatcher(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the analytics start and end pair
		// up.
		MobclickAgent.onPageEnd("钱包提现");
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("钱包提现");
	    MobclickAgent.onResume(this);
	    // Fetching the balance on each resume means the limit check uses a fresh value after the
	    // user returns to this screen.
	    try {
		loadWalletInfo();
		} catch (Exception e) {
			if (DebugFlags.isRelease() || DebugFlags.isRelease()) {
			} else {
				e.printStackTrace();
			}
			
			jumpToTab();
		}
	}

	@Override
	public void myClickHandler(View target) {
		String accountName, amount, bankCode, bankName;
		switch (target.getId()) {
		case R.id.back:
			finish();
            break;
        case R.id.checkout_btn:
        	// Every field is trimmed, so input made only of spaces counts as empty.
        	amount = amountInput.getText().toString().trim();
        	accountName = accountNameInput.getText().toString().trim();
        	bankCode = bankCodeInput.getText().toString().trim();
        	bankName = bankNameInput.getText().toString().trim();

        	if (amount.length() < 1) {
        		Toaster.getInstance().displayToast("请输入提现金额");
        		return ;
        	}
        	
        	// Float.valueOf throws on non-numeric text, and that case is reported as a format
        	// error. Only an amount strictly greater than the balance is refused: "150.5" against
        	// "100" fails, while "100" against "100" passes.
        	try {
        		if (availableAmount == null
        				|| Float.valueOf(amount) > Float.valueOf(availableAmount)) {
        			Toaster.getInstance().displayToast("提现金额不能大于可提现金额");
            		return ;
            	}
        	} catch (Exception e) {
        		Toaster.getInstance().displayToast("提现金额格式错误");
        		return ;
        	}
        	
        	if (accountName.length() < 1) {
        		Toaster.getInstance().displayToast("请输入账号姓名");
        		return ;
        	}

        	if (bankCode.length() < 1) {
        		Toaster.getInstance().displayToast("请输入银行卡号");
        		return ;
        	}

        	// Only the length is checked. A number of exactly 16 or 19 characters passes, so an
        	// 18-digit number is rejected.
        	if (bankCode.length() != 16 && bankCode.length() != 19) {
        		Toaster.getInstance().displayToast("请输入正确银行卡号");
        		return ;
        	}
        	
        	if (bankName.length() < 1) {
        		Toaster.getInstance().displayToast("请输入银行名称");
        		return ;
        	}

        	// The name must match a key exactly, after trimming.
        	if (!bankNameMap.containsKey(bankName)) {
        		Toaster.getInstance().displayToast("该银行暂不支持提现，请输入正确的银行名称");
        		return ;
        	}
        	
        	// Every check has passed, but the request itself waits for the SMS code typed into the
        	// dialog.
        	showSmsCodeDialog();
            break;

		default:
			break;
		}
	}

	/**
	 * Called with the code from the SMS dialog. It reads the fields again at submit time instead
	 * of reusing the values checked in myClickHandler, then repeats the amount, name and card
	 * checks before sending.
	 */
	final void submitWithdraw(String messageCode) {

    	String amount = amountInput.getText().toString().trim();
    	String accountName = accountNameInput.getText().toString().trim();
    	String bankCode = bankCodeInput.getText().toString().trim();
    	String bankName = bankNameInput.getText().toString().trim();

    	if (amount.length() < 1) {
    		Toaster.getInstance().displayToast("请输入提现金额");
    		return ;
    	}
    	// Uses the same strictly-greater limit as the click handler.
    	if (availableAmount == null
    			|| Float.valueOf(amount) > Float.valueOf(availableAmount)) {
    		Toaster.getInstance().displayToast("提现金额不能大于可提现金额");
    		return ;
    	}
    	
    	if (accountName.length() < 1) {
    		Toaster.getInstance().displayToast("请输入账号姓名");
    		return ;
    	}
    	if (bankCode.length() < 1) {
    		Toaster.getInstance().displayToast("请输入银行卡号");
    		return ;
    	}
    	if (bankCode.length() != 16 && bankCode.length() != 19) {
    		Toaster.getInstance().displayToast("请输入正确银行卡号");
    		return ;
    	}
    	if (bankName.length() < 1) {
    		Toaster.getInstance().displayToast("请输入银行名称");
    		return ;
    	}

		requestWithdraw(amount, accountName, bankCode, bankName, messageCode);
	}
	
	private void loadWalletInfo() {
		// Without a login the request is skipped and nothing is shown. The withdraw and bank-list
		// requests use the same check.
		if (!checkLogin(false)) {
			return ;
		}
		
		new YBRWalletDataRequests().requestGetWalletInfoById(new WalletInfoCallback3(this));
	}

	private void requestWithdraw(String amount, String accountName, String bankCode, String bankName, String messageCode) {
		
		if (!checkLogin(false)) {
			return ;
		}
		
        // The progress dialog is shown before the request starts and is handed to the callback
        // together with the activity.
        AlertDialogCustom progress = AlertDialogCustom.getInstance(this, EnumDialog.progress, false);
        progress.setMessage("加载中");
        progress.show();
    	new YBRWalletDataRequests().requestWithdrawApply(amount, accountName, bankCode, bankName, messageCode, new WithdrawApplyCallback(this, progress));
	}

	/**
	 * When enabled, the button is unchecked and clickable. When disabled, it is checked and not
	 * clickable. A null msg restores the default label from resources; any other msg replaces the
	 * label.
	 */
	public void setCheckCodeState(boolean enable, String msg) {
		checkCodeButton.setChecked(!enable);
		checkCodeButton.setClickable(enable);
		
		if (msg == null) {
			checkCodeButton.setText(R.string.get_check_code);
		} else {
			checkCodeButton.setText(msg);
		}
	}

	private void loadBankInfo() {

		if (!checkLogin(false)) {
			return ;
		}
		
		// Both maps go to the request together with its callback. bankNameMap then drives the
		// bank-name check in myClickHandler.
		new YBRWalletDataRequests().getBankInfo(this.bankCodes, this.bankNameMap,
				new BankInfoCallback(this));
	}

	private void showSmsCodeDialog() {
        // The dialog cannot be cancelled with the back key or by touching outside it, so only its
        // own buttons close it.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own drawing show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View messageCodeDialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_checkout_messagecode, null);
        Button positiveBtn = (Button) messageCodeDialogView
    			.findViewById(R.id.positiveBtn);
        // Each opening replaces this field, so later state changes apply to the newest dialog's
        // button.
        checkCodeButton = (CheckBox) messageCodeDialogView
    			.findViewById(R.id.get_checkcode_btn);
        checkCodeButton.setOnClickListener(new CheckCodeClickListener(this));
        Button negativeBtn = (Button) messageCodeDialogView
    			.findViewById(R.id.negativeBtn);
        EditText message = (EditText) messageCodeDialogView.findViewById(R.id.message);

        // The submit listener gets the code field and the dialog. Cancel gets the dialog.
        positiveBtn.setOnClickListener(new SubmitClickListener(this, message, dialog));
        negativeBtn.setOnClickListener(new CancelClickListener2(this, dialog));

        // The code is requested as soon as the dialog is built, before it is shown.
        requestSmsCode();
        
    	dialog.show();
    	dialog.setContentView(messageCodeDialogView);
    }

	/**
	 * Package-visible so the listener classes built around this activity can request a code again.
	 */
	final void requestSmsCode() {
		new YBRWalletDataRequests().sendWithdrawSms(new SmsCodeCallback(this));
	}

}
