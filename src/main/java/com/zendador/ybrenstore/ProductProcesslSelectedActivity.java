/*
 * Shows the customisation chosen for one ordered product: its image and name, the fabric details,
 * and two grids of process choices. The order item comes from the application-wide object slot,
 * and onCreate fills the header and builds the grid adapters over two shared lists. Each onResume,
 * and each refresh tap, fetches the order's process data again through YBRProcessDataRequests into
 * OrderProcessCallback or MoreOrderProcessCallback. splitProcessItems sorts the fetched items into
 * embroidery items and other items, then shows or hides the embroidery section. The detail button
 * opens ProductDetailActivity with preProduct placed back in the shared slot.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData;
import com.zendador.ybrenstore.adapter.FontSelectAdapter;
import com.zendador.ybrenstore.adapter.ProcessSelectAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.NoScrollGridView;
import com.zendador.ybrenstore.util.PicassoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品的定制详情
 *
 */
public class ProductProcesslSelectedActivity extends BaseActivity {
    private float unusedScale = 0.0f;
    Handler handler;
    TextView processText;
    /**
     * Both adapters hold these same list instances, so splitProcessItems clears and refills them
     * in place rather than replacing them.
     */
    private List<YBRProcessItemData> processItems = new ArrayList<YBRProcessItemData>();
    private List<YBRProcessItemData> fontItems = new ArrayList<YBRProcessItemData>();
    private View fontLayout;
    /**
     * Starts as an empty string and is set only from a "刺绣内容" item. Its length decides whether
     * fontLayout is shown.
     */
    String embroideryContent = "";
    private TextView fabricTitle;
    private View unusedView;
    /**
     * Assigned in requestPreProduct, which onCreate calls with the order item's id. It is stored in
     * the shared slot when the detail button is tapped.
     */
    YBRPreProductData preProduct;
    ProcessSelectAdapter processAdapter;
    FontSelectAdapter fontAdapter;
    NoScrollGridView processGridView;
    private NoScrollGridView fontGridView;
    private DisplayMetrics displayMetrics;
    private final int requestCode = 1001;
    YBROrderProductData orderProduct;
    boolean loadFlag;
    private boolean stateFlag;
    private boolean refreshFlag;

