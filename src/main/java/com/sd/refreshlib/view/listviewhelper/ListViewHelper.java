/*
 * Routes footer taps, pull-ups and scroll stops to loadMore, and fail-view taps and pull-downs to
 * refresh; both start a LoadTask kept in mAsyncTask. A LoadTask shows start states and calls the
 * state listener on the main thread, calls the data source on a worker, then back on the main
 * thread hands the result to the adapter, picks the load-view and footer states and records
 * hasMoreData. That field and mAsyncTask are the state shared between the entry points and the
 * task. Set a data source and an adapter before the first refresh, since a successful refresh
 * calls both.
 */
package com.sd.refreshlib.view.listviewhelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshBase;
import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.refreshlib.view.listviewhelper.ILoadViewFractory.ILoadMoreView;
import com.sd.refreshlib.view.listviewhelper.ILoadViewFractory.ILoadView;
import com.sd.refreshlib.view.listviewhelper.imp.DeFaultLoadViewFactory;

/**
 * Drives a PullToRefreshListView from an IDataSource: refresh and load-more run on a worker
 * thread and their results go to the IDataAdapter on the main thread, while the load views show
 * loading, failure, empty and no-more states. Load-more starts when the list is scrolled to its
 * end, pulled up at its end (Mode PULL_FROM_END or BOTH) or its footer is tapped.
 */
public class ListViewHelper<DATA> {

    /**
     * Read only in the constructor, so setLoadViewFractory changes the views of helpers built
     * afterwards, not of existing ones.
     */
    private static ILoadViewFractory loadViewFactory = new DeFaultLoadViewFactory();

    private final PullToRefreshListView pullToRefreshListView;
    private final ListView mListView;
    private final Context context;
    private final ILoadView mLoadView;
    private final ILoadMoreView mLoadMoreView;

    private IDataSource<DATA> dataSource;
    private IDataAdapter<DATA> dataAdapter;
    private OnStateChangeListener<DATA> onStateChangeListener;
    /**
     * The one current task; null or finished means idle. A refresh replaces it, and a load-more
     * only starts while it is idle.
     */
    private AsyncTask<Void, Void, DATA> mAsyncTask;
    /**
     * False until a refresh or load-more succeeds and the data source reports more, so load-more
     * is blocked before the first successful refresh.
     */
    private boolean hasMoreData = false;

    /** Sets the factory used by helpers created from now on. */
    public static void setLoadViewFractory(ILoadViewFractory fractory) {
        loadViewFactory = fractory;
    }

    public ListViewHelper(PullToRefreshListView pullToRefreshListView) {
        this.pullToRefreshListView = pullToRefreshListView;
        this.mListView = pullToRefreshListView.getRefreshableView();
        // The application context is kept because it is used only to reach the connectivity
        // service.
        this.context = mListView.getContext().getApplicationContext();

        mLoadView = loadViewFactory.madeLoadView();
        mLoadMoreView = loadViewFactory.madeLoadMoreView();
        mLoadView.init(mListView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mLoadMoreView.init(mListView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                refresh();
            }

            @Override
            public void onPullUpToRefresh() {
                loadMore();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mLoadView.listScrollStateListener(scrollState);
                // getCount includes header and footer rows: with the pull header, 20 items and a
                // footer, the count is 22, and a stop with position 21 visible asks for more;
                // loadMore's own guards drop repeats.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    /** The adapter must also be a ListAdapter; it becomes the list's adapter. */
    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.dataAdapter = adapter;
        mListView.setAdapter((ListAdapter) adapter);
    }

    public void setOnStateChangeListener(OnStateChangeListener<DATA> onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public void setListViewMode(PullToRefreshBase.Mode mode) {
        pullToRefreshListView.setMode(mode);
    }

    /** True while a refresh or a load-more is running. */
    public boolean isLoading() {
        return mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /** Refreshes with the pull header showing. */
    public void autoRefresh() {
        // The header shows refreshing before the task starts; refresh itself never touches the
        // header, which onPostExecute closes.
        pullToRefreshListView.setRefreshing();
        refresh();
    }

    /** Loads the first data again; a running load is dropped. */
    public void refresh() {
        if (mAsyncTask != null) {
            // A running load finishes on its worker, but its result is dropped.
            mAsyncTask.cancel(false);
        }
        mAsyncTask = new LoadTask(true);
        // The thread-pool executor lets the new task run while a cancelled one is still on its
        // worker, instead of queuing behind it.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadMore() {
        // No load-more while any task runs, before the data source has reported more, or while the
        // list has nothing to append to.
        if (isLoading() || !hasMoreData || isAdapterEmpty()) {
            return;
        }
        // The network check runs only when the data source asks for it; with no connection the
        // footer and list show failure and no task starts, so hasMoreData stays true and the next
        // scroll or tap tries again.
        if (dataSource.isJudgeNet() && !isNetworkConnected()) {
            mLoadMoreView.showFail();
            mLoadView.tipFail();
            return;
        }
        mAsyncTask = new LoadTask(false);
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean isAdapterEmpty() {
        return dataAdapter == null || ((ListAdapter) dataAdapter).isEmpty();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives a null info, which counts as not connected.
        return info != null && info.isConnected();
    }

    private class LoadTask extends AsyncTask<Void, Void, DATA> {

        private final boolean isRefresh;

        LoadTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            if (isRefresh) {
                // The full-list loading view covers only an empty list; with data on show, only
                // the pull header shows the refresh.
                if (isAdapterEmpty()) {
                    mLoadView.showLoading();
                }
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStartRefresh(dataAdapter);
                }
            } else {
                mLoadMoreView.showLoading();
                if (onStateChangeListener != null) {
                    onStateChangeListener.onStartLoadMore(dataAdapter);
                }
            }
        }

        @Override
        protected DATA doInBackground(Void... params) {
            try {
                // Exceptions become a null result, so the main thread treats a throw and a null
                // return as the same failure.
                return isRefresh ? dataSource.refresh() : dataSource.loadMore();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(DATA result) {
            // Delivered: no longer loading, so a state listener may start the next load.
            mAsyncTask = null;
            if (isRefresh) {
                // The header is closed whether or not the refresh succeeded.
                pullToRefreshListView.onRefreshComplete();
                if (result == null) {
                    // A failure replaces an empty list with the fail view, but only tips over a
                    // list that still shows data.
                    if (isAdapterEmpty()) {
                        mLoadView.showFail();
                    } else {
                        mLoadView.tipFail();
                    }
                } else {
                    dataAdapter.setData(result, true);
                    // Emptiness is checked after setData, so a successful refresh with no items
                    // shows the empty view.
                    if (isAdapterEmpty()) {
                        mLoadView.showEmpty();
                    } else {
                        mLoadView.restore();
                    }
                    showMoreState();
                }
                if (onStateChangeListener != null) {
                    onStateChangeListener.onEndRefresh(dataAdapter, result);
                }
            } else {
                if (result == null) {
                    mLoadView.tipFail();
                    mLoadMoreView.showFail();
                } else {
                    // On a failed load-more, hasMoreData is left as it was, so a footer tap or a
                    // scroll retries.
                    dataAdapter.setData(result, false);
                    showMoreState();
                }
                if (onStateChangeListener != null) {
                    onStateChangeListener.onEndLoadMore(dataAdapter, result);
                }
            }
        }

        private void showMoreState() {
            // Asked after every successful result; its answer alone decides whether further
            // load-more calls go through.
            hasMoreData = dataSource.hasMore();
            if (hasMoreData) {
                mLoadMoreView.showNormal();
            } else {
                mLoadMoreView.showNomore();
            }
        }
    }
}
