/*
 * Hook through which result Intents from the push service, or locally built error Intents, reach a
 * callback.
 */
package ups.callback;

import android.content.Context;
import android.content.Intent;

public interface IntentCallback {

    void onResult(Context context, Intent intent);

}
