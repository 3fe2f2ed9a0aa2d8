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
import com.zendador.ybrenstore.data.model.InvoiceData;
import com.zendador.ybrenstore.data.model.OrderData;
import com.zendador.ybrenstore.data.model.WebPageData;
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

	private OrderData tOrder;

	private InvoiceData cInvoiceData = new InvoiceData();

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1071:
				if (cInvoiceData.getMoney() != null && cInvoiceData.getMoney().trim().length() > 0
						&& !cInvoiceData.getMoney().trim().equals("0")) {
					money_layout.setVisibility(View.VISIBLE);
				}
				if (cInvoiceData.getInvoiceNum() != null
						&& cInvoiceData.getInvoiceNum().trim().length() > 0) {
					imvoice_num_layout.setVisibility(View.VISIBLE);
				} else {
					imvoice_num_layout.setVisibility(View.GONE);
				}
				if (cInvoiceData.getInvoiceType() != null
						&& cInvoiceData.getInvoiceType().equals("2")) {
					moreLayout.setVisibility(View.VISIBLE);
					invoice_mail_layout2.setVisibility(View.VISIBLE);
					invoice_mail_layout.setVisibility(View.VISIBLE);
					invoice_type.setText("增值税专票");
					invoice_dianzi_cellphonelayout.setVisibility(View.GONE);
				} else if (cInvoiceData.getInvoiceType() != null
						&& cInvoiceData.getInvoiceType().equals("1")) {
						moreLayout.setVisibility(View.GONE);
					invoice_mail_layout.setVisibility(View.VISIBLE);
					invoice_mail_layout2.setVisibility(View.VISIBLE);
					invoice_type.setText("纸质普票");
					invoice_dianzi_cellphonelayout.setVisibility(View.GONE);
				} else if (cInvoiceData.getInvoiceType() != null
						&& cInvoiceData.getInvoiceType().equals("3")) {
				
					invoice_mail_layout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					moreLayout.setVisibility(View.GONE);
					if (cInvoiceData.getStatus() != null
							&& cInvoiceData.getStatus().trim().equals("开票成功")) {
						invoice_status_layout.setVisibility(View.VISIBLE);

					}
					money_layout.setVisibility(View.GONE);

					invoice_dianzi_cellphonelayout.setVisibility(View.VISIBLE);
					invoice_dianzi_describe.setVisibility(View.VISIBLE);
					invoice_dianzi_cellphone.setText(cInvoiceData.getPhone());
					invoice_type.setText("电子普票");
				}
				invoice_money.setText("￥" + cInvoiceData.getMoney());
				invoice_mailcode.setText(cInvoiceData.getMailCode());
				invoice_mailcompany.setText(cInvoiceData.getMailCompany());
				invoice_mailstatus.setText(cInvoiceData.getStatus());
				invoice_name.setText(cInvoiceData.getName());
				invoice_num.setText(cInvoiceData.getInvoiceNum());
				invoice_bankname.setText(cInvoiceData.getBankName());
				invoice_bankcode.setText(cInvoiceData.getBankCode());
				invoice_companyaddress.setText(cInvoiceData.getCompanyAddress());
				invoice_companyphone.setText(cInvoiceData.getCompanyPhone());
				invoice_mailname.setText(cInvoiceData.getMailName());

				invoice_mailphone.setText(cInvoiceData.getPhone());
				invoice_mailaddress.setText(cInvoiceData.getMailAddress());
				break;
			}
		}
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InvoiceViewActivity.this.finish();
			break;
		case R.id.invoice_view_dianzi: {
			Intent intent = new Intent(InvoiceViewActivity.this, WebViewActivity.class);
			WebPageData domain = new WebPageData();
			domain.setUrl(cInvoiceData.getUrl());
			domain.setTitle(cInvoiceData.getTitle());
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
			tOrder = (OrderData) SysApplicationImpl.getInstance().getOrder();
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
