/*
 * Builds a confirm dialog with an optional title, a message and up to two buttons. builder
 * inflates the layout and hides every part, and each setter reveals its part and fills its text.
 * Button visibility and the divider between the buttons are applied only in show, from the flags
 * the button setters set. The builder must run before the other calls.
 */
package com.sd.yule.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.yule.R;

/**
 * 仿 iOS 的确认框：标题、内容、取消/确定两个按钮。
 * 用法：new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).setNegativeButton(..).show()
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View imgLine;
    /**
     * These flags are set by the button setters and read only in show.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Every part starts hidden, so only the parts whose setters run will appear.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.st_ui_alert_dialog, null);
        lLayoutBg = (LinearLayout) view.findViewById(R.id.ll_alert_bg);
        txtTitle = (TextView) view.findViewById(R.id.txt_alert_title);
        txtMsg = (TextView) view.findViewById(R.id.txt_alert_msg);
        btnNeg = (Button) view.findViewById(R.id.btn_alert_neg);
        btnPos = (Button) view.findViewById(R.id.btn_alert_pos);
        imgLine = view.findViewById(R.id.img_alert_line);
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        // 宽度为屏幕的 85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        // A null or empty title still shows the title view, with a default text.
        txtTitle.setText(title == null || title.length() == 0 ? "提示" : title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(msg == null ? "" : msg);
        return this;
    }

    /**
     * Null or empty text gives the default label. The caller's listener runs first and the dialog
     * then closes, and a null listener only closes.
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text == null || text.length() == 0 ? "确定" : text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The negative button takes no listener; it only closes the dialog.
     */
    public AlertDialog setNegativeButton(String text) {
        showNegBtn = true;
        btnNeg.setText(text == null || text.length() == 0 ? "取消" : text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both are shown.
        imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
