/*
 * Turns a list of news search results into ListView rows and picks one of four layouts for each
 * item: three images, one big image with a picture count, one image on the right, or title and
 * source only. setData fills the list by page, and clear empties it. updateSingleRow changes one
 * item's comment count and rebinds only that visible row. While a search keyword is set, each
 * title has its matches highlighted. Image sizes are converted from dp once in the constructor and
 * reused on every bind.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.refreshlib.view.listviewhelper.IDataAdapter;
import com.sd.yule.R;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.views.SearchSpanTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索新闻列表Adapter
 * 
 */
public class SearchNewsAdapter extends BaseAdapter implements IDataAdapter<List<NewsEntity>> {

	/**
	 * Starts non-null and is never reassigned, and getData hands out this same instance, so
	 * callers see later appends and clears.
	 */
	List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	LayoutInflater inflater = null;
	Activity activity;
	ListView mListView;

	/**
	 * Pixel sizes for the small thumbnails (106×79 dp) and the big pictures (345×178 dp),
	 * converted once so each bind skips the conversion.
	 */
	int smallW, smallH, bigW, bigH;

	// 搜索关键字
	private String searchText = "";

	public SearchNewsAdapter(ListView listView, Activity activity) {
		super();
		this.activity = activity;
		this.mListView = listView;
		inflater = LayoutInflater.from(activity);
		// 变换长宽
		smallW = DensityUtils.dp2px(activity, 106);
		smallH = DensityUtils.dp2px(activity, 79);
		bigW = DensityUtils.dp2px(activity, 345);
		bigH = DensityUtils.dp2px(activity, 178);
	}

	/**
	 * 设置搜索词
	 * @param str
	 */
	public void setSeachText(String str) {
		// A null or empty argument keeps the previous keyword, so highlighting cannot be turned
		// off through this method.
		if(!StringUtils.isNullEmpty(str)){
			this.searchText = str;
			Logger.e("-=--------------NewsAdapter--------searchcontent = "+str);
		}

	}

	/**
	 * 更新单行的评论数并刷新该行
	 * @param pos
	 *            列表中的位置（含头部）
	 * @param isAdd
	 *            true 加一，false 减一
	 */
	public void updateSingleRow(int pos, boolean isAdd) {
		// The position counts one header row above the data, e.g. pos 3 maps to newsList index 2;
		// pos 0 would give index -1 and the list get throws.
		int mNewsListPos = pos - 1;// 原先有一个头字段
		int num = newsList.get(mNewsListPos).getCommentNum();
		Logger.e(pos + "------------updateSingle---num ------" + num);
		if (isAdd) {
			newsList.get(mNewsListPos).setCommentNum(num + 1);
		} else {
			// A decrement is clamped at zero, e.g. a count of 0 with isAdd false stays 0 instead
			// of becoming -1.
			if (--num < 0) {
				num = 0;
			}
			newsList.get(mNewsListPos).setCommentNum(num);
		}

		if (mListView != null) {
			// Only the on-screen row is redrawn: e.g. pos 5 with first visible position 3 rebinds
			// child 2 in place through the ListView's own adapter, using the full position that
			// includes the header.
			int firstP = mListView.getFirstVisiblePosition();// 第一个可见索引
			// Rows above the first visible position are not on screen and are skipped; they show
			// the new count when they are next bound.
			if (pos - firstP >= 0) {
				View view = mListView.getChildAt(pos - firstP);
				mListView.getAdapter().getView(pos, view, mListView);
			}
		}
	}

	/**
	 * 数据是否为空
	 * 
	 * @return
	 */
	public boolean getDataIsNull() {
		// Empty means a null or zero-size list.
		if (newsList == null || newsList.size() <= 0) {
			return true;
		}
		return false;
	}

