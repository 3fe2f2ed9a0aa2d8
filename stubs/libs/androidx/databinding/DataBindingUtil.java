// Stand-in for androidx.databinding.DataBindingUtil (Android data binding runtime). It sets the
// layout; with no generated binding class for it, there is no binding, so it returns null as the
// real one does for a layout that is not a binding layout.
package androidx.databinding;

import android.app.Activity;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return null;
    }
}
