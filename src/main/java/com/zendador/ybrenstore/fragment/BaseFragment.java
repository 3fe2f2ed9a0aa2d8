/*
 * Shared base for the app's fragments. It shows or hides the empty and login placeholder layouts
 * inside rootView, and wraps click listeners so each click is also reported to the analytics
 * auto-track helper. It asks the host BaseActivity whether the user is logged in, and forwards
 * lifecycle and visibility callbacks to that helper and to EnumStructInvoke. Subclasses supply
 * createFragment and must assign rootView before calling showStatusLayout, because every view
 * lookup there goes through it.
 */
package com.zendador.ybrenstore.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.ybrenum.EnumIsLoadingState;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
	protected final int requestCode = 305;
	protected View rootView;

	public int stateCode;
	/**
	 * Starts as false_load_end; subclasses read and change it, and this class does not touch it
	 * again.
	 */
	protected EnumIsLoadingState loadingState = EnumIsLoadingState.false_load_end;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			int what = message.what;
		}
	};

	/**
	 * 控制占位布局的显示
	 * @param stateCode 布局状态
	 * @param show 是否显示
	 * @param message 需要显示的提示信息
	 */
	protected void showStatusLayout(int stateCode, boolean show,
									String ... message) {
		// Only codes 2 (empty) and 3 (login) are handled, and any other code does nothing. Showing
		// one placeholder hides the other one and the fail layout, while hiding one leaves the
		// others as they are. With no message arguments the varargs array has length 0, so the
		// texts keep their current values. For code 2, message[0] goes to empty_text and
		// message[1] to empty_text2; e.g. (2, true, "No orders") changes only empty_text.
		switch (stateCode) {
		case 2: // 空布局界面
			rootView.findViewById(R.id.empty_layout).setVisibility(
					show ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.empty_text2).setVisibility(
					show ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.empty_refresh).setVisibility(
					show ? View.VISIBLE : View.GONE);
			if (show) {
				rootView.findViewById(R.id.login_layout).setVisibility(
						View.GONE);
				rootView.findViewById(R.id.fail_layout).setVisibility(
						View.GONE);
				if (message != null && message.length > 0)
				((TextView) rootView.findViewById(R.id.empty_text))
						.setText(message[0]);
				if (message != null && message.length > 1)
				((TextView) rootView.findViewById(R.id.empty_text2))
						.setText(message[1]);
			}
			break;
		case 3: // 登陆界面
			rootView.findViewById(R.id.login_text1).setVisibility(
					show ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.login_layout).setVisibility(
					show ? View.VISIBLE : View.GONE);
			if (show) {
				rootView.findViewById(R.id.empty_layout).setVisibility(
						View.GONE);
				rootView.findViewById(R.id.fail_layout).setVisibility(
						View.GONE);
				if (message != null && message.length>0)
				{
					((TextView) rootView.findViewById(R.id.login_text1))
							.setText(message[0]);
				}
			}
			break;

		}
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		// getClass() gives the runtime subclass, so each subclass is reported under its own name
		// without overriding this method.
		EnumStructInvoke
				.activityOnResume(BaseFragment.this.getClass().getName());
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	public void finishAllActivities() {
		SysApplicationImpl.getInstance().finishAllActivities((Context) getActivity());

	}

	public abstract BaseFragment createFragment();

	/**
	 * 设置点击监听
	 * @param view view
	 * @param listener OnViewClickListener
	 */
	protected void setOnClickCallback(View view, final OnViewClickListener listener){
		// A null view is skipped without error. The listener must be non-null by the time the view
		// is clicked, and it runs before the click is tracked.
		if(view!=null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					listener.onClick2(v);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	public interface OnViewClickListener{
		void onClick2(View v);
	}

	/**
	 * 验证是否已经登录。
	 * @param isFinishCurrentPage 传给BaseActivity.checkLogin的参数
	 * @return 没有Activity时返回false，否则返回checkLogin的结果
	 */
	protected boolean requireLogin(boolean isFinishCurrentPage){
		// The host activity must be a BaseActivity or the cast throws; a detached fragment returns
		// false without checking login.
		return getActivity()!=null && ((BaseActivity)getActivity()).checkLogin(isFinishCurrentPage);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
