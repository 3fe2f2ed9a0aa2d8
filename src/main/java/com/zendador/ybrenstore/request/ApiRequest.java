/*
 * One request to the shop's API: posts multipart form data to AppConfig.buildBaseUrl(module) with
 * c=<type>&a=<action>, adds the app's version (AppVersionParam) and the logged-in user's LoginToken
 * and LoginCellphone, and reads the
 * envelope {"Status", "ErrorMsg", "Data"}. Success calls the handler's OnSuccess on the main
 * thread, anything else OnFailure with the server's message or the network error's text. A request
 * whose lifecycle is destroyed does not call back.
 */
package com.zendador.ybrenstore.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.manager.UserManager;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * App请求
 */
public class ApiRequest {

    /** 请求域名模块 */
    public enum RequestModule { app, activity, eapi, e, wx, appstatic }

    /** 请求控制器 */
    public enum RequestType {
        /**
         * Each constant's name is sent verbatim as the c value, so renaming a constant changes the
         * controller that is requested.
         */
        user, publicEnum, AppUserCenter, AppUserPublic, AppIndex, AppItem, AppShoppingCart,
        AppInventOrder, ExChangeBuy, AppOrderInfo, AppOrderHandle, AppSaleInfo, AppPay, EventApi,
        PwdReward, appUserSvip, purchaseCard, posterShare, productGrade, userCallBack,
        AppUserTaskCenter, flashSale, AppCollocationLook, track
    }

    /**
     * A single client shared by all requests, with 30-second connect and read limits, so calls
     * reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Results are posted here because OkHttp's enqueue calls back on its own threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Lifecycle lifecycle;
    private final RequestModule module;
    private final String method;
    private final RequestType type;
    private final BaseDataRequestHandler handler;
    /**
     * Insertion-ordered, so form parts go out in addParam order; a repeated key keeps its first
     * position but takes its latest value.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Stays null until a successful reply is delivered, and is set on the main thread just before
     * OnSuccess.
     */
    private JSONObject responseJson;

    public ApiRequest(Lifecycle lifecycle, String method, RequestType type, BaseDataRequestHandler handler) {
        // The module defaults to app.
        this(lifecycle, RequestModule.app, method, type, handler);
    }

    public ApiRequest(Lifecycle lifecycle, RequestModule module, String method, RequestType type,
                      BaseDataRequestHandler handler) {
        this.lifecycle = lifecycle;
        this.module = module;
        this.method = method;
        this.type = type;
        this.handler = handler;
    }

    /**
     * A File or File[] value is sent as file parts; any other value is sent as its toString text,
     * and null is sent as an empty string.
     */
    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void execute() {
        // Same as send().
        send();
    }

    public void send() {
        YBRUserData user = UserManager.getInstance().getUserData();
        // The login fields are added only when a token is present, and they never overwrite values
        // the caller already set.
        if (user != null && !TextUtils.isEmpty(user.getMLoginToken())) {
            if (!params.containsKey("LoginToken")) params.put("LoginToken", user.getMLoginToken());
            if (!params.containsKey("LoginCellphone")) params.put("LoginCellphone", user.getMCellphone());
        }
        // A caller-supplied AppVersionParam is kept as it is.
        if (!params.containsKey("AppVersionParam")) params.put("AppVersionParam", appVersion());
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed address. That error
        // is passed to OnFailure with its message instead of reaching the caller.
        try {
            request = new Request.Builder().url(url()).post(body()).build();
        } catch (IllegalArgumentException e) {
            deliver(null, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Some IOExceptions carry no message, so their toString (which includes the class
                // name) is sent instead of null.
                deliver(null, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A missing body, malformed JSON or a non-object reply all land in the catch
                    // below as failures.
                    JSONObject json = new JSONObject(response.body().string());
                    // Only Status "1" counts as success. For example,
                    // {"Status":"0","ErrorMsg":"x"} calls OnFailure("x"), and a reply without
                    // ErrorMsg gives an empty message.
                    if ("1".equals(json.optString("Status"))) {
                        deliver(json, null);
                    } else {
                        deliver(null, json.optString("ErrorMsg"));
                    }
                } catch (Exception e) {
                    deliver(null, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    // Closing in finally frees the connection whether or not parsing succeeded.
                    response.close();
                }
            }
        });
    }

    /** The app's version (the manifest's versionName), sent as the web pages get it. */
    private static String appVersion() {
        // If the package info is missing, an empty version is sent and the request does not fail.
        Context app = SysApplicationImpl.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 请求地址：类型为空时 method 即路径 */
    public String url() {
        // With a null type the method is appended to the base as a path. Otherwise type AppItem
        // and method list give base/?c=AppItem&a=list.
        String base = AppConfig.INSTANCE.buildBaseUrl(module);
        if (type == null) {
            return base + method;
        }
        return base + "/?c=" + type + "&a=" + method;
    }

    private RequestBody body() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // c and a are also sent in the form body, and c is empty when type is null.
        builder.addFormDataPart("c", type == null ? "" : type.toString());
        builder.addFormDataPart("a", method);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // A file part is named after the file; each File in an array becomes its own part
            // under the same key.
            if (value instanceof File) {
                addFile(builder, entry.getKey(), (File) value);
            } else if (value instanceof File[]) {
                for (File file : (File[]) value) {
                    addFile(builder, entry.getKey(), file);
                }
            } else {
                builder.addFormDataPart(entry.getKey(), value == null ? "" : value.toString());
            }
        }
        return builder.build();
    }

    private static void addFile(MultipartBody.Builder builder, String key, File file) {
        builder.addFormDataPart(key, file.getName(),
                RequestBody.create(file, MediaType.parse("application/octet-stream")));
    }

    private void deliver(JSONObject json, String error) {
        // Every outcome moves to the main thread, and the lifecycle is checked there at delivery
        // time. A screen destroyed while the call ran therefore gets no callback, and a null
        // handler simply drops the result.
        MAIN.post(() -> {
            if (lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            if (handler == null) {
                return;
            }
            if (json != null) {
                responseJson = json;
                handler.OnSuccess(this);
            } else {
                // A null error becomes an empty string, so OnFailure never receives null.
                handler.OnFailure(error == null ? "" : error);
            }
        });
    }

    /**
     * All of these getters return the same object: the whole reply envelope, with Status and Data
     * included, not just Data.
     */
    public JSONObject getResponseJson() {
        return responseJson;
    }

    public JSONObject responseJson() {
        return responseJson;
    }

    public JSONObject getResponse() {
        return responseJson;
    }

    public JSONObject response() {
        return responseJson;
    }

    public JSONObject getResponseData() {
        return responseJson;
    }

    public JSONObject getJson() {
        return responseJson;
    }

    public JSONObject getResultJson() {
        return responseJson;
    }
}
