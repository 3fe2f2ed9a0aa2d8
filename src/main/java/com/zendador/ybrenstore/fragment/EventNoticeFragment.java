/*
 * Shows the event notices held in UserManager's shared list in a pull-to-refresh list, reloading
 * the first page on every onResume and fetching the next page when scrolling stops at the end.
 * Request callbacks post codes to messageHandler, which ends the pull state, redraws the adapter
 * and switches the loading, fail and empty-text panels inside requestEmptyLayout. A successful
 * refresh also sets the activity-notice status to "0" and sends 178 to externalHandler. The
 * hasMore, loading and loadMoreTriggered flags together let only one load-more run at a time.
 */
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
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.manager.UserManager;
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
  /**
   * Starts false, so paging stays off until a refresh or a page request has finished.
   */
  private boolean hasMore;
  /**
   * Set by onScroll when the list end is reached, and consumed by onScrollStateChanged once
   * scrolling stops.
   */
  private boolean loadMoreTriggered;
  private boolean loading;
  private PullRefreshView pullRefreshView;
  private DisplayMetrics displayMetrics;
  
  public EventNoticeFragment() {}
  
  /**
   * Declared before requestEmptyLayout, but it only reads that field when a message arrives, which
   * is after onCreateView has set it.
   */
  private Handler messageHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      // Sent when a refresh fails: hides the loading panel and shows the fail panel only while the
      // shared notice list is empty.
      case 1076: 
        if (EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.layEmptyView) != null) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.layEmptyView).setVisibility(View.GONE);
        }
        EventNoticeFragment.this.loading = false;
        EventNoticeFragment.this.onRefreshEnd();
        if ((EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) && 
          (UserManager.getInstance().getEventNotices().size() < 1)) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
        }
        break;
      case 1075: 
        if (EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.layEmptyView) != null) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.layEmptyView).setVisibility(View.GONE);
        }
        if ((EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) && 
          (UserManager.getInstance().getEventNotices().size() < 1)) {
          EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        EventNoticeFragment.this.loading = false;
        EventNoticeFragment.this.onRefreshEnd();
        
        EventNoticeFragment.this.noticeAdapter.notifyDataSetChanged();
        // Turns paging back on after a successful refresh.
        EventNoticeFragment.this.hasMore = true;
        if (EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.empty_tx) != null) {
          if (UserManager.getInstance().getEventNotices().size() < 1) {
            EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.empty_tx).setVisibility(View.VISIBLE);
          } else {
            EventNoticeFragment.this.requestEmptyLayout.findViewById(R.id.empty_tx).setVisibility(View.GONE);
          }
        }
        // Resets the notice status to "0" and tells externalHandler, if set, with code 178.
        UserManager.getInstance().getStatusData().setmActivityNoticeStatus("0");
        if (EventNoticeFragment.this.externalHandler != null) {
          EventNoticeFragment.this.externalHandler.sendEmptyMessage(178);
        }
        break;
      // Both outcomes of a page request post this code, so paging turns back on after a failure
      // too, and the next stop at the bottom tries again.
      case 114: 
        EventNoticeFragment.this.loading = false;
        EventNoticeFragment.this.hasMore = true;
        EventNoticeFragment.this.onRefreshEnd();
        EventNoticeFragment.this.noticeAdapter.notifyDataSetChanged();
      }
    }
  };
  private View requestEmptyLayout;
  
  @Override
  public Handler getHandler()
  {
    return this.messageHandler;
  }
  
  /**
   * The request callbacks read messageHandler when they fire, so after a replacement the results
   * go to the new handler and this handler's panel updates no longer run.
   */
  @Override
  public void setHandler(Handler handler)
  {
    this.messageHandler = handler;
  }
  
  public EventNoticeFragment createFragment()
  {
    return new EventNoticeFragment();
  }
  
  public void initViews(View view)
  {
    this.pullRefreshView = ((PullRefreshView)view.findViewById(R.id.refresh_view));
    this.pullRefreshView.setRefreshListener(this);
    final ListView list = (ListView)view.findViewById(R.id.show_qizhong_fabric_list);
    this.displayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
    // The adapter is given UserManager's notice list, the same list whose size decides which panel
    // shows.
    this.noticeAdapter = new EventNoticeAdapter(UserManager.getInstance().getEventNotices(), getActivity());
    list.setAdapter(this.noticeAdapter);
    
    list.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // For example, first row 10 with 5 rows visible out of 15 gives 10 + 5 == 15, so the end
        // is reached. totalItemCount > 0 keeps an empty list from triggering.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0) && (EventNoticeFragment.this.hasMore)) {
          EventNoticeFragment.this.loadMoreTriggered = true;
        }
      }
      
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
        // State 0 is the idle state. Clearing hasMore and setting loading before the request
        // blocks a second page request until code 114 arrives.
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
    TextView txtEmpty = (TextView)view.findViewById(R.id.right_other_tv1);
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
  
  /**
   * Refreshes on every resume; if starting it throws, attachAppContext is called instead.
   */
  public void onResume()
  {
    super.onResume();
    EnumStructInvoke.activityOnResume(EventNoticeFragment.class.getName());
    try
    {
      onRefresh();
    }
    catch (Exception e)
    {
      if ((!AppConfig.isRelease()) && (!AppConfig.isRelease())) {
        e.printStackTrace();
      }
      attachAppContext();
    }
  }
  
  /**
   * Hides the empty text and fail panel, then shows the loading panel only while no notices are
   * held, before asking for the first 20.
   */
  public void onRefresh()
  {
    if (this.requestEmptyLayout.findViewById(R.id.empty_tx) != null) {
      this.requestEmptyLayout.findViewById(R.id.empty_tx).setVisibility(View.GONE);
    }
    if (this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) {
      this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
    }
    if ((UserManager.getInstance().getEventNotices().size() < 1) && 
      (this.requestEmptyLayout.findViewById(R.id.layEmptyView) != null)) {
      this.requestEmptyLayout.findViewById(R.id.layEmptyView).setVisibility(View.VISIBLE);
    }
    YBRUserRequests.INSTANCE.requestGetNewEventNotice(getLifecycle(), 20, new RequestCallback()
    {
      public void OnFailure(String result_info)
      {
        EventNoticeFragment.this.messageHandler.sendEmptyMessage(1076);
        // After queuing the fail update, a failure whose text equals one fixed server message also
        // finishes the activity.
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
  
  /**
   * Requests 20 more notices. Both outcomes post 114, which resets the paging flags.
   */
  public void loadMoreNotices()
  {
    YBRUserRequests.INSTANCE.requestGetMoreEventNotice(getLifecycle(), 20, new RequestCallback()
    {
      public void OnFailure(String result_info)
      {
        EventNoticeFragment.this.messageHandler.sendEmptyMessage(114);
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
