/*
 * Delivers an unregister result as a TokenResult and, on code 0, blanks the stored token. Later
 * requests then carry an empty token extra.
 */
package ups.callback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import ups.result.TokenResult;

public abstract class TokenClearCallback implements IntentCallback {


    public abstract void onResult(TokenResult result);

    @Override
    public final void onResult(Context context, Intent intent) {
        int code = intent.getIntExtra("resultCode",0);
        String reason = intent.getStringExtra("reason");
        this.onResult(new TokenResult(code, reason));
        // A missing resultCode reads as 0 and is treated as success. Any failure while writing
        // preferences is swallowed so it never reaches the caller.
        if (code == 0){
            try {
                // clear the token while un register successful
                SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("token", "");
                editor.apply();
            } catch (Throwable t){
            }
        }

    }
}
