/*
 * Shows a paged grid of photo URLs for one movie or teleplay and opens a gallery at the tapped
 * photo. initViews reads the intent extras, wires the title bar, load-more scroll view and grid,
 * builds the endpoint and requests page 1. Each request is tagged with an identity, so the
 * callbacks ignore replies for any page but the latest. A successful reply is parsed off the main
 * thread by LoadDataTask and handed to loadData, which feeds both the adapter's list and listData.
 * curPage, listData and isLoadSuccess are shared by the load-more listener, the callbacks and
 * loadData, and together decide whether another page may be fetched.
 */
package com.sd.yule.ui.activity.detail;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.ScrollViewFinal;

import com.sd.yule.R;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.http.json.FilmDetailJson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//相册GridView
public class TvPhotosGridAct extends SwipeBackActivity{
    //==============bar===================
    private TitleBar mTitleBar;
    
    private GridViewForScrollView mPhotosGridView;
    ImageAdapter mAdapter;
    /**
     * Mirror of everything shown in the grid; its accumulated size, not the size of the last page,
     * decides whether paging stays on.
     */
    List<String> listData = new ArrayList<String>();
    public ScrollViewFinal mScrollView;
    
  //====剧照id及页面类型==========
    private String pageTitle = null;
    private int mId = -1;
    private int mType = 0;
    private String requestUrl = "";
    /**
     * One-based page number sent as pageNo; it is raised before a load-more request and lowered
     * again when that page fails, so a retry asks for the same page.
     */
    private int curPage = 1;
    /**
     * When true, load-more requests are refused; set once the server returns an empty later page
     * or a null first page, and cleared when a first page loads.
     */
    private boolean isLoadSuccess = false;
    
    //===========获取服务数据===================
    private String requestId;
    