	public void clear() {
		newsList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void setData(List<NewsEntity> data, boolean isRefresh) {
		// A refresh replaces the contents; otherwise data is appended for the next page. The
		// change is notified even for null data.
		if (isRefresh) {
			newsList.clear();
			this.notifyDataSetChanged();
		}
		if (data != null) {
			newsList.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public List<NewsEntity> getData() {
		return newsList;
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		// Returns null on an empty list; on a non-empty list an out-of-range position still makes
		// the list get throw.
		if (newsList == null || newsList.size() == 0) {
			return null;
		}
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ht_news_list_item, null);
			mHolder = new ViewHolder();
			mHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			mHolder.item_title_h = (SearchSpanTextView) convertView.findViewById(R.id.item_title_h);
			mHolder.item_title_v = (SearchSpanTextView) convertView.findViewById(R.id.item_title_v);
			mHolder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			mHolder.item_source_h = (TextView) convertView.findViewById(R.id.item_source_h);
			mHolder.item_source_v = (TextView) convertView.findViewById(R.id.item_source_v);
			mHolder.right_relat = (RelativeLayout) convertView.findViewById(R.id.play_relat);
			mHolder.right_image = (ImageView) convertView.findViewById(R.id.right_image);
			mHolder.largerView = convertView.findViewById(R.id.news_larger_type_view);
			mHolder.ivLarger = (ImageView) convertView.findViewById(R.id.iv_item_news_larger);
			mHolder.tvLargerNum = (TextView) convertView.findViewById(R.id.iv_item_news_larger_num);
			mHolder.newsTypeH = (TextView) convertView.findViewById(R.id.tv_item_news_type_h);
			mHolder.newsTypeV = (TextView) convertView.findViewById(R.id.tv_item_news_type_v);
			mHolder.ic_video = (ImageView) convertView.findViewById(R.id.ic_video);
			mHolder.ic_video1 = (ImageView) convertView.findViewById(R.id.ic_video1);
			mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) convertView.findViewById(R.id.item_image_2);
			// The holder rides on the view's tag, so recycled rows skip every findViewById lookup.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();

		}
		// Category 1 gives three images; category 0 gives the big layout when isLarger is 1 and
		// the right-image layout otherwise; any other category gives title only. Each branch
		// resets the visibility of the views that differ between layouts, because a recycled row
		// still holds whatever the previous item left.
		final NewsEntity news = getItem(position);
		//赋值开始
		if (news.getNewsCategoryId() == 1) {
		// 三图
			mHolder.largerView.setVisibility(View.GONE);
			mHolder.right_relat.setVisibility(View.GONE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
			mHolder.item_title_h.setVisibility(View.VISIBLE);
			mHolder.item_title_v.setVisibility(View.GONE);
			mHolder.newsTypeH.setVisibility(View.GONE);
			mHolder.newsTypeV.setVisibility(View.GONE);
			// With the default empty keyword the title is set as plain text; otherwise matches of
			// the keyword are coloured red.
			if (!StringUtils.isNullEmpty(searchText)) {
				mHolder.item_title_h.matcherSearchTitle(news.getTitle(), searchText, Color.parseColor("#fb4747"));
			} else {
				mHolder.item_title_h.setText(news.getTitle());
			}
			loadImage(news.getPicOne(), mHolder.item_image_0);
			loadImage(news.getPicTwo(), mHolder.item_image_1);
			loadImage(news.getPicThr(), mHolder.item_image_2);
			// 选中图片tag
			mHolder.ic_video1.setTag(position + news.getPicOne());
			String ic1_tag = null;
			ic1_tag = (String) mHolder.ic_video1.getTag();
			if (news.getIsVideo() == 1) {
				if (mHolder.ic_video1.getTag().equals(ic1_tag)) {
					mHolder.ic_video1.setVisibility(View.VISIBLE);
				}
			} else {
				mHolder.ic_video1.setVisibility(View.INVISIBLE);
			}
			mHolder.item_source_v.setVisibility(View.GONE);
			mHolder.item_source_h.setVisibility(View.VISIBLE);
			// The source line joins source, comment count with "评论" and publish time, separated by
			// two spaces, e.g. "source  12评论  time".
			mHolder.item_source_h.setText(news.getSource() + "" + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
		} else {
			if (news.getNewsCategoryId() == 0) {
				// Category 0 splits on isLarger: 1 selects the full-width picture, any other value
				// the right-hand thumbnail.
				if (news.getIsLarger() == 1) {
					// 大图
					mHolder.item_image_layout.setVisibility(View.GONE);
					mHolder.right_image.setVisibility(View.GONE);
					mHolder.right_relat.setVisibility(View.GONE);
					mHolder.item_title_v.setVisibility(View.GONE);
					mHolder.item_title_h.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullEmpty(searchText)) {
						mHolder.item_title_h.matcherSearchTitle(news.getTitle(), searchText, Color.parseColor("#fb4747"));
					} else {
						mHolder.item_title_h.setText(news.getTitle());
					}
					mHolder.newsTypeH.setVisibility(View.VISIBLE);
					mHolder.newsTypeV.setVisibility(View.GONE);
					mHolder.item_source_v.setVisibility(View.GONE);
					mHolder.item_source_h.setVisibility(View.VISIBLE);
					mHolder.item_source_h.setText(news.getSource() + "" + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());

					mHolder.largerView.setVisibility(View.VISIBLE);
					loadBigImage(news.getPicOne(), mHolder.ivLarger);
					// The picture count is shown with the "张" suffix, e.g. 8 becomes "8张".
					mHolder.tvLargerNum.setText(news.getPicsCount() + "张");

				} else {

					// 单图，图在右侧，标题在左侧
					mHolder.largerView.setVisibility(View.GONE);
					mHolder.item_image_layout.setVisibility(View.GONE);
					mHolder.item_title_h.setVisibility(View.GONE);
					mHolder.right_relat.setVisibility(View.VISIBLE);
					mHolder.right_image.setVisibility(View.VISIBLE);
					mHolder.item_title_v.setVisibility(View.VISIBLE);
					if (!StringUtils.isNullEmpty(searchText)) {
						mHolder.item_title_v.matcherSearchTitle(news.getTitle(), searchText, Color.parseColor("#fb4747"));
					} else {
						mHolder.item_title_v.setText(news.getTitle());
					}
					mHolder.newsTypeH.setVisibility(View.GONE);
					mHolder.newsTypeV.setVisibility(View.GONE);

					// The single right-hand image is loaded at the big dimensions, not the
					// thumbnail size.
					loadBigImage(news.getPicOne(), mHolder.right_image);

					// 选中图片tag
					mHolder.ic_video.setTag(position + news.getPicOne());
					String icv_tag = null;
					icv_tag = (String) mHolder.ic_video.getTag();
					if (news.getIsVideo() == 1) {
						if (mHolder.ic_video.getTag().equals(icv_tag)) {
							mHolder.ic_video.setVisibility(View.VISIBLE);
						}
					} else {
						mHolder.ic_video.setVisibility(View.INVISIBLE);
					}
					mHolder.item_source_h.setVisibility(View.GONE);
					mHolder.item_source_v.setVisibility(View.VISIBLE);
					mHolder.item_source_v.setText(news.getSource() + "" + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
				}

			} else {
				// 无图，仅显示标题和来源
				mHolder.largerView.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.GONE);
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.right_relat.setVisibility(View.GONE);
				mHolder.item_title_v.setVisibility(View.GONE);
				mHolder.item_title_h.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullEmpty(searchText)) {
					mHolder.item_title_h.matcherSearchTitle(news.getTitle(), searchText, Color.parseColor("#fb4747"));
				} else {
					mHolder.item_title_h.setText(news.getTitle());
				}
				mHolder.newsTypeH.setVisibility(View.GONE);
				mHolder.newsTypeV.setVisibility(View.GONE);
				mHolder.item_source_v.setVisibility(View.GONE);
				mHolder.item_source_h.setVisibility(View.VISIBLE);
				mHolder.item_source_h.setText(news.getSource() + "" + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
			}
		}

		return convertView;

	}

	/**
	 * 加载列表小图
	 * @param uri
	 * @param imageView
	 */
	private void loadImage(String uri, ImageView imageView) {
		// Thumbnails pass no placeholder drawable; loadBigImage below passes a default big-picture
		// drawable as its extra argument.
		ImageLoaderFactory.getLoader().loadImageWithBigPic(activity, uri, imageView, smallW, smallH);
	}

	private void loadBigImage(String uri, ImageView imageView) {
		ImageLoaderFactory.getLoader().loadImageWithBigPic(activity, uri, imageView, bigW, bigH, R.drawable.default_news_list_big_pic);
	}

	/**
	 * Caches the child views of one row; the layout branches in getView share them and switch them
	 * between VISIBLE and GONE.
	 */
	static class ViewHolder {
		LinearLayout item_layout;
		LinearLayout item_image_layout;
		SearchSpanTextView item_title_h, item_title_v;
		TextView item_source_h, item_source_v, newsTypeH, newsTypeV, tvLargerNum;
		ImageView item_image_0, item_image_1, item_image_2, right_image, ic_video, ic_video1, ivLarger;
		RelativeLayout right_relat;
		View largerView;
	}

}
