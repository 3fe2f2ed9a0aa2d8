/*
 * Shows a two-pane category browser: a left menu of top categories and, on the right, a
 * RecyclerView of the children of the selected category. onCreateView builds the views and
 * adapters first and then loads the categories with result code 217, so the handler can rely on
 * menuAdapter, contentRecycler and emptyView already existing. Code 5 carries a new index and
 * swaps the children shown; 1072 reports errors.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.adapter.CategoryMenuAdapter;
import com.zendador.ybrenstore.adapter.SubCategoryAdapter;
import com.zendador.ybrenstore.data.model.CategoryList;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.data.user.UserSession;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.ContacterChatHelper;
import com.zendador.ybrenstore.view.YBRBaseListView;
import com.zendador.ybrenstore.view.YBRBaseRecycleView;

import java.util.HashMap;
import java.util.Map;

public class TabTypeNewFragment extends BaseFragment implements BaseFragment.OnViewClickListener {

	public ListView listView;

	private View rootView;

	private Handler callbackHandler;

	private float offset = 0;
	private SubCategoryAdapter subAdapter;

	/**
	 * Index into categories.getCategories(); it survives reloads, so each 217 rebuilds the right
	 * pane for the same index.
	 */
	private int selectedIndex = 0; // 当前选中的

	private DisplayMetrics metrics;

	public YBRBaseListView leftMenuList;
	public YBRBaseRecycleView contentRecycler;
	private CategoryMenuAdapter menuAdapter;// 左侧的list适配器

	/**
	 * Passed to the getcates request; the menu adapter is built from its getCategories() list
	 * before any data arrives.
	 */
	private CategoryList categories = new CategoryList();

	View emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.type_new_layout, null);

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// initViews runs outside the try, so a failure there still crashes, while a failure while
		// binding clicks finishes all activities.
		initViews(rootView);
		try {
			bindClicks(rootView);

		} catch (Exception e) {
			if (!AppConfig.isRelease()) {
				e.printStackTrace();
			}
			finishAllActivities();
		}

		try {
			onStartRefresh();// 加载分类列表
		} catch (Exception e) {
			if (!AppConfig.isRelease()) {
				e.printStackTrace();
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onStartRefresh() {

		if (rootView.findViewById(R.id.fail_layout) != null) {
			// 隐藏布局
			rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}

		Map<String, String> params = new HashMap<String, String>();
		// Needs a logged-in user in the session; the user's cellphone is sent with the request.
		params.put("LoginCellphone", UserSession.getInstance().getUser().getCellphone());

		DataRequestUtil.request(getActivity(), messageHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.publicEnum, "getcates", params, categories, 217);

	}

	public Handler getMessageHandler() {
		return messageHandler;
	}

	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	private void bindClicks(View v) {
		setOnClickCallback(v.findViewById(R.id.fail_refresh), this);
		setOnClickCallback(v.findViewById(R.id.serviceLayout), this);

	}

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * Replaces only this field; the menu adapter built in initViews keeps the handler it was
	 * given.
	 */
	public void setMessageHandler(Handler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 5: {
					// msg.obj must be an Integer; the right pane changes only after a 217 has
					// created subAdapter, and an empty category list leaves it untouched.
					selectedIndex = (Integer) msg.obj;

					if (subAdapter != null) {// 需要更新
						if (categories.getCategories().size() > 0) {
							subAdapter.setData(categories.getCategories().get(selectedIndex).getChildren());
						}
					}

					break;
				}
				case 217: {
					// Item spacing is (screen width minus two dp_1) cast to int, then divided by
					// 3; for example, 1080 px with dp_1 of 3 px gives (1080 - 6) / 3 = 358.
					final int itemSpacing = (int) (metrics.widthPixels - getResources().getDimension(R.dimen.dp_1) * 2) / 3;

					emptyView.setVisibility(View.GONE);

					// 管理具体分类显示的list
					if (categories.getCategories().size() > 0) {
						// Each 217 sets a new adapter and layout manager, replacing the previous
						// pane; with no categories, the only change is hiding the empty view.
						subAdapter = new SubCategoryAdapter(getActivity(), "father", categories.getCategories().get(selectedIndex).getChildren(), metrics.widthPixels, itemSpacing);
						contentRecycler.setAdapter(subAdapter);
						contentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
						menuAdapter.notifyDataSetChanged();
					}

					break;
				}
				case 1072: {
					// 更新画面
					if (emptyView != null) {
						if (categories != null && categories.getCategories() != null) {
							// The empty panel appears only when an error arrives with no
							// categories loaded; if data is already shown, only the toast reports
							// the error.
							if (categories.getCategories().size() < 1) {// 说明没有结果
								emptyView.setVisibility(View.VISIBLE);
							}
						}
					}
					ToastUtil.getInstance().show(false, msg.obj + "");
					break;
				}
					default:
					break;
			}
		};
	};

	@Override
	public TabTypeNewFragment createFragment() {
		return new TabTypeNewFragment();
	}

	@Override
	public void onClick2(View v) {
		switch (v.getId()) {
			case R.id.fail_refresh: {
				try {
					onStartRefresh();
				} catch (Exception e) {
					if (!AppConfig.isRelease()) {
						e.printStackTrace();
					}
					finishAllActivities();
				}

				break;
			}
			case R.id.serviceLayout: {
				ContacterChatHelper helper = new ContacterChatHelper();
				helper.startChat(getActivity(), "我想咨询一些问题", "53268");
				break;
			}
			case R.id.login_refresh: {// 登录
				((BaseActivity) getActivity()).checkLogin(true);
				break;
			}
			case R.id.empty_refresh: {
				try {
					((BaseActivity) getActivity()).jumpToArrangement();
				} catch (Exception e) {
					if (!AppConfig.isRelease()) {
						e.printStackTrace();
					}
					finishAllActivities();
				}
				break;
			}
				default: {
				break;
			}
		}
	}

	/**
	 * Must run before onStartRefresh, because the 217 handler uses menuAdapter, contentRecycler
	 * and emptyView set here.
	 */
	public void initViews(View rootView) {
		leftMenuList = (YBRBaseListView) rootView.findViewById(R.id.left_ment);
		emptyView = rootView.findViewById(R.id.fail_layout);

		// 左侧列表
		menuAdapter = new CategoryMenuAdapter(getActivity(), messageHandler, metrics, categories.getCategories());
		leftMenuList.setAdapter(menuAdapter);

		// 右侧列表
		contentRecycler = (YBRBaseRecycleView) rootView.findViewById(R.id.content_layout);

	}

}
