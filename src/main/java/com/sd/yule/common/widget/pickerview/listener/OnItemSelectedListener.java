/*
 * A single-method callback that receives an int index from its caller.
 */
package com.sd.yule.common.widget.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
