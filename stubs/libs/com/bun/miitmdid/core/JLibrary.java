// Stand-in for com.bun.miitmdid.core.JLibrary (MSA device-id SDK, not on Maven Central): its native
// loader has nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
