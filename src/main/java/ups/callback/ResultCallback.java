/*
 * Turns a raw result Intent into a SimpleResult carrying the resultCode extra (0 when absent) and
 * the reason extra. It then hands that result to the subclass's onResult(SimpleResult).
 */
package ups.callback;

import android.content.Context;
import android.content.Intent;
import ups.result.SimpleResult;

public abstract class ResultCallback implements IntentCallback {

    public abstract void onResult(SimpleResult result);

    @Override
    public final void onResult(Context context, Intent intent) {
        int code = intent.getIntExtra("resultCode",0);
        String reason = intent.getStringExtra("reason");
        this.onResult(new SimpleResult(code, reason));
    }
}
