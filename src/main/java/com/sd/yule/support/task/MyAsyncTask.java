package com.sd.yule.support.task;

import android.os.AsyncTask;

/**
 * 项目中异步任务的基类，用 THREAD_POOL_EXECUTOR 可并行执行
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
