package ups.service;

import android.content.Intent;
import android.os.IInterface;

/**
 * IPC and UPS callback
 */
public interface IntentListener extends IInterface {

    void onIntent(Intent intent);

}
