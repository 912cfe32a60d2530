package com.sd.yule.common.swipebacklayout;

import com.sd.yule.ui.base.BaseFragmentActivity;

/**
 * 功能描述：详情页 Activity 基类。Subclasses use only what BaseFragmentActivity gives.
 */
public class SwipeBackActivity extends BaseFragmentActivity {
}
