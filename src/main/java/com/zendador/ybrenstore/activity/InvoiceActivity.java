/*
 * Lets the user choose between no invoice, an electronic invoice and a VAT invoice, each shown as
 * a fragment selected through a radio group. All three fragments get the same copy of the order's
 * invoice data, taken from the application's transfer object. Picking an entry from invoice
 * history copies it into that shared copy, and message 1071 then clicks the radio button that
 * matches its invoice type.
 */
package com.zendador.ybrenstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.model.entity.WebPageData;
import com.zendador.ybrenstore.data.model.InvoiceData;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.fragment.InvoiceElectricFragment;
import com.zendador.ybrenstore.fragment.InvoiceNoFragment;
import com.zendador.ybrenstore.fragment.InvoiceZengzhiFragment;
import com.zendador.ybrenstore.util.IntentKeys;
import com.zendador.ybrenstore.util.FragmentHolder;
import com.zendador.ybrenstore.util.FragmentSwitcher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票
 * 
 */
public class InvoiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private InvoiceNoFragment          invoiceNo;
    private InvoiceElectricFragment    dianzi;
    private InvoiceZengzhiFragment     zengzhi;
    private RadioGroup                 group;
    private InvoiceData                mOrderInvoiceData;

    /**
     * Only exposed through the accessors below; no code in this class reads it.
     */
    private boolean                    payed = false;
    /**是否已经支付订单标志*/
    public boolean isPayed() {
        return payed;
    }
    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    /**
     * Starts at -1 so the first 1071 message always clicks a tab, since no position matches it.
     */
    private int                        selectPosition     = -1;
    private Handler handler = new Handler() {
        // Maps invoice type "3" to position 1 and "2" to position 2, and anything else, including
        // null, to position 0. performClick fires onCheckedChanged, which switches the fragment.
        // The radio buttons must be direct children of the group in that order.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1071:
                    if (mInvoiceDataCopy == null) {
                        return;
                    }
                    // 按发票类型切换到对应页签
                    if (mInvoiceDataCopy.getInvoiceType() != null && mInvoiceDataCopy.getInvoiceType().equals("3")) {
                        if (selectPosition != 1) {
                            group.getChildAt(1).performClick();
                        }
                    } else if (mInvoiceDataCopy.getInvoiceType() != null && mInvoiceDataCopy.getInvoiceType().equals("2")) {
                        if (selectPosition != 2)
                            group.getChildAt(2).performClick();
                    } else {
                        if (selectPosition != 0)
                            group.getChildAt(0).performClick();
                    }
                    break;
            }
        }
    };
    /**
     * One object shared by all three fragments; later updates copy into it rather than replace it,
     * so the fragments keep the same reference.
     */
    private InvoiceData                mInvoiceDataCopy   = new InvoiceData();

    private DisplayMetrics metrics;
    private Map<Integer, FragmentHolder> mapFragment = new HashMap<Integer, FragmentHolder>();

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg0 == 153 && arg1 == RESULT_OK) {
            mInvoiceDataCopy.copyFrom((InvoiceData) arg2.getSerializableExtra(IntentKeys.INVOICE));
            handler.sendEmptyMessage(1071);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        // Radio ids map to positions 0, 1 and 2, which match the keys used when the fragments were
        // put into mapFragment.
        int pos = 0;
        switch (arg1) {
            case R.id.radio_noinvoice:
                pos = 0;
                break;
            case R.id.radio_dianzi:
                pos = 1;
                break;
            case R.id.radio_zengzhi:
                pos = 2;
                break;
        }
        selectPosition = pos;
        FragmentSwitcher.switchFragment(this, R.id.framelayout, pos, this.mapFragment);
        SensorsDataAutoTrackHelper.trackRadioGroup(arg0, arg1);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.invoice_history:
                startActivityForResult(new Intent(this, InvoiceListActivity.class), 153);
                break;
            case R.id.invoice_question:
                Intent intent = new Intent(this, WebViewActivity.class);
                WebPageData webPageData = new WebPageData();
                webPageData.setUrl(AppConfig.INVOICE_NOTICE_URL);
                webPageData.setTitle("发票须知");
                intent.putExtra("IntentSerialObject", webPageData);
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_layout);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View view = this.setCustomActionBarLayout(R.layout.actionbar_invoice);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.invoice_history).setOnClickListener(this);
        findViewById(R.id.invoice_question).setOnClickListener(this);
        titleText.setText("发票申请");
        group = (RadioGroup) findViewById(R.id.raido_group);
        mOrderInvoiceData = (InvoiceData) SysApplicationImpl.getInstance().getTransferObject();
        // 拷贝一份发票数据，供各页签共用
        mInvoiceDataCopy.copyFrom(mOrderInvoiceData);
        group.setOnCheckedChangeListener(this);
        // Cleared so that the size-based keys below come out as 0, 1 and 2, in the order
        // no-invoice, electronic, VAT.
        mapFragment.clear();

        invoiceNo = new InvoiceNoFragment();
        invoiceNo.setInvoiceData(mInvoiceDataCopy);
        mapFragment.put(mapFragment.size(), new FragmentHolder(invoiceNo));

        dianzi = new InvoiceElectricFragment();
        dianzi.setInvoiceData(mInvoiceDataCopy);
        mapFragment.put(mapFragment.size(), new FragmentHolder(dianzi));

        zengzhi = new InvoiceZengzhiFragment();
        zengzhi.setInvoiceData(mInvoiceDataCopy);
        mapFragment.put(mapFragment.size(), new FragmentHolder(zengzhi));


        // Sent last, once the listener and fragments exist; it runs after onCreate returns and
        // selects the tab for the order's current invoice type.
        handler.sendEmptyMessage(1071);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
