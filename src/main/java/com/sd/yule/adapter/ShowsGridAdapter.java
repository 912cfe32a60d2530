/*
 * Binds ShowsEntity items into grid cells, each image sized from the screen width, and opens
 * VarietyDetailActivity with the item's id, picture URL and title when a cell is tapped. Each
 * recycled cell keeps one click listener in a second, id-keyed tag, and getView points that
 * listener at the item it currently shows. The one-argument refresh swaps in a new list; the
 * two-argument form clears and/or appends to the list already held.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.ShowsEntity;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.widget.RoundImageView;
import com.sd.yule.ui.activity.detail.VarietyDetailActivity;

import java.util.ArrayList;

public class ShowsGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	private DisplayImageOptions options;
	private int picWidth;
	private int picHight;
	private ArrayList<ShowsEntity> showsList;
    private	Handler mHandler;

	public ShowsGridAdapter(Activity activity, ArrayList<ShowsEntity> showsList, Handler mHandler) {
		super();
		this.activity = activity;
		this.showsList = showsList;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
		// Two columns share the screen width minus 40 dp, and height is 1.34× width. E.g. a 1080
		// px screen at density 3: (1080 − 120) / 2 = 480 px wide, and 480 × 1.34 = 643.2 truncates
		// to 643 px high.
		picWidth = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(
				activity, 40)) / 2;
		picHight = (int) (picWidth * 1.34);
		this.mHandler = mHandler;
	}

	/**
	 * Replaces the held reference with the caller's list; null is ignored. Later two-argument
	 * refreshes then change that caller's list directly.
	 */
	public void refresh(ArrayList<ShowsEntity> list){
		if(list != null){
			showsList = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears and appends to the currently held list in place, so it needs a non-null list from the
	 * constructor or from the one-argument refresh.
	 */
	public void refresh(ArrayList<ShowsEntity> list, boolean isRefresh) {
		if (isRefresh) {
			showsList.clear();
			notifyDataSetChanged();
		}
		if (list != null) {
			showsList.addAll(list);
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return showsList == null ? 0 : showsList.size();
	}

	@Override
	public ShowsEntity getItem(int position) {
		if (showsList == null || showsList.size() == 0) {
			return null;
		}
		return showsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		OnClick listener;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sh_grid_item,null);
	    	mHolder = new ViewHolder();
	    	mHolder.item_layout = (LinearLayout)convertView.findViewById(R.id.item_layout);
			mHolder.item_title = (TextView)convertView.findViewById(R.id.item_txt);
			mHolder.item_image = (RoundImageView)convertView.findViewById(R.id.item_image);
			// The size is applied once, at inflation; recycled cells keep it.
			ToolForGe.changeH(mHolder.item_image,picHight);
	    	ToolForGe.changeW(mHolder.item_image,picWidth);
			mHolder.time_text = (TextView) convertView.findViewById(R.id.time_txt);
			listener = new OnClick();
			convertView.setOnClickListener(listener);
			convertView.setTag(mHolder);
			// The listener is kept under a key taken from the view's id, so the recycled branch
			// can fetch the same instance back instead of making a new one.
			convertView.setTag(convertView.getId(), listener);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			listener = (OnClick) convertView.getTag(convertView.getId());
		}

		ShowsEntity shows = getItem(position);
		mHolder.item_title.setText(shows.getTitle());
		mHolder.time_text.setText(shows.getTime());
		mHolder.item_image.setTag(shows.getPicUrl());
		imageLoader.displayImage(shows.getPicUrl(), mHolder.item_image,
				options);
		// The item is reset on every bind, so a tap opens the item now shown and not the one the
		// view first held.
		listener.setShows(shows);

		return convertView;
	}

	static class ViewHolder {
		LinearLayout item_layout;
		TextView item_title;
		TextView time_text;
		RoundImageView item_image;
	}

	/**
	 * Listener for one cell. It reads whatever entity getView last set, so the entity must be set
	 * before any click; getView sets it on every bind.
	 */
	class OnClick implements View.OnClickListener {
		ShowsEntity shows;

		public void setShows(ShowsEntity shows) {
			this.shows = shows;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The detail screen receives the extras "id", "url" and "title".
			bundle.putInt("id", shows.getId());
			bundle.putString("url", shows.getPicUrl());
			bundle.putString("title", shows.getTitle());
			Intent intent = new Intent(activity,VarietyDetailActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

}
