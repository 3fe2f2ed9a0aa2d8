// Stand-in for cn.udesk.R, the Udesk SDK's resource class (not on Maven Central). In a merged build a
// library's R ids equal the app's, so the ids the code reads are the app's ids of the same names.
package cn.udesk;

public final class R {
    public static final class id {
        public static final int message = com.zendador.ybrenstore.R.id.message;
        public static final int radio = com.zendador.ybrenstore.R.id.radio;
        public static final int image = com.zendador.ybrenstore.R.id.image;
        public static final int iv_back = com.zendador.ybrenstore.R.id.iv_back;
    }
}
