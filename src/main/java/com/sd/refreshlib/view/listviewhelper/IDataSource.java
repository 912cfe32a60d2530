package com.sd.refreshlib.view.listviewhelper;

/**
 * Source of the list data. refresh and loadMore run on a worker thread and may block; a null
 * result or an exception means failure.
 */
public interface IDataSource<DATA> {

    DATA refresh() throws Exception;

    DATA loadMore() throws Exception;

    /** Whether another page can be loaded; asked after each result. */
    boolean hasMore();

    /** Whether loading more needs the network; asked before each load-more. */
    boolean isJudgeNet();
}
