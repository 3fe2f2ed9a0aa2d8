/*
 * Shows one order's details: its code, status, date, products, prices, promotions, delivery and
 * measurement addresses, and its pay and cancel actions. The order object comes from the
 * application singleton, and the intent only says whether the order is paid. onCreate binds the
 * views and sets which sections show through updateViewState. onResume then requests products and
 * prices each time the screen comes back. Requests go through request classes with callback
 * objects that receive this activity, and the show methods fill views from the fields of
 * orderData. Exceptions during setup or loading are passed to jumpToTab.
 */
package com.zendador.ybrenstore;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBROrderPromotionData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.adapter.CancelReasonAdapter;
import com.zendador.ybrenstore.adapter.ProductListAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.OrderStatus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailListActivity extends BaseActivity {

    private boolean pendingFlag;

    /**
     * Read from the intent extra in onCreate. When true, it hides the pay button and order date
     * and shows the logistics and price sections. When false, it allows the measurement and
     * promotion sections.
     */
    boolean payed;

    private TextView orderTimeView;
    private Button buyButton;
    Button cancelButton;
    public LinearLayout listContainer;
    public LinearLayout promotionMessage;
    public LinearLayout promotionLayout;
    public LinearLayout logisticLayout;
    private View orderTimeLayout;
    private View payLayout;
    private View orderPriceLayout;
    public LinearLayout measureLayout;
    private DisplayMetrics displayMetrics;
    private float amount = 0;
    /**
     * The same list instance is passed to the delete-reason request and to the adapters in
     * showCancelDialog.
     */
    List<String> cancelReasons = new ArrayList<String>();

    boolean cancelled;
    YBROrderData orderData;

    /**
     * Passed to the cancel-reason adapters built in showCancelDialog.
     */
    Handler handler = new OrderDetailHandler(OrderDetailListActivity.this);
    ProductListAdapter productAdapter;
	CancelReasonAdapter cancelReasonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_detail_layout);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // orderData must be set before bindViews, which reads the order id. bindViews must run
        // before updateViewState, which toggles logisticLayout and measureLayout, the views
        // bindViews looks up.
        try {
            View actionBarView = setCustomActionBarLayout(R.layout.actionbar_order_list);
            TextView title = (TextView) actionBarView.findViewById(R.id.title);
            orderTimeView = (TextView) findViewById(R.id.order_time);
            orderTimeLayout = findViewById(R.id.order_time_layout);
            buyButton = (Button) findViewById(R.id.btn_buy);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            payLayout = findViewById(R.id.payLayout);
            orderPriceLayout = findViewById(R.id.order_price_layout);
            title.setText("订单详情");
            payed = getIntent().getBooleanExtra("IntentPayedFlag_trueForPayed", false);
            // The order arrives through the application object, not the intent. A value of another
            // type makes the cast throw, and a null one fails in bindViews; both cases reach the
            // catch below.
            orderData = (YBROrderData) SysApplicationImpl.getInstance().getObject();
            bindViews();
            updateViewState();
        } catch (Exception e) {
            if (!DebugFlags.isLogDisabled()) {
                e.printStackTrace();
            }
            if (DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()) {
            } else {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }

    // Shows the pay/cancel buttons and the address sections according to the order state
    private void updateViewState() {
        // For an unpaid order the pay button is always visible. A flag of "1" makes it clickable
        // and labels it 付款 (pay). A flag of "0" shows it selected, unclickable and labelled 付款中
        // (paying). Any other value, null included, shows 付款 but leaves it unclickable.
        if (!payed) {
            if (orderData.getmCouldPay() != null
                    && orderData.getmCouldPay().equals("1")) {
                buyButton.setClickable(true);
                buyButton.setSelected(false);
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText("付款");
            } else if (orderData.getmCouldPay() != null
                    && orderData.getmCouldPay().equals("0")) {
                buyButton.setClickable(false);
                buyButton.setSelected(true);
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText("付款中");
            } else {
                buyButton.setText("付款");
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setClickable(false);
                buyButton.setSelected(true);
            }
        } else {
            buyButton.setVisibility(View.GONE);
        }
        // The cancel button is shown only when the pay flag is non-null, is not "0", and the
        // status code is below status4. For example, flag "1" with a lower code shows it.
        // Otherwise the button keeps the visibility its layout gives it.
        if (orderData.getmCouldPay() != null
                && (new OrderStatus(orderData.getmOrderStatus()).getCode() < OrderStatus.EnumOrderStatus.status4
                        .getCode())
                        && !orderData.getmCouldPay().equals("0")) {
            cancelButton.setVisibility(View.VISIBLE);
        }

        // This must come after both button updates, because it reads their final visibility to
        // decide whether the whole pay bar shows.
        if (buyButton.getVisibility() == View.VISIBLE
                || cancelButton.getVisibility() == View.VISIBLE) {
            payLayout.setVisibility(View.VISIBLE);
        } else {
            payLayout.setVisibility(View.GONE);
        }
        if (!payed) {
            orderTimeLayout.setVisibility(View.VISIBLE);
            orderTimeView.setText(orderData.getmOrderDate());
        }
        if (payed) {
            logisticLayout.setVisibility(View.VISIBLE);
            // A logistics address already held in orderData is shown at once. If its address text
            // is null, the address is requested by order id instead.
            if (orderData.getmLogisticsAddressData().getmAddress() != null) {
                showLogisticsAddress();
            } else {
                loadLogisticsAddress();
            }
            orderPriceLayout.setVisibility(View.VISIBLE);
        }
        // The measurement section appears only for unpaid orders whose status code is below
        // status3, a different bound from the status4 used for cancelling.
        if (!payed
                && (new OrderStatus(orderData.getmOrderStatus()).getCode() < OrderStatus.EnumOrderStatus.status3
                        .getCode())) {
            measureLayout.setVisibility(View.VISIBLE);
            if (orderData.getmMeasureAddressData().getmAddress() != null) {
                showMeasureAddress();
            } else {
                loadMeasureAddress();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Looks up the section layouts that updateViewState and the show methods toggle, then writes
     * the order id and the raw status text into the header.
     */
    public void bindViews() {
        listContainer = (LinearLayout) findViewById(R.id.listview);
        logisticLayout = (LinearLayout) findViewById(R.id.logisticLayout);
        promotionMessage = (LinearLayout) findViewById(R.id.promotionMessage);
        promotionLayout = (LinearLayout) findViewById(R.id.promotionLayout);
        measureLayout = (LinearLayout) findViewById(R.id.measureLayout);

        TextView orderCode = (TextView) findViewById(R.id.order_code);
        orderCode.setText(orderData.getmOrderId());
        TextView orderStatus = (TextView) findViewById(R.id.order_status);
        orderStatus.setText(orderData.getmOrderStatus());
    }

    @Override
    public void onPause() {
        super.onPause();
        // These calls pair with the page-start and resume calls in onResume, so the analytics
        // library can time this page.
        MobclickAgent.onPageEnd("订单详情页");
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单详情页");
        MobclickAgent.onResume(this);
        try {
            // Products and prices are requested on every resume, so they are requested again after
            // returning from the payment screen opened by btn_buy.
            loadOrderProducts();
            loadOrderPrices();
        } catch (Exception e) {
            if (!DebugFlags.isLogDisabled()) {
                if (!DebugFlags.isLogDisabled()) {
                    e.printStackTrace();
                }
            }
            jumpToTab();
        }
    }

    @Override
    public void myClickHandler(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btn_buy:
            MobclickAgent.onEvent(this, EnumUmengEvent.Order.toString(), "支付按钮点击量");
            Intent intent = new Intent(this, OrderPayActivity.class);
            // The order is stored in the application object before OrderPayActivity starts, the
            // same way this screen received it.
            SysApplicationImpl.getInstance().setObject(orderData);
            startActivity(intent);
            break;
        // Both the empty and fail refresh buttons retry only the product request, not the prices.
        case R.id.empty_refresh:
            try {
                loadOrderProducts();
            } catch (Exception e) {
                if (!DebugFlags.isLogDisabled()) {
                    if (!DebugFlags.isLogDisabled()) {
                        e.printStackTrace();
                    }
                }
                jumpToTab();
            }
            break;
        case R.id.fail_refresh:
            try {
                loadOrderProducts();
            } catch (Exception e) {
                if (!DebugFlags.isLogDisabled()) {
                    if (!DebugFlags.isLogDisabled()) {
                        e.printStackTrace();
                    }
                }
                jumpToTab();
            }
            break;
        case R.id.btn_cancel:
            MobclickAgent.onEvent(this, EnumUmengEvent.Order.toString(),
                    "取消订单按钮点击量");
            // Made unclickable while the reasons load. loadDeleteReasons makes it clickable again
            // when the login check fails.
            cancelButton.setClickable(false);
            loadDeleteReasons(cancelReasons);
            break;
        default:
            break;
        }
    }
    
    /**
     * Builds an untitled dialog with a transparent background from alert_dialog_ordercancel and
     * lists cancelReasons in it, so the reasons should be loaded before this is called. The root
     * view and the confirm and negative buttons each get a listener holding this activity and the
     * dialog.
     */
    public void showCancelDialog() {
        final Dialog dialog = new Dialog(OrderDetailListActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LayoutInflater inflater = LayoutInflater.from(OrderDetailListActivity.this);
        View view = inflater.inflate(R.layout.alert_dialog_ordercancel, null);
        Button confirmButton = (Button) view.findViewById(R.id.positiveBtn);
        Button negativeButton = (Button) view.findViewById(R.id.negativeBtn);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        cancelReasonAdapter = new CancelReasonAdapter(
                cancelReasons, OrderDetailListActivity.this, handler);
        listView.setAdapter(new CancelReasonAdapter(
                cancelReasons, OrderDetailListActivity.this, handler));
        view.setOnClickListener(new DialogViewClickListener(this, dialog));
        confirmButton.setOnClickListener(new DialogConfirmClickListener(this,
                dialog));
        negativeButton.setOnClickListener(new DialogNegativeClickListener(this,
                dialog));
        dialog.show();
        dialog.setContentView(view);
    }

    /**
     * Without a login the screen closes. Otherwise the empty and fail views are hidden, and the
     * progress view shows only when the order has no products yet. The request passes 20 with the
     * order, and OrderProductCallback receives the result.
     */
    public  void loadOrderProducts() {
        if (!checkLogin(false)) {
            finish();
        } else {
            // Each layout is checked for null before use, so a layout without these views does not
            // throw here.
            if (findViewById(R.id.empty_layout) != null) {
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            if (findViewById(R.id.fail_layout) != null) {
                findViewById(R.id.fail_layout).setVisibility(View.GONE);
            }
            if (orderData.getmOrderProductData().size() < 1) {
                if (findViewById(R.id.progress_layout) != null) {
                    findViewById(R.id.progress_layout).setVisibility(
                            View.VISIBLE);
                }
            }
            new YBROrderProductRequests().requestNewGetOrderProduct(
                    20, orderData,
                    new OrderProductCallback(OrderDetailListActivity.this));
        }
    }

    /**
     * Passes the given list to the delete-reason request, after the same login check and view
     * reset as loadOrderProducts. The result goes to DeleteReasonCallback.
     */
    public void loadDeleteReasons(List<String> reasons) {
        if (!checkLogin(false)) {
            finish();
            cancelButton.setClickable(true);
        } else {
            if (findViewById(R.id.empty_layout) != null) {
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
            if (findViewById(R.id.fail_layout) != null) {
                findViewById(R.id.fail_layout).setVisibility(View.GONE);
            }
            new YBROrderProductRequests().requestGetDeleteReason(reasons,
                    new DeleteReasonCallback(OrderDetailListActivity.this));
        }
    }

    /**
     * Closes the screen without a login, as loadOrderProducts does. Otherwise it requests prices
     * for this order, and OrderPriceCallback receives the result.
     */
    public void loadOrderPrices() {
        if (!checkLogin(false)) {
            finish();
        } else {
            new YBROrderProductRequests().requestGetOrderPrices(orderData, false,
                    new OrderPriceCallback(OrderDetailListActivity.this));
        }
    }

    /**
     * Sends both the order and the given id to the delete request, and DeleteOrderCallback
     * receives the result.
     */
    public void deleteOrder( String orderId) {
        new YBROrderRequests().requestDeleteOrderByID(orderData, orderId,
                new DeleteOrderCallback(OrderDetailListActivity.this));
    }

    /**
     * Called from updateViewState when orderData holds no logistics address text yet.
     */
    public void loadLogisticsAddress() {
        new YBRAddressDataRequests().requestShoppingAddressByOrderId(orderData,
                new LogisticsAddressCallback(OrderDetailListActivity.this));
    }

    /**
     * Called from updateViewState when orderData holds no measurement address text yet.
     */
    public void loadMeasureAddress() {
        new YBRAddressDataRequests().requestMeasureAddressByOrderId(orderData,
                new MeasureAddressCallback(OrderDetailListActivity.this));
    }

    /**
     * Promotions show only for unpaid orders with at least one entry. The container is cleared
     * first, so repeated calls do not stack duplicate rows.
     */
    public void showPromotions() {
        if (!payed && (orderData.getmPromotions() != null)
                && (orderData.getmPromotions().size() > 0)) {
            promotionLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater
                    .from(OrderDetailListActivity.this);
            promotionMessage.removeAllViews();
            for (int i = 0; i < orderData.getmPromotions().size(); i++) {
                View view = inflater.inflate(
                        R.layout.order_detail_promotion_layout, null);
                TextView promotionName = (TextView) view
                        .findViewById(R.id.promotion_name);
                promotionName.setText(((YBROrderPromotionData) orderData.getmPromotions().get(i)).getmName());
                TextView promotionDiscount = (TextView) view
                        .findViewById(R.id.promotion_discount);
                // Each entry is cast to YBROrderPromotionData and shows its discount after a minus
                // and the fullwidth yuan sign, so a discount of 10 reads -￥10.
                promotionDiscount.setText("-\uFFE5"
                        + ((YBROrderPromotionData) orderData.getmPromotions().get(i)).getmDiscount());
                promotionMessage.addView(view);
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Total and paid amounts are shown as they are, while coupon discount and promotion price get
     * a minus prefix; for example, a discount of 5 shows as -￥5. Values are joined by string
     * concatenation, so a null value prints as "null".
     */
    public void showPrices() {
        TextView price = (TextView) findViewById(R.id.order_price);
        price.setText("\uFFE5" + orderData.getmTotalPrice());
        TextView coupon = (TextView) findViewById(R.id.order_coupon);
        coupon.setText("-\uFFE5" + orderData.getmDiscount());
        TextView order_PromotionPrice = (TextView) findViewById(R.id.order_PromotionPrice);
        order_PromotionPrice.setText("-\uFFE5" + orderData.getmPromotionPrice());
        TextView order_payed = (TextView) findViewById(R.id.order_payed);
        order_payed.setText("\uFFE5" + orderData.getmPaidPrice());
    }

    public void showLogisticsAddress() {
        TextView name = (TextView) findViewById(R.id.logistic_username);
        name.setText(orderData.getmLogisticsAddressData().getmName());
        TextView phone = (TextView) findViewById(R.id.logistic_userphoto);
        phone.setText(orderData.getmLogisticsAddressData().getmCellphone());
        TextView address = (TextView) findViewById(R.id.logistic_address);
        // Province, city, district and street are joined with no separator; for example, parts A,
        // B, C and D show as ABCD.
        address.setText(orderData.getmLogisticsAddressData().getmProvince()
                + orderData.getmLogisticsAddressData().getmCity()
                + orderData.getmLogisticsAddressData().getmDistrict()
                + orderData.getmLogisticsAddressData().getmAddress());
    }

    public void showMeasureAddress() {
        TextView name = (TextView) findViewById(R.id.measure_username);
        name.setText(orderData.getmMeasureAddressData().getmName());
        TextView phone = (TextView) findViewById(R.id.measure_userphoto);
        phone.setText(orderData.getmMeasureAddressData().getmCellphone());
        TextView address = (TextView) findViewById(R.id.measure_address);
        address.setText(orderData.getmMeasureAddressData().getmProvince()
                + orderData.getmMeasureAddressData().getmCity()
                + orderData.getmMeasureAddressData().getmDistrict()
                + orderData.getmMeasureAddressData().getmAddress());
        // Unlike the logistics section, the measurement section also shows the address's date.
        TextView time = (TextView) findViewById(R.id.measure_date);
        time.setText(orderData.getmMeasureAddressData().getmDate());
    }
    
    /**
     * Requests a receipt confirmation for one product of the order, and ReceiptCallback receives
     * both this activity and that product.
     */
    private void confirmReceipt(YBROrderProductData orderProductData) {
        new YBROrderProductRequests().requestToOrderReceiptByOderId(
                orderProductData,
                new ReceiptCallback(OrderDetailListActivity.this, orderProductData));
    }

}
