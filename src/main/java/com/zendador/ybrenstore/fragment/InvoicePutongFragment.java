package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.data.model.InvoiceData;
import com.zendador.ybrenstore.data.model.OrderModel;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoicePutongFragment extends BaseFragment implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private EditText taxNumEdit,titleEdit,receiverNameEdit,receiverPhoneEdit,receiverAddressEdit;
	private RadioGroup typeGroup;
	private View taxNumLayout;
	InvoiceData invoiceInfo;
	private InvoiceData orderForm;
	private OrderModel orderInfo;
	public Handler handler5 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 113: // 刷新
				fillForm();
				break;
			case 1071: // 提交成功

				if (orderInfo != null && orderInfo.getSourceType() == 3) {
					ToastUtil.getInstance().show("发票申请成功");

				}
				Intent date = new Intent();
				getActivity().setResult(getActivity().RESULT_OK, date);
				getActivity().finish();
				break;
			case 1072: // 失败，显示错误信息
				ToastUtil.getInstance().show((String) msg.obj);
				fillForm();
				break;
			}
		};
	};

	public void fillForm() {
		if (invoiceInfo != null) {
			titleEdit.setText(invoiceInfo.getTitle());
			receiverNameEdit.setText(invoiceInfo.getReceiverName());
			receiverPhoneEdit.setText(invoiceInfo.getReceiverPhone());
			receiverAddressEdit.setText(invoiceInfo.getReceiverAddress());
			if (invoiceInfo.getTaxNumber() != null && invoiceInfo.getTaxNumber().toString().trim().length()>0) {
				taxNumLayout.setVisibility(0);
				taxNumEdit.setText(invoiceInfo.getTaxNumber()  );
				typeGroup.getChildAt(1).performClick();
			}
			else {
				typeGroup.getChildAt(0).performClick();
				taxNumLayout.setVisibility(View.GONE);
			}
		}
	}
	
	
	public void submitInvoice() {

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
		
		InvoiceData orderForm = new InvoiceData();
		orderForm.setTitle(titleEdit.getText()
				.toString());
		orderForm.setReceiverName(receiverNameEdit.getText()
				.toString());
		orderForm.setReceiverPhone(receiverPhoneEdit.getText()
				.toString());
		orderForm.setReceiverAddress(receiverAddressEdit.getText()
				.toString());
		
		orderForm.setOrderId(orderInfo.getOrderId());
		orderForm.setInvoiceType("1");
		
		
		if(typeGroup.getCheckedRadioButtonId()==R.id.radio_two)
		{
			if(taxNumEdit.getText().toString().trim().length()<1){
				ToastUtil.getInstance().show("税号不能为空");
				return;
			}
			orderForm.setTaxNumber(taxNumEdit.getText()
					.toString());
		}else 
			orderForm.setTaxNumber("");
	
		if(orderInfo.getSourceType()==3) orderForm.setSourcePage("orderList");
		if (orderInfo.getSourceType()==2) orderForm.setSourcePage("pay");
		
		orderInfo.setInvoiceInfo(orderForm.getInvoiceInfo());
		
		handler5.sendEmptyMessage(1071);
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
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
		orderInfo = (OrderModel) (SysApplicationImpl.getInstance().getSharedObject());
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

	public void setInvoiceInfo(InvoiceData orderForm) {
		this.invoiceInfo = orderForm;
	}

	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(InvoicePutongFragment.class
				.getName());

		handler5.sendEmptyMessage(113);
	}

	@Override
	public InvoicePutongFragment createFragment() {
		return new InvoicePutongFragment();
	}


}
