/*
 * Submits a no-invoice request for the order passed in through setOrder. On success it copies that
 * order into the YBRInvoiceData read from SysApplicationImpl and finishes the host activity with
 * RESULT_OK. submitInvoice sends the request with handler4, which receives the result as message
 * 1071 or 1072. setOrder must be called before the commit button is pressed.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.base.util.ToastUtil;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 
 * 不开发票Fragment
 *
 */
public class InvoiceNoFragment extends BaseFragment implements View.OnClickListener {
	YBRInvoiceData orderInfo;
	YBRInvoiceData invoiceOrder;
	public Handler handler4 = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 113: // 刷新
				reload();
				break;
			case 1071: // 提交成功

				// The toast appears only for order position 3; position 2 and any other position
				// go straight on.
				if (invoiceOrder != null && invoiceOrder.getmOrderPosition()==3) {
					ToastUtil.getInstance().show("申请不开发票");
				}
				
				// orderInfo is read in onCreateView, so the success message must arrive after the
				// view has been created.
				orderInfo.copyData(invoiceOrder);
				
				// The copy above still happens when the fragment is detached; only setting the
				// result and finishing are skipped.
				if (getActivity() == null) {
					break;
				}
				Intent date=new Intent();
				  getActivity().setResult(getActivity().RESULT_OK, date); 
				getActivity().finish();
				break;
			case 1072: // 失败，显示错误信息
				ToastUtil.getInstance().show((String)msg.obj);
				reload();
				break;
			}
		};
	};
	
	public void submitInvoice() {
		
		// Position 3 tags the source as orderList and position 2 as pay; any other position leaves
		// the source as it was.
		if(invoiceOrder.getmOrderPosition()==3)  {
		invoiceOrder.setmInvoiceSource("orderList");}
	
		if (invoiceOrder.getmOrderPosition()==2) {
			invoiceOrder.setmInvoiceSource("pay");
		}

		// Invoice type is 0 here, against 1 in InvoicePutongFragment.
		invoiceOrder.setmInvoiceType("0");
		
		DataRequestUtil.requestInvoice(getActivity(), handler4, invoiceOrder);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_commit:
			submitInvoice();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public InvoiceNoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invoice_no, null);
		
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		orderInfo = SysApplicationImpl.getInstance().getObjectData(YBRInvoiceData.class);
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

	public void setOrder(YBRInvoiceData orderForm){
		this.invoiceOrder = orderForm;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke
				.activityOnResume(InvoiceNoFragment.class.getName());
		
		// Each resume posts 113, which runs reload through the handler.
		handler4.sendEmptyMessage(113);
	}
	
	private void reload()
	{
	}

	@Override
	public Handler getHandler() {
		return handler4;
	}

	@Override
	public void setHandler(Handler handler) {
		handler4 = handler;
	}

	public InvoiceNoFragment createFragment() {
		return new InvoiceNoFragment();
	}

}
