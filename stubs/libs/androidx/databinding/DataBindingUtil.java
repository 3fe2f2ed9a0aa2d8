// Stand-in for androidx.databinding.DataBindingUtil (Android data binding runtime). It sets the
// layout or takes an inflated one; with no generated binding class for it, there is no binding,
// so it returns null as the real one does for a layout that is not a binding layout.
package androidx.databinding;

import android.app.Activity;
import android.view.View;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return null;
    }

    public static <T extends ViewDataBinding> T bind(View root) {
        return null;
    }
}