    //===============加载进度条============
    private View loadingView;
    private View errorView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtUtils.initSystemBar(this, R.color.title_bar_color);
        ScreenUtils.setStatusBarDarkMode(true, this);
        setContentView(R.layout.ht_ui_photos_grid);
		initViews();
    }
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("TvPhotosPage");
    	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("TvPhotosPage");
    	MobclickAgent.onPause(this);
    }
    
    /**initView*/
   private void initViews(){
	   	Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			pageTitle = mBundle.getString("pageTitle");
			// When the bundle exists but a key is missing, getInt returns 0, so mId then becomes 0
			// rather than keeping its -1 default.
			mType = mBundle.getInt("type");
			mId = mBundle.getInt("id");
		}
       
       if(StringUtils.isNullEmpty(pageTitle)){
    	   pageTitle = "照片集";
       }
       mTitleBar = (TitleBar) findViewById(R.id.title_bar);
       mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
	   mTitleBar.setTitle(pageTitle, UIUtils.getColor(R.color.title_color));
	   mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
			@Override
			public void onTitleBackClick() {
				finish();
			}
		},1);
	   mScrollView = (ScrollViewFinal)findViewById(R.id.sc_act_photos_grid_scroll);
	   
	   mScrollView.setLoadMoreView(new ListFinalLoadMoreView(this));
		mScrollView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void loadMore() {
				if(isLoadSuccess){
					return;
				}
				if (!NetUtils.isConnected(TvPhotosGridAct.this)) {
					UIUtils.showFailUI(mScrollView);
				} else if (listData != null && listData.size() >= 20) {
					// The page is advanced before the request so both the identity and pageNo name
					// the new page.
					curPage++;
					requestListData(false);
				} else {
					UIUtils.showFailUI(mScrollView);
				}
				
			}
		});
	   mPhotosGridView = (GridViewForScrollView) this.findViewById(R.id.gv_act_photos_grid);
	   mAdapter = new ImageAdapter(this);
	   mPhotosGridView.setAdapter(mAdapter);
	   mPhotosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toGallery(position);
			}
		});
	   
		mPhotosGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.e("=============onScrollStateChanged scrollstate========"+scrollState);
				// Pauses image loading while the grid is dragged or flung and resumes it when
				// scrolling stops.
				switch (scrollState) {
        		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        			ImageLoaderFactory.getLoader().glidePauseRequests(TvPhotosGridAct.this);
        			break;
        		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        			ImageLoaderFactory.getLoader().glideResumeRequests(TvPhotosGridAct.this);
					break;
        		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        			ImageLoaderFactory.getLoader().glidePauseRequests(TvPhotosGridAct.this);
        			break;
        		default:
					break;
        		}
			}
				
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	   loadingView = findViewById(R.id.ui_photosgrid_loadingview);
       errorView = findViewById(R.id.loading_error_view);
       errorView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			errorView.setVisibility(View.GONE);
			// Retrying reuses the current curPage and shows the full-screen spinner again.
			requestListData(true);
		}
	  });
       curPage = 1;
       // Type 1 uses the teleplay picture endpoint keyed by playId; any other type except 2 uses
       // the movie endpoint keyed by moviesId. Each base URL already holds a query, so
       // requestListData can append &pageNo.
       if(mType != 2){
    	   if(mType == 1){
    		   requestUrl="https://app-api.example/entertainmentremit/app/v1.1.0/teleplay/picture?playId="+mId;
    	   }else{
    		   requestUrl="https://app-api.example/entertainmentremit/app/v1.1.0/movies/moviespicture?moviesId="+mId;
    	   }
       }
       requestListData(true);
   }
   
    
    
    
    /**跳转到照片浏览*/
    private void toGallery(int position) {
    	// The adapter's own list is passed, so the gallery gets the same URLs in the same order as
    	// the grid.
    	PhotoGalleryActivity.toGallery(TvPhotosGridAct.this, position, mAdapter.getData());
	}
    
    /**请求列表数据*/
    private void requestListData(boolean isInit){
		 if(isInit){
			 loadingView.setVisibility(View.VISIBLE);
		 }
		 // Embedding the page makes identities distinct per page: page 3 gives PHOTOS_GRID3, so a
		 // late reply for page 2 no longer matches.
		 requestId = "PHOTOS_GRID"+curPage;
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
			// Parsing runs on an AsyncTask; the result reaches loadData on the main thread.
			new LoadDataTask().execute(jsonObject.toString());
		}
	}
	
	@Override
	public void callBackFailed(String requestIdentity) {
		super.callBackFailed(requestIdentity);
		if (requestIdentity.equals(requestId)) {
			// A failed later page rolls curPage back and marks the footer failed; a failed first
			// page shows the tap-to-retry view only when nothing is displayed yet.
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
		// Runs after success or failure without checking the identity, so the spinner is hidden
		// even for an ignored reply.
		if(loadingView.getVisibility() ==  View.VISIBLE){
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载接口返回的数据并显示到界面
	 * */
	private void loadData(List<String> mData){
		loadingView.setVisibility(View.GONE);
		// A null result shows a data-error toast; on a later page the page is rolled back, on the
		// first page paging is blocked.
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
			// Page 1 replaces both lists and later pages append, so the adapter list and listData
			// keep the same items in the same order.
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
			// The threshold uses the running total: 20 items plus a page of 5 gives 25, so paging
			// stays on, and only the empty-page branch in loadData ends it.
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
	
	/** 
	 * 自定义AsyncTask
	 */
	class LoadDataTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected List<String> doInBackground(String... params) {
			// Turns the raw JSON string of the reply into the list of image URLs, off the main
			// thread.
			List<String> mData = FilmDetailJson.instance(TvPhotosGridAct.this).getFilmStagePhotos(params[0]);
			return mData;
		}

		@Override
		protected void onPostExecute(List<String> mData) {
			
			loadData(mData);
		}

	}
    
    
	/**
	 * Keeps its own URL list; each cell is one image view loaded from the URL at that position.
	 */
	private static class ImageAdapter extends BaseAdapter {
		Context context;
		private LayoutInflater inflater;
		private List<String> imageUrls = new ArrayList<String>();

		ImageAdapter(Context mContext) {
			context = mContext;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * isRefresh empties the list first; a null list adds nothing and skips the change
		 * notification, so a clear with null is not redrawn until the next notify.
		 */
		public void refreshData(List<String> mImageUrls,boolean isRefresh) {
			if(isRefresh){
				imageUrls.clear();
			}
			if(mImageUrls != null){
				imageUrls.addAll(mImageUrls);
				this.notifyDataSetChanged();
			}
		}
		
		/**
		 * Returns the live list, not a copy; a caller that changes it changes the grid's contents.
		 */
		public List<String> getData() {
			return imageUrls;
		}
		
		@Override
		public int getCount() {
			
			return imageUrls != null ? imageUrls.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through getItem; clicks are resolved by position against
			// getData.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Cells are inflated once and reused through the ViewHolder tag, so only the image
			// load repeats for each position.
			if (view == null) {
				view = inflater.inflate(R.layout.ht_ui_photos_grid_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String url = imageUrls.get(position);
			// Shows the gray drawable in the cell until the image at this URL is loaded.
			ImageLoader.loadImageWithAnim(context, url,200, holder.imageView, R.drawable.gray);
			return view;
		}

		static class ViewHolder {
			ImageView imageView;
		}
	}
    
}
