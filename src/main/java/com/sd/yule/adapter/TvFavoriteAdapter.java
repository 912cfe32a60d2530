/*
 * Lists favourite TV entries, each row showing a picture loaded through the app's ImageLoader and
 * three lines of text from a FavTvBean. The adapter owns its list: refreshData appends or replaces
 * rows and clear empties it, each followed by a redraw. getView reuses recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.FavTvBean;
import com.sd.yule.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视收藏列表适配器
 */
public class TvFavoriteAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter; refreshData copies rows in with addAll, so later changes to the
	 * caller's list do not show here.
	 */
	List<FavTvBean> commentsList = new ArrayList<FavTvBean>();
	LayoutInflater inflater = null;
	Activity activity;

	public TvFavoriteAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * isFresh drops the current rows first and notifies the view. Rows are appended, and the view
	 * notified, only for a non-null, non-empty list.
	 */
	public void refreshData(List<FavTvBean> commentsList, boolean isFresh) {
		if(isFresh){
			this.commentsList.clear();
			notifyDataSetChanged();
		}
		// A null or empty list adds nothing and skips the second redraw, so refreshData with an
		// empty list and isFresh true simply clears the rows.
		if (commentsList != null && commentsList.size() > 0) {
			this.commentsList.addAll(commentsList);
			notifyDataSetChanged();
		}
	}

	public void clear(){
		commentsList.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return commentsList == null ? 0 : commentsList.size();
	}

	@Override
	public FavTvBean getItem(int position) {
		// Null only for an empty list, when getCount is zero; a position outside a non-empty list
		// still throws from List.get.
		return commentsList == null || commentsList.size() == 0 ? null
				: commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.st_item_fav_tv_type, null);
			mHolder = new ViewHolder();
			mHolder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_item_fav_tv_pic);
			mHolder.tvRow1 = (TextView) convertView
					.findViewById(R.id.tv_item_fav_tv_row1);
			mHolder.tvRow2 = (TextView) convertView
					.findViewById(R.id.tv_item_fav_tv_row2);
			mHolder.tvRow3 = (TextView) convertView
					.findViewById(R.id.tv_item_fav_tv_row3);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		FavTvBean commentItem = getItem(position);
		String urlAvatar = commentItem.getPicUrl();
		// The fixed size arguments and the placeholder drawable are the same for every row; only
		// the picture URL comes from the bean.
		ImageLoader.loadImage(activity, urlAvatar, 154, 194, mHolder.ivPic,  R.drawable.default_logo_style_two);
		mHolder.tvRow1.setText(commentItem.getTxtRow1());
		mHolder.tvRow2.setText(commentItem.getTxtRow2());
		mHolder.tvRow3.setText(commentItem.getTxtRow3());
		return convertView;
	}



	static class ViewHolder {
		ImageView ivPic;
		TextView tvRow1;
		TextView tvRow2;
		TextView tvRow3;
	}
}
