/*
 * Turns a register result Intent into a TokenResult for the subclass. When the code is 0, it saves
 * the token in the "push" preferences, where sendRequest reads it back into each later request.
 */
package ups.callback;

import android.content.Context;
import android.content.Intent;
import ups.result.TokenResult;

public abstract class TokenCallback implements IntentCallback {

    public abstract void onToken(TokenResult result);

    @Override
    public final void onResult(Context context, Intent intent) {
        String token = intent.getStringExtra("token");
        TokenResult result = new TokenResult();
        result.setToken(token);
        result.setReason(intent.getStringExtra("reason"));
        result.setCode(intent.getIntExtra("resultCode", 0));
        this.onToken(result);
        // The save runs after onToken returns, so reading the stored token inside onToken still
        // gives the previous value. A missing resultCode counts as 0 and also saves.
        if (result.getCode() == 0) {
            context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
    }
}
