package com.sd.yule.ui.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sd.yule.ui.base.BaseFragment;

/**
 * 功能描述：详情列表 Fragment 基类
 * <p/>
 * Order: onCreateView runs initView then initFindViewById on the view it returns;
 * onActivityCreated runs initData then initEvent; setUserVisibleHint(true) runs lazyLoad.
 * A subclass that overrides onCreateView builds its own view, so initData and initEvent are not
 * run for it here.
 */
public abstract class BaseDetailFragment extends BaseFragment {

    private boolean isViewBuilt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);
        initFindViewById(view);
        isViewBuilt = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isViewBuilt) {
            initData();
            initEvent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 创建布局
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * 查找控件
     */
    protected abstract void initFindViewById(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 设置监听，可选
     */
    protected void initEvent() {
    }

    /**
     * 可见时加载
     */
    protected abstract void lazyLoad();
}
