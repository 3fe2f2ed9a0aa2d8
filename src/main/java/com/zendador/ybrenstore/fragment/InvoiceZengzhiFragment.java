/*
 * Collects the nine required fields of an invoice with company, bank and mailing details and
 * submits them. setInvoiceOrder supplies the YBRInvoiceData to edit, and onResume posts 113 so
 * that fillForm copies its values into the form. submit requires every field, writes them into
 * that object with invoice type "2" and passes it, with this fragment's handler, to
 * DataRequestUtil.submitInvoice. The handler's 1071 case copies the order into the
 * application-held YBRInvoiceData and finishes the activity with RESULT_OK.
 */
package com.zendador.ybrenstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.base.util.ToastUtil;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoiceZengzhiFragment
  extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Application-level YBRInvoiceData from SysApplicationImpl; the 1071 case copies invoiceOrder's
   * values into it.
   */
  private YBRInvoiceData orderStore;
  /**
   * Must be set through setInvoiceOrder before submit runs; fillForm does nothing while it is
   * null.
   */
  private YBRInvoiceData invoiceOrder;
  /**
   * Package-private fields bound in onCreateView, one per required form field.
   */
  EditText nameEdit;
  EditText taxNumEdit;
  EditText bankNameEdit;
  EditText bankCodeEdit;
  EditText companyAddressEdit;
  EditText companyPhoneEdit;
  EditText mailNameEdit;
  EditText mailPhoneEdit;
  EditText mailAddressEdit;
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1072: 
        // Shows msg.obj as the toast text, so it must be a String.
        ToastUtil.getInstance().show((String)msg.obj);
        break;
      case 113: 
        InvoiceZengzhiFragment.this.fillForm();
        break;
      case 1071: 
        // The toast appears only for position 3; the copy and the finish happen for any position.
        if ((InvoiceZengzhiFragment.this.invoiceOrder != null) && (InvoiceZengzhiFragment.this.invoiceOrder.getmOrderPosition() == 3)) {
          ToastUtil.getInstance().show("发票申请成功");
        }
        InvoiceZengzhiFragment.this.orderStore.copyData(InvoiceZengzhiFragment.this.invoiceOrder);
        Intent intent = new Intent();
        // The result is set and the activity finished only while the fragment is attached; the
        // intent has no extras.
        if (InvoiceZengzhiFragment.this.getActivity() != null)
        {
          InvoiceZengzhiFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
          InvoiceZengzhiFragment.this.getActivity().finish();
        }
      }
    }
  };
  
  public void fillForm()
  {
    if (this.invoiceOrder != null)
    {
      // Every field is overwritten from invoiceOrder, replacing anything the user typed.
      this.nameEdit.setText(this.invoiceOrder.getmInvoiceTitle());
      this.taxNumEdit.setText(this.invoiceOrder.getmInvoiceNum());
      this.bankNameEdit.setText(this.invoiceOrder.getmBank());
      this.bankCodeEdit.setText(this.invoiceOrder.getmBankAccount());
      this.companyAddressEdit.setText(this.invoiceOrder.getmCompanyAddr());
      this.companyPhoneEdit.setText(this.invoiceOrder.getmCompanyCellphone());
      this.mailNameEdit.setText(this.invoiceOrder.getmRecipient());
      this.mailPhoneEdit.setText(this.invoiceOrder.getmRecipientCellphone());
      this.mailAddressEdit.setText(this.invoiceOrder.getmRecipientAddr());
    }
  }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default: 
      break;
    case R.id.btn_commit: 
      submit();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent; every EditText that submit reads is bound here, so submit needs
    // the view to exist.
    View view = inflater.inflate(R.layout.invoice_zengzhi, null);
    view.findViewById(R.id.btn_commit).setOnClickListener(this);
    this.orderStore = SysApplicationImpl.getInstance().getObjectData(YBRInvoiceData.class);
    this.nameEdit = ((EditText)view.findViewById(R.id.invoice_name));
    this.taxNumEdit = ((EditText)view.findViewById(R.id.invoice_num));
    this.bankNameEdit = ((EditText)view.findViewById(R.id.invoice_bankname));
    this.bankCodeEdit = ((EditText)view.findViewById(R.id.invoice_bankcode));
    this.companyAddressEdit = ((EditText)view.findViewById(R.id.invoice_companyaddress));
    this.companyPhoneEdit = ((EditText)view.findViewById(R.id.invoice_companyphone));
    this.mailNameEdit = ((EditText)view.findViewById(R.id.invoice_mailname));
    this.mailPhoneEdit = ((EditText)view.findViewById(R.id.invoice_mailphone));
    this.mailAddressEdit = ((EditText)view.findViewById(R.id.invoice_mailaddress));
    return view;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  public void setInvoiceOrder(YBRInvoiceData invoiceOrder)
  {
    this.invoiceOrder = invoiceOrder;
  }
  
  public void submit()
  {
    // Fields are checked in screen order, and the first one that is blank after trimming shows its
    // own toast and stops; nothing is written to invoiceOrder until all nine pass.
    if (this.nameEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("发票抬头不能为空");
      return;
    }
    if (this.taxNumEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("税号不能为空");
      return;
    }
    if (this.bankNameEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("开户行不能为空");
      return;
    }
    if (this.bankCodeEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("账户不能为空");
      return;
    }
    if (this.companyAddressEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("公司地址不能为空");
      return;
    }
    if (this.companyPhoneEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("公司电话不能为空");
      return;
    }
    if (this.mailNameEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("收件人姓名不能为空");
      return;
    }
    if (this.mailPhoneEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("收件人手机号不能为空");
      return;
    }
    if (this.mailAddressEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("收件地址不能为空");
      return;
    }
    // The stored values are the untrimmed texts, e.g. " ABC " keeps its spaces even though the
    // check trimmed it.
    this.invoiceOrder.setmInvoiceTitle(this.nameEdit.getText().toString());
    this.invoiceOrder.setmInvoiceNum(this.taxNumEdit.getText().toString());
    this.invoiceOrder.setmBank(this.bankNameEdit.getText().toString());
    this.invoiceOrder.setmBankAccount(this.bankCodeEdit.getText().toString());
    this.invoiceOrder.setmCompanyAddr(this.companyAddressEdit.getText().toString());
    this.invoiceOrder.setmCompanyCellphone(this.companyPhoneEdit.getText().toString());
    this.invoiceOrder.setmRecipient(this.mailNameEdit.getText().toString());
    this.invoiceOrder.setmRecipientCellphone(this.mailPhoneEdit.getText().toString());
    this.invoiceOrder.setmRecipientAddr(this.mailAddressEdit.getText().toString());
    // The type code is fixed at "2" for this form.
    this.invoiceOrder.setmInvoiceType("2");
    // Position 3 gives "orderList" and position 2 gives "pay"; any other position keeps whatever
    // source invoiceOrder already had.
    if (this.invoiceOrder.getmOrderPosition() == 3) {
      this.invoiceOrder.setmInvoiceSource("orderList");
    } else if (this.invoiceOrder.getmOrderPosition() == 2) {
      this.invoiceOrder.setmInvoiceSource("pay");
    }
    DataRequestUtil.submitInvoice(getActivity(), this.handler, this.invoiceOrder);
  }
  
  @Override
  public Handler getHandler()
  {
    return this.handler;
  }
  
  /**
   * Swapping the handler changes both where onResume posts 113 and the handler that submit passes
   * on, so a replacement must handle 113, 1071 and 1072 itself.
   */
  @Override
  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }
  
  public InvoiceZengzhiFragment createFragment()
  {
    return new InvoiceZengzhiFragment();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    EnumStructInvoke.activityOnResume(InvoiceZengzhiFragment.class.getName());
    // Posting 113 fills the form on a later handler turn after each resume, so while invoiceOrder
    // is set, values typed before a pause are replaced by its own.
    this.handler.sendEmptyMessage(113);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
}
