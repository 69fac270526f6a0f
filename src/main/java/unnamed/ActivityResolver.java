/*
 * Activity lookup, plus a destroyed check delegated to ContextUtils; resolve is the same lookup
 * under a second name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.cyvora.mnjt.biztool.ui.ContextUtils;

/**
 * Finds the Activity behind a Context and tells whether it has gone.
 * isActivityGone is true when no live Activity is behind the context (none, finishing or
 * destroyed): the callers then skip the error page, or recycle the presenter.
 */
public class ActivityResolver {

    public static Activity getActivityFromContext(Context context) {
        // Unwraps base contexts until an Activity turns up. A ContextThemeWrapper around an
        // Activity yields that Activity. An application context ends at a non-wrapper base and
        // gives null, and so does a null context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity resolve(Context context) {
        return getActivityFromContext(context);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return ContextUtils.isDestroyed(activity);
    }

    public static boolean isActivityGone(Context context) {
        return isActivityDestroyed(getActivityFromContext(context));
    }
}
