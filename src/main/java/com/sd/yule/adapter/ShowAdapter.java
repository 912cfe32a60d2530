/*
 * Shows a fixed number of list rows, each bound to the same fixed image URL and the same fixed
 * title, time, venue and price text. The adapter holds no data model, so getItem returns null and
 * every item id is 0.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.widget.RoundImageView;

public class ShowAdapter extends BaseAdapter {
	
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Activity activity;
	/**
	 * Number of rows reported by getCount, fixed when the adapter is built.
	 */
	private int size;

	public ShowAdapter(Activity activity, int size) {
		this.activity = activity;
		this.size = size;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// The holder is stored as the tag so recycled rows reuse the looked-up views.
			convertView = inflater.inflate(R.layout.ht_show_list_item, null);
			mHolder = new ViewHolder();
			mHolder.show_pic = (RoundImageView) convertView.findViewById(R.id.iv_show_pic);
			mHolder.show_title = (TextView) convertView.findViewById(R.id.tv_show_title);
			mHolder.show_time = (TextView) convertView.findViewById(R.id.tv_show_time);
			mHolder.show_addr = (TextView) convertView.findViewById(R.id.tv_show_addr);
			mHolder.show_price = (TextView) convertView.findViewById(R.id.tv_show_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = "http://img5.imgtn.bdimg.com/it/u=820435514,3130541001&fm=15&gp=0.jpg";
		// The tag is set to the URL right before it is compared, so the image load runs on every
		// bind.
		mHolder.show_pic.setTag(imageUrl);
		if (mHolder.show_pic.getTag() != null
				&& mHolder.show_pic.getTag().equals(imageUrl)) {
			imageLoader.displayImage(imageUrl, mHolder.show_pic, options);
		}
		mHolder.show_title.setText("感恩20年 城外成之夜 爱的故事一位塔式2015中国巡回演唱会北京站");
		mHolder.show_time.setText("时间：曹保平");
		mHolder.show_addr.setText("场馆：工人体育场");
		mHolder.show_price.setText("499元");
		return convertView;
	}

	static class ViewHolder {
		RoundImageView show_pic;
		TextView show_title;
		TextView show_time;
		TextView show_addr;
		TextView show_price;
	}

}
