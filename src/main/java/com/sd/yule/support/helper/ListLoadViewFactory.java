/*
 * Supplies a ListView's whole-page state views and its load-more footer to the refresh library
 * through ILoadViewFractory. The page helper swaps the list for a loading, failure or empty layout
 * with VaryViewHelper and brings the list back with restore; it also pauses Glide requests while
 * the list scrolls and resumes them when it stops. The footer helper adds a clickable TextView
 * footer whose text shows the load-more state. Each helper's init must run before its other
 * methods, because the fields they use are set there.
 */
package com.sd.yule.support.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.refreshlib.view.listviewhelper.ILoadViewFractory;
import com.sd.refreshlib.view.vary.VaryViewHelper;
import com.sd.yule.R;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.UIUtils;

public class ListLoadViewFactory implements ILoadViewFractory {
    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreHelper();
    }

    @Override
    public ILoadView madeLoadView() {
        return new LoadViewHelper();
    }

    private class LoadViewHelper implements ILoadView {

        private VaryViewHelper helper;

		private Context context;
		private View.OnClickListener onClickRefreshListener;

        @Override
        public void init(ListView mListView, View.OnClickListener onClickRefreshListener) {
            helper = new VaryViewHelper(mListView);
            // The application context outlives the list's screen, so the pause and resume calls do
            // not hold on to that screen.
            context = mListView.getContext().getApplicationContext();
            this.onClickRefreshListener=onClickRefreshListener;
        }

        @Override
        public void restore() {
            helper.restoreView();
        }

		@Override
		public void listScrollStateListener(int scrollState) {
			// Touch scrolling and fling both pause image requests, and only the idle state resumes
			// them, so images load while the list is at rest.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				ImageLoaderFactory.getLoader().glideResumeRequests(context);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				ImageLoaderFactory.getLoader().glidePauseRequests(context);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				ImageLoaderFactory.getLoader().glidePauseRequests(context);
				break;
		
			default:
				break;
			}
		}

        @Override
        public void showLoading() {
            // Each show call inflates a fresh layout, and showLayout swaps it in place of the
            // list.
            View view=helper.inflate(R.layout.fragment_lazy_loading);
            TextView  tv=(TextView) view.findViewById(R.id.lazy_loading_text);
            tv.setText(UIUtils.getString(R.string.loading));
            helper.showLayout(view);
        }

        @Override
        public void tipFail() {
        }

        @Override
        public void showFail() {
        	View view=helper.inflate(R.layout.fragment_lazy_loading);
            TextView  tv=(TextView) view.findViewById(R.id.lazy_loading_text);
            tv.setText(UIUtils.getString(R.string.view_load_error_tip));
        	// The failure and empty views send taps to the listener given to init, so tapping them
        	// retries; the loading view has no listener.
        	view.setOnClickListener(onClickRefreshListener);
            helper.showLayout(view);
        }

        @Override
        public void showEmpty() {
        	View view=helper.inflate(R.layout.fragment_lazy_loading);
            TextView  tv=(TextView) view.findViewById(R.id.lazy_loading_text);
            tv.setText("暂无数据"+"\n"+"点击重新加载");
        	view.setOnClickListener(onClickRefreshListener);
            helper.showLayout(view);
        }
    }

    private class LoadMoreHelper implements ILoadMoreView {

        protected TextView footView;

        @Override
        public void init(ListView listView,View.OnClickListener onClickRefreshListener) {
            // Inflating with the list as parent but not attaching gives the view list layout
            // params, and addFooterView then adds it; the layout's root must be a TextView or the
            // cast fails.
            footView = (TextView) LayoutInflater.from(listView.getContext()).inflate(
                    R.layout.layout_listview_foot, listView, false);
            footView.setOnClickListener(onClickRefreshListener);
            listView.addFooterView(footView);
            // The footer starts in the normal state with its "load more" text.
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
            footView.setText(UIUtils.getString(R.string.view_load_error_tip));
        }

        @Override
        public void showNomore() {
            footView.setText("已经加载完毕");
        }

    }
}
