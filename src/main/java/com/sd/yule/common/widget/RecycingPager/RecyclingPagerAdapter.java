/*
 * Turns PagerAdapter paging into getView-style binding. Each destroyed page View goes into a pool,
 * and instantiateItem hands the most recently pooled View to getView as convertView. The page
 * object is the View itself.
 */
package com.sd.yule.common.widget.RecycingPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 像 BaseAdapter 一样写 PagerAdapter：子类只实现 getView(position, convertView, container)，
 * 被销毁的页面 View 放回回收池，下次作为 convertView 传入复用。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final List<View> recycledViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pool is a stack, so the last destroyed view is reused first; when the pool is empty
        // convertView is null and getView must inflate a new view.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view keeps its old content until getView binds it again.
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据变化后让 ViewPager 重新取所有页面
        return POSITION_NONE;
    }

    /**
     * The returned view is added straight to the container, so it must not already have a parent.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
