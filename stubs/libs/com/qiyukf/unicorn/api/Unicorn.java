// Stand-in for com.qiyukf.unicorn.api.Unicorn (NetEase QiYu customer-service SDK, not on Maven
// Central). There is no chat service here, so no service screen opens.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }
}
