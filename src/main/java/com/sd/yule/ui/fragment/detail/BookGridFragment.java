/*
 * Shows a grid of book entries built from fixed sample values, with swipe-to-refresh and load-more
 * hooks that only animate the indicators. onCreateView inflates the layout and wires the
 * listeners, but only when arguments are present. onActivityCreated then posts message 200, and
 * the handler runs initData on the main thread to fill a new adapter. The index passed to
 * newInstance sets how many entries appear.
 */
package com.sd.yule.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sd.yule.R;
import com.sd.yule.adapter.BookGridAdapter;
import com.sd.yule.bean.BookGridItemEntity;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.views.refresh.RefreshLayout;

import java.util.ArrayList;

public class BookGridFragment extends BaseDetailFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    /**
     * Bundle key shared by newInstance and onCreateView for the grid index.
     */
    private static final String FRAGMENT_INDEX = "fragment_index";
    /**
     * Index read from the arguments; 0 gives 9 grid entries, and any other value gives 10.
     */
    private int itemType = 0;
    private View mFragmentView;
    private GridView _mGridView;
    private BookGridAdapter mAdapter;
    private ArrayList<BookGridItemEntity> bookGridList = new ArrayList<BookGridItemEntity>();


    private RefreshLayout swipeLayout;

    /**
     * The index travels in the arguments bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static BookGridFragment newInstance(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_INDEX, index);
        BookGridFragment fragment = new BookGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments nothing is inflated, the method returns null and the fragment has no
        // view.
        if (bundle != null) {
            itemType = bundle.getInt(FRAGMENT_INDEX);
            mFragmentView = inflater.inflate(R.layout.grid_view_layout, container, false);
            _mGridView = (GridView) mFragmentView.findViewById(R.id.grid_view1);

            swipeLayout = (RefreshLayout) mFragmentView.findViewById(R.id.swipe_container);

            initViews();
        }
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading is posted as message 200 rather than called here, so initData runs after this
        // callback returns, once the view and activity exist.
        super.onActivityCreated(savedInstanceState);
        // 图书
        handler.sendEmptyMessage(200);

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The view is built in onCreateView, so this hook returns nothing.
        return null;
    }

    @Override
    protected void initFindViewById(View view) {

    }

    @Override
    public void initData() {
        BookGridItemEntity bookEnt = new BookGridItemEntity();

        int num = 0;
        // For example, newInstance(0) fills 9 entries and newInstance(2) fills 10.
        if (itemType == 0) {
            num = 9;
        } else {
            num = 10;
        }

        // Clearing first keeps a repeated message 200 from piling entries onto the old list.
        bookGridList.clear();
        // The same bookEnt object is added on every pass, so all entries refer to one instance
        // with identical values.
        for (int i = 0; i < num; i++) {
            bookEnt.setPicUrl("http://www.cssn.cn/zt/zt_xkzt/12754/2015n8ysydyyg/2015n8ydy/201507/W020150727608152444568.jpg");
            bookEnt.setBookName("为什么我们爱得那么累");
            bookEnt.setBookScript("[日]加藤帝三个臭皮匠");
            bookGridList.add(bookEnt);
        }

        // A new adapter is created on each call, replacing whatever the grid held.
        mAdapter = new BookGridAdapter(getActivity(), bookGridList);
        _mGridView.setAdapter(mAdapter);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 200 is handled; any other code is ignored.
            switch (msg.what) {
                case 200:
                    initData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * No deferred work: data is loaded through the handler in onActivityCreated.
     */
    @Override
    protected void lazyLoad() {

    }

    private void initViews() {
        swipeLayout.setColorSchemeResources(R.color.red, R.color.lable_yellow, R.color.blue_color, R.color.lable_green);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadListener(this);
    }

    @Override
    public void onLoad() {
        // Sets load-more state 1 right away, then after 2 seconds sets state 0 when online or 2
        // when offline, and ends the loading indicator. No data is fetched.
        if (NetUtils.isConnected(getActivity())) {
            swipeLayout.isLoadMore(1);
            swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.isLoadMore(0);
                    swipeLayout.setLoading(false);
                }
            }, 2000);
        } else {
            swipeLayout.isLoadMore(1);
            swipeLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.isLoadMore(2);
                    swipeLayout.setLoading(false);
                }
            }, 2000);
        }
    }

    @Override
    public void onRefresh() {
        // No data is reloaded; the refresh and loading indicators are simply cleared after 4
        // seconds.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoading(false);
            }
        }, 4000);
    }
}
