package unnamed;

import android.content.res.Resources;

/**
 * dp to px with the system display density.
 */
public class t {

    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
