package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.EventNoticeAdapter;
import com.zendador.ybrenstore.data.api.AccountApi;
import com.zendador.ybrenstore.data.store.UserSession;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EventNoticeFragment
  extends BaseFragment
  implements PullRefreshView.RefreshListener
{
  private EventNoticeAdapter noticeAdapter;
  private Handler externalHandler;
  private boolean hasMore;
  private boolean loadMoreTriggered;
  private boolean loading;
  private PullRefreshView pullRefreshView;
  private DisplayMetrics displayMetrics;
  
  public EventNoticeFragment() {}
  
  private Handler messageHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1076: 
        if (EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout) != null) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout).setVisibility(8);
        }
        EventNoticeFragment.this.loading = false;
        EventNoticeFragment.this.onRefreshEnd();
        if ((EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) && 
          (UserSession.getInstance().getEventNotices().size() < 1)) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(0);
        }
        break;
      case 1075: 
        if (EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout) != null) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout).setVisibility(8);
        }
        if ((EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) && 
          (UserSession.getInstance().getEventNotices().size() < 1)) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(8);
        }
        EventNoticeFragment.this.loading = false;
        EventNoticeFragment.this.onRefreshEnd();
        
        EventNoticeFragment.this.noticeAdapter.notifyDataSetChanged();
        if (EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.empty_layout) != null) {
          if (UserSession.getInstance().getEventNotices().size() < 1) {
            EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.empty_layout).setVisibility(0);
          } else {
            EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.empty_layout).setVisibility(8);
          }
        }
        UserSession.getInstance().getUnreadCounts().setEventNoticeCount("0");
        if (EventNoticeFragment.this.externalHandler != null) {
          EventNoticeFragment.this.externalHandler.sendEmptyMessage(178);
        }
        break;
      case 114: 
        EventNoticeFragment.this.loading = false;
        EventNoticeFragment.this.onRefreshEnd();
        EventNoticeFragment.this.noticeAdapter.notifyDataSetChanged();
      }
    }
  };
  private View requestEmptyLayout;
  
  @Override
  public EventNoticeFragment createFragment()
  {
    return new EventNoticeFragment();
  }
  
  public void initViews(View view)
  {
    this.pullRefreshView = ((PullRefreshView)view.findViewById(R.id.listContainer));
    this.pullRefreshView.setRefreshListener(this);
    final ListView list = (ListView)view.findViewById(R.id.listview);
    this.displayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    this.noticeAdapter = new EventNoticeAdapter(UserSession.getInstance().getEventNotices(), getActivity(), this.displayMetrics.widthPixels);
    list.setAdapter(this.noticeAdapter);
    
    list.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        EventNoticeFragment.this.noticeAdapter.isScrolling = true;
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0) && (EventNoticeFragment.this.hasMore)) {
          EventNoticeFragment.this.loadMoreTriggered = true;
        }
      }
      
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        if (scrollState == 0) {
          EventNoticeFragment.this.noticeAdapter.isScrolling = false;
        }
        if ((EventNoticeFragment.this.loadMoreTriggered) && (scrollState == 0)) {
          if ((EventNoticeFragment.this.hasMore) && (!EventNoticeFragment.this.loading))
          {
            EventNoticeFragment.this.loadMoreTriggered = false;
            EventNoticeFragment.this.loading = true;
            EventNoticeFragment.this.hasMore = false;
            EventNoticeFragment.this.loadMoreNotices();
          }
        }
      }
    });
    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @SensorsDataInstrumented
      public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
      {
        SensorsDataAutoTrackHelper.trackListView(arg0, view, position);
      }
    });
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.choose_event_notice_layout, null);
    this.requestEmptyLayout = view.findViewById(R.id.list_request_empty_layout);
    TextView txtEmpty = (TextView)view.findViewById(R.id.empty_text);
    txtEmpty.setText("暂无活动通知");
    initViews(view);
    return view;
  }
  
  public void onPause()
  {
    super.onPause();
  }
  
  public void onRefreshEnd()
  {
    this.loading = false;
    this.pullRefreshView.refreshFinished();
    this.pullRefreshView.setEnablePull(true);
  }
  
  public void onResume()
  {
    super.onResume();
    EnumStructInvoke.activityOnResume(EventNoticeFragment.class.getName());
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
  
  public void onStartRefresh()
  {
    if (this.requestEmptyLayout.findViewById(R.id.empty_layout) != null) {
      this.requestEmptyLayout.findViewById(R.id.empty_layout).setVisibility(8);
    }
    if (this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) {
      this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(8);
    }
    if ((UserSession.getInstance().getEventNotices().size() < 1) && 
      (this.requestEmptyLayout.findViewById(R.id.progress_layout) != null)) {
      this.requestEmptyLayout.findViewById(R.id.progress_layout).setVisibility(0);
    }
    new AccountApi().refreshEventNotices(20, new RequestCallback()
    {
      public void OnFailure(String result_info)
      {
        EventNoticeFragment.this.messageHandler.sendEmptyMessage(1076);
        if ((result_info != null) && (result_info.equals("您的账户登录已过期")))
        {
          EventNoticeFragment.this.getActivity().finish();
          return;
        }
      }
      
      public void OnSuccess()
      {
        EventNoticeFragment.this.messageHandler.sendEmptyMessage(1075);
      }
    });
  }
  
  public void setExternalHandler(Handler setExternalHandler)
  {
    this.externalHandler = setExternalHandler;
  }
  
  public void loadMoreNotices()
  {
    new AccountApi().loadMoreEventNotices(20, new RequestCallback()
    {
      public void OnFailure(String result_info)
      {
        if ((result_info != null) && (result_info.equals("您的账户登录已过期")))
        {
          EventNoticeFragment.this.getActivity().finish();
          return;
        }
      }
      
      public void OnSuccess()
      {
        EventNoticeFragment.this.messageHandler.sendEmptyMessage(114);
      }
    });
  }
}
