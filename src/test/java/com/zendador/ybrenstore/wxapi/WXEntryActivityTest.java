/*
 * Launches WXEntryActivity with an intent built as WeChat's SDK would send it, using fromWeChat. A
 * ShowMessageFromWX request whose messageExt is "Type=10&Param=1001" must start
 * ProductDetailActivity and store the item id as the application's transfer object. A
 * SendMessageToWX response with ERR_USER_CANCEL must show the cancel toast. In both tests the
 * activity must finish itself after handling the call.
 */
package com.zendador.ybrenstore.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.ProductDetailActivity;
import com.zendador.ybrenstore.app.SysApplicationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat calls the app back through WXEntryActivity: a shown message opens its item, a share result shows its toast. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent WeChat starts WXEntryActivity with: the SDK's message channel carrying bundle, with WeChat's token. */
    private static Intent fromWeChat(Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = bundle;
        // Under Robolectric this start is recorded rather than performed, so the built intent can
        // be taken back from the application's shadow.
        MMessageActV2.send(app, args);
        // The recorded intent becomes WXEntryActivity's launch intent, with wx_token_key set to
        // the same token string.
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void shownMessageOpensItsItemsProductDetail() {
        WXMediaMessage message = new WXMediaMessage();
        // The test expects this query string to lead to ProductDetailActivity with item id "1001",
        // as checked below.
        message.messageExt = "Type=10&Param=1001";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = message;
        Bundle bundle = new Bundle();
        // toBundle writes the request in the SDK's bundle form, which fromWeChat wraps into the
        // intent.
        req.toBundle(bundle);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(bundle)).setup().get();
        // Read from the entry activity's own shadow, so only what WXEntryActivity started counts.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("OneForJumpMainTab"));
        assertEquals("1001", ((YBRPreProductData) SysApplicationImpl.getInstance().getTransferObject()).getmShopItemId());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareResultShowsItsToast() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(bundle)).setup().get();
        // The toast uses a custom view, so the text is read from its itemValue TextView; "分享取消" is
        // the share-cancelled message.
        assertEquals("分享取消", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        assertTrue(entry.isFinishing());
    }
}
