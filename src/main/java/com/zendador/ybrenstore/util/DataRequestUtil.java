/*
 * Static request helpers of the older Java screens: thin delegates to YBRRequestInstance (module
 * app unless given; the answer's Data fills the bean and is posted to the Handler as what, a
 * failure as 1072 with its text, then 1076).
 */
package com.zendador.ybrenstore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData;
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookDetailtData;
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.request.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据请求工具
 */
public class DataRequestUtil {

    /**
     * Overload without a module: it always sends with RequestModule.app and passes type, method,
     * params, bean and what through.
     */
    public static void request(Context context, Handler handler, ApiRequest.RequestType type, String method,
                               Map<String, ?> params, Object data, int what) {
        YBRRequestInstance.request(context, handler, ApiRequest.RequestModule.app, type, method, params, data, what);
    }

    /**
     * Module-explicit form that passes no lifecycle or dialog flag, leaving those to
     * YBRRequestInstance's matching overload.
     */
    public static void request(Context context, Handler handler, ApiRequest.RequestModule module,
                               ApiRequest.RequestType type, String method, Map<String, ?> params, Object data, int what) {
        YBRRequestInstance.request(context, handler, module, type, method, params, data, what);
    }

    /**
     * Makes the same call as the module-explicit request; nothing extra is added for the app type.
     */
    public static void requestWithAppType(Context context, Handler handler, ApiRequest.RequestModule module,
                                          ApiRequest.RequestType type, String method, Map<String, ?> params,
                                          Object data, int what) {
        request(context, handler, module, type, method, params, data, what);
    }

    /**
     * Ties the request to the lifecycle that YBRRequestInstance derives from the context and lets
     * the caller choose whether a dialog shows while the request runs.
     */
    public static void request(Context context, boolean showDialog, Handler handler, ApiRequest.RequestModule module,
                               ApiRequest.RequestType type, String method, Map<String, ?> params, Object data, int what) {
        YBRRequestInstance.request(context, YBRRequestInstance.lifecycleOf(context), showDialog, handler, module, type, method, params, data, what);
    }

    /**
     * Another name for the showDialog overload, with identical arguments.
     */
    public static void sendRequest(Context context, boolean showDialog, Handler handler, ApiRequest.RequestModule module,
                                   ApiRequest.RequestType type, String method, Map<String, ?> params, Object data, int what) {
        request(context, showDialog, handler, module, type, method, params, data, what);
    }

    /** 订单列表：refresh 时先清空 */
    public static void requestData(Context context, Handler handler, ApiRequest.RequestModule module,
                                   ApiRequest.RequestType type, String method, boolean refresh, Map<String, ?> params,
                                   List<YBROrderData> list, int what) {
        // Each row of the answer is built with YBROrderData::new. The false before refresh is
        // fixed here and is not the caller's choice.
        YBRRequestInstance.requestData(context, handler, module, type, method, false, refresh, params, list,
                YBROrderData::new, what);
    }

    /** 搭配详情：Data 填入搭配，LookBanner[] 为顶部图，LookItemList[] 为单品（refresh 时先清空）；成功 1071 */
    public static void loadDapeiLookDetail(Context context, Handler handler, final List<YBRDapeiLookData> items,
                                           final List<YBRImageDataWithHtml> topImages, final YBRDapeiLookData look,
                                           final boolean refresh) {
        // The detail is keyed by the look's LookItemId; the same look object is also the bean that
        // the answer's Data fills.
        Map<String, Object> params = new HashMap<>();
        params.put("LookItemId", look.getmLookItemId());
        // The lists the adapters show change on the main thread, in the same turn as the screen's 1071
        request(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the 1071 message with a JSONObject payload fills the lists; other messages,
                // including failures, pass straight on.
                if (msg.what == 1071 && msg.obj instanceof JSONObject) fill((JSONObject) msg.obj);
                // The caller's handler is called directly inside this dispatch, after the lists
                // are filled, so its 1071 branch already sees them updated.
                handler.handleMessage(msg);
            }

            private void fill(JSONObject data) {
                // On refresh both lists are emptied first. Otherwise the new banners and items are
                // appended, so 5 new items after 10 give 15.
                if (refresh) {
                    topImages.clear();
                    items.clear();
                }
                JSONArray banner = data.optJSONArray(YBRDapeiLookDetailtData.Constants.LookBanner);
                // A missing LookBanner array skips the loop. For a non-object entry, optJSONObject
                // returns null, and that null is passed to the constructor as is.
                for (int i = 0; banner != null && i < banner.length(); i++) {
                    topImages.add(new YBRImageDataWithHtml(banner.optJSONObject(i)));
                }
                JSONArray list = data.optJSONArray(YBRDapeiLookDetailtData.Constants.LookItemList);
                // Same rules as the banner loop, for the LookItemList entries.
                for (int i = 0; list != null && i < list.length(); i++) {
                    items.add(new YBRDapeiLookData(list.optJSONObject(i)));
                }
            }
        }, ApiRequest.RequestType.publicEnum, "getCollocationLookDetail", params, look, 1071);
    }

    /** 发票信息提交：成功 1071 */
    public static void submitInvoice(Context context, Handler handler, YBRInvoiceData invoice) {
        // Each call builds a new non-cancelable progress dialog and hands it, with handler, to
        // ResultMessageCallback, which reports the result.
        YBROrderRequests.INSTANCE.setOrderInvoice(YBRRequestInstance.lifecycleOf(context), invoice,
                new ResultMessageCallback(CustomDialog.create(context, com.zendador.ybrenstore.enumBase.EnumDialog.progress, false), handler));
    }

    /**
     * Another name for submitInvoice.
     */
    public static void requestInvoice(Context context, Handler handler, YBRInvoiceData invoice) {
        submitInvoice(context, handler, invoice);
    }

    /** 发票详情：Data 填入 invoice；成功 1071 */
    public static void loadInvoiceDetail(Context context, Handler handler, YBROrderData order, YBRInvoiceData invoice) {
        // Same callback setup as submitInvoice; order selects the invoice and invoice is the bean
        // that gets filled.
        YBROrderRequests.INSTANCE.getOrderInvoice(YBRRequestInstance.lifecycleOf(context), order, invoice,
                new ResultMessageCallback(CustomDialog.create(context, com.zendador.ybrenstore.enumBase.EnumDialog.progress, false), handler));
    }

    /** 消息状态：成功 1071 */
    public static void requestMessageCount(Handler handler, RequestCallback callback) {
        // A caller-supplied callback replaces the handler path entirely; only a null callback
        // makes MessageRequestCallback report to handler.
        YBRUserRequests.INSTANCE.requestNew(YBRRequestInstance.lifecycleOf(null),
                callback != null ? callback : new MessageRequestCallback(handler));
    }

    /** 我的页面的用户信息：成功 1071 */
    public static void requestHomeInfo(Context context, Handler handler) {
        // Delegates fully; context and handler pass through unchanged.
        YBRRequestInstance.requestUserInfo(context, handler);
    }

    public static void onLoginSuccess() {
        // Sends the message-status request with no callback, so no screen is told the result.
        YBRUserRequests.INSTANCE.requestNew(YBRRequestInstance.lifecycleOf(null), null);
    }

    public static void refreshData() {
        // Same as onLoginSuccess: only the message-status request is sent.
        onLoginSuccess();
    }
}
