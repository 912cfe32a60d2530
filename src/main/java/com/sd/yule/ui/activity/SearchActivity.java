/*
 * Runs a search screen that filters past queries as the user types, fetches matching news page by
 * page over HTTP, and switches between no-network, idle, history, loading, empty and result panes.
 * Past queries live in one comma-joined SharedPreferences string. readSearchHistory copies that
 * string into lstAllHistory, and lstHistory holds the subset the history adapter shows. A query
 * from the search button, Enter, a history row or the retry pane reaches search, which calls
 * listViewHelper.refresh. NewsDataSource then loads page 1, and onEndRefresh picks the pane from
 * the result. The result header also lets the user subscribe to or drop the current query.
 */
package com.sd.yule.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.refreshlib.pulltorefresh.library.PullToRefreshBase;
import com.sd.refreshlib.pulltorefresh.library.PullToRefreshListView;
import com.sd.refreshlib.view.listviewhelper.IDataAdapter;
import com.sd.refreshlib.view.listviewhelper.IDataSource;
import com.sd.refreshlib.view.listviewhelper.ListViewHelper;
import com.sd.refreshlib.view.listviewhelper.OnStateChangeListener;
import com.sd.yule.R;
import com.sd.yule.adapter.SearchHistoryAdapter;
import com.sd.yule.adapter.SearchNewsAdapter;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.bean.SearchData;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.KeyBoardUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.widget.dialog.AlertDialog;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.InterestingHelper;
import com.sd.yule.support.helper.ListLoadViewFactory;
import com.sd.yule.support.http.HttpUtils;
import com.sd.yule.support.http.json.NewsListJson;
import com.sd.yule.ui.activity.detail.NewsDetailActivity;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Serves both as the SharedPreferences file name and as the key of the single comma-joined
	 * history string inside it.
	 */
	private static final String SEARCH_HISTORY = "search_history";
	private TextView btnClearHistory;
	private TextView tvSearch;
	private EditText etSearch;
	private ImageView ivDeleteSearch;
	private ListViewForScrollView lvHistory;
	private SearchHistoryAdapter mHistoryAdapter;
	private SharedPreferences sp;
	/**
	 * Every stored query in stored order, most recent first; readSearchHistory rebuilds it from
	 * storage.
	 */
	private List<SearchData> lstAllHistory;
	/**
	 * Rows the history adapter shows. The adapter is handed this same list object, so the list is
	 * always changed in place with clear and addAll and never reassigned.
	 */
	private List<SearchData> lstHistory;
	private View searchSuccessView;
	private LinearLayout _noContentView;
	private RelativeLayout _noNetView;
	private RelativeLayout _searchLoading;
	/**
	 * Mode of btnClearHistory. 0 means the full list is shown and a tap asks to clear all, 1 means
	 * a shortened list is shown and a tap expands it, and 2 means a typed filter is active.
	 */
	int isClear = 0;

	/**
	 * Collects the news items of the current query: emptied at each refresh end and extended at
	 * each load-more end.
	 */
	List<NewsEntity> mAllNewsData = new ArrayList<NewsEntity>();

	/**
	 * True until the first tap on the search box; only that tap shows history and raises the
	 * keyboard.
	 */
	boolean isFirst = true;
	boolean isSubscribe = false;
	private TextView tvSubscribe;
	/**
	 * This handler is passed to SearchHistoryAdapter. Message 0 deletes the history row whose
	 * shown position is in arg1, and message 1 hides the loading indicator.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int position = msg.arg1;
				deleteItemHistory(position);
				break;
			case 1:
				clearAnim();
				break;
			case 3:
				// message 3 switches to the no-network page
				displayContent(0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Page of results last requested. NewsDataSource sets and advances it, and onEndLoadMore steps
	 * it back after a failed load so the next load-more asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Pane ids for displayContent; the handler's literal 0 equals SHOW_NO_NETWORK.
	 */
	private final int SHOW_NO_NETWORK = 0;
	private final int SHOW_SEARCH_HOT = 1;
	private final int SHOW_SEARCH_HISTORY = 2;
	private final int SHOW_SEARCHING = 3;
	private final int SHOW_SEARCH_NULL = 4;
	private final int SHOW_SEARCH_CONTENT = 200;
	private PullToRefreshListView lvSearchSuccess;
	private SearchNewsAdapter mListAdapter;
	private View searchSuccessHeader;
	private ListViewHelper<List<NewsEntity>> listViewHelper;
	private AVLoadingIndicatorView avLoadingView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HtUtils.initSystemBar(this, R.color.cur_theme_color);
		setContentView(R.layout.st_ui_act_search);
		initViews();
		initData();
		setListener();
	}

	private void initViews() {
		tvSearch = (TextView) findViewById(R.id.tv_search);
		ivDeleteSearch = (ImageView) findViewById(R.id.iv_delete_search);
		etSearch = (EditText) findViewById(R.id.et_search);
		lvHistory = (ListViewForScrollView) findViewById(R.id.lv_history);
		btnClearHistory = (TextView) findViewById(R.id.btn_clear_history);
		_searchLoading = (RelativeLayout) findViewById(R.id.search_loading_view);
		avLoadingView = (AVLoadingIndicatorView) findViewById(R.id.page_loading_view);

		_noNetView = (RelativeLayout) findViewById(R.id.no_net_view);
		_noContentView = (LinearLayout) findViewById(R.id.null_view);

		// Registers the load-view factory statically on ListViewHelper before initData builds the
		// helper.
		ListViewHelper.setLoadViewFractory(new ListLoadViewFactory());
		searchSuccessView = findViewById(R.id.act_search_content_view);

		lvSearchSuccess = (PullToRefreshListView) findViewById(R.id.search_list);
		searchSuccessHeader = getLayoutInflater().inflate(
				R.layout.st_ui_search_list_header,
				lvSearchSuccess.getRefreshableView(), false);

		// This header is one of the rows ahead of the news items, and the item click listener
		// subtracts 2 from the position to skip those rows.
		lvSearchSuccess.getRefreshableView()
				.addHeaderView(searchSuccessHeader);
		tvSubscribe = (TextView) searchSuccessHeader
				.findViewById(R.id.tv_act_search_subscribe);
	}

	private void initData() {
		// Mode 0 is Context.MODE_PRIVATE.
		sp = getSharedPreferences(SEARCH_HISTORY, 0);
		lstAllHistory = new ArrayList<SearchData>();
		lstHistory = new ArrayList<SearchData>();
		readSearchHistory();
		lstHistory.addAll(lstAllHistory);

		listViewHelper = new ListViewHelper<List<NewsEntity>>(lvSearchSuccess);

		// Results page only by pulling from the end; a refresh is started by search, not by a
		// pull.
		listViewHelper.setListViewMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listViewHelper.setDataSource(new NewsDataSource());

		mListAdapter = new SearchNewsAdapter(
				lvSearchSuccess.getRefreshableView(), SearchActivity.this);
		listViewHelper.setAdapter(mListAdapter);

		lvSearchSuccess
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Quick repeated taps are ignored so one item does not open twice.
						if (!ToolForGe.isFastDoubleClick()) {
							NewsEntity item = mListAdapter
									.getItem(position - 2);

							if (item != null) {
								// An item with getIsLarger equal to 1 opens the gallery by news
								// id; any other opens NewsDetailActivity with the id under
								// "news_id".
								if (item.getIsLarger().intValue() == 1) {
									NewsGalleryActivity
											.toGallery(SearchActivity.this, item.getNewsId());
								} else {
									Intent mIntent = new Intent(
											SearchActivity.this,
											NewsDetailActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putInt("news_id", item.getNewsId());
									mIntent.putExtras(mBundle);
									startActivity(mIntent);
								}
							}
						}
					}
				});

		listViewHelper
				.setOnStateChangeListener(new OnStateChangeListener<List<NewsEntity>>() {

					@Override
					public void onStartRefresh(
							IDataAdapter<List<NewsEntity>> adapter) {

					}

					@Override
					public void onEndRefresh(
							IDataAdapter<List<NewsEntity>> adapter,
							List<NewsEntity> result) {
						mAllNewsData.clear();
						// A null result means the load failed. After 200 ms message 3 shows the
						// retry pane, and the toast text depends on whether a connection exists at
						// that moment.
						if (result == null) {

							mHandler.sendEmptyMessageDelayed(3, 200);
							if (NetUtils.isConnected(SearchActivity.this)) {
								AppToast.showCustomToast(UIUtils
										.getDrawable(R.drawable.ic_svstatus_failed_white),
										"刷新失败!请重试", 1200);
							} else {
								AppToast.showCustomToast(
										UIUtils.getDrawable(R.drawable.ic_svstatus_failed_white),
										UIUtils.getString(R.string.net_poor),
										1200);
							}

						} else {
							// An empty list shows the no-result pane; otherwise the result pane is
							// shown and the items are kept in mAllNewsData.
							if(result.size() == 0){
								displayContent(SHOW_SEARCH_NULL);
							}else{
								displayContent(SHOW_SEARCH_CONTENT);
								Logger.e(result.size()
										+ "-----------------哇咔咔咔--------------------------------------"
										+ searchSuccessView.getVisibility());
								
								mAllNewsData.addAll(result);
							}
						}

					}

					@Override
					public void onStartLoadMore(
							IDataAdapter<List<NewsEntity>> adapter) {

					}

					@Override
					public void onEndLoadMore(
							IDataAdapter<List<NewsEntity>> adapter,
							List<NewsEntity> result) {
						// Acts only when the adapter already holds data. A null result undoes the
						// pageNo++ done in loadMore.
						if (mListAdapter != null
								&& !mListAdapter.getDataIsNull()) {
							if ((result != null && result.size() >= 0)) {
								if (result.size() != 0) {
									mAllNewsData.addAll(result);
								}
							} else {
								pageNo--;
							}

						} else {
							Logger.e("------------加载更多---listdata == null");
						}
					}
				});

		init();

	}

	private void init() {
		// Picks the history view by count. With no entries, or 1 to 3, all rows show under the
		// clear label. With more than 3, e.g. 5, a shortened list shows under the "all history"
		// label and isClear becomes 1.
		if (lstHistory.size() < 1) {
			initSearchHistoryAdapter(true);
		} else {
			if (lstHistory.size()>3) {
				btnClearHistory.setText(getResources().getString(
						R.string.all_search_history));
				initSearchHistoryAdapter(false);
			} else {
				btnClearHistory.setText(getResources().getString(
						R.string.clear_search_history));
				initSearchHistoryAdapter(true);
			}
		}
		
		// Starts on the idle pane with the search box unable to take focus, so the keyboard stays
		// down until the first tap handled in onClick.
		displayContent(SHOW_SEARCH_HOT);
		etSearch.clearFocus();
		etSearch.setFocusable(false);
	}

	/**
	 * Builds a new adapter over lstHistory each time and keeps isClear in step: 0 for full display
	 * and 1 for shortened.
	 */
	private void initSearchHistoryAdapter(boolean mIsDisplayAll) {
		mHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this,
				lstHistory, mIsDisplayAll, mHandler);
		lvHistory.setAdapter(mHistoryAdapter);
		if (mIsDisplayAll)
			isClear = 0;
		else
			isClear = 1;
	}

	private void setListener() {
		_noNetView.setOnClickListener(this);

		ivDeleteSearch.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		btnClearHistory.setOnClickListener(this);
		etSearch.setOnClickListener(this);
		tvSubscribe.setOnClickListener(this);
		// A history tap runs the search directly without saving it again, so that entry keeps its
		// place in storage.
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				SearchData data = (SearchData) mHistoryAdapter
						.getItem(position);

				search(data.getContent());

			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filtering runs on every edit, including the setText inside search. The
				// right-hand button reads 搜索 (search) while text exists and 取消 (cancel) when the
				// box is empty, matching how onClick treats tv_search.
				performFiltering(s);
				if (s.length() > 0) {
					ivDeleteSearch.setVisibility(View.VISIBLE);
					tvSearch.setText("搜索");
				} else {
					ivDeleteSearch.setVisibility(View.GONE);
					tvSearch.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
			if (isFirst) {
				
				// With no history, only the list and button are hidden. Otherwise the history pane
				// shows, and an active filter (isClear 2) keeps the clear button hidden.
				if (lstHistory.size() < 1) {
					lvHistory.setVisibility(View.GONE);
					btnClearHistory.setVisibility(View.GONE);
				}else{
					displayContent(SHOW_SEARCH_HISTORY);
					if(isClear == 2){
						btnClearHistory.setVisibility(View.GONE);
					}
				}
				
				// Focus and keyboard are enabled 100 ms later, because init made the box
				// unfocusable; without setFocusable(true), requestFocus would not take.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						etSearch.setFocusable(true);
						etSearch.setFocusableInTouchMode(true);
						etSearch.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) etSearch
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(etSearch, 0);

					}
				}, 100);

				isFirst = false;
			}

			break;
		case R.id.iv_delete_search:
			etSearch.setText("");
			ivDeleteSearch.setVisibility(View.GONE);
			break;
		case R.id.tv_search:
			String searchContent = getSearchContent();
			KeyBoardUtils.closeKeybord(etSearch, this);
			
			// Empty text acts as cancel: the keyboard is closed first and the activity finishes 50
			// ms later.
			if (TextUtils.isEmpty(searchContent)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 50);
			} else {
				displayContent(SHOW_SEARCHING);
				// Offline, the loading pane stays up for 200 ms before message 3 swaps in the
				// retry pane, and the query is not saved.
				if (NetUtils.isConnected(this)) {
					saveSearchHistory(searchContent);
					updateHistory(true);
					search(searchContent);
				} else {
					mHandler.sendEmptyMessageDelayed(3, 200);
				}
			}
			break;
		case R.id.btn_clear_history:
			// In mode 0 the user is asked to confirm before the history is wiped. Any other mode
			// expands the shortened list through updateCount(true) and turns the button back into
			// a clear button.
			if (isClear == 0) {
				new AlertDialog(this).builder().setTitle("提示")
						.setMsg("确定清空历史记录？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clearAllSearchHistory();
								updateHistory(true);
								AppToast.showShortToast(SearchActivity.this,
										"清空历史记录成功");

							}
						}).setNegativeButton("取消").show();

			} else {
				mHistoryAdapter.updateCount(true);
				isClear = 0;
				btnClearHistory.setText(getResources().getString(
						R.string.clear_search_history));
				KeyBoardUtils.closeKeybord(etSearch, this);
			}

			break;
		// A tap on the retry pane with no text resets the idle screen through init. With text, it
		// repeats the same save-and-search path as the search button.
		case R.id.no_net_view:
			displayContent(SHOW_SEARCHING);
			String searchStr = getSearchContent();
			if (TextUtils.isEmpty(searchStr)) {
				init();
			} else {
				if (NetUtils.isConnected(this)) {
					saveSearchHistory(searchStr);
					updateHistory(true);
					search(searchStr);
				} else {
					mHandler.sendEmptyMessageDelayed(3, 200);
				}
			}
			break;

		case R.id.tv_act_search_subscribe:
			// Flips the subscription of the current query text and swaps the header icon; search
			// first sets isSubscribe from checkMyInteresting.
			if(isSubscribe){
				
				setSubscribeIcon(R.drawable.ic_search_subscribe);
				String searchValue = getSearchContent();
				AppToast.showShortToast("取消 " + searchValue + " 订阅!");
				InterestingHelper.instance(this).deleteMyInteresting(searchValue);
				isSubscribe = false;
			}else{
				setSubscribeIcon(R.drawable.ic_search_subscribed);
				String searchValue = getSearchContent();
				AppToast.showShortToast("订阅 " + searchValue + " 成功!");
				InterestingHelper.instance(this).addMyInteresting(searchValue);
				isSubscribe = true;
			}
			break;

		default:
			break;
		}
	}

	private void setSubscribeIcon(int resId) {
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first; without bounds the icon would not show.
		Drawable drawable = getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvSubscribe.setCompoundDrawables(null, null, drawable, null);
	}

	private String getSearchContent() {
		return etSearch.getText().toString().trim();
	}

	/**
	 * Resets to page 1 and writes the query into the box first. That setText fires
	 * performFiltering, which may switch to the history pane, so displayContent(SHOW_SEARCHING)
	 * must come after it.
	 */
	private void search(String content) {
		pageNo = 1;
		etSearch.setText(content);
		etSearch.setSelection(content.length());
		KeyBoardUtils.closeKeybord(etSearch, this);
		displayContent(SHOW_SEARCHING);
		// The subscription state is checked against the trimmed text now in the box.
		isSubscribe = InterestingHelper.instance(this).checkMyInteresting(getSearchContent());
		setSubscribeIcon(isSubscribe ? R.drawable.ic_search_subscribed : R.drawable.ic_search_subscribe);

		if (NetUtils.isConnected(this)) {
			String searchContent = getSearchContent();
			// The adapter gets the query text before refresh, and NewsDataSource reads the same
			// text back through getSearchContent.
			mListAdapter.setSeachText(searchContent);

			listViewHelper.refresh();
		} else {
			mHandler.sendEmptyMessageDelayed(3, 200);
		}

	}

	/**
	 * Rebuilds lstHistory from lstAllHistory for the typed text.
	 */
	private void performFiltering(CharSequence inputContent) {
		if (TextUtils.isEmpty(inputContent)) {
			if (lstHistory.size() > 0) {
				lstHistory.clear();
			}
			lstHistory.addAll(lstAllHistory);
			// With the box emptied, the mode is read back from the button label: the clear label
			// means 0 and any other label means 1.
			isClear = btnClearHistory.getText().toString().equals(
					getResources().getString(R.string.clear_search_history)) ? 0 : 1;
			updateHistory(false);
		} else {
			// Matching ignores case: an entry counts if it starts with the input or any
			// space-separated word in it does. For input "wa", "Star Wars" matches through the
			// word "wars"; for input "ar" it does not match.
			String inputContentString = inputContent.toString().toLowerCase();
			int count = lstAllHistory.size();
			List<SearchData> lstFilterHistory = new ArrayList<SearchData>(
					count);
			for (int i = 0; i < count; i++) {
				String value = lstAllHistory.get(i).getContent();
				String valueText = value.toLowerCase();

				if (valueText.contains(inputContentString)) {
				}
				if (valueText.startsWith(inputContentString)) {
					// A whole-entry prefix match adds the entry in its original case.
					lstFilterHistory.add(new SearchData()
							.setContent(value));
				} else {
					final String[] words = valueText.split(" ");
					final int wordCount = words.length;

					for (int k = 0; k < wordCount; k++) {
						if (words[k].startsWith(inputContentString)) {
							lstFilterHistory.add(new SearchData()
									.setContent(value));
							break;
						}
					}
				}
			}
			if (lstHistory.size() > 0) {
				lstHistory.clear();
			}
			lstHistory.addAll(lstFilterHistory);
			// While filtering, the clear button stays hidden. updateHistory(false, false) hides it
			// when rows match, and with no match updateHistory hides both the list and the button.
			isClear = 2;
			if (lstHistory.size() > 0) {
				updateHistory(false, false);
			} else {
				updateHistory(false, true);
			}
			
		}

	}

	/**
	 * Fills a given item view's picture and three text lines with fixed values.
	 */
	private void addTvView(View view) {
		ImageView imageView = (ImageView) view
				.findViewById(R.id.iv_item_search_tv_left_image);
		TextView tv1 = (TextView) view
				.findViewById(R.id.tv_item_search_tv_title);
		TextView tv2 = (TextView) view.findViewById(R.id.tv_item_search_tv_info);
		TextView tv3 = (TextView) view
				.findViewById(R.id.tv_item_search_tv_detail);
		ImageLoader.loadImage(this,
				"http://www.renren001.cc/pic/uploadimg/2015-4/201542815485675274.jpg", 
				Integer.MIN_VALUE, Integer.MIN_VALUE,
				imageView, R.drawable.default_news_list_pic);
		tv1.setText("钟馗伏魔雪妖魔灵");
		tv2.setText("8.1分/2015-9-5/内地/爱情");
		tv3.setText("陈坤/李冰冰/赵文瑄/杨子姗/包贝尔");
	}

	/**
	 * Moves the query to the front, dropping an earlier entry equal to it (case-sensitive), and
	 * writes the list back. With "b,a," stored, saving "a" gives "a,b,".
	 */
	private void saveSearchHistory(String searchContent) {
		String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
		List<String> lstHistory = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		if (lstHistory.size() > 0) {
			for (int i = 0; i < lstHistory.size(); i++) {
				if (searchContent.equals(lstHistory.get(i))) {
					lstHistory.remove(i);
					break;
				}
			}
			lstHistory.add(0, searchContent);
		}

		if (lstHistory.size() > 0) {
			saveHistory(lstHistory);
		} else {
			sp.edit().putString(SEARCH_HISTORY, searchContent + ",").commit();
		}
	}

	/**
	 * Every entry, the last included, is followed by a comma; String.split drops the trailing
	 * empty piece when the string is read back.
	 */
	private void saveHistory(List<String> lstHistory) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lstHistory.size(); i++) {
			sb.append(lstHistory.get(i) + ",");
		}
		sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
	}

	private void deleteItemHistory(int position) {
		if (lstAllHistory.size() - 1 >= 0) {
			// position is the row of the list shown, which may be filtered; the
			// stored entry is the first one with that text.
			String tapped = lstHistory.get(position).getContent();
			int index = 0;
			while (index < lstAllHistory.size() && !lstAllHistory.get(index).getContent().equalsIgnoreCase(tapped)) {
				index++;
			}
			removeSearchHistory(index);
			updateHistory(true);
		}
	}

	private void removeSearchHistory(int position) {
		// position indexes the stored order, which readSearchHistory keeps unchanged in
		// lstAllHistory; deleteItemHistory finds it from the tapped row. An out-of-range position
		// removes nothing and the string is rewritten as it was.
		String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
		List<String> lstHistory = new ArrayList<String>(
				Arrays.asList(tmpHistory));
		if (lstHistory.size() > 0) {
			for (int i = 0; i < lstHistory.size(); i++) {
				if (position == (i)) {
					lstHistory.remove(i);
					break;
				}
			}
		}
		if (lstHistory.size() > 0) {
			saveHistory(lstHistory);
		} else {
			clearAllSearchHistory();
		}
	}

	/**
	 * Clears the whole preferences file rather than one key; SEARCH_HISTORY is the only key
	 * written to it here.
	 */
	private void clearAllSearchHistory() {
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();

	}

	/**
	 * Shorthand for updateHistory(isRead, true), which keeps the clear button visible when rows
	 * exist.
	 */
	private void updateHistory(boolean isRead) {
		updateHistory(isRead,true);
	}

	/**
	 * When isRead is true, storage is reloaded into lstAllHistory and all of it is copied into
	 * lstHistory; the adapter is then notified. An empty lstHistory hides the list and button.
	 * Otherwise the history pane shows, and the button is hidden again when isAll is false.
	 */
	private void updateHistory(boolean isRead, boolean isAll) {
		
		if (isRead) {
			readSearchHistory();
			if (lstHistory.size() > 0) {
				lstHistory.clear();
			}
			lstHistory.addAll(lstAllHistory);
		}


		if (mHistoryAdapter != null) {
			mHistoryAdapter.notifyDataSetChanged();
		}

		if (lstHistory.size() < 1) {
			lvHistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
		} else {
			displayContent(SHOW_SEARCH_HISTORY);
			if (!isAll) {
				btnClearHistory.setVisibility(View.GONE);
			} 
		}
	}

	/**
	 * Splits the stored string on commas into lstAllHistory, keeping stored order; when nothing is
	 * stored the list stays empty.
	 */
	private void readSearchHistory() {
		if (lstAllHistory.size() > 0) {
			lstAllHistory.clear();
		}
		String longhistory = sp.getString(SEARCH_HISTORY, "");
		if (!TextUtils.isEmpty(longhistory)) {
			String[] hisArrays = longhistory.split(",");
			for (int i = 0; i < hisArrays.length; i++) {
				lstAllHistory.add(new SearchData().setContent(hisArrays[i]));
			}
		}
	}


	private void startAnim() {
		avLoadingView.setVisibility(View.VISIBLE);

	}

	private void clearAnim() {
		avLoadingView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed whether or not a search runs, so it never reaches the box; with empty
		// text it only closes the keyboard. Unlike the search button, this path does not show the
		// loading pane before the offline message.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			String searchContent = getSearchContent();

			if (TextUtils.isEmpty(searchContent)) {
				KeyBoardUtils.closeKeybord(etSearch, this);
			} else {
				if (NetUtils.isConnected(this)) {
					saveSearchHistory(searchContent);
					updateHistory(true);
					search(searchContent);
				} else {
					mHandler.sendEmptyMessageDelayed(3, 200);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each case sets the visibility of all six panes, so whichever call runs last decides the
	 * screen. SHOW_SEARCHING also shows the loading indicator, which only handler message 1 hides.
	 */
	private void displayContent(int idPage) {
		switch (idPage) {
		case SHOW_NO_NETWORK:
			_noNetView.setVisibility(View.VISIBLE);
			lvHistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
			_searchLoading.setVisibility(View.GONE);
			_noContentView.setVisibility(View.GONE);
			searchSuccessView.setVisibility(View.GONE);
			break;
		case SHOW_SEARCH_HOT:
			_noNetView.setVisibility(View.GONE);
			lvHistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
			_searchLoading.setVisibility(View.GONE);
			_noContentView.setVisibility(View.GONE);
			searchSuccessView.setVisibility(View.GONE);
			
			break;
		case SHOW_SEARCH_HISTORY:
			_noNetView.setVisibility(View.GONE);
			lvHistory.setVisibility(View.VISIBLE);
			btnClearHistory.setVisibility(View.VISIBLE);
			_searchLoading.setVisibility(View.GONE);
			_noContentView.setVisibility(View.GONE);
			searchSuccessView.setVisibility(View.GONE);
			
			break;
		case SHOW_SEARCHING:
			_noNetView.setVisibility(View.GONE);
			lvHistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
			_searchLoading.setVisibility(View.VISIBLE);
			_noContentView.setVisibility(View.GONE);
			searchSuccessView.setVisibility(View.GONE);
			
			startAnim();
			
			break;
		case SHOW_SEARCH_NULL:
			_noNetView.setVisibility(View.GONE);
			lvHistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
			_searchLoading.setVisibility(View.GONE);
			_noContentView.setVisibility(View.VISIBLE);
			searchSuccessView.setVisibility(View.GONE);
			
			break;
		case SHOW_SEARCH_CONTENT:
			_noNetView.setVisibility(View.GONE);
			lvHistory.setVisibility(View.GONE);
			btnClearHistory.setVisibility(View.GONE);
			_searchLoading.setVisibility(View.GONE);
			_noContentView.setVisibility(View.GONE);
			searchSuccessView.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing for "SearchPage" starts here and ends in onPause, so the two calls
		// must stay paired.
		MobclickAgent.onPageStart("SearchPage");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchPage");
		MobclickAgent.onPause(this);

	}
	
	/**
	 * Feeds ListViewHelper: refresh loads page 1 and loadMore the next page, both through the
	 * activity's pageNo and the current search text.
	 */
	class NewsDataSource implements IDataSource<List<NewsEntity>> {

		boolean isHasMore = true;

		@Override
		public List<NewsEntity> refresh() throws Exception {
			pageNo = 1;
			return loadNews(pageNo);
		}

		@Override
		public List<NewsEntity> loadMore() throws Exception {
			pageNo++;
			return loadNews(pageNo);
		}

		/**
		 * The query, URL-encoded as UTF-8, and the page number go into the request, with the user
		 * suffix from SPUtils appended; NewsListJson parses the response JSON.
		 */
		private List<NewsEntity> loadNews(int page) throws Exception {
			String url = "https://news-api.example/entertainmentremit/app/v1.1.1/news/searchlist?inputTitle="
					+ URLEncoder.encode(getSearchContent(), "UTF-8")
					+ "&pageNo="
					+ page
					+ SPUtils.getUserGUIDSuffix(SearchActivity.this);

			Logger.e("----------SearUrl = " + url);
			String json = HttpUtils.executeGet(url);

			List<NewsEntity> lists = NewsListJson
					.instance(SearchActivity.this).readJsonListModles(json);

			// An empty page turns hasMore off, and a page with items turns it back on.
			if (lists != null && lists.size() == 0) {
				isHasMore = false;
			} else {
				isHasMore = true;
				Logger.e(lists.size() + "----------ListData size > 0");

			}

			return lists;
		}

		@Override
		public boolean hasMore() {
			return isHasMore;
		}

		@Override
		public boolean isJudgeNet() {
			return true;
		}

	}
}
