/*
 * Collects TeaConfig settings through chained setters, each storing one value and returning this
 * builder; build then passes every stored value to the TeaConfig constructor in one call.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder
{
  private String channel;
  private Context context;
  /**
   * Starts as true, so build passes true unless setEnabled(false) was called.
   */
  private boolean enabled = true;
  private String appKey;
  /**
   * Stays 0 if setAppId is never called.
   */
  private int appId;
  private TeaConfigListener listener;
  
  public TeaConfigBuilder(Context context)
  {
    this.context = context;
  }
  
  public static TeaConfigBuilder create(Context context)
  {
    return new TeaConfigBuilder(context);
  }
  
  public TeaConfigBuilder setChannel(String channel)
  {
    this.channel = channel;
    return this;
  }
  
  public TeaConfigBuilder setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    return this;
  }
  
  public TeaConfigBuilder setAppKey(String appKey)
  {
    this.appKey = appKey;
    return this;
  }
  
  public TeaConfigBuilder setAppId(int appId)
  {
    this.appId = appId;
    return this;
  }
  
  public TeaConfigBuilder setListener(TeaConfigListener listener)
  {
    this.listener = listener;
    return this;
  }
  
  public TeaConfig build()
  {
    // Any unset string or listener is passed as null; each call creates a new TeaConfig from the
    // current field values.
    return new TeaConfig(context, enabled, appKey, channel, appId, listener);
  }
}
