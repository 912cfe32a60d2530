/*
 * Binds a list of TV items into grid cells, each showing a tagged picture, a title, optional extra
 * info and, for list type 0, an introduction. Tapping a cell posts message 200 to the supplied
 * Handler. That message carries the 1-based cell position in arg1 and the item's id, picture URL,
 * title and play URL in a Bundle. refreshData either replaces or appends the items behind the
 * grid.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

public class OperationGridAdapter extends BaseAdapter {

	/**
	 * When the constructor gets a non-null list, it keeps that very object, so refreshData's clear
	 * and addAll change the caller's list too.
	 */
	List<TvItemEntity> tvItemList = new ArrayList<>();
	LayoutInflater inflater = null;

	Activity activity;
	Handler mHandler;
	int listType;

	public OperationGridAdapter(Activity activity, List<TvItemEntity> tvList, Handler handler, int listType) {
		this.activity = activity;
		if (tvList != null) {
			this.tvItemList = tvList;
		}
		this.mHandler = handler;
		this.listType = listType;
		inflater = LayoutInflater.from(activity);
	}

	public void refreshData(List<TvItemEntity> mListData, boolean isRefresh) {
		// With isRefresh true the items are replaced; otherwise the new items are appended.
		// A refresh notifies the view even when mListData is null.
		if (isRefresh) {
			tvItemList.clear();
			notifyDataSetChanged();
		}
		if (mListData != null) {
			tvItemList.addAll(mListData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live backing list, not a copy, so changes made through it skip
	 * notifyDataSetChanged.
	 */
	public List<TvItemEntity> getData() {
		return tvItemList;
	}

	@Override
	public int getCount() {
		return tvItemList == null ? 0 : tvItemList.size();
	}

	@Override
	public TvItemEntity getItem(int position) {
		return tvItemList != null && tvItemList.size() != 0 ? tvItemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.st_ui_item_tv_operation_grid, parent, false);
			mHolder = new ViewHolder();
			mHolder.ivPic = (SimpleTagImageView) view.findViewById(R.id.iv_item_tv_operation_image);
			mHolder.tvInfo = (TextView) view.findViewById(R.id.tv_item_tv_operation_info);
			mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_tv_operation_title);
			mHolder.tvDetail = (TextView) view.findViewById(R.id.tv_item_tv_operation_detail);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		final TvItemEntity tvInfo = getItem(position);
		// Clears the tag text and background on every bind, so a recycled cell never shows a
		// previous item's tag.
		mHolder.ivPic.setTagText("");
		mHolder.ivPic.setTagBackgroundColor(UIUtils.getColor(R.color.transparent));
		ImageLoaderFactory.getLoader().loadImageWithBigPic(activity, tvInfo.getPicUrl(), mHolder.ivPic, 0, 0);
		mHolder.tvTitle.setText(tvInfo.getTitle());

		if (StringUtils.isNullEmpty(tvInfo.getTvInfo())) {
			mHolder.tvInfo.setVisibility(View.GONE);
		} else {
			mHolder.tvInfo.setVisibility(View.VISIBLE);
			mHolder.tvInfo.setText(tvInfo.getTvInfo());
		}

		// List type 0 shows the introduction. Any other type hides the detail line instead.
		if (listType == 0) {
			mHolder.tvDetail.setText(tvInfo.getIntroduction());
		} else {
			mHolder.tvDetail.setVisibility(View.GONE);
		}

		view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Passes position + 1, so the first cell arrives at the handler as arg1 = 1.
				toDetailView(position + 1, tvInfo.getId(), tvInfo.getPicUrl(), tvInfo.getTitle(), tvInfo.getPlayWebUrl());
			}
		});
		return view;
	}

	/**
	 * Fast repeated taps flagged by ToolForGe.isFastDoubleClick() post nothing. Otherwise the
	 * handler reads the item from the Bundle keys tv_id, tv_url, tv_title and tv_webUrl.
	 */
	private void toDetailView(int position, int id, String url, String title, String webUrl) {
		if (!ToolForGe.isFastDoubleClick()) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("tv_id", id);
			mBundle.putString("tv_url", url);
			mBundle.putString("tv_title", title);
			mBundle.putString("tv_webUrl", webUrl);
			Message message = Message.obtain(mHandler, 200);
			message.arg1 = position;
			message.setData(mBundle);
			message.sendToTarget();
		}
	}

	static class ViewHolder {
		SimpleTagImageView ivPic;
		TextView tvInfo;
		TextView tvTitle;
		TextView tvDetail;
	}

}
