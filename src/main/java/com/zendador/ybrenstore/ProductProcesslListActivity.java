/*
 * Shows the adjustable process options for one product as a list under a header with the product's
 * image, name and prices, and drives the order flow that starts from its buy button. The product
 * is read once in onCreate from the application-wide object slot; the header, the list adapter and
 * every request then use that same instance. Process rows are fetched through
 * YBRProcessDataRequests, and the results arrive in ProcessLoadCallback or ProcessMoreCallback.
 * The adapter posts messages to the ListHandler built in the constructor. Buying checks login,
 * then asks for the order count and hands off to OrderCountCallback2, which leads on to the
 * dialogs and popup defined below.
 */
package com.zendador.ybrenstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.adapter.ProductProcessAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.PicassoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商品--->调整细节
 *
 */
public class ProductProcesslListActivity extends BaseActivity {
    private float unusedScale = 0.0f;
    private ListView listView;
    /**
     * Built in the constructor and handed to the adapter, so list rows can post messages back to
     * this activity; onResume also sends message 114 to it when rows already exist.
     */
    Handler handler;

    private DisplayMetrics displayMetrics;
    private final int requestCode = 1001;
    /**
     * Read from the shared application slot in onCreate, so the launching screen must store a
     * YBRPreProductData there before starting this activity.
     */
    YBRPreProductData product;
    boolean loadFlag;
    private boolean refreshFlag;
    /**
     * Taken from the "IntentBooleanFlag" extra. When true, the buy button only closes this screen
     * instead of starting the order flow.
     */
    private boolean finishOnBuy;
    private YBRProcessItemData processItem;
    ProductProcessAdapter productAdapter;
    private ImageView itemImage;
    private boolean pending;

