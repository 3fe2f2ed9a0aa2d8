// Stand-in for com.meituan.android.walle.WalleChannelReader (Walle channel reader, not on Maven
// Central). An APK without a Walle channel block has no channel, so it answers null.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
