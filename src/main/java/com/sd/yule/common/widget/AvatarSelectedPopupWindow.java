/*
 * Popup offering two choices and a cancel button, inflated from a layout; both choice buttons go
 * to the caller's listener, which must tell them apart by view id, and cancel only dismisses.
 * Showing the popup is left to the caller.
 */
package com.sd.yule.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sd.yule.R;

/**
 * 选择头像的底部弹窗：拍照（btn_selected_item1）、从相册选择（btn_selected_item2）、取消
 */
public class AvatarSelectedPopupWindow extends PopupWindow {

    public AvatarSelectedPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.st_ui_pop_avatar_selected, null);
        // The caller's listener is not wrapped, so the popup stays open after a choice unless the
        // listener dismisses it.
        mView.findViewById(R.id.btn_selected_item1).setOnClickListener(itemsOnClick);
        mView.findViewById(R.id.btn_selected_item2).setOnClickListener(itemsOnClick);
        mView.findViewById(R.id.btn_selected_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the content dismiss the popup;
        // PopupWindow relies on a background drawable for that on older platform versions.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.sharePopAnimation);
        // Colour 0 is fully transparent, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
