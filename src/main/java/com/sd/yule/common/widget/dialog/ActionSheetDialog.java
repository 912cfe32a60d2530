/*
 * Builds a bottom sheet dialog with an optional title, a list of options and a cancel row. builder
 * inflates the layout and creates the Dialog, so it must run before any setter. addSheetItem only
 * queues items, and show turns them into rows with dividers and click handlers each time it runs.
 * Clicking any row closes the dialog, and an option row then reports its 1-based index.
 */
package com.sd.yule.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 的底部操作表：可选标题、若干选项、取消。
 * 用法：new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Each constant holds a hex colour string that Color.parseColor reads when rows are built.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which 选项序号，从 1 开始
         */
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private LinearLayout lLayoutContent;
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Every setter and show use the views and dialog created here, so calling them first fails on
     * null fields.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.st_ui_action_sheet, null);
        // The minimum width makes the sheet span the full screen width even when its content is
        // narrower.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        txtTitle = (TextView) view.findViewById(R.id.txt_action_sheet_title);
        lLayoutContent = (LinearLayout) view.findViewById(R.id.ll_action_sheet_content);
        view.findViewById(R.id.txt_action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.CustomShareDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom-left gravity with x and y at 0 and MATCH_PARENT width pins the sheet edge to edge
        // at the bottom of the screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setWindowAnimations(R.style.sharePopAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    /**
     * Shows the title view; the layout's own visibility decides whether it appears when this is
     * never called.
     */
    public ActionSheetDialog setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The listener may be null, and the row then only closes the dialog. A null colour falls back
     * to Blue when the rows are built.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Rows are rebuilt on every show, so items added after an earlier show also appear.
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clearing first keeps a repeated show from duplicating rows.
        lLayoutContent.removeAllViews();
        int height = DensityUtils.dp2px(context, 45);
        for (int i = 0; i < sheetItemList.size(); i++) {
            final int index = i + 1;
            final SheetItem item = sheetItemList.get(i);
            // A divider goes before every row except the first, and before the first too when the
            // title is visible. Example: a title and 3 items give 3 dividers; no title and 3 items
            // give 2.
            if (i > 0 || txtTitle.getVisibility() == View.VISIBLE) {
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                lLayoutContent.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).color));
            textView.setBackgroundResource(R.drawable.st_white_item_selector);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so the listener can open another
                    // dialog straight away.
                    dialog.dismiss();
                    if (item.itemClickListener != null) {
                        item.itemClickListener.onClick(index);
                    }
                }
            });
            lLayoutContent.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }
}
