package ups;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import ups.callback.ResultCallback;
import ups.callback.TokenCallback;
import ups.callback.TokenClearCallback;
import ups.service.UpsClient;
import ups.utils.AppUtils;

public class PushManager2 {

    private long lastRegisterTime = 0;

    private static PushManager2 instance;

    private PushManager2(){}

    public static PushManager2 getInstance(){
        if (instance == null){
            synchronized (PushManager2.class) {
                if (instance == null){
                    instance = new PushManager2();
                }
            }
        }
        return instance;
    }


    /**
     * Sends a asynchronous turnOff request to turn Off push service.
     *
     * @param context  for start AIDLService
     * @param callback callback to invoke on turn off result
     */
    public void turnOffPush(Context context, ResultCallback callback) {
        if (context == null) {
            UpsClient.getInstance().deliverError(callback, 4, "call - > turnOffPush failed, context = null");
            return;
        }
        UpsClient.getInstance().sendRequest(context, "ups.turnOff",null, callback);
    }

    /**
     * Sends a asynchronous turnOn request to turn On push service.
     *
     * @param context  for start AIDLService
     * @param callback callback to invoke on turn on result
     */
    public void turnOnPush(Context context, ResultCallback callback) {
        if (context == null) {
            UpsClient.getInstance().deliverError(callback, 4, "call - > turnOnPush failed, context = null");
            return;
        }
        UpsClient.getInstance().sendRequest(context, "ups.turnOn", null, callback);
    }

    /**
     * Sends a asynchronous register request to UPS service.
     *
     * @param context context for open service
     * @param appId getui app id
     * @param callback getui token callback
     */
    public void register(Context context, String appId, String appkey, String appSecret, TokenCallback callback) {
        boolean isLegal = context != null && !TextUtils.isEmpty(appId);
        if (!isLegal) {
            UpsClient.getInstance().deliverError(callback, 4, "context or appid is empty");
            return;
        }
        if (lastRegisterTime != 0 && SystemClock.elapsedRealtime() - lastRegisterTime < 10000) {
            UpsClient.getInstance().deliverError(callback, 1002, "please wait 10 seconds since most recent register");
            return;
        }
        lastRegisterTime = SystemClock.elapsedRealtime();
        Bundle bundle = new Bundle();
        bundle.putString("appid", appId);
        bundle.putString("appname", AppUtils.getAppName(context));
        UpsClient.getInstance().sendRequest(context, "ups.register", bundle, callback);
    }


    /**
     * Sends a asynchronous unregister request to UPS service.
     *
     * @param context context for open service
     * @param callback getui token clear callback
     */
    public void unregister(Context context, TokenClearCallback callback) {
        UpsClient.getInstance().sendRequest(context, "ups.unregister",null, callback);
    }

}
