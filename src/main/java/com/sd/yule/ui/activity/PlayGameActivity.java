/*
 * Builds a game page from a news list, a five-image pager, two section headers and a looping image
 * pager. initViews sets up the title bar and refresh layout, then loads the news list on a
 * background thread and posts message 100. The main-thread handler then fills every section, so
 * they all appear together once that load has finished. Pull-to-refresh reloads nothing; it only
 * hides the spinner after a delay and warns when the device is offline. Analytics page start and
 * end calls are paired in onResume and onPause under the same page name.
 */
package com.sd.yule.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.adapter.HeaderPagerAdapter;
import com.sd.yule.adapter.NewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.loopingpager.LoopViewPager;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.db.Constants;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页面
 */
public class PlayGameActivity extends BaseFrgActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TitleBar mTitleBar;
    private RefreshLayout refreshLayout;
    private View viewItem3;
    private TextView classTitle3;
    private TextView btnMore3;
    private ListViewForScrollView classLv3;
    private ViewPager viewpager1;
    private NewsAdapter newsAdapter1 = null;
    /**
     * Replaced by the background thread before message 100 is sent; loadItem3 reads it on the main
     * thread after that message arrives.
     */
    List<NewsEntity> newsList = new ArrayList<NewsEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.st_ui_act_play_game);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayGamePage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PlayGamePage");
        MobclickAgent.onPause(this);
    }

    /**
     * ==========================================
     * 初始化控件
     * ==========================================
     */
    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("游戏");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
               android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
               android.R.color.holo_red_light);
       refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);

        viewItem3 = findViewById(R.id.item_list_zixun);
        classTitle3 = (TextView) viewItem3.findViewById(R.id.tv_section_name);
        btnMore3 = (TextView) viewItem3.findViewById(R.id.tv_more);

        classLv3 = (ListViewForScrollView) viewItem3.findViewById(R.id.class_list);


        // The news lookup runs off the main thread; the views are built only when the handler
        // receives the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                newsList = Constants.getNewsInfoList();
                mHandler.obtainMessage(100).sendToTarget();

            }
        }).start();
    }

    /**
     * Created on the main thread while the activity is being constructed, so handleMessage runs on
     * that thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Only loadItem3 uses newsList; the pager sections use fixed image lists.
                    loadItem3();
                    initViewpager1();
                    initLoopViewPager1();
                    initLoopViewPager2();
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initViewpager1() {
        viewpager1 = (ViewPager) findView(R.id.act_game_vp1);

        List<String> list = new ArrayList<String>();

        list.add("http://img5.imgtn.bdimg.com/it/u=1013204321,4290403768&fm=15&gp=0.jpg");
        list.add("http://img1.imgtn.bdimg.com/it/u=3543654460,1010142811&fm=15&gp=0.jpg");
        list.add("http://img4.imgtn.bdimg.com/it/u=651597194,2509272758&fm=15&gp=0.jpg");
        list.add("http://img2.imgtn.bdimg.com/it/u=3847736736,3006116364&fm=11&gp=0.jpg");
        list.add("http://img1.imgtn.bdimg.com/it/u=2198501740,2276114251&fm=11&gp=0.jpg");

        // The 40 px gap separates pages. With three pages kept on each side, page 4 is not built
        // while page 0 is current, but all five exist once page 1 is current.
        viewpager1.setPageMargin(40);
        viewpager1.setOffscreenPageLimit(3);
        viewpager1.setAdapter(new ViewpagerAdapter(this, list));
    }

    private void initLoopViewPager1() {
        View toolBar = findView(R.id.item_section1);
        TextView tvTitle = (TextView) toolBar.findViewById(R.id.tv_section_name);
        TextView tvMore = (TextView) toolBar.findViewById(R.id.tv_more);

        tvTitle.setText("精选视频");

        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private LoopViewPager _loopPager;

    private void initLoopViewPager2() {
        View toolBar = findView(R.id.item_section2);
        TextView tvTitle = (TextView) toolBar.findViewById(R.id.tv_section_name);
        TextView tvMore = (TextView) toolBar.findViewById(R.id.tv_more);

        tvTitle.setText("精选视频");
        tvMore.setText("游戏美女 原画欣赏...");

        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        View vpViewVideo = findView(R.id.act_play_game_vp2);
        ToolForGe.changeH(vpViewVideo, 320);
        _loopPager = (LoopViewPager) vpViewVideo.findViewById(R.id.header_pager);

        ArrayList<String> imageUris = new ArrayList<>();

        imageUris.add("http://img5.imgtn.bdimg.com/it/u=1254833356,1817474041&fm=21&gp=0.jpg");
        imageUris.add("http://picview01.baomihua.com/photos/20120626/m_14_634763259911718750_11073026.jpg");
        imageUris.add("http://tupian.qqjay.com/u/2012/0202/7e1354c474562247f0bda889bc2af2b4.jpg");

        _loopPager.setAdapter(new HeaderPagerAdapter(this, imageUris));
        _loopPager.setBoundaryCaching(true);

    }

    /**
     * ==========================================
     * 加载item3
     * ==========================================
     */
    private void loadItem3() {
        classTitle3.setText(UIUtils.getString(R.string.hot_info));
        btnMore3.setText("行业动态 攻略秘籍...");

        btnMore3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppToast.showShortToast("更多");
            }
        });

        // newsList already holds the background result here, because this runs only from the
        // handler after the load has posted its message.
        newsAdapter1 = new NewsAdapter(classLv3, this, newsList);
        classLv3.setAdapter(newsAdapter1);
        classLv3.setFocusable(false);
        classLv3.clearFocus();


    }

    /**
     * Pages are plain ImageViews created on demand. The object for each page is the view itself,
     * which isViewFromObject compares by identity and destroyItem removes from the container.
     */
    class ViewpagerAdapter extends PagerAdapter {
        /**
         * The adapter keeps its own copy of the URLs, so later changes to the caller's list do not
         * change getCount.
         */
        private final List<String> mList = new ArrayList<String>();
        private final Context mContext;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public ViewpagerAdapter(Context context, List<String> list) {

            mContext = context;

            mList.addAll(list);

        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(10, 0, 10, 0);
            // The tag and the click toast both use the page index captured when this view is
            // created.
            imageView.setTag(position);
            // The image loader loads and sets the bitmap asynchronously, so the page is added
            // empty and its image appears later.
            imageLoader.displayImage(mList.get(position), imageView, DisplayImageOptions.createSimple());
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppToast.showCustomToast("这是No."+position);
                }
            });
            // The view is added to the container here because the pager expects instantiateItem to
            // attach the page it returns.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded: after 3000 ms the spinner is hidden, and the toast appears only
        // when there is no connection.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                if (!NetUtils.isConnected(PlayGameActivity.this)) {
                    AppToast.showCustomToast(
                            UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor),
                            1200);
                }
            }
        }, 3000);
    }
}
