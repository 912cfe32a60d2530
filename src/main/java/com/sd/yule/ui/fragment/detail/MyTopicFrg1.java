/*
 * Builds a topic page with three sections: a followed-topics list, an interest list, and a post
 * list inside a scroll view that pages in more posts. On the first onCreateView the layout is
 * inflated once, initViews wires the views, and LoadingTask loads the interest data off the UI
 * thread after a half-second pause. When the task finishes it posts message 100 to the handler,
 * which calls setAdapter to fill both linear lists. mHasLoadedOnce then stops lazyLoad from
 * running again. The inflated view is cached in mFragmentView and detached from its old parent
 * whenever it is returned or destroyed.
 */
package com.sd.yule.ui.fragment.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.adapter.LinearLayoutBaseAdapter;
import com.sd.yule.adapter.TopicListAdapter;
import com.sd.yule.bean.TopicFollowEntity;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.LinearLayoutForListView;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.support.db.Constants;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.ui.activity.detail.TopicDetailActivity;
import com.sd.yule.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The BaseFragment visibility callbacks are overridden as no-ops, so all loading is driven from
 * onCreateView.
 */
public class MyTopicFrg1 extends BaseFragment {

    /**
     * Root view, inflated once and reused by every later onCreateView call; it is null until the
     * first call.
     */
    private View mFragmentView;
    /**
     * Set after the first load that yields non-null data; lazyLoad returns early once it is true.
     */
    private boolean mHasLoadedOnce;

    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Index read from the arguments under FRAGMENT_INDEX; it stays -1 when no arguments were set.
     */
    private int mCurIndex = -1;

    /**
     * True once the root view exists, so lazyLoad can look up child views.
     */
    private boolean isPrepared;
    private View mContentView;
    private LayoutInflater rootInflater;
    private LinearLayoutForListView lvMyFollowed;
    private TextView btnSeeAll;
    private LinearLayoutForListView lvIntersting;
    private AVLoadingIndicatorView indicatorView;
    /**
     * Interest topics, replaced wholesale by getData on the worker thread and read by setAdapter
     * on the handler's thread.
     */
    ArrayList<TopicFollowEntity> listData = new ArrayList<TopicFollowEntity>();
    public ScrollViewFinal mScrollView;
    private ListViewForScrollView lvPosts;
    /**
     * Page counter for load-more, starting at 1; paging stops when it reaches 5.
     */
    private int pageNo = 1;
    TopicListAdapter topicListAdapter;

