// Stand-in for the FlowTagLayout library (vendored by the app under com.widget.flowlayout, absent
// from its tree): told the tapped position and all selected positions after each selection change.
package com.widget.flowlayout;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, int position, List<Integer> selectedList);
}
