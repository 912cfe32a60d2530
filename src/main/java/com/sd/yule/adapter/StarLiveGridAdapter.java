/*
 * Binds TvItemEntity items into grid cells showing a picture and title, with a "Live" badge on
 * some positions. Tapping a cell opens TvDetailActivity with the item's id, picture URL and title.
 * A double-click check guards that launch.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.ui.activity.detail.TvDetailActivity;

import java.util.List;

public class StarLiveGridAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	List<TvItemEntity> tvItemList;
	DisplayImageOptions options;

	public StarLiveGridAdapter(Activity activity,
							   List<TvItemEntity> tvList, GridView gridView) {
		this.activity = activity;
		this.tvItemList = tvList;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
	}

	@Override
	public int getCount() {
		return tvItemList == null ? 0 : tvItemList.size();
	}

	@Override
	public TvItemEntity getItem(int position) {
		if (tvItemList == null || tvItemList.size() == 0) {
			return null;
		}
		return tvItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		final View view;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false lets the item root use its
			// layout parameters without being added to the grid twice.
			view = inflater.inflate(R.layout.ht_tv_video_grid_item, parent,false);
			mHolder = new ViewHolder();
			mHolder.ivPic = (ImageView) view.findViewById(R.id.iv_tv_video_pic);
			mHolder.tvRightTop = (TextView) view.findViewById(R.id.tv_right_top);
			mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title);
			mHolder.tvInfo = (TextView) view.findViewById(R.id.tv_item_info);
			mHolder.tvDetail = (TextView) view.findViewById(R.id.tv_item_detail);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The entity is final so the click listener created below can capture it.
		final TvItemEntity tvInfo = getItem(position);
		imageLoader.displayImage(tvInfo.getPicUrl(), mHolder.ivPic, options);
		mHolder.tvTitle.setText(tvInfo.getTitle());
		// The badge depends only on position: positions 1, 4, 7 and so on show "Live", and every
		// other cell hides it with INVISIBLE, keeping its space.
		if (position % 3 == 1) {
			// 显示 Live
			mHolder.tvRightTop.setVisibility(View.VISIBLE);
			mHolder.tvRightTop.setText("Live");
		} else {
			// 不显示 Live
			mHolder.tvRightTop.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on every bind, capturing this position's entity, so a
		// recycled cell never opens the item it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailView(tvInfo);
			}
		});

		return view;
	}

	private void toDetailView(TvItemEntity tvInfo) {
		// The activity starts only when isFastDoubleClick reports false, so a second rapid tap
		// does not launch it again.
		if (!ToolForGe.isFastDoubleClick()) {
			Intent intent = new Intent(activity, TvDetailActivity.class);
			intent.putExtra("id", tvInfo.getId());
			intent.putExtra("url", tvInfo.getPicUrl());
			intent.putExtra("title", tvInfo.getTitle());
			activity.startActivity(intent);
		}
	}

	static class ViewHolder {
		ImageView ivPic;
		TextView tvRightTop;
		TextView tvTitle;
		TextView tvInfo;
		TextView tvDetail;
	}

}
