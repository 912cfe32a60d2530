/*
 * Footer view for load-more lists in the loadingviewfinal library. It inflates a layout with a
 * progress bar and a message, and the library switches it between normal, loading, no-more and
 * failed states through the ILoadMoreView methods. showLoading is the only state that shows the
 * progress bar; each other state hides it and only changes the text. getFooterView returns the
 * view itself, so the library attaches this layout directly.
 */
package com.sd.yule.support.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ILoadMoreView;

import com.sd.yule.R;
import com.sd.yule.common.utils.UIUtils;

/**
 * 上拉加载更多
 */
public class ListFinalLoadMoreView extends RelativeLayout implements ILoadMoreView {

    private ProgressBar mPbLoading;
    private TextView mTvMessage;

    public ListFinalLoadMoreView(Context context) {
        super(context);
        init(context);
    }

    public ListFinalLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListFinalLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the same layout and text style apply whichever constructor
     * the layout inflater uses; the 14sp size and color set here override any values in the layout
     * file.
     */
    private void init(Context context){
        inflate(context, R.layout.loading_view_final_footer_default, this);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mTvMessage = (TextView) findViewById(R.id.tv_loading_msg);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMessage.setTextColor(UIUtils.getColor(R.color.home_header_text_color));
        
    }

    @Override
    public void showNormal() {
        mPbLoading.setVisibility(View.GONE);
        mTvMessage.setText("点击加载更多");
    }

    @Override
    public void showNoMore() {
        mPbLoading.setVisibility(View.GONE);
        mTvMessage.setText("已经加载完毕");
    }

    @Override
    public void showLoading() {
        mPbLoading.setVisibility(View.VISIBLE);
        mTvMessage.setText("正在加载...");
    }

    @Override
    public void showFail() {
        mPbLoading.setVisibility(View.GONE);
        // The failure text comes from a string resource, while the other states use fixed text.
        mTvMessage.setText(UIUtils.getString(R.string.view_load_error_tip));
    }

    @Override
    public View getFooterView() {
        return this;
    }
}