    /**
     * The handler is created before onCreate, so it exists for any component that is given it
     * later.
     */
    public ProductProcesslSelectedActivity() {
        super();
        handler = new SelectedHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_process_selected);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            View v = setCustomActionBarLayout(R.layout.actionbar_order_list);
            TextView title = (TextView) v.findViewById(R.id.title);
            fontLayout = findViewById(R.id.fontLayout);
            processText = (TextView) findViewById(R.id.processText);
            fabricTitle = (TextView) findViewById(R.id.fabricTitle);
            title.setText("定制详情");
            // Cast from the shared slot. A wrong type or a null slot makes a later step throw, and
            // the catch sends the user to jumpToTab.
            orderProduct = (YBROrderProductData) SysApplicationImpl
                    .getInstance().getObject();
            // createHeaderView looks its views up in this activity's content layout, so it must
            // run after setContentView.
            createHeaderView();
            initGridViews();
            requestPreProduct(orderProduct.getmItemId());
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) {
                if (!DebugFlags.isDebug()) {
                    e.printStackTrace();
                }
            }
            jumpToTab();
        }
    }

    private View createHeaderView() {
        View header = LayoutInflater.from(this).inflate(
                R.layout.order_product_process_layout_detail, null);
        // Found on the activity, not on the inflated header, so the image and name go into views
        // of product_process_selected.
        ImageView image = (ImageView) findViewById(R.id.itemImage);
        String url = orderProduct.getmProductPicUrl();
        if (url == null || url.trim().length() <= 0) {
            url = "file:///android_asset/man_cashmere_default.png";
        }
        PicassoUtil.getPicassoInstance(this).load(url)
                .noFade()
                .placeholder(R.drawable.icon_loading_big)
                .error(R.drawable.icon_loading_big)
                .into(image);
        ((TextView) findViewById(R.id.product_detail)).setText(orderProduct.getmProductName());
        Button pBtn = (Button) findViewById(R.id.product_detail_btn);
        pBtn.setOnClickListener(new DetailClickListener(this));
        if (orderProduct != null) {
            // Only status "1" leaves the button unselected and clickable. A null status or any
            // other value makes it selected and unclickable.
            if (orderProduct.getmItemStatus() != null && orderProduct.getmItemStatus().equals("1")) {
                pBtn.setSelected(false);
                pBtn.setClickable(true);
            } else {
                pBtn.setSelected(true);
                pBtn.setClickable(false);
            }
        } else {
            pBtn.setSelected(true);
            pBtn.setClickable(false);
        }
        return header;
    }

    /**
     * Called after the order's process data has arrived. Example: items 刺绣内容=X, 刺绣颜色 and 领型 give
     * embroideryContent "X", fontItems [刺绣颜色] and processItems [领型]. embroideryContent is not
     * reset here, so an earlier value stays if a later list has no content item. A null process
     * name throws NullPointerException.
     */
    final void splitProcessItems() {
        fontItems.clear();
        processItems.clear();
        for (YBRProcessItemData type : orderProduct.getmProcessData().getmYBRProcessItem()) {
            if (type.getmProcessName().equals("刺绣内容")) {
                embroideryContent = type.getmValueName();
            } else if (type.getmProcessName().equals("刺绣颜色")
                    || type.getmProcessName().equals("刺绣字体")
                    || type.getmProcessName().equals("刺绣位置")) {
                fontItems.add(type);
            } else {
                processItems.add(type);
            }
        }
        // With no embroidery text the whole embroidery section is hidden, even if colour, font or
        // position items were collected.
        if (embroideryContent.length() < 1) {
            fontLayout.setVisibility(View.GONE);
        } else {
            fontLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Width minus four dp_15 margins, split into three columns. The cast truncates the float
     * difference, then integer division applies: width 1080 with dp_15 at 45px gives (1080-180)/3
     * = 300. Both grids use the same item width.
     */
    private void initGridViews() {
        processGridView = (NoScrollGridView) findViewById(R.id.gridviewProcessSelected);
        int itemWidth = (int) (displayMetrics.widthPixels
                - getResources().getDimension(R.dimen.dp_15)
                - getResources().getDimension(R.dimen.dp_15) - 2
                * getResources().getDimension(R.dimen.dp_15)) / 3;
        processAdapter = new ProcessSelectAdapter(this, processItems, itemWidth);
        processGridView.setAdapter(processAdapter);

        fontGridView = (NoScrollGridView) findViewById(R.id.fontProcessSelected);
        fontAdapter = new FontSelectAdapter(this, fontItems, itemWidth);
        fontGridView.setAdapter(fontAdapter);
    }

    /**
     * Makes the fabric title focusable in touch mode before requesting focus; without that,
     * requestFocus has no effect on a TextView in touch mode.
     */
    final void focusFabricTitle() {
        fabricTitle.setFocusable(true);
        fabricTitle.setFocusableInTouchMode(true);
        fabricTitle.requestFocus();
    }

    /**
     * Both fabric image views get the same image URL. A null process leaves all five views
     * unchanged.
     */
    private void showFabricInfo(YBRProcessData process) {
        ImageView fabric1V = (ImageView) findViewById(R.id.fabric1);
        ImageView fabric2V = (ImageView) findViewById(R.id.fabric2);
        TextView colorV = (TextView) findViewById(R.id.fabric_color);
        TextView codeV = (TextView) findViewById(R.id.fabric_code);
        TextView compoV = (TextView) findViewById(R.id.fabric_component);
        if (process != null) {
            codeV.setText(process.getmFabricCode());
            colorV.setText(process.getmFabricColor());
            compoV.setText(process.getmFabricComposition());
            loadImage(process.getmFabricImgUrl(), fabric1V);
            loadImage(process.getmFabricImgUrl(), fabric2V);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("已调整细节页");
        MobclickAgent.onPause(this);
    }

    /**
     * Reloads the order's process data on every resume, not only the first. A failure exits
     * through jumpToTab.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("已调整细节页");
        MobclickAgent.onResume(this);
        try {
            loadOrderProcess();
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) {
                if (!DebugFlags.isDebug()) {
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
            case R.id.empty_refresh:
                try {
                    loadOrderProcess();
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
                    loadOrderProcess();
                } catch (Exception e) {
                    if (!DebugFlags.isDebug()) {
                        if (!DebugFlags.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            // Puts preProduct, requested in onCreate, into the shared slot for ProductDetailActivity
            // to read.
            case R.id.product_detail_btn:
                Intent detailIntent = new Intent(this,
                        ProductDetailActivity.class);
                SysApplicationImpl.getInstance().setObject(preProduct);
                startActivity(detailIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the empty and failure panels, and shows progress only while the process grid is empty.
     * It then requests this order item's process data for OrderProcessCallback.
     */
    public void loadOrderProcess() {
        if (findViewById(R.id.empty_layout) != null) {
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        if (processAdapter.getCount() < 1
                && findViewById(R.id.progress_layout) != null) {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        YBRProcessDataRequests yBRProcessDataRequests = new YBRProcessDataRequests();
        yBRProcessDataRequests.requestNewGetOrderProcess(20, orderProduct, new OrderProcessCallback(
                this));
    }

    /**
     * Uses requestMoreGetOrderProcess rather than requestNewGetOrderProcess, and its result goes
     * to MoreOrderProcessCallback without touching the status panels.
     */
    public void loadMoreOrderProcess() {
        YBRProcessDataRequests yBRProcessDataRequests = new YBRProcessDataRequests();
        yBRProcessDataRequests.requestMoreGetOrderProcess(20, orderProduct,
                new MoreOrderProcessCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * A null, empty or whitespace-only URL is skipped, so the view keeps whatever image it already
     * had.
     */
    public void loadImage(String url, ImageView imageView) {
        if (url != null && url.trim().length() > 0) {
            PicassoUtil.getPicassoInstance(this).load(url).into(imageView);
        }
    }

    /**
     * Creates a fresh pre-product holding only the item id and asks the request to fill it. The
     * progress dialog is handed to PreProductCallback.
     */
    private void requestPreProduct(String id) {
        preProduct = new YBRPreProductData();
        preProduct.setmItemId(id);
        AlertDialogCustom progress = AlertDialogCustom
                .getInstance(this, EnumDialog.progress, false).setMessage("加载中");
        progress.show();
        new YBRPreProductRequests().requestGetPreProdectById(preProduct,
                new PreProductCallback(this, progress));
    }
}
