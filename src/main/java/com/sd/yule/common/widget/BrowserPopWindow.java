/*
 * Bottom sheet of page actions shown as soon as it is constructed, nothing if the activity is null
 * or finishing. Every button tap first dismisses the dialog, then maps the tapped view's id to an
 * index (0 refresh, 1 copy, 2 open) and passes it to the listener; cancel maps to -1 and is not
 * reported.
 */
package com.sd.yule.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sd.yule.R;

/**
 * 网页的更多菜单（底部弹出），构造时即显示：0 刷新，1 复制链接，2 在浏览器中打开
 */
public class BrowserPopWindow {

    private Dialog mDialog;
    private BrowserPopItemListener mListener;

    public BrowserPopWindow(Activity activity, BrowserPopItemListener listener) {
        // Returning here leaves mDialog and mListener null, so no dialog appears and nothing is
        // ever reported.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mListener = listener;
        mDialog = new Dialog(activity, R.style.CustomShareDialog);
        View mView = LayoutInflater.from(activity).inflate(R.layout.st_ui_pop_browser, null);
        // All four buttons, including cancel, share one listener that sorts them by view id.
        mView.findViewById(R.id.tv_pop_browser_refresh).setOnClickListener(itemsOnClick);
        mView.findViewById(R.id.tv_pop_browser_copy).setOnClickListener(itemsOnClick);
        mView.findViewById(R.id.tv_pop_browser_open).setOnClickListener(itemsOnClick);
        mView.findViewById(R.id.tv_pop_browser_cancel).setOnClickListener(itemsOnClick);

        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.sharePopAnimation);
        WindowManager.LayoutParams mParams = window.getAttributes();
        // The dialog window is widened to the full screen width in pixels and anchored to the
        // bottom edge.
        mParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(mParams);
        mDialog.show();
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Stays -1 for cancel or any unexpected id, which suppresses the callback below.
            int index = -1;
            switch (v.getId()) {
                case R.id.tv_pop_browser_refresh:
                    index = 0;
                    break;
                case R.id.tv_pop_browser_copy:
                    index = 1;
                    break;
                case R.id.tv_pop_browser_open:
                    index = 2;
                    break;
                default:
                    break;
            }
            if (index >= 0 && mListener != null) {
                mListener.onChoiceItem(index);
            }
        }
    };

    public interface BrowserPopItemListener {
        void onChoiceItem(int index);
    }
}
