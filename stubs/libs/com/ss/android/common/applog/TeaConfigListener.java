// Stand-in for com.ss.android.common.applog.TeaConfigListener (analytics SDK, not served): the
// listener type TeaConfigBuilder.setListener takes; no caller implements it.
package com.ss.android.common.applog;

public interface TeaConfigListener {
}
