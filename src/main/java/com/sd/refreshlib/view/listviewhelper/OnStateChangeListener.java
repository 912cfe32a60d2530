package com.sd.refreshlib.view.listviewhelper;

/**
 * Start and end of each refresh and load-more. The result is null when the load failed.
 */
public interface OnStateChangeListener<DATA> {

    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);

    void onStartLoadMore(IDataAdapter<DATA> adapter);

    void onEndLoadMore(IDataAdapter<DATA> adapter, DATA result);
}
