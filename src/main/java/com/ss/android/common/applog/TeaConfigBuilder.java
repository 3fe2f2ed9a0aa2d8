package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder
{
  private String channel;
  private Context context;
  private boolean enabled = true;
  private String appKey;
  private int appId;
  private TeaConfigListener listener;
  
  public TeaConfigBuilder(Context paramContext)
  {
    context = paramContext;
  }
  
  public static TeaConfigBuilder create(Context paramContext)
  {
    return new TeaConfigBuilder(paramContext);
  }
  
  public TeaConfigBuilder setChannel(String paramString)
  {
    channel = paramString;
    return this;
  }
  
  public TeaConfigBuilder setEnabled(boolean paramBoolean)
  {
    enabled = paramBoolean;
    return this;
  }
  
  public TeaConfigBuilder setAppKey(String paramString)
  {
    appKey = paramString;
    return this;
  }
  
  public TeaConfigBuilder setAppId(int paramInt)
  {
    appId = paramInt;
    return this;
  }
  
  public TeaConfigBuilder setListener(TeaConfigListener paramListener)
  {
    listener = paramListener;
    return this;
  }
  
  public TeaConfig build()
  {
    return new TeaConfig(context, enabled, appKey, channel, appId, listener);
  }
}
