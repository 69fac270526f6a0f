/*
 * Singleton hook for back presses. It only starts the launcher activity and leaves finishing the
 * current page to the caller.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Back navigation: leaving the last page of a task returns to the app's launcher activity
 * instead of leaving the app.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void onActivityBack(Activity activity) {
        if (!activity.isTaskRoot()) return;
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Skipped when the package has no launch intent, or when this page already is the
        // launcher, so it never restarts itself.
        if (launch != null && !activity.getComponentName().equals(launch.getComponent())) {
            activity.startActivity(launch);
        }
    }
}
