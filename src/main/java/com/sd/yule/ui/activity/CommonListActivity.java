/*
 * Runs one list screen for several kinds of content, chosen by the int extra "pageId": 0
 * favourites, 1 book news, 2 film news, 3 trailers and music, 4 people who liked. initData sets
 * the title; for ids 1 to 4 it starts a thread that posts a message code from 101 to 104 to
 * handler. handler runs on the main thread and installs the adapter for each code it handles. The
 * item-click listener branches on the same pageIdentity, and favourite items open
 * NewsDetailActivity for a result under REQUEST_CODE.
 */
package com.sd.yule.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sd.yule.R;
import com.sd.yule.adapter.NewsAdapter;
import com.sd.yule.adapter.PraiseListAdapter;
import com.sd.yule.adapter.TrailerAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.db.Constants;
import com.sd.yule.support.db.NewsFavoriteDao;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共列表页面
 *
 */
@SuppressLint("HandlerLeak")
public class CommonListActivity extends SwipeBackActivity {
    private ListView _commonList;
    private NewsFavoriteDao mDaoCellect;
    private NewsAdapter mCollectAdapter;
    List<NewsEntity> newsList = new ArrayList<>();
    private TitleBar mTitleBar;
    private TrailerAdapter trailerAdapter = null;
    private PraiseListAdapter praiseListAdapter = null;
    /**
     * Stays 0, the favourites page, when the intent carries no extras.
     */
    private int pageIdentity = 0;//页面标识  0：收藏  1：书闻  2：电影资讯  3：预告.花絮.音乐  4：赞过的人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景颜色
        UIUtils.setStatusBarBackground(this, R.color.title_bar_color);
        setContentView(R.layout.ht_ui_common_list);
        // initViews must run first, because initData sets the title on mTitleBar and initListener
        // attaches to _commonList, both of which initViews looks up.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        _commonList = (ListView) findViewById(R.id.common_list);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without "pageId" also
            // shows the favourites page.
            pageIdentity = bundle.getInt("pageId");
        }
        // An id outside 0 to 4 matches no case, so no title is set and nothing is loaded.
        switch (pageIdentity) {
            case 0:
                mTitleBar.setTitle("收藏", UIUtils.getColor(R.color.title_color));
                break;
            case 1:
                mTitleBar.setTitle("书闻", UIUtils.getColor(R.color.title_color));
                loadBook();
                break;
            case 2:
                mTitleBar.setTitle("电影资讯", UIUtils.getColor(R.color.title_color));
                loadFilmInformation();
                break;
            case 3:
                mTitleBar.setTitle("预告.花絮.音乐", UIUtils.getColor(R.color.title_color));
                loadTrailer();
                break;
            case 4:
                mTitleBar.setTitle("赞过的人", UIUtils.getColor(R.color.title_color));
                loadPraiseList();
                break;
        }

    }

    private void initListener() {
        _commonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pageIdentity == 0) {
                    // position is used as a direct index into newsList, so newsList must be the
                    // same list, in the same order, that was given to the adapter.
                    NewsEntity mEntity = newsList.get(position);
                    Intent mIntent = new Intent(CommonListActivity.this, NewsDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("news_id", mEntity.getNewsId());
                    mBundle.putString(NewsDetailActivity.fromPageKey, "CommonListActivity");
                    mIntent.putExtras(mBundle);
                    // The detail screen's answer comes back in onActivityResult under this request
                    // code.
                    startActivityForResult(mIntent, REQUEST_CODE);
                } else if (pageIdentity == 1 || pageIdentity == 2) {
                } else if (pageIdentity == 3) {
                    // Every row opens the same fixed title and URL, whichever row was clicked.
                    WebViewActivity3.openActivity(CommonListActivity.this, "详情", "http://v.baidu.com/movie/120391.htm?frp=browse");
                } else if (pageIdentity == 4) {
                    //赞过的人
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //书闻
    private void loadBook() {
        // newsList is replaced before the thread starts, so when handler receives code 101 it
        // builds the adapter from this list.
        newsList = Constants.getNewsList();
        // The thread only posts a message. The adapter is created in handler on the main thread,
        // because Android views may only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(101).sendToTarget();
            }
        }).start();
    }

    //电影资讯
    private void loadFilmInformation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(102).sendToTarget();
            }
        }).start();
    }

    //预告，花絮.音乐
    private void loadTrailer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(103).sendToTarget();
            }
        }).start();
    }

    //赞过的人
    private void loadPraiseList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(104).sendToTarget();
            }
        }).start();
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it. This field is
     * initialized when the activity is created, which happens on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                //收藏
                    if (newsList != null && newsList.size() > 0) {
                        mCollectAdapter = new NewsAdapter(_commonList, CommonListActivity.this, newsList);
                        _commonList.setAdapter(mCollectAdapter);
                    }
                    break;
                case 101:
                //书闻
                    mCollectAdapter = new NewsAdapter(_commonList, CommonListActivity.this, newsList);
                    _commonList.setAdapter(mCollectAdapter);
                    break;
                case 103:
                    trailerAdapter = new TrailerAdapter(CommonListActivity.this);
                    _commonList.setAdapter(trailerAdapter);
                    break;
                case 104:
                    praiseListAdapter = new PraiseListAdapter(CommonListActivity.this);
                    _commonList.setAdapter(praiseListAdapter);
                    break;
                case 4040:
                    // Shows the poor-network toast with a failure icon, using a duration argument
                    // of 1200.
                    AppToast.showCustomToast(CommonListActivity.this, UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1100:
                    // Expects msg.obj to be an ArrayList of NewsEntity. mCollectAdapter must
                    // already exist, either from code 100 or 101, or this call throws a
                    // NullPointerException.
                    mCollectAdapter.setData((ArrayList<NewsEntity>) msg.obj, true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This value is a compile-time constant, so the click listener can use it and switch can use
     * it as a case label.
     */
    final int REQUEST_CODE = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, and only REQUEST_CODE is matched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        if (data.getExtras() != null) {
                        }
                    }
                    break;
            }
        }

    }

}
