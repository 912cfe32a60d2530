/*
 * Shows the signed-in user's favorites from the collection endpoint (query typeId=4) as a paged
 * list with pull-to-refresh and load-more, and opens the same play detail screen for every tapped
 * item. initView inflates the layout once and marks the fragment ready. initData then starts the
 * first load through loadData, requestListData and requestNetListData. The callbacks accept only
 * the reply matching the newest requestId, sending data to updateData or handling the failure.
 * page, isRefresh, isLoadBottom and tvListData carry paging state between these steps, and
 * initData and initEvent need the views that initFindViewById looks up.
 */
package com.sd.yule.ui.fragment.detail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;

import com.sd.yule.R;
import com.sd.yule.adapter.TvFavoriteAdapter;
import com.sd.yule.bean.FavTvBean;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.MyFavJson;
import com.sd.yule.ui.activity.detail.PlayDetailAct;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏列表页面(typeId=4)
 */
public class MyFavoritesFrg3 extends BaseDetailFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
    /**
     * Key for the index that newInstance puts in the arguments; the Bundle that getArguments
     * returns in initView is not used.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";

    /**
     * Kept across view recreation so the same inflated layout is returned each time.
     */
    private View mFragmentView;
    private LayoutInflater rootInflater;

    private RefreshLayout refreshLayout;//刷新控件父类
    private ListView mListView;
    private View errorView;
    private View loadingView;
    private TvFavoriteAdapter mAdapter;

    Platform plat;

    /**
     * Items accumulated over all loaded pages. Its size gates load-more and decides whether a
     * failure shows the error view.
     */
    List<FavTvBean> tvListData = new ArrayList<>();

    /**
     * Latest request identity, such as "MyFavorites_Plays_2" for page 2; replies carrying any
     * other identity are ignored.
     */
    private String requestId;
    /**
     * True after a load-more returns zero items; onLoad stays idle until a refresh resets it.
     */
    private boolean isLoadBottom = false;
    private boolean isPrepared, mHasLoadedOnce;//isPrepared 是否准备好,mHasLoad 是否已经加载过
    /**
     * Current 1-based page: 1 after refresh, increased by load-more, and decreased when a
     * load-more request fails.
     */
    private int page = 1;
    /**
     * Remembers whether the in-flight request is a refresh, for the callbacks and updateData.
     */
    private boolean isRefresh = false;//是否正在刷新


    public static MyFavoritesFrg3 newInstance(int index){
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_INDEX, index);
        MyFavoritesFrg3 fragment=new MyFavoritesFrg3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FrgMyFavorites3");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FrgMyFavorites3");
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        rootInflater=inflater;
        // Inflates only on the first call; isPrepared becomes true only here, which allows
        // initData to run its load.
        if (null==mFragmentView){
            mFragmentView = inflater.inflate(R.layout.st_ui_frg_refresh_listview, container, false);
            this.getArguments();//得到从Activity传来的数据
            isPrepared = true;
        }

        // Removes the cached view from any earlier parent, because a view cannot belong to two
        // parents.
        ViewGroup mViewGroup = (ViewGroup) mFragmentView.getParent();
        if(mViewGroup != null){
            mViewGroup.removeView(mFragmentView );
        }
        return mFragmentView;
    }


    @Override
    protected void initFindViewById(View view) {
        refreshLayout = (RefreshLayout)view.findViewById(R.id.swipe_container);
//        刷新的小圆圈显示的颜色方案，顾名思义，该方法设置的颜色值会按顺序循环显示在小圆圈上
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);
        // Load-more starts in state 2, the same state set later when a page comes back null.
        refreshLayout.isLoadMore(2);
