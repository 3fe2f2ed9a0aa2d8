/*
 * Outcome listener of a ShareSDK share started by the older Java screens for one platform: a
 * failure is printed and told to the user; completion and cancel need nothing.
 */
package com.zendador.ybrenstore.activity;

import com.zendador.base.util.ToastUtil;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.ybrenstore.ybrenum.EnumPlatForm;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class SharePlatformListener implements PlatformActionListener {
    private final EnumPlatForm platForm;
    private final ShareHelper shareHelper;

    public SharePlatformListener(EnumPlatForm platForm, ShareHelper shareHelper) {
        this.platForm = platForm;
        this.shareHelper = shareHelper;
    }

    @Override
    public void onComplete(Platform p, int i, HashMap<String, Object> h) {
    }

    @Override
    public void onError(Platform p, int i, Throwable throwable) {
        throwable.printStackTrace();
        ToastUtil.getInstance().show("分享失败");
    }

    @Override
    public void onCancel(Platform p, int i) {
    }
}
