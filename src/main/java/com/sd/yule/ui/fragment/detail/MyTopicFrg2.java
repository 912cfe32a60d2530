/*
 * Shows recommended topic groups in one linear list, where each group renders its own nested list
 * of topics. On the first onCreateView the layout is inflated once, and LoadingTask waits half a
 * second and loads the group list from Constants off the UI thread. It then posts message 100 so
 * the handler calls setAdapter. mHasLoadedOnce stops lazyLoad from loading again, and the cached
 * root view is detached from any old parent before it is returned.
 */
package com.sd.yule.ui.fragment.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.LinearLayoutBaseAdapter;
import com.sd.yule.adapter.TopicFollowAdapter;
import com.sd.yule.bean.TopicFollowGroupEntity;
import com.sd.yule.common.views.LinearLayoutForListView;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.support.db.Constants;
import com.sd.yule.ui.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MyTopicFrg2 extends BaseFragment {

    private View mFragmentView;
    /**
     * Set after the first load that yields non-null data; lazyLoad skips every later call.
     */
    private boolean mHasLoadedOnce;

    private static final String FRAGMENT_INDEX = "fragment_index";
    private int mCurIndex = -1;

    private boolean isPrepared;
    private LayoutInflater rootInflater;;
    private LinearLayoutForListView lvRecommend;
    private AVLoadingIndicatorView indicatorView;
    /**
     * Topic groups, replaced by getData on the worker thread and read by setAdapter on the
     * handler's thread.
     */
    ArrayList<TopicFollowGroupEntity> listData = new ArrayList<TopicFollowGroupEntity>();

    public static MyTopicFrg2 newInstance(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, i);
        MyTopicFrg2 localFragment = new MyTopicFrg2();
        localFragment.setArguments(bundle);
        return localFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FrgMyTopic2");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMyTopic2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootInflater = inflater;
        // Only the first call inflates and loads; later calls reuse the cached view without
        // reloading.
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_my_topic_2,
                    container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            }
            isPrepared = true;
            lazyLoad();
        }

        // The cached view is removed from any previous container, since a View can have only one
        // parent.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) {
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

    private void lazyLoad() {
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        // Views must be bound first, because onPreExecute shows indicatorView immediately.
        initViews();
        new LoadingTask().execute("");
    }

    private void initViews() {
        lvRecommend = (LinearLayoutForListView) mFragmentView.findViewById(R.id.lv_frg_my_topic_recommed_list);
        indicatorView = (AVLoadingIndicatorView) mFragmentView.findViewById(R.id.avloadingIndicatorView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private class LoadingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Only the spinner is toggled here; the list itself is not hidden during loading.
            indicatorView.setVisibility(View.VISIBLE);
        };

        @Override
        protected String doInBackground(String... params) {
            // Waits 500 ms on the worker thread, then loads the groups; any exception is printed
            // and swallowed, which leaves listData unchanged.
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
        };

        @Override
        protected void onPostExecute(String s) {
            // The spinner is hidden even on failure; the adapter is set only when listData is
            // non-null.
            indicatorView.setVisibility(View.GONE);
            if (listData != null) {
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

    private void getData() {
        // Runs on the worker thread and replaces listData with the group list from Constants.
        listData = Constants.getTopicFollowListData();
    }

    private void setAdapter() {
        // Returns when the fragment has no activity or there is no data, so a late message does
        // nothing.
        if (getActivity() == null || listData == null) {
            return;
        }
        lvRecommend.setAdapter(new RecommedAdapter(getActivity(), listData));
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; only message 100 does
     * anything.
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
     * Renders one row per TopicFollowGroupEntity: a title with a red-dot icon, a hidden more
     * button, a nested topic list and a divider.
     */
    class RecommedAdapter extends LinearLayoutBaseAdapter {
        private View convertView = null;

        public RecommedAdapter(Context ctx, List<? extends Object> listData) {
            super(ctx, listData);
        }

        @Override
        public View getView(int i) {
            // The convertView field is not assigned here, so each call inflates a new row and
            // builds its holder.
            View view = convertView;
            ViewHolder mHolder;
            if (view == null) {
                mHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.st_ui_item_toolbar_list, null);
                mHolder.tvGroupName = (TextView) view.findViewById(R.id.tv_section_name);
                // setCompoundDrawables draws with the bounds already set on the drawable, so the
                // bounds are set to its minimum size first; 10 pixels of padding separate it from
                // the text.
                Drawable drawable = MyTopicFrg2.this.getResources().getDrawable(R.drawable.type_title_red_dot);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mHolder.tvGroupName.setCompoundDrawables(drawable, null, null, null);
                mHolder.tvGroupName.setCompoundDrawablePadding(10);
                mHolder.tvMoreBtn = (TextView) view.findViewById(R.id.tv_more);
                mHolder.mListView = (ListViewForScrollView) view.findViewById(R.id.lv_item_toolbar_list);
                mHolder.divider = view.findViewById(R.id.item_divider);
                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            TopicFollowGroupEntity topicFollowGroupEntity = (TopicFollowGroupEntity) getItem(i);
            mHolder.tvGroupName.setText(topicFollowGroupEntity.getGroupName());
            // The more button is hidden for every group, but it keeps its space.
            mHolder.tvMoreBtn.setVisibility(View.INVISIBLE);
            // A new TopicFollowAdapter is built on each call from that group's topics.
            TopicFollowAdapter topicFollowAdapter = new TopicFollowAdapter(MyTopicFrg2.this.getActivity(), topicFollowGroupEntity.getTopicFollowEntities());
            mHolder.mListView.setAdapter(topicFollowAdapter);

            // The divider is hidden only below the last group; with 3 groups, rows 0 and 1 show it
            // and row 2 hides it.
            if ((i == getCount()-1)) {
                mHolder.divider.setVisibility(View.GONE);
            } else {
                mHolder.divider.setVisibility(View.VISIBLE);
            }

            return view;
        }

        class ViewHolder {
            TextView tvGroupName;
            TextView tvMoreBtn;
            ListViewForScrollView mListView;
            View divider;
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its parent so it can be attached again on the next
        // onCreateView; this relies on the view still having a parent here.
        if (mFragmentView != null) {
            ((ViewGroup) mFragmentView.getParent()).removeView(mFragmentView);
        }

        super.onDestroyView();
    }
}
