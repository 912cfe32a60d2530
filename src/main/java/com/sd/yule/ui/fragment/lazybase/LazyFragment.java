package com.sd.yule.ui.fragment.lazybase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sd.yule.ui.base.BaseFragment;

/**
 * 功能描述：懒加载 Fragment 基类
 * <p/>
 * With the argument "intent_boolean_lazyLoad" true (the default) and the fragment not visible
 * yet, onCreateView returns an empty container; onCreateViewLazy runs into it the first time
 * setUserVisibleHint(true) comes. Otherwise onCreateViewLazy runs at once. The other *Lazy hooks
 * run only after onCreateViewLazy has: onResumeLazy/onPauseLazy with onResume/onPause,
 * onFragmentStartLazy whenever the fragment starts or becomes visible, onDestroyViewLazy with
 * onDestroyView.
 */
public class LazyFragment extends BaseFragment {

    private static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    protected LayoutInflater inflater;

    private View contentView;
    private ViewGroup container;
    private FrameLayout lazyLayout;
    private Bundle savedInstanceState;
    private boolean isInit;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        boolean isLazyLoad = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLazyLoad = bundle.getBoolean(INTENT_BOOLEAN_LAZYLOAD, true);
        }
        if (isLazyLoad && !getUserVisibleHint()) {
            lazyLayout = new FrameLayout(getActivity());
            lazyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView = lazyLayout;
        } else {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        if (!isInit && lazyLayout != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            if (isResumed()) {
                onResumeLazy();
            }
        }
        if (isInit && isResumed()) {
            onFragmentStartLazy();
        }
    }

    /**
     * Replaces the content with the given layout; while lazy it goes into the placeholder.
     */
    public void setContentView(int layoutResID) {
        if (lazyLayout != null) {
            lazyLayout.removeAllViews();
            lazyLayout.addView(inflater.inflate(layoutResID, lazyLayout, false));
        } else {
            contentView = inflater.inflate(layoutResID, container, false);
        }
    }

    public View findViewById(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }

    /**
     * Returns the host Activity (callers cast it to Activity).
     */
    public Context getApplicationContext() {
        return getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isInit && getUserVisibleHint()) {
            onFragmentStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        contentView = null;
        lazyLayout = null;
        container = null;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStartLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
