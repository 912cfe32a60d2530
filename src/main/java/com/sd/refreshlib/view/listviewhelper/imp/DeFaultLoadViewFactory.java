/*
 * Supplies two helpers for list states. One swaps a ListView for loading, failure or empty layouts
 * through VaryViewHelper and can toast a failure. The other adds a clickable footer TextView whose
 * text follows the paging state. Each make call returns a fresh helper. Callers must call init
 * before any other method, because both helpers build their view state there. The click listener
 * passed to init becomes the retry action on the failure and empty layouts and on the footer.
 */
package com.sd.refreshlib.view.listviewhelper.imp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.R;
import com.sd.refreshlib.view.listviewhelper.ILoadViewFractory;
import com.sd.refreshlib.view.vary.VaryViewHelper;

public class DeFaultLoadViewFactory implements ILoadViewFractory {

	public ILoadMoreView madeLoadMoreView() {
		return new LoadMoreHelper();
	}

	public ILoadView madeLoadView() {
		return new LoadViewHelper();

	}

	/**
	 * The helper, listener and context stay null until init runs, so restore, the show methods and
	 * tipFail need init first.
	 */
	private class LoadViewHelper implements ILoadView {
		private VaryViewHelper helper;
		private View.OnClickListener onClickRefreshListener;
		private Context context;
		@Override
		public void restore() {
			helper.restoreView();
		}
		@Override
		public void showLoading() {
			// Each show call inflates a new layout rather than reusing one. Repeated calls
			// therefore rebuild the view and reapply the fixed Chinese text.
			View loadingView = helper.inflate(R.layout.load_ing);
			TextView loadingMsg=(TextView) loadingView.findViewById(R.id.textView1);
			loadingMsg.setText("加载中...");
			helper.showLayout(loadingView);
		}
		@Override
		public void showFail() {
			View failView = helper.inflate(R.layout.load_error);
			TextView loadingMsg=(TextView) failView.findViewById(R.id.textView1);
			loadingMsg.setText("网络加载失败");
			Button failRefreshBt=(Button) failView.findViewById(R.id.button1);
			failRefreshBt.setText("重试");
			failRefreshBt.setOnClickListener(onClickRefreshListener);
			helper.showLayout(failView);
		}
		@Override
		public void showEmpty() {
			View emptyView = helper.inflate(R.layout.load_empty);
			TextView loadingMsg=(TextView) emptyView.findViewById(R.id.textView1);
			loadingMsg.setText("暂无数据");
			// The empty layout gets the same retry button and listener as the failure layout, so
			// one refresh action serves both states.
			Button failRefreshBt=(Button) emptyView.findViewById(R.id.button1);
			failRefreshBt.setText("重试");
			failRefreshBt.setOnClickListener(onClickRefreshListener);
			helper.showLayout(emptyView);
		}
		@Override
		public void init(ListView mListView,View.OnClickListener onClickRefreshListener) {
			helper=new VaryViewHelper(mListView);
			// The application context is kept only for tipFail's toast, not the list's own
			// context.
			context=mListView.getContext().getApplicationContext();
			this.onClickRefreshListener=onClickRefreshListener;
		}
		@Override
		public void listScrollStateListener( int scrollState) {
		}
		@Override
		public void tipFail() {
			Toast.makeText(context,"网络加载失败", Toast.LENGTH_SHORT).show();
		}

	
	}
	private class LoadMoreHelper implements ILoadMoreView {
		protected TextView footView;
		@Override
		public void init(ListView mListView,
				View.OnClickListener onClickRefreshListener) {
			// The footer is inflated with the list as parent but not attached, so addFooterView
			// can add it. showNormal then sets the initial prompt, since the footer has no text of
			// its own.
			footView = (TextView) LayoutInflater.from(mListView.getContext()).inflate(R.layout.layout_listview_foot, mListView, false);
			footView.setOnClickListener(onClickRefreshListener);
			mListView.addFooterView(footView);
			showNormal();
		}
		@Override
		public void showNormal() {
			footView.setText("点击加载更多");
		}
		@Override
		public void showLoading() {
			footView.setText("正在加载...");
		}
		@Override
		public void showFail() {
			footView.setText("加载失败,点击重新加载");	
		}
		@Override
		public void showNomore() {
			footView.setText("已经加载完毕");
		}
	}
}
