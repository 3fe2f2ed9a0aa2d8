/*
 * Collects the title, recipient name, phone, address and optional tax number for a regular
 * invoice, and submits them. setInvoiceInfo supplies earlier data, which fillForm writes into the
 * fields on every resume and after a failed submit. onCreateView binds the fields and reads the
 * YBRInvoiceData from SysApplicationImpl into orderInfo. submitInvoice validates the input, builds
 * a new YBRInvoiceData, copies it into orderInfo and sends orderInfo with handler5. Message 1071
 * then finishes the activity with RESULT_OK, and 1072 shows the error.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData;
import com.zendador.base.util.ToastUtil;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoicePutongFragment extends BaseFragment implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private EditText taxNumEdit,titleEdit,receiverNameEdit,receiverPhoneEdit,receiverAddressEdit;
	private RadioGroup typeGroup;
	private View taxNumLayout;
	YBRInvoiceData invoiceInfo;
	private YBRInvoiceData orderForm;
	private YBRInvoiceData orderInfo;
	public Handler handler5 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 113: // 刷新
				fillForm();
				break;
			case 1071: // 提交成功

				if (orderInfo != null && orderInfo.getmOrderPosition() == 3) {
					ToastUtil.getInstance().show("发票申请成功");

				}
				// The toast appears only for order position 3, and setting the result and
				// finishing are skipped when the fragment is detached.
				if (getActivity() == null) {
					break;
				}
				Intent date = new Intent();
				getActivity().setResult(getActivity().RESULT_OK, date);
				getActivity().finish();
				break;
			case 1072: // 失败，显示错误信息
				ToastUtil.getInstance().show((String) msg.obj);
				// After a failure the fields are reset from invoiceInfo when it is set, so
				// anything the user typed since is replaced.
				fillForm();
				break;
			}
		};
	};

	public void fillForm() {
		// With no invoiceInfo the fields keep whatever they already hold.
		if (invoiceInfo != null) {
			titleEdit.setText(invoiceInfo.getmInvoiceTitle());
			receiverNameEdit.setText(invoiceInfo.getmRecipient());
			receiverPhoneEdit.setText(invoiceInfo.getmRecipientCellphone());
			receiverAddressEdit.setText(invoiceInfo.getmRecipientAddr());
			// A tax number that is non-blank after trim selects the second radio button.
			// performClick also fires onCheckedChanged, which sets the tax layout visibility
			// again. A number of " " trims to empty, so the first button is chosen and the layout
			// is hidden.
			if (invoiceInfo.getmInvoiceNum() != null && invoiceInfo.getmInvoiceNum().toString().trim().length()>0) {
				taxNumLayout.setVisibility(View.VISIBLE);
				taxNumEdit.setText(invoiceInfo.getmInvoiceNum()  );
				typeGroup.getChildAt(1).performClick();
			}
			else {
				typeGroup.getChildAt(0).performClick();
				taxNumLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	public void submitInvoice() {

		// The four required fields are checked in order, and only the first empty one is reported.
		// Text made only of spaces counts as empty, but the values stored below are not trimmed,
		// so " Acme " passes and is saved with its spaces.
		if (titleEdit.getText().toString().trim().length() < 1) {
			ToastUtil.getInstance().show("发票抬头不能为空");
			return;
		}
		
		if (receiverNameEdit.getText().toString().trim().length() < 1) {
			ToastUtil.getInstance().show("收件人姓名不能为空");
			return;
		}
		
		if (receiverPhoneEdit.getText().toString().trim().length() < 1) {
			ToastUtil.getInstance().show("收件人手机号不能为空");
			return;
		}
		

		if (receiverAddressEdit.getText().toString().trim().length() < 1) {
			ToastUtil.getInstance().show("收件地址不能为空");
			return;
		}
		
		// A new local object shadows the orderForm field; the order id is the only value taken
		// from orderInfo.
		YBRInvoiceData orderForm = new YBRInvoiceData();
		orderForm.setmInvoiceTitle(titleEdit.getText()
				.toString());
		orderForm.setmRecipient(receiverNameEdit.getText()
				.toString());
		orderForm.setmRecipientCellphone(receiverPhoneEdit.getText()
				.toString());
		orderForm.setmRecipientAddr(receiverAddressEdit.getText()
				.toString());
		
		orderForm.setmInventOrderId(orderInfo.getmInventOrderId());
		orderForm.setmInvoiceType("1");
		
		
		// The tax number is required only when radio_two is checked; otherwise it is set to an
		// empty string.
		if(typeGroup.getCheckedRadioButtonId()==R.id.radio_two)
		{
			if(taxNumEdit.getText().toString().trim().length()<1){
				ToastUtil.getInstance().show("税号不能为空");
				return;
			}
			orderForm.setmInvoiceNum(taxNumEdit.getText()
					.toString());
		}else 
			orderForm.setmInvoiceNum("");
	
		// Position 3 tags the source as orderList and position 2 as pay; for any other position
		// the source is not set.
		if(orderInfo.getmOrderPosition()==3) orderForm.setmInvoiceSource("orderList");
		if (orderInfo.getmOrderPosition()==2) orderForm.setmInvoiceSource("pay");
		
		// orderInfo takes the form data through copyData before the request is sent, whether or
		// not the submit later succeeds.
		orderInfo.copyData(orderForm);
		
		DataRequestUtil.submitInvoice(getActivity(), handler5, orderInfo);
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Any other id leaves the tax layout as it is.
		switch (checkedId) {
		case R.id.radio_one:
			taxNumLayout.setVisibility(View.GONE);
			break;
		case R.id.radio_two:
			taxNumLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		ViewClickTracker.getInstance().track(view);
		switch (view.getId()) {
		case R.id.btn_commit:
			submitInvoice();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public InvoicePutongFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invoice_putong, null);
		
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		// orderInfo must be non-null for submitInvoice, which reads its order id and position.
		orderInfo = SysApplicationImpl.getInstance().getObjectData(YBRInvoiceData.class);
		titleEdit = (EditText) view.findViewById(R.id.invoice_name);
		receiverNameEdit = (EditText) view.findViewById(R.id.invoice_mailname);
		typeGroup = (RadioGroup) view.findViewById(R.id.raido_group);
		taxNumEdit = (EditText) view.findViewById(R.id.invoice_num);
		taxNumLayout = view.findViewById(R.id.invoice_num_layout);
		receiverPhoneEdit = (EditText) view.findViewById(R.id.invoice_mailphone);
		receiverAddressEdit = (EditText) view.findViewById(R.id.invoice_mailaddress);
		typeGroup.setOnCheckedChangeListener(this);
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setInvoiceInfo(YBRInvoiceData orderForm) {
		this.invoiceInfo = orderForm;
	}

	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(InvoicePutongFragment.class
				.getName());

		// Posting 113 instead of calling fillForm directly runs it after onResume returns, on the
		// handler's looper, on every resume.
		handler5.sendEmptyMessage(113);
	}

	@Override
	public Handler getHandler() {
		return handler5;
	}

	@Override
	public void setHandler(Handler handler) {
		handler5 = handler;
	}

	public InvoicePutongFragment createFragment() {
		return new InvoicePutongFragment();
	}


}