//        设置初始化时小圆圈是否显示，参数为true时显示小圆圈，反之不显示
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        errorView=view.findViewById(R.id.loading_error_view);//加载失败
        loadingView = view.findViewById(R.id.view_frg_common_loading);//状态条
        mListView=(ListView)view.findViewById(R.id.frg_common_refresh_lv);
    }

    @Override
    public void initData() {
        Logger.e("-----------------------FilmsListFragment------initData()---"+isPrepared+",mHasLoad = "+mHasLoadedOnce);
        // Runs only until the first successful update sets mHasLoadedOnce.
        if (isPrepared && !mHasLoadedOnce){
            initAdapter();
            loadingView.setVisibility(View.VISIBLE);
            // Hidden until a response arrives; updateData and callBackFailed both make the list
            // visible again.
            refreshLayout.setVisibility(View.INVISIBLE);
            loadData(true);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavTvBean tvBean = mAdapter.getItem(position);
                if (tvBean != null) {
                    // The play detail screen needs only the id, picture url and first text row;
                    // the item's type plays no part here.
                    openPage(tvBean.getId(), tvBean.getPicUrl(),
                            tvBean.getTxtRow1());
                }
            }
        });

        // 重新加载
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error view hides it, shows the loading view and restarts from page
                // 1.
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.INVISIBLE);
                loadData(true);
            }

        });

    }

    @Override
    public void onDestroyView() {
        // Detaches the cached view when the view is destroyed so it can be reused later.
        if(mFragmentView!=null) {
            ViewGroup mViewGroup = (ViewGroup) mFragmentView.getParent();
            mViewGroup.removeView(mFragmentView);
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Waits 200 ms and stops the spinner. It then either shows a no-network toast and stops,
        // or reloads page 1.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false);

                if (getActivity() != null
                        && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor), 1200);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    return;
                } else {
                    loadData(true);
                }
            }
        }, 200);
    }

    @Override
    public void onLoad() {
        // With no connection, load-more returns without any message.
        if (getActivity() != null
                && !NetUtils.isConnected(getActivity())) {
            return;
        }
        // Requires at least 20 held items and no end marker. For example, a first page of 12 items
        // never asks for page 2.
        if (!isLoadBottom && null != tvListData
                && tvListData.size() >= 20) {
            refreshLayout.isLoadMore(1);
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    if (getActivity() != null
                            && !NetUtils.isConnected(getActivity())) {
                        return;
                    } else {
                        loadData(false);
                    }
                }
            }, 200);
        }

    }

    /**初始化适配器**/
    private void initAdapter(){
        mAdapter=new TvFavoriteAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    private void openPage(int id,String url,String title){
        // Repeated fast taps are dropped.
        if (ToolForGe.isFastDoubleClick()) {
            return;
        }
        Bundle mBundle=new Bundle();
        mBundle.putInt("id", id);
        mBundle.putString("url", url);
        mBundle.putString("title",title);
        // Every favorite in this list opens the same detail screen.
        openActivity(PlayDetailAct.class, mBundle);
    }

    /**
     * 加载数据
     *
     * @param mIsRefresh true为刷新,false为上拉
     */
    private void loadData(boolean mIsRefresh) {
        // Saved so the asynchronous reply knows whether to replace the list or append to it.
        isRefresh = mIsRefresh;
        if (isRefresh) {
            page = 1;
            requestListData();
        } else {
            // The page advances before the request, for example from 1 to 2; the failure callback
            // rolls it back.
            page++;
            requestListData();
        }
    }

    /**   获取列表
     */
    private void requestListData() {
        // A separate identity for each page lets the callbacks tell the newest request from stale
        // ones.
        requestId = "MyFavorites_Plays_"+page;
        String accessToken= LoginHelper.getInstance().getAccessTokenValue(getActivity());
        String url= "https://api.example/entertainmentremit/app/v1.1.0/user/collection/"+accessToken+
                "?pageNo="+page+"&typeId=4";
        //缓存
        if (page==1) {
            requestNetListData(url,true);
        } else {
            requestNetListData(url,false);
        }
    }

    /**   请求网络数据
     */
    private void requestNetListData(String url,boolean isCache) {
        Logger.e("fav3 requestId = "+requestId);
        AsyncTaskCallBack.getInstance().getRequest(mContext, url, requestId,
                isCache, new SNetworkInterface() {

                    @Override
                    public void callBackSuccess(JSONObject jsonObject,
                                                String requestIdentity) {
                        // Drops replies to requests that have since been superseded.
                        if (requestIdentity.equals(requestId)) {
                            // Parses the reply with the play-list parser into the same FavTvBean
                            // type that the adapter displays.
                            List<FavTvBean> lists = MyFavJson.instance(getActivity()).getFavPlayListData(jsonObject.toString());
                            updateData(lists);
                        }
                    }

                    @Override
                    public void callBackFailed(String requestIdentity) {
                        if (requestIdentity.equals(requestId)) {
                            // Restores the page so the next load-more asks for the same page
                            // again.
                            if (!isRefresh) {
                                page--;
                            }
                            refreshLayout.setLoading(false);
                            // With no items held the error view is shown; a failed load-more on a
                            // list that already has items shows nothing.
                            if (isRefresh && tvListData == null
                                    || tvListData.size() == 0) {
                                errorView.setVisibility(View.VISIBLE);
                            }
                            if (refreshLayout.getVisibility() != View.VISIBLE) {
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void callBackFinished(boolean isSuccess, String requestIdentity) {}
                });
    }

    /**   刷新数据
     */
    private void updateData(List<FavTvBean> listsData) {
        // Prevents initData from starting another initial load.
        if (!mHasLoadedOnce) {
            mHasLoadedOnce = true;
        }
        if (isRefresh) {
            isLoadBottom = false;
            if (refreshLayout.getVisibility() != View.VISIBLE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            // A null refresh result leaves the current items in place and, when an activity is
            // attached and offline, shows a toast. Otherwise the list and the adapter are cleared
            // before the new page arrives.
            if (null==listsData) {
                if (getActivity() != null && !NetUtils.isConnected(getActivity())) {
                    AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
                            UIUtils.getString(R.string.net_poor), 1200);
                }
            }else {
                tvListData.clear();
                mAdapter.clear();
            }
            // Spinner and loading indicator are stopped through a posted Runnable rather than
            // directly.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                }
            });
        }else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setLoading(false);
                }
            });
        }

        if (null!=listsData && listsData.size()>=0) {
            if (null!=mAdapter){
                if (isRefresh) {
                    mListView.requestLayout();
                    mAdapter.refreshData(listsData,true);
                } else {
                    // Zero items on load-more means the end of the list: load-more state 0 is set
                    // and isLoadBottom is marked.
                    if (listsData.size()==0){
                        refreshLayout.isLoadMore(0);
                        isLoadBottom = true;
                    }else {
                        mListView.requestLayout();
                        mAdapter.refreshData(listsData,false);
                    }
                }
                // Each accepted page is appended so the list size stays in step with what the
                // adapter was given.
                tvListData.addAll(listsData);
            }else {
                // With no adapter, a new one is created, installed and filled with this page.
                tvListData.addAll(listsData);
                mAdapter=new TvFavoriteAdapter(getActivity());
                mListView.setAdapter(mAdapter);
                mAdapter.refreshData(listsData,true);
                Logger.e("MyFavoritesFrg3 Adapter is null");
            }
        }else {
            // A null page sets load-more state 2 and leaves the list unchanged.
            refreshLayout.isLoadMore(2);
            Logger.e("listsData is null(数据为空)");
        }

    }

}
