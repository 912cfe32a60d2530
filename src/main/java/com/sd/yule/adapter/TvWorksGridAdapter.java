/*
 * Feeds a grid of works: each cell shows a picture loaded through Universal Image Loader and three
 * text rows taken from a TvWorkEntity. Both constructors attach a PauseOnScrollListener to the
 * given GridView, so image loading pauses during scrolls and flings. Each cell keeps a ViewHolder
 * and its own OnClick listener, rebound in getView to the item it shows. A click sends a Message
 * with what 200 to the Handler, carrying the position in arg1 and the picture URL and title in a
 * Bundle; the three-argument constructor leaves the Handler null, so its cells ignore clicks.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sd.yule.R;
import com.sd.yule.bean.TvWorkEntity;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ToolForGe;

import java.util.List;

public class TvWorksGridAdapter extends BaseAdapter {
	List<TvWorkEntity> tvItemList;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	DisplayImageOptions options;
	private Handler mHandler;

	public TvWorksGridAdapter(Activity mContext, List<TvWorkEntity> list,
			GridView gridView) {
		this.activity = mContext;
		this.tvItemList = list;
		this.mHandler = null;
		inflater = LayoutInflater.from(activity);

		options = ImageUtil.getListOptions();
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));
	}

	public TvWorksGridAdapter(Activity mContext, List<TvWorkEntity> list,
			GridView gridView, Handler mHandler) {
		this.activity = mContext;
		// The list is kept as given; with null, getCount returns 0 and the grid stays empty.
		this.tvItemList = list;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, true));
	}

	@Override
	public int getCount() {
		return tvItemList == null ? 0 : tvItemList.size();
	}

	@Override
	public TvWorkEntity getItem(int position) {
		// Returns null for an empty list; otherwise it indexes directly, so position must be below
		// getCount().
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
			convertView = inflater.inflate(
					R.layout.st_ui_item_works_grid_item, null, false);
			mHolder = new ViewHolder();
			mHolder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_item_works_gird_item_pic);
			mHolder.tvRow1 = (TextView) convertView
					.findViewById(R.id.tv_item_works_gird_item_1);
			mHolder.tvRow2 = (TextView) convertView
					.findViewById(R.id.tv_item_works_gird_item_2);
			mHolder.tvRow3 = (TextView) convertView
					.findViewById(R.id.tv_item_works_gird_item_3);
			onClick = new OnClick();
			convertView.setOnClickListener(onClick);
			convertView.setTag(mHolder);
			// Stored as a keyed tag beside the holder, so a recycled cell hands back the same
			// listener for rebinding.
			convertView.setTag(convertView.getId(), onClick);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			onClick = (OnClick) convertView.getTag(convertView.getId());
		}
		
		TvWorkEntity tvInfo = getItem(position);

		imageLoader.displayImage(tvInfo.getPicUrl(), mHolder.ivPic, options);
		
		mHolder.tvRow1.setText(tvInfo.getTitle());
		// The second row puts a fixed label and two spaces before getSecondInfo; a null value
		// shows as the text null after the label.
		mHolder.tvRow2.setText("饰  " + tvInfo.getSecondInfo());
		mHolder.tvRow3.setText(tvInfo.getThirdInfo());				

		// Rebinding here keeps the click tied to the position and data this cell now shows.
		onClick.setInfo(position, tvInfo.getPicUrl(), tvInfo.getTitle());

		return convertView;
	}

	static class ViewHolder {
		ImageView ivPic;
		TextView tvRow1;
		TextView tvRow2;
		TextView tvRow3;
	}

	class OnClick implements View.OnClickListener {
		int position;
		String url;
		String title;

		public void setInfo(int pos, String mUrl, String mTitle) {
			this.position = pos;
			this.url = mUrl;
			this.title = mTitle;
		}

		@Override
		public void onClick(View view) {
			if (ToolForGe.isFastDoubleClick()) {
				return;
			}
			if (mHandler == null) {
				return;
			} else {
				Bundle mBundle = new Bundle();
				// The receiver reads b_url and b_title here, unlike the tv_ keys of the TV grid
				// adapters, and no id is sent.
				mBundle.putString("b_url", url);
				mBundle.putString("b_title", title);
				Message message = Message.obtain(mHandler, 200);
				message.arg1 = position;
				message.setData(mBundle);
				message.sendToTarget();
			}
		}
	}
}
