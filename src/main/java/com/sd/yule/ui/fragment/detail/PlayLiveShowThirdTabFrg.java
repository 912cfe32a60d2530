/*
 * Shows a trailer carousel above a grid of show items, loaded once per fragment instance. The
 * first onCreateView inflates and caches the root view, reads the tab index and calls lazyLoad.
 * lazyLoad binds the widgets and starts LoadingTask, which fills gridViewData off the main thread.
 * onPostExecute hides the spinner and sends message 100 to handler, whose handler calls addViews
 * to build the pager and the grid adapter. Pull-to-refresh only stops its spinner after three
 * seconds, with a toast when offline. The resume/pause analytics page name carries mCurIndex.
 */
package com.sd.yule.ui.fragment.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.adapter.StarLiveGridAdapter;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.views.viewpager.CustomViewPager;
import com.sd.yule.common.views.viewpager.FixedSpeedScroller;
import com.sd.yule.common.views.viewpager.ZoomOutPageTransformer;
import com.sd.yule.common.widget.RecycingPager.RecyclingPagerAdapter;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.db.Constants;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlayLiveShowThirdTabFrg extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final java.lang.String FRAGMENT_INDEX = "fragment_index";
    /**
     * Set once the root view is inflated; lazyLoad returns early while it is still false.
     */
    private boolean isPrepared;

    /** 数据是否已加载过 */
    private boolean mHasLoadedOnce;
    private LayoutInflater rootInflater;
    /**
     * Stays -1 when no arguments bundle is present; it is appended to the analytics page name, so
     * a missing index shows up as "FrgPlayLiveShowThirdTab-1".
     */
    private int mCurIndex = -1;
    private RefreshLayout refreshLayout;
    private AVLoadingIndicatorView indicatorView;
    private GridViewForScrollView gridView;
    /**
     * Assigned on the background thread in setData and read on the main thread in addViews, which
     * only runs after onPostExecute has sent message 100.
     */
    List<TvItemEntity> gridViewData;
    private View mFragmentView;
    private LinearLayout parentView;

    private CustomViewPager mViewPager;

    /**
     * Left-hand page index from the latest onPageScrolled call; onPageSelected uses it as the base
     * for its jump-ahead and jump-back targets.
     */
    private int mPosition;

    private TextView tvCurContent;

    /**
     * The index travels in the arguments bundle rather than a field, so onCreateView can still
     * read it when the fragment is rebuilt by the framework.
     */
    public static PlayLiveShowThirdTabFrg newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        PlayLiveShowThirdTabFrg fragment = new PlayLiveShowThirdTabFrg();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so each visible period of this tab
        // is timed separately per index.
        MobclickAgent.onPageStart("FrgPlayLiveShowThirdTab" + mCurIndex);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgPlayLiveShowThirdTab" + mCurIndex);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootInflater = inflater;
        // The inflated view is cached, so lazyLoad runs only on the first onCreateView; later
        // calls return the same view without loading again.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_game_tab_third, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
            lazyLoad();
        }
        // A view can have only one parent, so a cached view still attached to an earlier container
        // is detached before it is returned.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }

        return mFragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Building the pager and grid goes through message 100 instead of a direct call, so it runs on
     * a later pass of the handler's looper.
     */
    private void setView() {
        refreshLayout.setVisibility(View.VISIBLE);
        handler.sendMessage(handler.obtainMessage(100));
    }

    @Override
    public void onDestroyView() {
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);

        }
        super.onDestroyView();
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        indicatorView = (AVLoadingIndicatorView) mFragmentView.findViewById(R.id.avloadingIndicatorView);
        parentView = (LinearLayout) mFragmentView.findViewById(R.id.frg_game_tab_third_linear);

        gridView = (GridViewForScrollView) mFragmentView.findViewById(R.id.frg_game_tab_third_grid);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Only the spinner is handled here: after 3000 ms it stops, and if an activity is attached
        // and the network is down, a failure toast shows for 1200 ms.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if ((getActivity() != null) && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);

                }

            }
        }, 3000);

    }


    private void addViews() {

        /**
         * 添加预告的部分
         */
        View childView = mFragmentView.findViewById(R.id.item_section);
        // The section header comes from an included layout; its "more" link is hidden with
        // INVISIBLE, which keeps its space in the row.
        TextView section_name = (TextView) childView.findViewById(R.id.tv_section_name);
        TextView section_more = (TextView) childView.findViewById(R.id.tv_more);
        section_more.setVisibility(View.INVISIBLE);
        pagerView = (RelativeLayout) mFragmentView.findViewById(R.id.pager_layout);
        mViewPager = (CustomViewPager) mFragmentView.findViewById(R.id.vp_tool_pager);
        tvCurContent = (TextView) mFragmentView.findViewById(R.id.tv_tool_pager_selected);
        // Touches on the surrounding layout, such as the margins around the zoomed side pages, are
        // passed to the pager so those areas swipe it as well.
        pagerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        initViewPager();
        section_name.setText("预告");

        /**
         * 一些明星的秀场列表
        */
        StarLiveGridAdapter starLiveGridAdapter = new StarLiveGridAdapter(getActivity(), gridViewData, gridView);
        // Focus is turned off and cleared right after the adapter is set, so the new grid does not
        // take focus.
        gridView.setAdapter(starLiveGridAdapter);
        gridView.setFocusable(false);
        gridView.clearFocus();
    }
    RelativeLayout pagerView;
    /**
     * Caption i belongs to trailer image i, so this array must have at least as many entries as
     * the URL list in initViewPager.
     */
    String[] trailerCaptions = {"这是预告一", "这是预告二", "这是预告仨", "这是预告四", "这是预告五"};

    /**
     * 加载预告的列表
     */
    private void initViewPager() {
        // Five fixed image URLs feed the adapter; they line up one to one with trailerCaptions.
        List<String> list = new ArrayList<>();
        list.add("http://img5.imgtn.bdimg.com/it/u=1013204321,4290403768&fm=15&gp=0.jpg");
        list.add("http://img1.imgtn.bdimg.com/it/u=3543654460,1010142811&fm=15&gp=0.jpg");
        list.add("http://img4.imgtn.bdimg.com/it/u=651597194,2509272758&fm=15&gp=0.jpg");
        list.add("http://img2.imgtn.bdimg.com/it/u=3847736736,3006116364&fm=11&gp=0.jpg");
        list.add("http://img1.imgtn.bdimg.com/it/u=2198501740,2276114251&fm=11&gp=0.jpg");

        ViewpagerAdapter mPagerAdapter = new ViewpagerAdapter(getActivity(), list);
        mViewPager.setAdapter(mPagerAdapter);

        // The carousel opens on the second page, and the caption is set by hand because no
        // page-selected event fires for this first position.
        mViewPager.setCurrentItem(1);
        tvCurContent.setText(trailerCaptions[1]);
        mViewPager.setPageMargin(2);
        // With a limit equal to the page count, all five pages stay instantiated, so images are
        // not reloaded when swiping back.
        mViewPager.setOffscreenPageLimit(list.size());//左右预加载
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());//设置滑动的效果

        // Each page change animates over 250 ms instead of the pager's default duration.
        setViewPagerSpeed(250);

        //viewpager滑动监听事件
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // For a swipe from page 1 toward page 2, this reports 1 until the scroll settles.
                mPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // A fast swipe skips a page: with the reported speed below -1800 and mPosition 1,
                // the pager jumps to 3; above 1800 with mPosition 2, it jumps back to 1. The speed
                // is reset to 0 because the jump fires onPageSelected again, and a stale speed
                // would trigger another jump. The caption then follows getCurrentItem, which is
                // the page after any jump.
                if (mViewPager.getSpeed() < -1800) {
                    mViewPager.setCurrentItem(mPosition + 2);
                    mViewPager.setSpeed(0);
                } else if (mViewPager.getSpeed() > 1800 && mPosition > 0) {
                    mViewPager.setCurrentItem(mPosition - 1);
                    mViewPager.setSpeed(0);
                }
                //设置当前内容

                tvCurContent.setText(trailerCaptions[mViewPager.getCurrentItem()]);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private FixedSpeedScroller scroller;

    private void setViewPagerSpeed(int time) {
        try {
            // ViewPager's private mScroller field is replaced through reflection with a
            // FixedSpeedScroller set to the given duration. If the field is missing or cannot be
            // written, the error is printed and the default scroller stays in place.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new FixedSpeedScroller(getActivity(), new AccelerateInterpolator());
            mField.set(mViewPager, scroller);
            scroller.setmDuration(time);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Message 100 builds the section views only while an activity is attached. Message 4040 resets
     * the refresh layout's load-more state and then falls through into default.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    /**
                     * 添加view
                     */
                    if (getActivity() != null) {
                        addViews();
                    }
                    break;

                case 4040: {
                    refreshLayout.isLoadMore(2);
                    refreshLayout.setLoading(false);
                }

                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void lazyLoad() {
        // Both an unprepared view and an earlier successful load end the call, so the widgets are
        // bound and the task started at most once per completed load.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        initViews();
        new LoadingTask().execute("");
    }

    private void setData() {
        // The grid list is read from Constants on the worker thread; mCurIndex is copied but has
        // no effect on the list.
        gridViewData = Constants.getShowListData();
        int curIndex = mCurIndex;

    }


    /**
     * The spinner is shown before the background step and hidden after it. The view is built and
     * mHasLoadedOnce is set in onPostExecute, on the main thread.
     */
    private class LoadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            indicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception here is only printed; onPostExecute still runs and builds the views
                // with whatever gridViewData holds.
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }

        @Override
        protected void onPostExecute(String result) {
            indicatorView.setVisibility(View.GONE);
            setView();
            mHasLoadedOnce = true;
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Every page is a new ImageView added to the container and returned as the page key, so
     * isViewFromObject can compare by identity.
     */
    class ViewpagerAdapter extends PagerAdapter {

        private final Context mContext;
        private final List<String> mList = new ArrayList<>();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public ViewpagerAdapter(Context context, List<String> list) {
            this.mContext = context;
            // The URLs are copied into the adapter's own list, so later changes to the caller's
            // list do not change getCount.
            this.mList.addAll(list);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 0, 10, 0);
            // Each page is tagged with its position, and its click toast shows that same number,
            // for example "这是No.2" for the third image.
            imageView.setTag(Integer.valueOf(position));
            imageLoader.displayImage(mList.get(position), imageView, DisplayImageOptions.createSimple());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppToast.showCustomToast("这是No." + position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so reference equality is enough
            // here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

        }
    }

    /**
     * A recycling variant that builds an image page only when no view is passed for reuse; addAll
     * appends URLs and notifies the pager of the change.
     */
    private class TubatuAdapter extends RecyclingPagerAdapter {

        private final Context mContext;
        private final List<String> mList = new ArrayList<>();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public TubatuAdapter(Context context) {
            this.mContext = context;
        }

        public void addAll(List<String> list) {
            this.mList.addAll(list);
            notifyDataSetChanged();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ImageView imageView = null;
            // A recycled view may still show another position, so its tag, image and click
            // listener are set again on every call, not only when it is created.
            if (convertView == null) {
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(10, 0, 10, 0);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setTag(Integer.valueOf(position));
            imageLoader.displayImage(mList.get(position), imageView, DisplayImageOptions.createSimple());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppToast.showCustomToast("这是No." + position);
                }
            });
            return imageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
