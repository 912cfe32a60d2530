package com.sd.refreshlib.view.vary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows another view in the place of a view (same parent, same index, same layout params) and
 * puts the view back on restoreView.
 */
public class VaryViewHelper implements IVaryViewHelper {

    private final View view;
    private ViewGroup parentView;
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
        this.currentView = view;
    }

    /** The parent is read at the first swap, once the view is attached. */
    private void init() {
        params = view.getLayoutParams();
        parentView = (ViewGroup) view.getParent();
        viewIndex = parentView.indexOfChild(view);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View view) {
        if (parentView == null) {
            init();
        }
        if (currentView == view) {
            return;
        }
        ViewGroup oldParent = (ViewGroup) view.getParent();
        if (oldParent != null) {
            oldParent.removeView(view);
        }
        parentView.removeViewAt(viewIndex);
        parentView.addView(view, viewIndex, params);
        currentView = view;
    }

    @Override
    public View inflate(int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }

    @Override
    public void showLayout(int layoutId) {
        showLayout(inflate(layoutId));
    }
}
