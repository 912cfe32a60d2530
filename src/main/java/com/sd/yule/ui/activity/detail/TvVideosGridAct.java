/*
 * Shows a paged two-column grid of video entries: either the related videos of one movie or
 * teleplay, or a trailer or teleplay list, chosen by the type extra. The type fixes three things
 * that must agree: the adapter mode, the endpoint and, in callBackSuccess, which parser task
 * handles the reply. Paging works like the photo grid: curPage, listData and isLoadSuccess are
 * shared by the load-more listener, the request callbacks and loadData, and replies are matched by
 * a request identity tagged with the page. The adapter is given handler, and a message with code
 * 200 opens a web page.
 */
package com.sd.yule.ui.activity.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.sd.yule.R;
import com.sd.yule.adapter.OperationGridAdapter;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.http.json.FilmDetailJson;
import com.sd.yule.support.http.json.TvListJson;
import com.sd.yule.ui.activity.common.WebViewActivity3;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//剧集详情的相关视频和影视预告的更多视频GridView
public class TvVideosGridAct extends SwipeBackActivity{
	
    //==============bar===================
    private TitleBar mTitleBar;
    
    private GridView mGridView;
    OperationGridAdapter mAdapter;
    /**
     * Everything shown in the grid; its running total decides whether paging stays on.
     */
    List<TvItemEntity> listData = new ArrayList<TvItemEntity>();
    public ScrollViewFinal mScrollView;
    private int curPage = 1;// 翻页的页码
    
    //====id及页面标题、类型==========
    private String pageTitle = null;
    private int mId = -1;
    /**
     * -1 until read; 3 and 4 select list endpoints that need no id, while 2 and any other value
     * select the per-title video endpoints.
     */
    private int pageType = -1;
    
    private String requestUrl = "";
    
    //===========获取服务数据===================
    private String requestId;
    
    //===============加载进度条============
    private View loadingView;
    private View errorView;
    