    /**
     * The handler is created here, before onCreate, so it already exists when initListView passes
     * it to the adapter.
     */
    public ProductProcesslListActivity() {
        super();
        handler = new ListHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_process_layout);
        displayMetrics = new DisplayMetrics();
        // The screen metrics must be filled before initListView, because the adapter is given
        // widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            finishOnBuy = getIntent().getBooleanExtra("IntentBooleanFlag", false);
            View v = setCustomActionBarLayout(R.layout.actionbar_order_list);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText("调整细节");
            // If the slot holds another type, the cast throws ClassCastException. A null slot
            // fails at the next dereference. Either way the catch below sends the user to
            // jumpToTab.
            product = (YBRPreProductData) SysApplicationImpl.getInstance().getObject();
            TextView price = (TextView) findViewById(R.id.price);
            // Appending "" turns the price value into a String for setText.
            price.setText(product.getmShopPrice() + "");
            initListView();
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) {
                e.printStackTrace();
            }
            if (!DebugFlags.isDebug()) {
                if (!DebugFlags.isDebug()) {
                    e.printStackTrace();
                }
            }
            // Any failure while setting up leaves through jumpToTab, so a half-built screen is
            // never kept.
            jumpToTab();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource, so the options menu has no items.
        return true;
    }

    /**
     * The header is added before setAdapter. On older Android versions, adding a header after the
     * adapter is set throws.
     */
    public void initListView() {
        listView = (ListView) findViewById(R.id.listview);
        productAdapter = new ProductProcessAdapter(handler, product, this, displayMetrics.widthPixels);
        listView.addHeaderView(createHeaderView());
        listView.setAdapter(productAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("调整细节页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("调整细节页");
        MobclickAgent.onResume(this);
        // A null adapter means onCreate failed before initListView, so nothing is loaded. An empty
        // adapter triggers the first fetch. A filled one is kept, and the handler gets message 114
        // instead of a reload.
        if (productAdapter != null) {
            if (productAdapter.getCount() < 1) {
                try {
                    loadProcessData();
                } catch (Exception e) {
                    if (!DebugFlags.isDebug()) {
                        if (!DebugFlags.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
            } else {
                handler.sendEmptyMessage(114);
            }
        }
    }

    private View createHeaderView() {
        // Inflated with a null parent, so the root's layout params from XML are not applied. The
        // view is attached later as the list header.
        View header = LayoutInflater.from(this).inflate(R.layout.product_process_layout_detail, null);
        TextView tagPrice = (TextView) header.findViewById(R.id.product_tagprice);
        TextView tagPriceTitle = (TextView) header.findViewById(R.id.product_tagprice_title);
        TextView priceV = (TextView) header.findViewById(R.id.product_vipprice);
        priceV.setText(product.getmShopPrice());
        TextView textV = (TextView) header.findViewById(R.id.product_detail);
        textV.setText(product.getmName());
        ImageView image = (ImageView) header.findViewById(R.id.itemImage);
        try {
            // Everything from here on is inside a try whose catch is empty. If one step throws,
            // the header is still returned with whatever was set up to that point.
            tagPrice.setText(product.getmOriginalPrice());
            String url = product.getmCoverImgUrl();
            // A null, empty or whitespace-only cover URL falls back to the bundled default asset
            // image.
            if (url == null || url.trim().length() <= 0) {
                url = "file:///android_asset/man_cashmere_default.png";
            }
            PicassoUtil.getPicassoInstance(this).load(url)
                    .noFade()
                    .placeholder(R.drawable.icon_loading_big)
                    .error(R.drawable.icon_loading_big)
                    .into(image);
            // setFlags replaces all paint flags, so both original-price views keep only
            // strike-through and anti-aliasing.
            tagPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tagPriceTitle.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } catch (Exception e) {
        }
        return header;
    }

    @Override
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_buy:
                // If checkLogin returns false, only a login analytics event is recorded, and no
                // order request is made.
                if (checkLogin(true)) {
                    MobclickAgent.onEvent(this,
                            EnumUmengEvent.Goods.toString(), "调整细节页订购同款按钮点击量");
                    if (finishOnBuy) {
                        finish();
                    } else {
                        requestCurrentArgument(v);
                    }
                } else {
                    MobclickAgent.onEvent(this,
                            EnumUmengEvent.Login.toString(), "跳转细节页订购同款触发登录");
                }
                break;
            // The empty and failure panels both retry with the same first-page load. A failure in
            // it exits through jumpToTab.
            case R.id.empty_refresh:
                try {
                    loadProcessData();
                } catch (Exception e) {
                    if (!DebugFlags.isDebug()) {
                        if (!DebugFlags.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            case R.id.fail_refresh:
                try {
                    loadProcessData();
                } catch (Exception e) {
                    if (!DebugFlags.isDebug()) {
                        if (!DebugFlags.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the empty and failure panels first. The progress panel is shown only while the list
     * has no rows, so a refresh over existing rows does not cover them.
     */
    public void loadProcessData() {
        if (findViewById(R.id.empty_layout) != null) {
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        if (productAdapter.getCount() < 1
                && findViewById(R.id.progress_layout) != null) {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }

        YBRProcessDataRequests yBRProcessDataRequests = new YBRProcessDataRequests();
        // The result is delivered to ProcessLoadCallback. This method itself does not touch the
        // adapter after the call.
        yBRProcessDataRequests.requestNewGetProcess(20, null, product, new ProcessLoadCallback(
                this));
    }

    /**
     * Sends the same request arguments as loadProcessData but routes the result to
     * ProcessMoreCallback, so any difference in handling lies in that callback. It changes no
     * progress or empty-state views.
     */
    public void loadMoreProcessData() {
        YBRProcessDataRequests yBRProcessDataRequests = new YBRProcessDataRequests();
        yBRProcessDataRequests.requestNewGetProcess(20, null, product, new ProcessMoreCallback(
                this));
    }

    /**
     * Every request code falls into the empty default branch, so results from started activities
     * are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * Does nothing unless checkLogin passes. The progress dialog is shown before the request and
     * passed to OrderCreateCallback with the result object.
     */
    final void submitNoVisitOrder() {
        if (checkLogin(true)) {
            AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
            dialog.show();
            YBROrderData data = new YBROrderData();
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            try {
                // The same YBROrderData instance goes to both the request and the callback, so the
                // callback sees whatever the request stores in it. An exception thrown here is
                // only logged.
                YBRUserRequests.requestCreateNoVisitOrder(params, product, data, false, false, new OrderCreateCallback(this, dialog, data));
            } catch (Exception e) {
                if (!DebugFlags.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends an empty parameter map with the product; ProductPriceCallback receives the outcome. No
     * dialog is shown for this request.
     */
    final void requestProductPrice() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        try {
            YBRUserRequests.requestProductPrice(params, product,
                    new ProductPriceCallback(this));
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers two choices: add this product to the existing appointment, or create a new one. Each
     * listener is given the dialog instance so it can act on the dialog that was clicked.
     */
    protected void showSameOrderDialog() {
        final AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.btn_text2sub, true);
        dialog.setMessage("您已预约过，是否将该商品放入同一预约单？");
        dialog.setPositiveBtnText("放入预约单");
        dialog.setPositiveBtnClickListen(
                new SameOrderPositiveListener(this, dialog)).setNegativeBtnText("创建新预约");
        dialog.setNegativeBtnClickListen(
                new SameOrderNegativeListener(this, dialog));
        dialog.show();
    }

    /**
     * preProducts is a raw Map and is passed straight to the request together with this screen's
     * product. The progress dialog goes to AddProductsCallback.
     */
    final void addProductsToOrder(Map preProducts) {
        AlertDialogCustom pd = AlertDialogCustom.getInstance(this, EnumDialog.progress, false);
        pd.setMessage("请求中");
        pd.show();
        new YBRPreProductRequests().requestToAddProductsToOrder(preProducts, product, false, false, new AddProductsCallback(this, pd));
    }

    /**
     * Checks login again even when reached from btn_buy. It then requests the unpaid and paid
     * order counts and passes the progress dialog and the clicked view to OrderCountCallback2.
     */
    public void requestCurrentArgument(View v) {
        if (checkLogin(true)) {
            AlertDialogCustom pd = AlertDialogCustom.getInstance(this, EnumDialog.progress, false);
            pd.setMessage("请求中");
            pd.show();
            new YBROrderRequests().requestNoPayAndPayedOrderCount(product,
                    new OrderCountCallback2(this, pd, v));
        }
    }

    /**
     * Toggles a bottom popup. The first call builds and shows it. Later calls dismiss it if it is
     * showing, or show it again if not. total is captured by ArrangeGoListener only when the popup
     * is built: with total 2 on the first call and 5 later, go_arrange still receives 2.
     */
    protected void showArrangePopup(View parent, final int total) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.product_arrangement_layout, null);
            Button cancelPopupWindow = (Button) view
                    .findViewById(R.id.cancel);
            cancelPopupWindow
                    .setOnClickListener(new ArrangeCancelListener(this));
            view.findViewById(R.id.go_contact).setOnClickListener(
                    new ArrangeContactListener(this));
            view.findViewById(R.id.go_arrange).setOnClickListener(
                    new ArrangeGoListener(this, total));
            popupWindow = new PopupWindow(view);

            // Both dimensions are MATCH_PARENT, so the popup covers the whole window anchored at
            // the bottom.
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (popupWindow != null) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
