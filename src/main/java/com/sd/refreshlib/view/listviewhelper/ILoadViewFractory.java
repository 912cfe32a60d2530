package com.sd.refreshlib.view.listviewhelper;

import android.view.View;
import android.widget.ListView;

/**
 * Makes the views ListViewHelper shows for a list: a whole-list view for loading, failure and
 * empty states, and a footer for loading more.
 */
public interface ILoadViewFractory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    /**
     * Whole-list states. init runs once, before any other call.
     */
    interface ILoadView {

        void init(ListView listView, View.OnClickListener onClickRefreshListener);

        /** Brings the list back. */
        void restore();

        void showLoading();

        /** Failure with no data on show. */
        void showFail();

        void showEmpty();

        /** Failure while the list still shows data. */
        void tipFail();

        /** Receives every scroll state change of the list. */
        void listScrollStateListener(int scrollState);
    }

    /**
     * Load-more footer. init adds it to the list.
     */
    interface ILoadMoreView {

        void init(ListView listView, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showFail();

        void showNomore();
    }
}
