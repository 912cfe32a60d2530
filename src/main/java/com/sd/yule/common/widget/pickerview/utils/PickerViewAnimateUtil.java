/*
 * Maps a gravity position to a slide animation resource. The switch handles only Gravity.BOTTOM,
 * giving slide_in_bottom or slide_out_bottom according to isInAnim; any other position yields -1.
 */
package com.sd.yule.common.widget.pickerview.utils;

import android.view.Gravity;

import com.sd.yule.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * @param pos     位置
     * @param isInAnim 是否是弹出动画
     */
    public static int getAnimationResource(int pos, boolean isInAnim) {
        switch (pos) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