    /**
     * Set once a later page comes back empty or the first page yields null, then blocks load-more
     * until a first-page load succeeds.
     */
    private boolean isLoadSuccess = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtUtils.initSystemBar(this, R.color.cur_theme_color);
        setContentView(R.layout.ht_ui_videos_grid);
		initViews();
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TvVideosPage");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TvVideosPage");
		MobclickAgent.onPause(this);
	}
    
    /**initView*/
   private void initViews(){
	   Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			pageTitle = mBundle.getString("pageTitle");
			mId = mBundle.getInt("id");
			pageType = mBundle.getInt("type");
	    }
       
       if(StringUtils.isNullEmpty(pageTitle)){
    	   // An empty title is passed on rather than null.
    	   pageTitle = "";
       }
       mTitleBar = (TitleBar) findViewById(R.id.title_bar);
       mTitleBar.setTitleBarBackgroundColor(R.color.cur_theme_color);
	   mTitleBar.setTitle(pageTitle);
	   mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();
			}
	   });
	   mScrollView = (ScrollViewFinal)findViewById(R.id.sc_act_videos_grid_scroll);
	   
	   mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));
		mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void loadMore() {
				if(isLoadSuccess){
					return;
				}
				if (!NetUtils.isConnected(TvVideosGridAct.this)) {
					UIUtils.showFailUI(mScrollView);
				} else if (listData != null && listData.size() >= 20) {
					curPage++;
					requestListData(false);
				} else {
					UIUtils.showFailUI(mScrollView);
				}
				
			}
		});
	   
	   mGridView = (GridView)findViewById(R.id.gv_act_videos_grid);
	   mGridView.setNumColumns(2);
	   loadingView = findViewById(R.id.ui_videosgrid_loadingview);
       errorView = findViewById(R.id.loading_error_view);
       errorView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			errorView.setVisibility(View.GONE);
			requestListData(true);
		}
	  });
       
       curPage = 1;
       // Types 3 and 4 use adapter mode 0 and list endpoints; the rest use mode 1 and are keyed by
       // mId, with type 2 for teleplays and any other value for movies. Each base URL already
       // holds a query, so &pageNo can be appended.
       if (pageType == 3) {
    	    mAdapter = new OperationGridAdapter(this, null, handler,0);
    	    mGridView.setAdapter(mAdapter);
    	    requestUrl="https://app-api.example/entertainmentremit/app/v1.1.0/movies/moviestrailer?type=2";
			requestListData(true);
	   }else if(pageType == 4){
		   mAdapter = new OperationGridAdapter(this, null, handler,0);
		   mGridView.setAdapter(mAdapter);
    	   requestUrl="https://app-api.example/entertainmentremit/app/v1.1.0/teleplay/more?type=1";
    	   requestListData(true);
	   }else{
		   mAdapter = new OperationGridAdapter(this, null, handler,1);
		   mGridView.setAdapter(mAdapter);
		   if(pageType == 2){
    	   	requestUrl="https://app-api.example/entertainmentremit/app/v1.1.0/teleplay/video?playId="+mId;
    	   	requestListData(true);
		   }else{
		    requestUrl="https://app-api.example/entertainmentremit/app/v1.1.0/movies/moviesvideo?moviesId="+mId;
		    requestListData(true);
		   }
	   }
   }
   
   /**
    * For message code 200 the data bundle carries the page address under tv_webUrl, which is
    * opened in the web view activity; other codes are ignored.
    */
   Handler handler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what) {
               case 200:
                   String webUrl = (String) msg.getData().get("tv_webUrl");
                   toWebDetail(webUrl);
                   break;
           }
           super.handleMessage(msg);
       }
   };
    
    private void toWebDetail(String webUrl){
      WebViewActivity3.openActivity(TvVideosGridAct.this, webUrl);  
    }
    
    /**请求列表数据*/
    private void requestListData(boolean isInit){
		 if(isInit){
			 loadingView.setVisibility(View.VISIBLE);
		 }
		 // The page number in the identity, such as LIST_GRID2, keeps a late reply for an earlier
		 // page from being handled.
		 requestId = "LIST_GRID"+curPage;
		 requestData(requestUrl + "&pageNo=" + curPage, requestId, false);
		 Logger.e("url = " + requestUrl + "&pageNo=" + curPage);
	}
    
    /**
	 * 解析列表数据
	 * */
	@Override
	public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
		super.callBackSuccess(jsonObject, requestIdentity);
		if(requestIdentity.equals(requestId)){
			// The parser must match the endpoint chosen in initViews: list types 3 and 4 go to
			// TvListJson, the per-title types to FilmDetailJson.
			if(pageType == 3 || pageType == 4){
				new LoadDataTask2().execute(jsonObject.toString());
			}else{
			new LoadDataTask1().execute(jsonObject.toString());}
		}
	}
	
	@Override
	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		if (requestIdentity.equals(requestId)) {
			// A failed later page rolls curPage back so the next load-more retries it; a failed
			// first page shows the retry view only if the grid is empty.
			if(curPage != 1){
				curPage--;
				UIUtils.showFailUI(mScrollView);
			}else{
				if(listData == null || listData.size() == 0){
					errorView.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void callBackFinished(boolean isSuccess, String requestIdentity) {
		super.callBackFinished(isSuccess, requestIdentity);
		// Hides the spinner whether or not the reply matched requestId.
		if(loadingView.getVisibility() ==  View.VISIBLE){
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载接口返回的数据并显示到界面
	 * */
	private void loadData(List<TvItemEntity> mData){
		loadingView.setVisibility(View.GONE);
		// A null result shows an error toast; a later page is rolled back, while a null first page
		// blocks paging.
		if(mData == null){
			AppToast.showCustomToast(UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white), "数据异常");
			if(curPage != 1){
				curPage--;
				UIUtils.showFailUI(mScrollView);
			}else{
				isLoadSuccess = true;
			}
		}else if(mData.size() == 0 && curPage != 1){
			mScrollView.onLoadMoreComplete();
			mScrollView.setNoLoadMoreHideView(false);
			mScrollView.setHasLoadMore(false);
			isLoadSuccess = true;
		}else{
			// Page 1 replaces the adapter contents and listData; later pages append to both in the
			// same order.
			if(curPage == 1){
				listData.clear();
				mAdapter.refreshData(mData, true);
				isLoadSuccess = false;
			}else{
				mAdapter.refreshData(mData, false);
			}
			listData.addAll(mData);
			settingRefreshAndLoadmore();
		}
	}
	
	  private void settingRefreshAndLoadmore(){
			// Counts the running total: 20 then 7 gives 27, so paging stays on until an empty page
			// turns it off in loadData.
			if (listData!=null &&listData.size() >= 20) {
				//如果满一页，则开启分页加载
				mScrollView.setHasLoadMore(true);
			}else{
				//如果不满一页，则关闭分页加载
				mScrollView.onLoadMoreComplete();
				mScrollView.setNoLoadMoreHideView(true);
				mScrollView.setHasLoadMore(false);
			}
		}
	class LoadDataTask2 extends AsyncTask<String, Void,  List<TvItemEntity>> {

		@Override
		protected  List<TvItemEntity> doInBackground(String... params) {
			// Parses trailer and teleplay list replies off the main thread; onPostExecute hands
			// the list to loadData on the main thread.
			List<TvItemEntity> mData = TvListJson.instance(TvVideosGridAct.this).getTrailerListData(params[0]);
			return mData;
		}

		@Override
		protected void onPostExecute( List<TvItemEntity> mData) {
			loadData(mData);
		}

	}
	/** 
	 * 自定义AsyncTask
	 */
	class LoadDataTask1 extends AsyncTask<String, Void,  List<TvItemEntity>> {

		@Override
		protected  List<TvItemEntity> doInBackground(String... params) {
			// Parses the per-title video replies off the main thread.
			List<TvItemEntity> mData = FilmDetailJson.instance(TvVideosGridAct.this).getFilmStageVideos(params[0]);
			return mData;
		}

		@Override
		protected void onPostExecute( List<TvItemEntity> mData) {
			
			loadData(mData);
		}

	}
   
}
