/*
 * Collects the details for an electronic invoice request and submits them. setInvoiceOrder
 * supplies the YBRInvoiceData being edited. onResume posts 113 so that fillForm copies its fields
 * into the form, and the radio group switches the tax-number row on or off. submit validates the
 * text, writes it back into the same object and passes it, with this fragment's handler, to
 * DataRequestUtil.submitInvoice. The handler's 1071 case copies the order into the
 * application-held YBRInvoiceData and closes the activity with RESULT_OK.
 */
package com.zendador.ybrenstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.base.util.ToastUtil;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InvoiceElectricFragment
  extends BaseFragment
  implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
  /**
   * submit writes into this object, so setInvoiceOrder must be called before the commit button is
   * used.
   */
  private YBRInvoiceData invoiceOrder;
  /**
   * YBRInvoiceData held by SysApplicationImpl and fetched in onCreateView; the 1071 case copies
   * invoiceOrder into it via copyData.
   */
  private YBRInvoiceData orderStore;
  private RadioGroup invoiceTypeGroup;
  private EditText nameEdit;
  private EditText taxNumEdit;
  private EditText mailPhoneEdit;
  private View taxNumLayout;
  private Handler handler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1072: 
        // The toast text comes from msg.obj, which must be a String.
        ToastUtil.getInstance().show((String)msg.obj);
      case 113: 
        InvoiceElectricFragment.this.fillForm();
        break;
      case 1071: 
        // The success toast appears only when the order position is 3; the copy and the RESULT_OK
        // finish happen for any position.
        if ((InvoiceElectricFragment.this.invoiceOrder != null) && (InvoiceElectricFragment.this.invoiceOrder.getmOrderPosition() == 3)) {
          ToastUtil.getInstance().show("发票申请成功");
        }
        InvoiceElectricFragment.this.orderStore.copyData(InvoiceElectricFragment.this.invoiceOrder);
        Intent intent = new Intent();
        // The result is set and the activity finished only while the fragment is attached; the
        // intent carries no extras.
        if (InvoiceElectricFragment.this.getActivity() != null)
        {
          InvoiceElectricFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
          InvoiceElectricFragment.this.getActivity().finish();
        }
      default: 
        return;
      }
    }
  };
  
  public void fillForm()
  {
    if (this.invoiceOrder != null)
    {
      this.nameEdit.setText(this.invoiceOrder.getmInvoiceTitle());
      this.mailPhoneEdit.setText(this.invoiceOrder.getmRecipientCellphone());
      // A null or blank invoice number selects the first radio option and hides the tax row; any
      // other value fills the tax field and selects the second. performClick also reaches
      // onCheckedChanged, which sets the same visibility.
      if ((this.invoiceOrder.getmInvoiceNum() == null) || (this.invoiceOrder.getmInvoiceNum().toString().trim().length() <= 0))
      {
        this.invoiceTypeGroup.getChildAt(0).performClick();
        this.taxNumLayout.setVisibility(View.GONE);
      }
      else
      {
        this.taxNumLayout.setVisibility(View.VISIBLE);
        this.taxNumEdit.setText(this.invoiceOrder.getmInvoiceNum());
        this.invoiceTypeGroup.getChildAt(1).performClick();
      }
    }
  }
  
  @Override
  @SensorsDataInstrumented
  public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
  {
    // Ids other than the two radio buttons leave the tax row as it is.
    switch (checkedId)
    {
    case R.id.radio_one: 
      this.taxNumLayout.setVisibility(View.GONE);
      break;
    case R.id.radio_two: 
      this.taxNumLayout.setVisibility(View.VISIBLE);
    }
    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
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
    // Inflated without a parent; orderStore is fetched here so the 1071 case can copy into it.
    View view = inflater.inflate(R.layout.invoice_dianzi, null);
    view.findViewById(R.id.btn_commit).setOnClickListener(this);
    this.orderStore = SysApplicationImpl.getInstance().getObjectData(YBRInvoiceData.class);
    this.nameEdit = ((EditText)view.findViewById(R.id.invoice_name));
    this.invoiceTypeGroup = ((RadioGroup)view.findViewById(R.id.raido_group));
    this.taxNumEdit = ((EditText)view.findViewById(R.id.invoice_num));
    this.taxNumLayout = view.findViewById(R.id.invoice_num_layout);
    this.mailPhoneEdit = ((EditText)view.findViewById(R.id.invoice_mailphone));
    this.invoiceTypeGroup.setOnCheckedChangeListener(this);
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
    // Both checks trim, so "  " counts as empty, but the untrimmed text is what gets stored.
    if (this.nameEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("发票抬头不能为空");
      return;
    }
    if (this.mailPhoneEdit.getText().toString().trim().length() < 1)
    {
      ToastUtil.getInstance().show("收件人手机号不能为空");
      return;
    }
    // Title and phone are written before the tax-number check, so a blank tax number stops the
    // submit with those two fields already changed on invoiceOrder.
    this.invoiceOrder.setmInvoiceTitle(this.nameEdit.getText().toString());
    this.invoiceOrder.setmRecipientCellphone(this.mailPhoneEdit.getText().toString());
    this.invoiceOrder.setmInvoiceType("3");
    // A tax number is required only when the second radio button is selected; otherwise it is
    // cleared to "".
    if (this.invoiceTypeGroup.getCheckedRadioButtonId() == R.id.radio_two)
    {
      if (this.taxNumEdit.getText().toString().trim().length() < 1)
      {
        ToastUtil.getInstance().show("税号不能为空");
        return;
      }
      this.invoiceOrder.setmInvoiceNum(this.taxNumEdit.getText().toString());
    }
    else
    {
      this.invoiceOrder.setmInvoiceNum("");
    }
    // Position 3 sets the source to "orderList"; every other position sets "pay".
    if (this.invoiceOrder.getmOrderPosition() == 3) {
      this.invoiceOrder.setmInvoiceSource("orderList");
    } else {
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
   * Replacing the handler also changes where onResume posts 113 and which handler submit passes
   * on, so a replacement must handle 113, 1071 and 1072 itself for the form to fill and finish.
   */
  @Override
  public void setHandler(Handler handler)
  {
    this.handler = handler;
  }
  
  public InvoiceElectricFragment createFragment()
  {
    return new InvoiceElectricFragment();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    EnumStructInvoke.activityOnResume(InvoiceElectricFragment.class.getName());
    // The form is filled through the handler queue on every resume, so while invoiceOrder is set,
    // text typed before a pause is replaced by its values.
    this.handler.sendEmptyMessage(113);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
}
