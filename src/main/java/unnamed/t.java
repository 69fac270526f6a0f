package unnamed;

import com.cyvora.mnjt.biztool.ui.DensityUtil;

/**
 * dp to px with the system display density.
 */
public class t {

    public static int a(float dp) {
        return DensityUtil.dip2px(dp);
    }
}
