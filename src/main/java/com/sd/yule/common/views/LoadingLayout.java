package com.sd.yule.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sd.yule.R;

/**
 * Wraps the content declared in XML and covers it with a loading, an empty or an error view
 * (opaque, above the content). The retry listener is called from the empty and error views.
 */
public class LoadingLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View errorView;
    private OnClickListener onRetryClickListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        loadingView = inflater.inflate(R.layout.view_loading_layout_loading, this, false);
        emptyView = inflater.inflate(R.layout.view_loading_layout_empty, this, false);
        errorView = inflater.inflate(R.layout.view_loading_layout_error, this, false);
        OnClickListener retry = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onClick(v);
                }
            }
        };
        emptyView.findViewById(R.id.view_loading_layout_retry).setOnClickListener(retry);
        errorView.findViewById(R.id.view_loading_layout_retry).setOnClickListener(retry);
        addView(loadingView);
        addView(emptyView);
        addView(errorView);
        show(null);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    public void showError() {
        show(errorView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Shows the given state view, or the content when it is null.
     */
    private void show(View stateView) {
        loadingView.setVisibility(stateView == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(stateView == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(stateView == errorView ? VISIBLE : GONE);
    }
}
