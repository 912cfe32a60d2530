package com.sd.yule.common.widget.loopingpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接、可无限左右滑动的 ViewPager。
 * 内部在真实页面两端各加一页（最后一页的副本在最前，第一页的副本在最后），
 * 滑到副本并停下后不带动画地跳回对应的真实页。
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapterWrapper mWrapper;
    private boolean mBoundaryCaching;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE || mWrapper == null) {
                    return;
                }
                int realCount = mWrapper.getRealCount();
                if (realCount < 2) {
                    return;
                }
                int current = getCurrentItem();
                if (current == 0) {
                    setCurrentItem(realCount, false);
                } else if (current == realCount + 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mWrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        if (mWrapper != null) {
            mWrapper.setBoundaryCaching(mBoundaryCaching);
        }
        super.setAdapter(mWrapper);
        if (mWrapper != null && mWrapper.getRealCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /**
     * 为 true 时两端真实页在离开屏幕时不销毁，跳转时直接复用，避免闪烁
     */
    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        if (mWrapper != null) {
            mWrapper.setBoundaryCaching(flag);
        }
    }

    private static class LoopAdapterWrapper extends PagerAdapter {

        private final PagerAdapter mAdapter;
        private boolean mBoundaryCaching;
        private final SparseArray<Object> mCache = new SparseArray<Object>();

        LoopAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
        }

        void setBoundaryCaching(boolean flag) {
            mBoundaryCaching = flag;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        private int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount < 2) {
                return position;
            }
            int real = (position - 1) % realCount;
            return real < 0 ? real + realCount : real;
        }

        private boolean isBoundary(int realPosition) {
            return realPosition == 0 || realPosition == getRealCount() - 1;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            return realCount < 2 ? realCount : realCount + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = toRealPosition(position);
            if (mBoundaryCaching) {
                Object cached = mCache.get(position);
                if (cached != null) {
                    mCache.remove(position);
                    return cached;
                }
            }
            return mAdapter.instantiateItem(container, real);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int real = toRealPosition(position);
            if (mBoundaryCaching && getRealCount() > 1 && isBoundary(real)) {
                mCache.put(position, object);
                return;
            }
            mAdapter.destroyItem(container, real, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }
    }
}
