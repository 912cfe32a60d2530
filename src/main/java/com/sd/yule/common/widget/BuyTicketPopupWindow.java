/*
 * Bottom sheet listing CommonBean items through TvSourceAdapter, shown as soon as it is
 * constructed unless the activity is null or finishing. The title depends on the type; tapping a
 * row dismisses the sheet and opens that item's picUrl with WebViewActivity3, passing its name as
 * well. An item with no link shows a toast instead, and cancel only dismisses.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.TvSourceAdapter;
import com.sd.yule.bean.CommonBean;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.activity.common.WebViewActivity3;

import java.util.List;

/**
 * 底部弹出的播放源 / 购票渠道列表，构造时即显示。点击一项打开它的链接（CommonBean.picUrl）。
 */
public class BuyTicketPopupWindow {

    public enum PopupWindowType {
        /**
         * 购票渠道
         */
        Buyticket,
        /**
         * 播放源
         */
        PlaySource
    }

    private Activity activity;
    private Dialog mDialog;
    private List<CommonBean> listData;

    /**
     * An early return leaves every field null and shows nothing.
     */
    public BuyTicketPopupWindow(Activity activity, PopupWindowType type, List<CommonBean> listData) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.activity = activity;
        this.listData = listData;

        mDialog = new Dialog(activity, R.style.CustomShareDialog);
        View mView = LayoutInflater.from(activity).inflate(R.layout.st_ui_pop_buy_ticket, null);
        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_pop_buy_ticket_title);
        // Any type other than Buyticket, including null, gets the play-source title.
        tvTitle.setText(type == PopupWindowType.Buyticket ? "选择购票渠道" : "选择播放源");

        ListView listView = (ListView) mView.findViewById(R.id.lv_pop_buy_ticket);
        listView.setAdapter(new TvSourceAdapter(activity, listData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first, then uses position as an index into the same list given to the
                // adapter.
                dismissDialog();
                openItem(BuyTicketPopupWindow.this.listData.get(position));
            }
        });
        mView.findViewById(R.id.btn_pop_buy_ticket_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.sharePopAnimation);
        WindowManager.LayoutParams mParams = window.getAttributes();
        mParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(mParams);
        mDialog.show();
    }

    private void openItem(CommonBean item) {
        String url = item.getPicUrl();
        // When StringUtils.isNullEmpty reports no link, the user sees a toast and no activity is
        // opened.
        if (StringUtils.isNullEmpty(url)) {
            AppToast.showCustomToast("暂无链接");
            return;
        }
        WebViewActivity3.openActivity(activity, item.getName(), url);
    }

    /**
     * Dismisses only a showing dialog and then drops the reference, so repeated calls do nothing.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
