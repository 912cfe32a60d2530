/*
 * Shows one of four game grids, picked by the index passed to newInstance, after a short simulated
 * load, and offers a pull-to-refresh that only checks connectivity. onCreateView builds the layout
 * once, reads the index and calls lazyLoad, which starts LoadingTask. Its onPostExecute hides the
 * spinner and calls setView, which posts a message to handler, and handler attaches the adapter.
 * isPrepared and mHasLoadedOnce gate that chain so the grid is filled once per fragment instance,
 * and later onCreateView calls reuse the cached root view.
 */
package com.sd.yule.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sd.yule.R;
import com.sd.yule.adapter.GameGridAdapter;
import com.sd.yule.adapter.GameYuleAdapter;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

public class GameListFragment extends BaseDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the tab index and onCreateView reads it back.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";

    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    private final int THIRD_FRAGMENT = 2;
    private final int FOURTH_FRAGMENT = 3;
    /**
     * Stays -1 when no arguments were set; setView then sends no message, so no adapter is
     * attached.
     */
    private int mCurIndex = -1;

    private View mFragmentView;
    private GridView _videoGridView;
    private AVLoadingIndicatorView indicatorView;

    private RefreshLayout refreshLayout;

    private GameYuleAdapter yuleAdapter;
    private GameGridAdapter gridAdapter;

    /**
     * isPrepared is set once the views exist and mHasLoadedOnce after the first load finishes;
     * lazyLoad starts a load only when the first is true and the second is false.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    public static GameListFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        GameListFragment frg = new GameListFragment();
        frg.setArguments(bundle);
        return frg;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name carries the tab index, e.g. FrgGameList2 for index 2, and onPause ends the
        // same name so start and end pair up.
        MobclickAgent.onPageStart("FrgGameList" + mCurIndex); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgGameList" + mCurIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once; later calls skip this block, so the views
        // and the index are set up a single time.
        if(mFragmentView==null){
            mFragmentView=inflater.inflate(R.layout.st_ui_refresh_gridview,container,false);

            initViews();
            //获取传入的参数
            Bundle bundle = getArguments();
            if (bundle != null)
                mCurIndex = bundle.getInt(FRAGMENT_INDEX);
            // Must be set before lazyLoad, which otherwise does nothing.
            isPrepared = true;
            lazyLoad();
        }
        // A cached view may still be attached to the container of an earlier view hierarchy;
        // detaching it lets the caller add it again, since adding a view that already has a parent
        // throws.
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        if (parent != null) parent.removeView(mFragmentView);

        return mFragmentView;
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.isLoadMore(2);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);

        _videoGridView = (GridView) mFragmentView.findViewById(R.id.gv_common_show);
        indicatorView = (AVLoadingIndicatorView) mFragmentView.findViewById(R.id.avloadingIndicatorView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns null; the layout is inflated in onCreateView instead.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected void initFindViewById(View view) {


    }



    @Override
    public void initData() {

    }



    @Override
    protected void lazyLoad() {
        if (isPrepared) {
            if (!mHasLoadedOnce) {
                // The string argument is not read by LoadingTask.
                new LoadingTask().execute("");
            }
        }
    }

    /**
     * Receives setView's message on the looper of the thread that created the fragment and
     * attaches the grid adapter there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Index 0 uses GameYuleAdapter with a fixed 8 and ignores arg1; other indexes pass
                // arg1 as the size, e.g. index 3 gives a GameGridAdapter of 10.
                case 200:
                    int videoSize = msg.arg1;
                    // Skipped when the fragment is detached, since both adapters are built with
                    // the activity.
                    if (getActivity() != null) {
                        if (mCurIndex == FIRST_FRAGMENT ) {
                            yuleAdapter = new GameYuleAdapter(getActivity(),8);
                            _videoGridView.setAdapter(yuleAdapter);
                        }else{
                            gridAdapter = new GameGridAdapter(getActivity(),videoSize);
                            _videoGridView.setAdapter(gridAdapter);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * Maps the index to a size in arg1 (0 to 4, 1 to 8, 2 to 6, 3 to 10) and sends it to handler;
     * for any other index the message is obtained but never sent.
     */
    private void setView() {
        Message message = Message.obtain(handler, 200);
        switch (mCurIndex) {
            case FIRST_FRAGMENT:
                message.arg1 = 4;
                message.sendToTarget();
                break;
            case SECOND_FRAGMENT:
                message.arg1 = 8;
                message.sendToTarget();
                break;
            case THIRD_FRAGMENT:
                message.arg1 = 6;
                message.sendToTarget();
                break;
            case FOURTH_FRAGMENT:
                message.arg1 = 10;
                message.sendToTarget();
                break;
        }
    }

    /**
     * Simulated load: shows the spinner, waits 500 ms off the main thread, then fills the grid on
     * the main thread.
     */
    private class LoadingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            indicatorView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread.sleep(500);

            } catch (Exception e) {
                e.printStackTrace();
                // An interrupted sleep returns null, but onPostExecute ignores its argument, so
                // the grid is still filled.
                return null;
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            indicatorView.setVisibility(View.GONE);
            setView();
            // Set after setView so later lazyLoad calls do not start another task.
            mHasLoadedOnce = true;
        }

        @Override
        protected void onCancelled() {

        }
    }


    /**
     * Shows the spinner via post, then runs the same delayed stop as a pull gesture.
     */
    private void manualRefresh() {//手动下拉刷新
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        }));


        onRefresh();
    }
    @Override
    public void onRefresh() {
        // The spinner runs for a fixed 3000 ms and no data is reloaded; the only other effect is a
        // toast when the device is offline.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);

                if (getActivity()!=null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), UIUtils.getString(R.string.net_poor), 1200);
                }
            }
        }, 3000);
    }
}
