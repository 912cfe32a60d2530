/*
 * Shows a grid of title and local image pairs, one cell per title. Each cell hides its rounded
 * picture and shows its circular view instead, filled from the resource id at the same index
 * through ImageUtil.readBitMap. Both arrays are indexed by position, so imgArray must be at least
 * as long as titleArray.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.RoundImageView;

public class FunAdapter extends BaseAdapter {
	private Context context;
	private int[] imgArray;
	private String[] titleArray;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public FunAdapter(Context context, int[] imgUrls, String[] titles) {
		this.context = context;
		this.imgArray = imgUrls;
		this.titleArray = titles;
		options = ImageUtil.getListOptions();
	}

	@Override
	public int getCount() {
		// The count follows the titles only; a null title array gives an empty grid.
		return titleArray == null ? 0 : titleArray.length;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.ht_game_top_grid_item, null);
			holderView.iv_pic = (RoundImageView) currentView.findViewById(R.id.iv_grid_pic);
			holderView.ivHotMaster = (CircleImageView) currentView.findViewById(R.id.iv_grid_circle);
			holderView.tv_title = (TextView) currentView.findViewById(R.id.tv_grid_title);
			
			// Visibility is set only when a cell is inflated, since every cell of this adapter
			// uses the circular view.
			holderView.iv_pic.setVisibility(View.GONE);
			holderView.ivHotMaster.setVisibility(View.VISIBLE);

			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		holderView.tv_title.setText(titleArray[position]);

		// ImageUtil.readBitMap runs on every bind, including when a recycled cell scrolls back
		// into view.
		holderView.ivHotMaster.setImageBitmap(ImageUtil.readBitMap(context, imgArray[position]));

		return currentView;
	}

	public class HolderView {
		private RoundImageView iv_pic;
		private CircleImageView ivHotMaster;
		private TextView tv_title;
	}

}
