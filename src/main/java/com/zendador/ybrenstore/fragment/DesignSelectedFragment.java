/*
 * Shows a pull-to-refresh list of design items that the adapter draws from one shared list, which
 * the page requests fill with 20 items at a time. onCreateView inflates the layout, wires the
 * list, pull view and retry buttons through initViews, binds the adapter, and then starts the
 * first load unless refreshOnResume moves it to onResume. Request callbacks post message codes to
 * messageHandler, which switches the progress, fail and empty panels inside requestEmptyLayout and
 * notifies the adapter. Codes 161 and 162 are only passed on to externalHandler. onStartRefresh
 * reads requestEmptyLayout and adapter, so it can only run after onCreateView has set both.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.adapter.DesignSelectedAdapter;
import com.zendador.ybrenstore.data.api.DesignItem;
import com.zendador.ybrenstore.data.api.ArticleLikeRequest;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.listener.ListScrollListener;
import com.zendador.ybrenstore.listener.ListTouchListener;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.view.YBRBaseListView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;

import java.util.ArrayList;
import java.util.List;

public class DesignSelectedFragment
  extends BaseFragment
  implements PullRefreshView.RefreshListener, BaseFragment.OnViewClickListener
{
  private DesignSelectedAdapter adapter;
  /**
   * Set through either setExternalHandler or setCallbackHandler. initViews hands its current value
   * to ListTouchListener, so it must be set before the view is created or that listener keeps
   * null.
   */
  private Handler externalHandler;
  private boolean hasMore;
  private boolean hasPendingLoad;
  public YBRBaseListView listView;
  private Handler messageHandler;
  private View requestEmptyLayout;
  private PullRefreshView pullRefreshView;
  boolean dataLoaded;
  private float scrollOffset = 0.0F;
  
  /**
   * The same list object is passed to the adapter and to both page requests; replacing this field
   * would disconnect them.
   */
  private List<DesignItem> designItems = new ArrayList();
  
  /**
   * False loads once in onCreateView; true skips that load and refreshes on every onResume
   * instead.
   */
  private boolean refreshOnResume = false;
  boolean initialRefresh = true;
  
  public DesignSelectedFragment()
  {
    // Created with the no-argument constructor, so it is bound to the Looper of the thread that
    // constructs the fragment and runs each posted update there.
    this.messageHandler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        switch (msg.what)
        {
        // Sent when a refresh fails. The fail panel appears only when the adapter is empty, so a
        // failed pull over existing items leaves them on screen.
        case 1076: 
          if (DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout) != null) {
            DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout).setVisibility(View.GONE);
          }
          DesignSelectedFragment.this.listView.isLoading = false;
          
          if ((DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) && 
            (DesignSelectedFragment.this.adapter.getCount() < 1)) {
            DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
          }
          break;
        // Sent when a refresh succeeds. After the redraw, an adapter with 0 items shows the empty
        // panel and one with 3 items hides it.
        case 1075: 
          if (DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout) != null) {
            DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.progress_layout).setVisibility(View.GONE);
          }
          if ((DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) && 
            (DesignSelectedFragment.this.adapter.getCount() < 1)) {
            DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
          }
          DesignSelectedFragment.this.listView.isLoading = false;
          
          DesignSelectedFragment.this.adapter.notifyDataSetChanged();
          if (DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.empty_layout) != null) {
            if (DesignSelectedFragment.this.adapter.getCount() < 1) {
              DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            } else {
              DesignSelectedFragment.this.requestEmptyLayout.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
          }
          break;
        // Code 101 is accepted and ignored.
        case 101: 
          break;
        case 162: 
          if (DesignSelectedFragment.this.externalHandler != null) {
            DesignSelectedFragment.this.externalHandler.sendEmptyMessage(162);
          }
          break;
        case 161: 
          if (DesignSelectedFragment.this.externalHandler != null) {
            DesignSelectedFragment.this.externalHandler.sendEmptyMessage(161);
          }
          break;
        // Sent after a load-more succeeds: clears the list's loading flag and redraws with the
        // appended items.
        case 114: 
          DesignSelectedFragment.this.listView.isLoading = false;
          DesignSelectedFragment.this.adapter.notifyDataSetChanged();
          break;
        // Skipped when no rows are laid out yet.
        case 158: 
          if (DesignSelectedFragment.this.listView.getChildCount() > 0) {
            DesignSelectedFragment.this.listView.smoothScrollToPosition(0);
          }
          break;
        // Any holder of this handler (the adapter, scroll listener and pull view all receive it)
        // can ask for the next page this way.
        case 182: 
          DesignSelectedFragment.this.loadMore();
        }
      }
    };
  }
  
  @Override
  public DesignSelectedFragment createFragment()
  {
    return new DesignSelectedFragment();
  }
  
  /**
   * Needs initViews first, since listView and adapter are both assigned there.
   */
  public void bindAdapter()
  {
    this.listView.setAdapter(this.adapter);
  }
  
  public void initViews(View view)
  {
    this.listView = ((YBRBaseListView)view.findViewById(R.id.listview));
    
    this.pullRefreshView = ((PullRefreshView)view.findViewById(R.id.listContainer));
    this.pullRefreshView.setRefreshListener(this);
    this.pullRefreshView.setmHandler(this.messageHandler);
    
    this.adapter = new DesignSelectedAdapter(this.designItems, getActivity(), this.messageHandler);
    
    // The scroll listener posts to this fragment's handler, while the touch listener gets whatever
    // externalHandler holds at this moment.
    this.listView.setOnScrollListener(new ListScrollListener(getActivity(), this.messageHandler, this.listView));
    this.listView.setOnTouchListener(new ListTouchListener(getActivity(), this.externalHandler, this.listView));
    
    bindRetryButtons(view);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View mainLayout = inflater.inflate(R.layout.today_designselected_layout, null);
    this.requestEmptyLayout = mainLayout.findViewById(R.id.list_request_empty_layout);
    
    initViews(mainLayout);
    
    bindAdapter();
    // A failure of the first load is caught here so view creation still returns the layout.
    if (!this.refreshOnResume) {
      try
      {
        onStartRefresh();
      }
      catch (Exception e)
      {
        if (!AppConfig.isRelease()) {
          e.printStackTrace();
        }
      }
    }
    return mainLayout;
  }
  
  public void onPause()
  {
    super.onPause();
  }
  
  /**
   * The request callbacks call this directly rather than through messageHandler, so it resets the
   * pull state without waiting for the queued panel update.
   */
  public void onRefreshEnd()
  {
    this.listView.isLoading = false;
    this.pullRefreshView.refreshFinished();
    this.pullRefreshView.setEnablePull(true);
  }
  
  public void onResume()
  {
    super.onResume();
    EnumStructInvoke.activityOnResume(DesignSelectedFragment.class.getName());
    if (this.refreshOnResume) {
      try
      {
        onStartRefresh();
      }
      catch (Exception e)
      {
        if (!AppConfig.isRelease()) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Requests 20 more items into designItems. On failure it only ends the pull state and leaves
   * every panel as it is.
   */
  public void loadMore()
  {
    new ArticleLikeRequest().loadMoreDesigns(20, this.designItems, new RequestCallback()
    {
      public void OnFailure(String result_info)
      {
        DesignSelectedFragment.this.onRefreshEnd();
      }
      
      public void OnSuccess()
      {
        DesignSelectedFragment.this.messageHandler.sendEmptyMessage(114);
        DesignSelectedFragment.this.onRefreshEnd();
      }
    });
  }
  
  /**
   * Clears both result panels first. The progress panel is shown only over an empty list, so
   * pulling down on loaded items shows just the pull indicator.
   */
  public void onStartRefresh()
  {
    if (this.requestEmptyLayout.findViewById(R.id.empty_layout) != null) {
      this.requestEmptyLayout.findViewById(R.id.empty_layout).setVisibility(View.GONE);
    }
    if (this.requestEmptyLayout.findViewById(R.id.fail_layout) != null) {
      this.requestEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
    }
    if ((this.adapter.getCount() < 1) && (this.requestEmptyLayout.findViewById(R.id.progress_layout) != null)) {
      this.requestEmptyLayout.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
    }
    // Each callback queues its panel update before ending the pull state.
    new ArticleLikeRequest().refreshDesigns(20, this.designItems, new RequestCallback()
    {
      public void OnFailure(String result_info)
      {
        DesignSelectedFragment.this.messageHandler.sendEmptyMessage(1076);
        
        DesignSelectedFragment.this.onRefreshEnd();
      }
      
      public void OnSuccess()
      {
        DesignSelectedFragment.this.messageHandler.sendEmptyMessage(1075);
        
        DesignSelectedFragment.this.onRefreshEnd();
      }
    });
  }
  
  /**
   * Assigns the same field as setCallbackHandler; whichever is called last wins.
   */
  public void setExternalHandler(Handler setExternalHandler)
  {
    this.externalHandler = setExternalHandler;
  }
  
  public Handler getMessageHandler()
  {
    return this.messageHandler;
  }
  
  public Handler getExternalHandler()
  {
    return this.externalHandler;
  }
  
  /**
   * All three buttons route to onClick2.
   */
  private void bindRetryButtons(View view)
  {
    setOnClickCallback(view.findViewById(R.id.fail_refresh), this);
    setOnClickCallback(view.findViewById(R.id.empty_refresh), this);
    setOnClickCallback(view.findViewById(R.id.login_refresh), this);
  }
  
  /**
   * Fail retries the refresh, empty calls jumpToArrangement, and login calls checkLogin(true). An
   * exception in either of the first two ends in finishAllActivities.
   */
  @Override
  public void onClick2(View view)
  {
    switch (view.getId())
    {
    case R.id.fail_refresh: 
      try
      {
        onStartRefresh();
      }
      catch (Exception e)
      {
        if (!AppConfig.isRelease()) {
          e.printStackTrace();
        }
        if ((!AppConfig.isRelease()) && (!AppConfig.isRelease())) {
          e.printStackTrace();
        }
        finishAllActivities();
      }
      return;
    case R.id.empty_refresh: 
      try
      {
        ((BaseActivity)getActivity()).jumpToArrangement();
      }
      catch (Exception e)
      {
        if (!AppConfig.isRelease()) {
          e.printStackTrace();
        }
        if ((!AppConfig.isRelease()) && (!AppConfig.isRelease())) {
          e.printStackTrace();
        }
        finishAllActivities();
      }
      return;
    
    case R.id.login_refresh: 
      ((BaseActivity)getActivity()).checkLogin(true);
    }
  }
  
  public void setCallbackHandler(Handler refreshHandler)
  {
    this.externalHandler = refreshHandler;
  }
  
  /**
   * Only changes the first load if called before onCreateView.
   */
  public void setRefreshOnResume(boolean refreshOnResume)
  {
    this.refreshOnResume = refreshOnResume;
  }
}
