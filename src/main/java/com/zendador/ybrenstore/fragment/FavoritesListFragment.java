/*
 * Shows the user's favorites in a pull-to-refresh list, with an edit mode for selecting and
 * deleting entries. onCreateView binds the views and starts a load. loadData passes the list from
 * UserSession.getInstance().getFavoriteList(), which the adapter is also built from, to
 * AccountApi.loadFavoriteList, and a successful load posts message 1071 so the handler redraws the
 * placeholders. Selection lives in the adapter's selected-items collection: the select-all box
 * fills or clears it, and the commit button opens a confirm dialog. A confirmed delete calls
 * AccountApi.deleteFavorites, and its success posts 117 to reload the list.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.data.core.AccountApi;
import com.zendador.ybrenstore.data.cache.UserSession;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.contact.FavoriteAdapter;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.LoadingDialog;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.ybrenum.EnumDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FavoritesListFragment
  extends BaseFragment
  implements CompoundButton.OnCheckedChangeListener, PullRefreshView.RefreshListener, View.OnClickListener
{
  /**
   * Bar that switchMode shows in edit mode and hides otherwise.
   */
  private View bottomLayout;
  private View commitButton;
  private View emptyRefreshButton;
  private View failRefreshButton;
  private String extraValue;
  private ListView listView;
  private FavoriteAdapter adapter;
  private PullRefreshView refreshView;
  TextView emptyTextView;
  private CheckBox selectAllBox;
  private TextView selectedCountView;
  /**
   * Inflated in onCreateView; the handler and loadData both look up views through it, so they need
   * onCreateView to have run first.
   */
  public View rootView;
  // 117: reload after deleting, 135: update the selected count, 1071: loading finished
  private Handler handler = new Handler()
  {
    // Request callbacks reach the UI through this Handler, so view updates run on the looper of
    // the thread that built the fragment rather than on whatever thread the callback runs on.
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      // Codes not listed are ignored.
      default: 
        return;
      case 1071: 
        FavoritesListFragment.this.onRefreshEnd();
        // Each placeholder layout is looked up and skipped when the inflated layout has no view
        // with that id.
        if (FavoritesListFragment.this.rootView.findViewById(R.id.progress_layout) != null) {
          FavoritesListFragment.this.rootView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
        if ((FavoritesListFragment.this.rootView.findViewById(R.id.fail_layout) != null) && (FavoritesListFragment.this.adapter.getCount() < 1)) {
          FavoritesListFragment.this.rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        // The empty layout shows only when the adapter ends up with no rows, e.g. a count of 0
        // gives VISIBLE and a count of 3 gives GONE.
        if (FavoritesListFragment.this.rootView.findViewById(R.id.empty_layout) != null)
        {
          if (FavoritesListFragment.this.adapter.getCount() < 1) {
            FavoritesListFragment.this.rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
          } else {
            FavoritesListFragment.this.rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
          }
        }
        // Clearing the selection before notifyDataSetChanged makes every row redraw unselected; if
        // the select-all box was checked, unchecking it fires onCheckedChanged, which clears again
        // and posts 135 to update the count.
        FavoritesListFragment.this.adapter.getSelectedItems().clear();
        FavoritesListFragment.this.selectAllBox.setChecked(false);
        FavoritesListFragment.this.adapter.notifyDataSetChanged();
        return;
      case 117: 
        FavoritesListFragment.this.onStartRefresh();
        return;
      case 135: 
        // The size is turned into a String first because TextView.setText(int) would treat the
        // number as a string resource id.
        FavoritesListFragment.this.selectedCountView.setText("" + FavoritesListFragment.this.adapter.getSelectedItems().size());
        return;
      }
    }
  };
  
  private void initViews()
  {
    bindViews();
    setupPlaceholders();
  }
  
  private void bindViews()
  {
    // Pull-to-refresh container; its refresh callback leads to onStartRefresh and so to loadData.
    this.refreshView = ((PullRefreshView)this.rootView.findViewById(R.id.listContainer));
    this.refreshView.setRefreshListener(this);
    this.selectedCountView = ((TextView)this.rootView.findViewById(R.id.selected_count));
    this.emptyRefreshButton = this.rootView.findViewById(R.id.empty_refresh);
    this.commitButton = this.rootView.findViewById(R.id.btn_commit);
    this.failRefreshButton = this.rootView.findViewById(R.id.fail_refresh);
    this.emptyRefreshButton.setOnClickListener(this);
    this.commitButton.setOnClickListener(this);
    this.failRefreshButton.setOnClickListener(this);
    this.listView = ((ListView)this.rootView.findViewById(R.id.lv_contacts));
    // The adapter reads the session's favorites list; notifyDataSetChanged in the handler is what
    // redraws it after a load.
    this.adapter = new FavoriteAdapter(getActivity(), UserSession.getInstance().getFavoriteList());
    this.listView.setAdapter(this.adapter);
  }
  
  private void setupPlaceholders() {}
  
  private void showDeleteDialog()
  {
    // Confirm dialog: the confirm listener dismisses it before starting deletion, and cancel only
    // dismisses, leaving the selection as it was.
    final LoadingDialog dialog = LoadingDialog.create(getActivity(), EnumDialog.btn_text2sub, false);
    dialog.setMessage("确定删除所选收藏吗？");
    dialog.setConfirmText("确定");
    dialog.setCancelText("取消");
    dialog.setConfirmListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v)
      {
        dialog.dismiss();
        FavoritesListFragment.this.deleteSelected();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.setCancelListener(new View.OnClickListener()
    {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v)
      {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    dialog.show();
  }
  
  @Override
  @SensorsDataInstrumented
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Only the select-all box is handled; any other button is just tracked.
    switch (buttonView.getId())
    {
    case R.id.selectAll: 
      if (isChecked)
      {
        // Checking selects every favorite from the session list and unchecking empties the
        // selection; either way the count is refreshed through message 135.
        this.adapter.getSelectedItems().addAll(UserSession.getInstance().getFavoriteList());
        this.adapter.notifyDataSetChanged();
      }
      else
      {
        this.adapter.getSelectedItems().clear();
        this.adapter.notifyDataSetChanged();
      }
      this.handler.obtainMessage(135).sendToTarget();
      break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
  }
  
  @Override
  @SensorsDataInstrumented
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btn_commit: 
      // Deletion needs a logged-in user and at least one selected item; with zero selected, a
      // toast is shown and no dialog opens.
      if (((BaseActivity)getActivity()).checkLogin(true)) {
        if (this.adapter.getSelectedItems().size() < 1) {
          ToastUtil.getInstance().show("请选择至少一个");
        } else {
          showDeleteDialog();
        }
      }
      break;
    case R.id.empty_refresh: 
    case R.id.fail_refresh: 
      // If the reload from the empty or fail placeholder throws, the stack trace prints outside
      // release builds and finishAllActivities is called.
      try
      {
        onStartRefresh();
      }
      catch (Exception e)
      {
        if ((!AppConfig.isRelease()) && (!AppConfig.isRelease())) {
          e.printStackTrace();
        }
        finishAllActivities();
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent, so the layout's root params are not resolved against container.
    this.rootView = inflater.inflate(R.layout.layout_favorites, null);
    // Any exception while building the view calls finishAllActivities, and rootView is still
    // returned.
    try
    {
      this.selectAllBox = ((CheckBox)this.rootView.findViewById(R.id.selectAll));
      this.bottomLayout = this.rootView.findViewById(R.id.bottomLayout);
      this.extraValue = getActivity().getIntent().getStringExtra("file:///android_asset/man_cashmere_default.png");
      initViews();
      // The listener reads the adapter, which initViews creates, so it is attached after
      // initViews.
      this.selectAllBox.setOnCheckedChangeListener(this);
      ((TextView)this.rootView.findViewById(R.id.empty_text)).setText("您的收藏空空如也");
      // The first load runs directly from onCreateView.
      onStartRefresh();
    }
    catch (Exception e)
    {
      if (!AppConfig.isRelease()) {
        e.printStackTrace();
      }
      finishAllActivities();
    }
    return this.rootView;
  }
  
  @Override
  public FavoritesListFragment createFragment()
  {
    return new FavoritesListFragment();
  }
  
  @Override
  public void onRefreshEnd()
  {
    this.refreshView.refreshFinished();
  }
  
  @Override
  public void onStartRefresh()
  {
    loadData();
  }
  
  /**
   * mode must be non-null. "编辑" turns on edit mode; any other string leaves edit mode, clears the
   * adapter's selectedList, unchecks select-all and hides the bottom bar.
   */
  public void switchMode(String mode)
  {
    if (mode.equals("编辑"))
    {
      this.adapter.setEditMode(true);
      this.adapter.notifyDataSetChanged();
      this.bottomLayout.setVisibility(View.VISIBLE);
      return;
    }
    this.adapter.setEditMode(false);
    this.adapter.selectedList.clear();
    this.adapter.notifyDataSetChanged();
    // If the box was checked, this fires onCheckedChanged, which clears getSelectedItems and posts
    // 135 so the count resets.
    this.selectAllBox.setChecked(false);
    this.bottomLayout.setVisibility(View.GONE);
  }
  
  public void deleteSelected()
  {
    // Sends the adapter's current selection. Success posts 117, which calls onStartRefresh for a
    // full reload; failure only shows the message and keeps the selection.
    new AccountApi().deleteFavorites(this.adapter.getSelectedItems(), new RequestCallback()
    {
      @Override
      public void OnFailure(String message)
      {
        ToastUtil.getInstance().show(message);
      }
      
      @Override
      public void OnSuccess()
      {
        FavoritesListFragment.this.handler.sendEmptyMessage(117);
      }
    });
  }
  
  public void loadData()
  {
    // Skips the load when detached, and finishes the host activity when checkLogin(false) fails.
    if (getActivity() == null) {
      return;
    }
    if (!((BaseActivity)getActivity()).checkLogin(false))
    {
      getActivity().finish();
      return;
    }
    // Both placeholders are hidden before the request so an earlier empty or fail state does not
    // linger.
    if (this.rootView.findViewById(R.id.empty_layout) != null) {
      this.rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
    }
    if (this.rootView.findViewById(R.id.fail_layout) != null) {
      this.rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
    }
    // The progress layout shows only when the list has no entries yet, so a pull refresh over
    // existing rows keeps the list visible.
    if ((UserSession.getInstance().getFavoriteList().size() < 1) && (this.rootView.findViewById(R.id.progress_layout) != null)) {
      this.rootView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
    }
    // Passes the session list and 20 to the loader; on success all UI work happens in the
    // handler's 1071 case.
    new AccountApi().loadFavoriteList(UserSession.getInstance().getFavoriteList(), 20, new RequestCallback()
    {
      @Override
      public void OnFailure(String message)
      {
        FavoritesListFragment.this.onRefreshEnd();
        ToastUtil.getInstance().show(message);
        if (FavoritesListFragment.this.rootView.findViewById(R.id.progress_layout) != null) {
          FavoritesListFragment.this.rootView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
        if (FavoritesListFragment.this.rootView.findViewById(R.id.fail_layout) != null) {
          FavoritesListFragment.this.rootView.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
        }
        // A login-expired message also closes the host activity, after the fail layout has been
        // shown.
        if ((message != null) && (message.equals("您的账户登录已过期"))) {
          FavoritesListFragment.this.getActivity().finish();
        }
      }
      
      @Override
      public void OnSuccess()
      {
        FavoritesListFragment.this.handler.sendEmptyMessage(1071);
      }
    });
  }
}
