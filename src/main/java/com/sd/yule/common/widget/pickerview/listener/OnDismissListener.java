/*
 * A single-method callback that receives an Object chosen by its caller.
 */
package com.sd.yule.common.widget.pickerview.listener;

/**
 * Dismiss listener
 */

public interface OnDismissListener {
    void onDismiss(Object o);
}
