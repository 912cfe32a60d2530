package com.sd.yule.ui.base;

/**
 * 功能描述：Activity 基类，与 BaseFrgActivity 相同
 */
public class BaseActivity extends BaseFrgActivity {
}