    /**
     * Stores the index in the arguments bundle, which Android restores when it re-creates the
     * fragment; onCreateView reads it back.
     */
    public static MyTopicFrg1 newInstance(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, i);
        MyTopicFrg1 localFragment = new MyTopicFrg1();
        localFragment.setArguments(bundle);
        return localFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to MobclickAgent under the same page name, so the
        // onResume and onPause calls pair up.
        MobclickAgent.onPageStart("FrgMyTopic1");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMyTopic1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootInflater = inflater;
        // Only the first call inflates and starts loading; later calls return the cached view,
        // which keeps list state and skips a reload.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_my_topic_1,
                    container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
            lazyLoad();
        }

        // A View can have only one parent, so the cached view is removed from any container it was
        // attached to before it is returned.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    private void lazyLoad() {
        // Guards against running before the view exists and against loading twice.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        // Views must be bound before the task starts, because onPreExecute touches mContentView
        // and indicatorView immediately.
        initViews();
        new LoadingTask().execute("");
    }

    private void initViews() {
        mContentView = mFragmentView.findViewById(R.id.view_frg_my_topic1);
        lvMyFollowed = (LinearLayoutForListView) mFragmentView.findViewById(R.id.lv_frg_my_topic1_followed_list);
        btnSeeAll = (TextView) mFragmentView.findViewById(R.id.btn_frg_my_topic1_seeAll);
        // The see-all click listener is empty, so tapping it does nothing.
        btnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lvIntersting = (LinearLayoutForListView) mFragmentView.findViewById(R.id.lv_frg_my_topic1_interest_list);
        indicatorView = (AVLoadingIndicatorView) mFragmentView.findViewById(R.id.avloadingIndicatorView);
        mScrollView = (ScrollViewFinal) mFragmentView.findViewById(R.id.sc_frg_my_topic1_scroll);
        mScrollView.setLoadMoreView(new ListFinalLoadMoreView(getActivity()));
        lvPosts = (ListViewForScrollView) mFragmentView.findViewById(R.id.lv_frg_my_topic1_posts);

        mScrollView.setHasLoadMore(true);
        mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Each online call increments pageNo. Starting from 1, the first three calls raise
                // it to 2, 3 and 4 and refresh the adapter. The fourth call raises it to 5, ends
                // loading and turns load-more off. Offline calls leave pageNo unchanged and show
                // the fail UI on the scroll view.
                if (NetUtils.isConnected((getActivity()))) {
                    pageNo += 1;
                    if (pageNo < 5) {
                        topicListAdapter.refreshData(false, 10);
                        // onLoadMoreComplete is called in both branches, so the scroll view's
                        // load-more cycle ends whether or not more pages follow.
                        mScrollView.onLoadMoreComplete();
                    } else {
                        mScrollView.onLoadMoreComplete();
                        mScrollView.setNoLoadMoreHideView(false);
                        // Once paging ends, load-more is switched off, so loadMore is not
                        // requested again.
                        mScrollView.setHasLoadMore(false);
                    }
                } else {
                    UIUtils.showFailUI(mScrollView);
                }
            }
        });

        // The adapter is created here, before any loadMore can run, because loadMore calls
        // topicListAdapter directly.
        topicListAdapter = new TopicListAdapter(getActivity(), 16);
        lvPosts.setAdapter(topicListAdapter);
        // Focus is taken from the nested list so it does not claim focus inside the scroll view.
        lvPosts.setFocusable(false);
        lvPosts.clearFocus();
        lvPosts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The clicked row's position is passed as topic_id, so row 0 opens topic 0;
                // request code 0 is handed to openActivity.
                bundle.putInt("topic_id", position);
                openActivity(TopicDetailActivity.class, bundle, 0);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private class LoadingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Content is hidden and the spinner shown until onPostExecute swaps them back.
            mContentView.setVisibility(View.INVISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
        }

        ;

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread: it waits 500 ms and then replaces listData. Any exception
            // is printed and swallowed, which leaves listData at its previous value.
            try {
                //耗时操作
                Thread.sleep(500);
                getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        ;

        @Override
        protected void onPostExecute(String s) {
            // Back on the UI thread, the spinner is hidden and the content shown even when loading
            // failed; adapters are set and mHasLoadedOnce is marked only when listData is
            // non-null.
            indicatorView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            if (listData != null) {
                // The adapters are set through the handler's queue rather than directly, so
                // setAdapter runs after this callback returns.
                handler.sendMessage(handler.obtainMessage(100));
                mHasLoadedOnce = true;
            }
        }

        @Override
        protected void onCancelled() {
        }
    }


    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Fills the interest list; each row shows the topic's name, detail text and image, with its
     * divider made visible.
     */
    class InterstingTopicAdapter extends LinearLayoutBaseAdapter {
        private View convertView = null;

        public InterstingTopicAdapter(Context ctx, List<? extends Object> listData) {
            super(ctx, listData);
        }

        @Override
        public View getView(int i) {
            // The convertView field is not assigned anywhere here, so view starts null and each
            // call inflates a new row and attaches a fresh holder as its tag.
            View view = convertView;
            ViewHolder mHolder;
            if (view == null) {
                mHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.st_ui_item_topic_follow, null);
                mHolder.ivPic = (ImageView) view.findViewById(R.id.iv_item_topic_follow_avatar);
                mHolder.tvName = (TextView) view.findViewById(R.id.tv_item_topic_follow_title);
                mHolder.tvDetail = (TextView) view.findViewById(R.id.tv_item_topic_follow_detail);
                mHolder.dividerLine = view.findViewById(R.id.divider_line);
                mHolder.dividerLine.setVisibility(View.VISIBLE);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            // Items are cast to TopicFollowEntity, so the list given to this adapter must hold
            // only that type.
            TopicFollowEntity topicFollowEntity = (TopicFollowEntity) getItem(i);
            mHolder.tvName.setText(topicFollowEntity.getName());
            mHolder.tvDetail.setText(topicFollowEntity.getDetail());

            setImageUrl(mHolder.ivPic, topicFollowEntity.getUrl());

            return view;
        }

        private void setImageUrl(ImageView iv, String url) {
            // Tags the view with the URL, then asks ImageLoader to load that URL using the shared
            // list display options.
            iv.setTag(url);
            if (iv.getTag() != null && iv.getTag().equals(url)) {
                ImageLoader.getInstance().displayImage(url,
                        iv, ImageUtil.getListOptions());
            }
        }

        class ViewHolder {
            ImageView ivPic;
            TextView tvName;
            TextView tvDetail;
            View dividerLine;
        }
    }

    /**
     * Runs on the worker thread and replaces listData with the interest list from Constants.
     */
    private void getData() {
        listData = Constants.getTopicFollowInterst();
    }

    private void setAdapter() {
        // Returns when the fragment has no activity or no data arrived, so a late message does
        // nothing.
        if (getActivity() == null || listData == null) {
            return;
        }
        // The followed list is read from Constants here, on the handler's thread; the interest
        // list uses the data the task loaded.
        lvMyFollowed.setAdapter(new FollowedAdapter(getActivity(), Constants.getMyFollowed()));
        lvIntersting.setAdapter(new InterstingTopicAdapter(getActivity(), listData));
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's Looper. Message
     * 100 triggers setAdapter, and other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    setAdapter();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fills the followed list; each row shows a name, an image and an optional red dot.
     */
    class FollowedAdapter extends LinearLayoutBaseAdapter {
        private View convertView = null;

        public FollowedAdapter(Context ctx, List<? extends Object> listData) {
            super(ctx, listData);
        }

        @Override
        public View getView(int i) {
            View view = convertView;
            ViewHolder mHolder;
            if (view == null) {
                mHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.st_ui_item_my_follow, null);
                mHolder.ivPic = (ImageView) view.findViewById(R.id.iv_item_my_follow_avatar);
                mHolder.tvName = (TextView) view.findViewById(R.id.tv_item_my_follow_title);
                mHolder.tvRedDot = (TextView) view.findViewById(R.id.tv_item_my_follow_reddot);
                mHolder.dividerLine = view.findViewById(R.id.divider_line);
                mHolder.dividerLine.setVisibility(View.VISIBLE);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            TopicFollowEntity topicFollowEntity = (TopicFollowEntity) getItem(i);
            mHolder.tvName.setText(topicFollowEntity.getName());
            // The red dot is shown only when the topic has non-empty detail text; INVISIBLE keeps
            // its space, so the row layout stays the same either way.
            if (StringUtils.isNullEmpty(topicFollowEntity.getDetail())) {
                mHolder.tvRedDot.setVisibility(View.INVISIBLE);
            } else {
                mHolder.tvRedDot.setVisibility(View.VISIBLE);
            }

            setImageUrl(mHolder.ivPic, topicFollowEntity.getUrl());

            return view;
        }

        private void setImageUrl(ImageView iv, String url) {
            iv.setTag(url);
            if (iv.getTag() != null && iv.getTag().equals(url)) {
                ImageLoader.getInstance().displayImage(url,
                        iv, ImageUtil.getListOptions());
            }
        }

        class ViewHolder {
            ImageView ivPic;
            TextView tvName;
            TextView tvRedDot;
            View dividerLine;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its parent so the next onCreateView can attach it again;
        // this relies on the view still having a parent at this point.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }

        super.onDestroyView();
    }
}
