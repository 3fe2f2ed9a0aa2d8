/*
 * Shows one tab of after-sale orders in a pull-to-refresh list, chosen by the "Position" argument:
 * -1 for orders that can be applied for, 0 for orders in progress and 1 for finished ones. Each
 * resume and each pull calls onStartRefresh, which passes orderList and the result code 1075 to
 * DataRequestUtil.request. messageHandler then redraws the adapter and toggles the empty panel.
 * The row adapter shares messageHandler, and code 212 opens a popup where one item of the order is
 * picked before the apply page opens in WebViewActivity. The single popup field tracks that popup
 * and is reset to null on each of its dismiss paths.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.adapter.AfterSaleItemAdapter;
import com.zendador.ybrenstore.adapter.ServeredOrderAdapter;
import com.zendador.ybrenstore.data.model.AfterSaleOrder;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.data.user.UserSession;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.view.YBRBaseListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 售后订单列表
public class ServeredListFragment extends BaseFragment implements PullRefreshView.RefreshListener, BaseFragment.OnViewClickListener {

    /**
     * Root of the inflated layout; initViews finds every child through it, so onCreateView must
     * set it first.
     */
    private View rootView;
    public YBRBaseListView listView;
    private DisplayMetrics metrics;

    ImageView emptyImage;
    TextView emptyText;
    View emptyLayout;
    View processView;

    private float offset = 0;
    private PullRefreshView refreshLayout;
        
    private ServeredOrderAdapter adapter;
    // 售后状态 0售后中，1已完成，-1可以申请
    private int position = 0;

    /**
     * Shared by reference with the row adapter and the request call, and the handler only calls
     * notifyDataSetChanged, so this list object must never be replaced by a new one.
     */
    private List<AfterSaleOrder> orderList = new ArrayList<AfterSaleOrder>();

    /**
     * Handles both request results and row actions: 212 opens the item picker for the order in
     * obj, 1075 means the load finished, 1072 carries error text in obj, and 213 means a
     * cancellation succeeded.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 212:
                    AfterSaleOrder order = null;
                    // A 212 with no order in obj is ignored and no popup opens.
                    if (msg.obj != null) {
                        order = (AfterSaleOrder) msg.obj;
                        showSelectPopup(listView, order);
                    }
                    break;
                case 1075: {
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                    // With no rows, the empty panel shows a text that matches the tab; position
                    // values other than -1, 0 and 1 keep the layout's own text.
                    if (adapter.getCount() < 1) {
                        // 显示没有数据
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);

                        if (position == -1) {
                            emptyText.setText("当前没有可申请售后的商品~");
                        } else if (position == 0) {
                            emptyText.setText("前没有售后中的订单~");
                        } else if (position == 1) {
                            emptyText.setText("当前没有已完成的售后订单~");
                        }
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1072: {
                    onRefreshEnd();
                    if (msg.obj != null) {
                        String error = (String) msg.obj;
                        ToastUtil.getInstance().show(error);
                        // Only this exact expired-login text closes the host activity; any other
                        // error only shows the toast.
                        if(error!=null && error.equals("您的账户登录已过期")){
                        	getActivity().finish();
                        }
                    }
                    break;
                }
                case 213: {
                    ToastUtil.getInstance().show("售后取消成功");
                    // Reloads the tab after a cancellation so the list shows the new state.
                    onStartRefresh();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    public void initViews() {
        refreshLayout = (PullRefreshView) rootView.findViewById(R.id.listContainer);
        refreshLayout.setRefreshListener(this);

        listView = (YBRBaseListView) rootView.findViewById(R.id.listview);

        // Bundle.getInt returns 0, the in-progress tab, when the key is absent; with no arguments
        // at all this throws, and onCreateView catches it.
        position = this.getArguments().getInt("Position");
        adapter = new ServeredOrderAdapter(getActivity(), messageHandler, orderList, position);
        listView.setAdapter(adapter);

        processView = rootView.findViewById(R.id.served_process);
        // The rules link appears only on the applicable (-1) tab.
        processView.setVisibility(position != -1 ? View.GONE : View.VISIBLE);
        processView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  Intent intent = new Intent(getActivity(), WebViewActivity.class);
	                WebPageData agreeData = new WebPageData();
	                agreeData.setUrl(AppConfig.AFTER_SALE_RULE_URL);
	                agreeData.setTitle("示例商城售后准则");
	                intent.putExtra("IntentSerialObject", agreeData);
	                 
	                startActivity(intent);
			}
		});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.orderserved_layout, null);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Any exception while finding views is swallowed here and printed only outside release
        // builds, so a missing view id leaves the fragment partly set up instead of crashing.
        try {
            emptyText = (TextView) rootView.findViewById(R.id.empty_text);
            emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
            emptyLayout = rootView.findViewById(R.id.empty_layout);
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setImageResource(R.drawable.shouhou_slices);
            initViews();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRefreshEnd() {
        // Called for both the success code and the error code so the pull indicator always stops.
        refreshLayout.refreshFinished();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads on every resume, so returning from the apply page shows fresh data.
            onStartRefresh();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartRefresh() {
        // Nothing is requested unless requireLogin(true) returns true.
        if (requireLogin(true)) {

            Map<String, String> params = new HashMap<String, String>();
            // Asks for up to 500 orders; this "Position" parameter is fixed at "0" for every tab
            // and is separate from the position field, which only selects Type.
            params.put("Count", "500");
            params.put("Position", "0");
            // Maps the tab to Type: position 0 gives 2, 1 gives 3, -1 keeps 1 and any other value
            // gives 0; for example, the finished tab (1) sends Type=3.
            int type = 1;
            if (position == 0) {// 售后中
                type = 2;
            } else if (position == 1) {// 已完成
                type = 3;
            } else if (position != -1) {
                type = 0;
            }
            params.put("Type", type + "");
            DataRequestUtil.request(getActivity(), messageHandler, ApiRequest.RequestType.AppSaleInfo, "getAfterSaleOrderV2", params, orderList, 1075);
        }
    }

    /**
     * Works as a toggle: with no popup it builds and shows one for this order, otherwise it only
     * dismisses the open one, so a second 212 while a popup is open closes it and does not switch
     * orders.
     */
    protected void showSelectPopup(View parentView, AfterSaleOrder order) {
        if (popup == null) {
            View contentView = LayoutInflater.from(this.getActivity()).inflate(R.layout.poper_served_select, null);
            TextView shareCancel = (TextView) contentView.findViewById(R.id.share_cancel);
            Button commitButton = (Button) contentView.findViewById(R.id.commit_btn);
            ListView listView  = (ListView) contentView.findViewById(R.id.listview);
            
            // The picker gets this order's items and the same handler; commit reads its
            // getSelectedIndex at click time.
            final AfterSaleItemAdapter selectAdapter = new AfterSaleItemAdapter(getActivity(), order.getItems() , messageHandler);
            listView.setAdapter(selectAdapter);

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	// 判断所选的售后方式
            		int selectIndex = selectAdapter.getSelectedIndex();
            		if (selectIndex < 0) {// 小于0说明还没有选中
            			ToastUtil.getInstance().show("请选择");
            			return;
            		}
                	
                	// The builder starts empty, so only the selected item's id is appended, with
                	// no leading comma.
                	StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append((stringBuilder.length() > 0 ) ? "," :"").append(order.getItems().get(selectIndex).getId());
                	
                	  String mobile = UserSession.getInstance().getUser().getCellphone();
                      Intent intent = new Intent(getActivity(), WebViewActivity.class);
                      WebPageData pageData = new WebPageData();
                      // The parameters are concatenated directly after getApplyUrl() with no
                      // separator, so that URL must already end at a point where a parameter can
                      // follow, such as after ? or &.
                      pageData.setUrl(order.getApplyUrl() + "LoginCellphone=" + mobile + "&ProductId=" + order.getProductId() +"&selected_ids="+ stringBuilder.toString() );
                      pageData.setTitle("售后申请");
                      intent.putExtra("IntentSerialObject", pageData);
                      startActivity(intent);
                      // Dismissing and clearing the field lets the next 212 build a fresh popup
                      // for another order.
                      popup.dismiss();
                      popup = null;
				}
			});
            

            // A tap on the full-screen content that no child view consumes closes the popup.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    popup = null;
                }
            });

            shareCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    popup = null;
                }
            });

            popup = new PopupWindow(contentView); // 创建PopupWindow实例  
            // Making the popup full size in both directions lets its background catch taps outside
            // the picker.
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 显示在底部
            popup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        } else {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    @Override
    public ServeredListFragment createFragment() {
        return new ServeredListFragment();

    }

    @Override
    public void onClick2(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Holds the one open picker popup or null; showSelectPopup and every dismiss listener read and
     * reset it.
     */
    PopupWindow popup;
}
