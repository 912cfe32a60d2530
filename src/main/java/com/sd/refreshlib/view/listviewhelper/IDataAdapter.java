package com.sd.refreshlib.view.listviewhelper;

/**
 * Adapter fed by ListViewHelper. It must also be a ListAdapter.
 */
public interface IDataAdapter<DATA> {

    /**
     * isRefresh true for the result of a refresh, false for a page of load-more.
     */
    void setData(DATA data, boolean isRefresh);

    DATA getData();
}
