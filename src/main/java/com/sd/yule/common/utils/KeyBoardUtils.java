/*
 * Hides or shows the soft keyboard for an EditText through InputMethodManager.
 */
package com.sd.yule.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so it only has an effect while the view is attached. Flag
        // 0 hides the keyboard however it was opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 延时 delayMillis 毫秒后让输入框获得焦点并弹出软键盘
     */
    public static void displaySoftInput(final EditText editText, int delayMillis) {
        // The runnable runs on the view's UI thread after delayMillis. Focusability is forced on
        // first because requestFocus fails on a non-focusable view, and the keyboard is only shown
        // for a focused view.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the request as implicit, so a hide with HIDE_IMPLICIT_ONLY
                // can also close it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }
}
