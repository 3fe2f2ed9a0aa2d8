/*
 * Process-wide client that finds the system push service, keeps one binding to it, and routes
 * requests and results. sendRequest resolves and binds the service, builds an Intent with the
 * stored token, package name and extras, and queues a SendTask on a single executor thread.
 * Binding is driven by messages on a background handler thread, and attachBinder wakes waiting
 * senders through lock. Results return through ActionDispatcher to the callbacks kept in
 * listeners, keyed by action.
 */
package ups.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ups.callback.ChcidCallback;
import ups.callback.IntentCallback;

/**
 * Client for the UPS push service
 */
public class UpsClient {

    /**
     * A single thread keeps requests in submission order, so one blocked send holds back later
     * ones until the service connects.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the executor thread and the service-handler thread both read and replace
     * it; waits and wake-ups go through lock.
     */
    volatile BinderHolder remote;
    Handler mainHandler;
    IntentListener callbackStub;
    Context appContext;
    volatile boolean bound = false;
    final Object lock = new Object();
    /**
     * Maps an action key to its callbacks. SendTask and ResultHandler access it under the
     * UpsClient class lock.
     */
    final Map<String,List<IntentCallback>> listeners = new HashMap<>();
    private ChcidCallback chcidCallback;

    // actions whose listeners stay registered after a result is delivered
    static final List<String> pushActions = new ArrayList<>();
    static {
        pushActions.add("com.getui.vendor.action.payload");
        pushActions.add("com.getui.vendor.action.heartbeat");
        pushActions.add("com.getui.vendor.action.onlineState");
        pushActions.add("com.getui.vendor.action.chcidChanged");
        pushActions.add("com.getui.vendor.action.notification");
    }

    // utils for connecting to the Service object
    ServiceConnection connection = new ConnectionListener(this);
    IBinder.DeathRecipient deathRecipient = new DeathListener(this);
    HandlerHolder handlerHolder = new HandlerHolder(this);


    // next the code for single instance
    private UpsClient(){}

    private static UpsClient instance;
    static public UpsClient getInstance(){
        if (instance == null){
            instance = new UpsClient();
        }
        return instance;
    }

    // resolve the Service from the ups apk
    public static String packageName;
    public static String className;

    /**
     * Captures the application context on the first call and scans for services only while
     * packageName or className is unset. It keeps the first system-flagged service that handles
     * the push action. Each successful call posts BIND_SERVICE with arg1 1, which binds only if
     * not yet bound.
     */
    private boolean resolveService(Context context) {

        if (appContext == null){
            appContext = context.getApplicationContext();
        }

        // skip if already resolved success
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            PackageManager mgr = context.getPackageManager();
            Intent intent = new Intent("com.getui.vendor.action.push");
            List<ResolveInfo> list = mgr.queryIntentServices(intent, PackageManager.GET_SIGNATURES);
            boolean result = false;
            for (ResolveInfo item : list) {
                ServiceInfo info = item.serviceInfo;
                // the push service comes with the system; another app's service of the same action is passed over
                if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    continue;
                }
                packageName = info.packageName;
                className = info.name;
                result = true;
                break;
            }
            // With no system service found, the caller gets error code 1 from sendRequest.
            if (!result){
                return false;
            }
        }
        // trigger binding service
        Message.obtain(handlerHolder.handler, ServiceHandler.BIND_SERVICE, 1, 0, context).sendToTarget();

        return true;
    }

    /**
     * Accepts a binder only when none is held, so a duplicate ATTACH_BINDER returns false and
     * leaves the current one in place. After storing it, the method registers the chcid-changed
     * listener once through the normal send path.
     */
    boolean attachBinder(IBinder binder){
        if (binder != null && remote == null){
            try {
                // notify the get service thread
                synchronized (lock) {
                    remote = new BinderHolder(binder);
                    lock.notifyAll();
                }
                // link the death listener
                binder.linkToDeath(deathRecipient, 0);
            } catch (Throwable ignored){
            }

            // register chcid changed
            if (!listeners.containsKey("com.getui.vendor.action.chcidChanged")){
                if (chcidCallback == null){
                    chcidCallback = new ChcidCallback();
                }
                Bundle bundle = new Bundle();
                bundle.putString("pkg", appContext.getPackageName());
                // This request queues on the executor like any other, and its callback stays
                // registered because the action is in pushActions.
                sendRequest(appContext, "com.getui.vendor.action.chcidChanged", bundle, chcidCallback);
            }
            return true;
        }
        return false;
    }

    public final void sendRequest(Context context, String action, Bundle bundle, IntentCallback callback) {

        if (!resolveService(context)){
            deliverError(callback,1, "ups service is not installed! ");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        // Each request carries the last token saved by TokenCallback. Before the first successful
        // register, or after unregister, that token is an empty string.
        intent.putExtra("token", context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("token", ""));
        intent.putExtra("pkg", context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        executor.execute(new SendTask(this,callback,action,intent,context));

    }

    /**
     * Reports a failure on the caller's own thread with the given code, and drops the error when
     * there is no callback. appContext is null if resolveService has never run.
     */
    public final void deliverError(IntentCallback callback, int errorCode, String reason){
        if (callback == null){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("resultCode", errorCode);
        intent.putExtra("reason", reason);

        callback.onResult(appContext, intent);
    }

}
