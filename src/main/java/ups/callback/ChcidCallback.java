/*
 * Reacts to a chcid-changed event from the push service. When the result code is 0 and an appid is
 * present, it registers that appid again through PushManager2 with no callback, so a refused
 * register is dropped silently.
 */
package ups.callback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import ups.PushManager2;

public final class ChcidCallback implements IntentCallback{

    @Override
    public final void onResult(Context context, Intent intent) {
        int code = intent.getIntExtra("resultCode", 0);
        if (code != 0){
            return;
        }
        String appid = intent.getStringExtra("appid");
        if (!TextUtils.isEmpty(appid)){
            PushManager2.getInstance().register(context, appid, null, null, null);
        }
    }

}
