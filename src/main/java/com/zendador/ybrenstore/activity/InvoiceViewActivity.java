/*
 * Shows the details of one invoice for the order held in SysApplicationImpl's shared object data.
 * onCreate binds every view and then passes the handler, that order and the cInvoiceData instance
 * to DataRequestUtil.loadInvoiceDetail. On message 1071 the handler reads cInvoiceData, chooses
 * which sections to show from its invoice type, and fills every text field. The same cInvoiceData
 * supplies the page address and title when invoice_view_dianzi is tapped, so its contents at tap
 * time decide what WebViewActivity opens.
 */
package com.zendador.ybrenstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoiceViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView invoice_type;
	private TextView invoice_money;
	private TextView invoice_mailcompany;
	private TextView invoice_mailcode;
	private TextView invoice_mailstatus;
	private TextView invoice_name;
	private TextView invoice_num;
	private TextView invoice_bankname;
	private TextView invoice_bankcode;
	private TextView invoice_companyaddress;
	private TextView invoice_companyphone;
	private TextView invoice_mailname;
	private TextView invoice_mailphone;
	private TextView invoice_mailaddress;

	private View moreLayout;
	private View invoice_mail_layout;
	private View invoice_mail_layout2;

	private View invoice_status_layout;
	private View invoice_dianzi_cellphonelayout;
	private View invoice_dianzi_describe;
	private TextView invoice_dianzi_cellphone;
	private View money_layout;
	private View imvoice_num_layout;

	/**
	 * Read from the application-wide shared object in onCreate. If that object is not a
	 * YBROrderData, the cast throws there and no detail request is made.
	 */
	private YBROrderData tOrder;

	/**
	 * A single instance shared by the detail request, the handler and onClick. It is never
	 * replaced, so all three see the same fields.
	 */
	private YBRInvoiceData cInvoiceData = new YBRInvoiceData();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sections are decided before any text is set. money_layout is shown for a non-blank
			// amount other than "0", while " 0 " trims to "0" and leaves it as it was. Type "3"
			// later hides it again.
			case 1071:
				if (cInvoiceData.getmAmount() != null && cInvoiceData.getmAmount().trim().length() > 0
						&& !cInvoiceData.getmAmount().trim().equals("0")) {
					money_layout.setVisibility(View.VISIBLE);
				}
				// The number row follows the invoice number exactly: shown when non-blank, hidden
				// otherwise.
				if (cInvoiceData.getmInvoiceNum() != null
						&& cInvoiceData.getmInvoiceNum().trim().length() > 0) {
					imvoice_num_layout.setVisibility(View.VISIBLE);
				} else {
					imvoice_num_layout.setVisibility(View.GONE);
				}
				// Type "2" shows moreLayout and both mail sections and hides the phone row. Type
				// "1" does the same but hides moreLayout.
				if (cInvoiceData.getmInvoiceType() != null
						&& cInvoiceData.getmInvoiceType().equals("2")) {
					moreLayout.setVisibility(View.VISIBLE);
					invoice_mail_layout2.setVisibility(View.VISIBLE);
					invoice_mail_layout.setVisibility(View.VISIBLE);
					invoice_type.setText("增值税专票");
					invoice_dianzi_cellphonelayout.setVisibility(View.GONE);
				} else if (cInvoiceData.getmInvoiceType() != null
						&& cInvoiceData.getmInvoiceType().equals("1")) {
						moreLayout.setVisibility(View.GONE);
					invoice_mail_layout.setVisibility(View.VISIBLE);
					invoice_mail_layout2.setVisibility(View.VISIBLE);
					invoice_type.setText("纸质普票");
					invoice_dianzi_cellphonelayout.setVisibility(View.GONE);
				} else if (cInvoiceData.getmInvoiceType() != null
						&& cInvoiceData.getmInvoiceType().equals("3")) {
				
					// Type "3" hides invoice_mail_layout and moreLayout and shows the phone row
					// and description instead. The status row appears only when the trimmed status
					// equals "开票成功". Any other or null type leaves section visibility and the type
					// label unchanged.
					invoice_mail_layout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					if (cInvoiceData.getmStatus() != null
							&& cInvoiceData.getmStatus().trim().equals("开票成功")) {
						invoice_status_layout.setVisibility(View.VISIBLE);

					}
					// Comes after the amount check, so for this type the money row ends hidden
					// whatever the amount.
					money_layout.setVisibility(View.GONE);

					invoice_dianzi_cellphonelayout.setVisibility(View.VISIBLE);
					invoice_dianzi_describe.setVisibility(View.VISIBLE);
					invoice_dianzi_cellphone.setText(cInvoiceData.getmRecipientCellphone());
					invoice_type.setText("电子普票");
				}
				// Every text is filled regardless of type, so hidden sections still hold their
				// values.
				invoice_money.setText("￥" + cInvoiceData.getmAmount());
				invoice_mailcode.setText(cInvoiceData.getmExpressNum());
				invoice_mailcompany.setText(cInvoiceData.getmExpressCompany());
				invoice_mailstatus.setText(cInvoiceData.getmStatus());
				invoice_name.setText(cInvoiceData.getmInvoiceTitle());
				invoice_num.setText(cInvoiceData.getmInvoiceNum());
				invoice_bankname.setText(cInvoiceData.getmBank());
				invoice_bankcode.setText(cInvoiceData.getmBankAccount());
				invoice_companyaddress.setText(cInvoiceData.getmCompanyAddr());
				invoice_companyphone.setText(cInvoiceData.getmCompanyCellphone());
				invoice_mailname.setText(cInvoiceData.getmRecipient());

				invoice_mailphone.setText(cInvoiceData.getmRecipientCellphone());
				invoice_mailaddress.setText(cInvoiceData.getmRecipientAddr());
				break;
			}
		}
	};

	/**
	 * BaseActivity accessor for this screen's handler. loadInvoiceDetail in onCreate receives the
	 * field's value at that moment, so a handler set afterwards is not the one passed to that
	 * call.
	 */
	@Override
	public Handler getMHandler() {
		return handler;
	}

	@Override
	public void setMHandler(Handler mHandler) {
		handler = mHandler;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InvoiceViewActivity.this.finish();
			break;
		// Opens WebViewActivity with a YBRImageDataWithHtml under the "IntentSerialObject" key.
		// Before the detail message arrives, its address and title are whatever cInvoiceData holds
		// at that point.
		case R.id.invoice_view_dianzi: {
			Intent intent = new Intent(InvoiceViewActivity.this, WebViewActivity.class);
			YBRImageDataWithHtml domain = new YBRImageDataWithHtml();
			domain.setmHtmlUrl(cInvoiceData.getmHtmlUrl());
			domain.setmHtmlTitle(cInvoiceData.getmHtmlTitle());
			intent.putExtra("IntentSerialObject", domain);
			startActivity(intent);

		}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoiceview_layout);
		try {
			View actionbarCustom = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView title = (TextView) actionbarCustom.findViewById(R.id.title);

			actionbarCustom.findViewById(R.id.back).setOnClickListener(this);

			title.setText("查看发票");
			tOrder = (YBROrderData) SysApplicationImpl.getInstance().getObjectData();
			moreLayout = findViewById(R.id.moreLayout);
			invoice_dianzi_describe = findViewById(R.id.invoice_dianzi_describe);
			invoice_mail_layout = findViewById(R.id.invoice_mail_layout);
			invoice_mail_layout2 = findViewById(R.id.invoice_mail_layout2);
			findViewById(R.id.invoice_view_dianzi).setOnClickListener(this);
			invoice_dianzi_cellphone = (TextView) findViewById(R.id.invoice_dianzi_cellphone);
			imvoice_num_layout = findViewById(R.id.imvoice_num_layout);
			invoice_status_layout = findViewById(R.id.invoice_status_layout);
			invoice_dianzi_cellphonelayout = findViewById(R.id.invoice_dianzi_cellphonelayout);
			money_layout = findViewById(R.id.money_layout);
			invoice_type = (TextView) findViewById(R.id.invoice_type);
			invoice_money = (TextView) findViewById(R.id.invoice_money);
			invoice_mailcompany = (TextView) findViewById(R.id.invoice_mailcompany);

			invoice_mailcode = (TextView) findViewById(R.id.invoice_mailcode);

			invoice_mailstatus = (TextView) findViewById(R.id.invoice_mailstatus);

			invoice_name = (TextView) findViewById(R.id.invoice_name);

			invoice_num = (TextView) findViewById(R.id.invoice_num);

			invoice_bankname = (TextView) findViewById(R.id.invoice_bankname);

			invoice_bankcode = (TextView) findViewById(R.id.invoice_bankcode);

			invoice_companyaddress = (TextView) findViewById(R.id.invoice_companyaddress);

			invoice_companyphone = (TextView) findViewById(R.id.invoice_companyphone);

			invoice_mailname = (TextView) findViewById(R.id.invoice_mailname);

			invoice_mailphone = (TextView) findViewById(R.id.invoice_mailphone);

			invoice_mailaddress = (TextView) findViewById(R.id.invoice_mailaddress);

			DataRequestUtil.loadInvoiceDetail(InvoiceViewActivity.this, handler, tOrder,
					cInvoiceData);
		} catch (Exception e) {
			// Setup failures are caught and the activity stays open; unlike the invoice list
			// screen, there is no redirect.
			if (!AppConfig.isDebug()) e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(InvoiceViewActivity.class.getName());
	}
}
