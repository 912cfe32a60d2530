// Stand-in for the KJFrame library (org.kymjs.kjframe, not served by any registry): screen size in
// pixels.
package org.kymjs.kjframe.utils;

import android.app.Activity;

public class DensityUtils {

    public static int getScreenW(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
