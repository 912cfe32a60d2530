/*
 * Feeds a grid of TV items, showing each item's picture, title, an optional info label and an
 * optional plain introduction line. Pictures load through the loader from ImageLoaderFactory
 * instead of a Universal Image Loader instance held by the adapter. The list passed in is the one
 * the adapter reads and changes, so refreshData and getData act on the caller's list. Each cell
 * holds a ViewHolder and an OnClick listener that getView rebinds to the current item, and a click
 * sends a Message with what 200 to the Handler with the position in arg1 and the id, URL and title
 * in a Bundle.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;

import java.util.ArrayList;
import java.util.List;

public class TvHotGridAdapter extends BaseAdapter {
	List<TvItemEntity> tvItemList = new ArrayList<TvItemEntity>();
	LayoutInflater inflater = null;
	Activity activity;
	private Handler mHandler;

	public TvHotGridAdapter(Activity mContext, List<TvItemEntity> list,
			Handler mHandler) {
		this.activity = mContext;
		// Stores the reference, not a copy; a null list leaves the field's own empty ArrayList in
		// place.
		if (list != null)
			this.tvItemList = list;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * With refresh true the list is cleared before appending, e.g. 20 shown items plus a page of
	 * 10 gives 10 when refreshing and 30 when not; a null mListData with refresh true leaves the
	 * grid empty.
	 */
	public void refreshData(List<TvItemEntity> mListData, boolean refresh) {
		if (refresh) {
			tvItemList.clear();
		}

		if (mListData != null) {
			tvItemList.addAll(mListData);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made through it show in the grid only after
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
		return tvItemList == null || tvItemList.size() == 0 ? null : tvItemList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		OnClick onClick;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.st_grid_item1, null, false);
			mHolder = new ViewHolder();
			mHolder.ivPic = (ImageView) convertView.findViewById(R.id.item_iv_grid_pic);
			mHolder.tvInfo = (TextView) convertView.findViewById(R.id.item_tv_grid_info);
			mHolder.tvRow1 = (TextView) convertView.findViewById(R.id.item_tv_grid_1);
			mHolder.tvRow2 = (TextView) convertView.findViewById(R.id.item_tv_grid_2);
			onClick = new OnClick();
			convertView.setOnClickListener(onClick);
			convertView.setTag(mHolder);
			convertView.setTag(convertView.getId(), onClick);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			onClick = (OnClick) convertView.getTag(convertView.getId());
		}
		
		TvItemEntity tvInfo = getItem(position);

		ImageLoaderFactory
				.getLoader()
				.loadImageWithBigPic(activity, tvInfo.getPicUrl(),
						mHolder.ivPic, 404, 576, R.drawable.default_logo_style_two);
		mHolder.tvRow1.setText(tvInfo.getTitle());

		if (StringUtils.isNullEmpty(tvInfo.getTvInfo())) {
			mHolder.tvInfo.setVisibility(View.INVISIBLE);
		} else {
			mHolder.tvInfo.setVisibility(View.VISIBLE);
			mHolder.tvInfo.setText(tvInfo.getTvInfo());
		}
		
		if (StringUtils.isNullEmpty(tvInfo.getIntroduction())) {
			mHolder.tvRow2.setVisibility(View.INVISIBLE);
		} else {
			mHolder.tvRow2.setVisibility(View.VISIBLE);
			mHolder.tvRow2.setText(tvInfo.getIntroduction());
		}

		// Rebinds the recycled listener so the click reports this cell's position, id, URL and
		// title.
		onClick.setInfo(position, tvInfo.getId(), tvInfo.getPicUrl(),
				tvInfo.getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPic;
		TextView tvRow1;
		TextView tvRow2;
		TextView tvInfo;
	}

	class OnClick implements View.OnClickListener {
		int position;
		int id;
		String url;
		String title;

		public void setInfo(int pos, int mId, String mUrl, String mTitle) {
			this.position = pos;
			this.id = mId;
			this.url = mUrl;
			this.title = mTitle;
		}

		@Override
		public void onClick(View view) {
			if (ToolForGe.isFastDoubleClick()) {
				return;
			}
			// Without a Handler the click is ignored; otherwise the receiver reads tv_id, tv_url
			// and tv_title from the Bundle and the position from arg1.
			if (mHandler == null) {
				return;
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putInt("tv_id", id);
				mBundle.putString("tv_url", url);
				mBundle.putString("tv_title", title);
				Message message = Message.obtain(mHandler, 200);
				message.arg1 = position;
				message.setData(mBundle);
				message.sendToTarget();
			}

		}
	}
}
