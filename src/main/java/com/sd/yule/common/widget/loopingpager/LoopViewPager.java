/*
 * Turns any pager adapter into a looping one by handing ViewPager a private wrapper that does all
 * the position arithmetic. The wrapper reports two extra pages and maps each pager position to a
 * real index before calling the inner adapter. It can also hold back boundary pages instead of
 * destroying them. The pager side jumps from a copy to its real page once scrolling is idle,
 * starts each new adapter on real page 0, and converts indices in the public getter and in the
 * two-argument setter. The boundary-caching flag lives in both classes and is copied into each new
 * wrapper.
 */
package com.sd.yule.common.widget.loopingpager;

import android.content.Context;
import android.database.DataSetObserver;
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
 * getCurrentItem 与 setCurrentItem(int, boolean) 用真实页的下标；setCurrentItem(int) 仍用含副本的位置，
 * 因为 ViewPager 的无障碍翻页以当前位置加减一调用它。
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapterWrapper mWrapper;
    private boolean mBoundaryCaching;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The jump waits for SCROLL_STATE_IDLE so that a drag or settle in progress is never cut
        // off.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != SCROLL_STATE_IDLE || mWrapper == null) {
                    return;
                }
                int realCount = mWrapper.getRealCount();
                // With zero or one page there are no copies, so every position is already real.
                if (realCount < 2) {
                    return;
                }
                int current = LoopViewPager.super.getCurrentItem();
                // With 3 real pages the positions are 0..4: position 0 shows real page 2 and jumps
                // to 3, and position 4 shows real page 0 and jumps to 1.
                if (current == 0) {
                    LoopViewPager.super.setCurrentItem(realCount, false);
                } else if (current == realCount + 1) {
                    LoopViewPager.super.setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mWrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
        if (mWrapper != null) {
            // Applies a flag that may have been set before any adapter existed.
            mWrapper.setBoundaryCaching(mBoundaryCaching);
        }
        super.setAdapter(mWrapper);
        if (mWrapper != null && mWrapper.getRealCount() > 1) {
            // Position 1 is real page 0; position 0 is the copy of the last page.
            super.setCurrentItem(1, false);
        }
        if (mWrapper != null) {
            // 页面后到（由不足两页变为可循环）时，和上面一样从第一张真实页开始，而不是停在最后一页的副本上
            mWrapper.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (mWrapper != null && mWrapper.getRealCount() > 1 && LoopViewPager.super.getCurrentItem() == 0) {
                        LoopViewPager.super.setCurrentItem(1, false);
                    }
                }
            });
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Real index 0 becomes pager position 1. The shift is skipped when there are no copies.
        super.setCurrentItem(mWrapper != null && mWrapper.getRealCount() > 1 ? item + 1 : item, smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return mWrapper == null ? super.getCurrentItem() : mWrapper.toRealPosition(super.getCurrentItem());
    }

    /**
     * 为 true 时两端真实页在离开屏幕时不销毁，跳转时直接复用，避免闪烁
     */
    public void setBoundaryCaching(boolean flag) {
        // Stored here as well so that a later setAdapter passes it on to the new wrapper.
        mBoundaryCaching = flag;
        if (mWrapper != null) {
            mWrapper.setBoundaryCaching(flag);
        }
    }

    private static class LoopAdapterWrapper extends PagerAdapter {

        /**
         * The caller's adapter. Every call to it uses real indices.
         */
        private final PagerAdapter mAdapter;
        private boolean mBoundaryCaching;
        /**
         * Page objects held back from destroyItem, keyed by wrapper position, copies included.
         */
        private final SparseArray<Object> mCache = new SparseArray<Object>();
        /**
         * Set when the inner data changes and cleared by finishUpdate once the cache has been
         * emptied.
         */
        private boolean mChanged;

        LoopAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
            // 真实页变化时通知 ViewPager；各页按新位置重建，缓存的两端页是旧内容，在下次 finishUpdate 时交还内层销毁
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Set before notifying so that the next finishUpdate sees the change.
                    mChanged = true;
                    notifyDataSetChanged();
                }
            });
        }

        void setBoundaryCaching(boolean flag) {
            mBoundaryCaching = flag;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        /**
         * Java's % can be negative, so the result is shifted back into range. With 3 real pages,
         * position 0 gives (-1)%3 = -1, which becomes 2; position 4 gives 3%3 = 0.
         */
        private int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount < 2) {
                return position;
            }
            int real = (position - 1) % realCount;
            return real < 0 ? real + realCount : real;
        }

        private boolean isBoundary(int realPosition) {
            // The first and last real pages are the ones that have copies at the ends.
            return realPosition == 0 || realPosition == getRealCount() - 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as moved, so ViewPager rebuilds all pages on a change. The
            // copies' positions depend on the count.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            // 3 real pages give 5 positions; 0 or 1 page gives the count unchanged.
            return realCount < 2 ? realCount : realCount + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = toRealPosition(position);
            if (mBoundaryCaching) {
                // A page is reused only at the same wrapper position it was stored under. It is
                // removed here so it is handed out once.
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
            // Boundary pages are kept rather than passed to the inner adapter's destroyItem.
            if (mBoundaryCaching && getRealCount() > 1 && isBoundary(real)) {
                mCache.put(position, object);
                return;
            }
            mAdapter.destroyItem(container, real, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects come from the inner adapter, so it decides whether they match.
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mChanged) {
                for (int i = 0; i < mCache.size(); i++) {
                    // Pages held back before the change are now handed to the inner adapter for
                    // destruction, using their real positions.
                    mAdapter.destroyItem(container, toRealPosition(mCache.keyAt(i)), mCache.valueAt(i));
                }
                mCache.clear();
                mChanged = false;
            }
            mAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }
    }
}
