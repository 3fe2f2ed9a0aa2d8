// Stand-in for com.cretin.www.cretinautoupdatelibrary.R, the CretinAutoUpdateLibrary's resource class
// (JitPack only). In a merged build a library's R values equal the app's, so each value here is the
// app's resource of the same name. The layout is looked up by name, and is 0 while the app has none.
package com.cretin.www.cretinautoupdatelibrary;

public final class R {
    public static final class id {
        public static final int pb_progress = com.zendador.ybrenstore.R.id.pb_progress;
        public static final int tv_progress = com.zendador.ybrenstore.R.id.tv_progress;
        public static final int tv_title = com.zendador.ybrenstore.R.id.tv_title;
        public static final int tv_msg = com.zendador.ybrenstore.R.id.tv_msg;
        public static final int tv_btn1 = com.zendador.ybrenstore.R.id.tv_btn1;
        public static final int tv_btn2 = com.zendador.ybrenstore.R.id.tv_btn2;
        public static final int ll_progress = com.zendador.ybrenstore.R.id.ll_progress;
    }

    public static final class dimen {
        public static final int radius_default = com.zendador.ybrenstore.R.dimen.radius_default;
    }

    public static final class string {
        public static final int update_app_download_fail = com.zendador.ybrenstore.R.string.update_app_download_fail;
    }

    public static final class layout {
        public static final int activity_update_custom = appResource("layout", "activity_update_custom");
    }

    private static int appResource(String type, String name) {
        try {
            return Class.forName("com.zendador.ybrenstore.R$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
