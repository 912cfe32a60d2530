/*
 * Drives a four-cell tab strip in which the selected cell's title is coloured and underlined. Cell
 * 0 has only a title, while cells 1 to 3 load imgUrls[position - 1], so titles needs four entries
 * and imgUrls three. Callers move the highlight with refresh. After refresh, getView skips
 * re-binding the title and image on cells already bound to the same position, so only the colour
 * and underline change.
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
import com.sd.yule.common.widget.RoundImageView;

public class GameTopGridAdapter extends BaseAdapter {

	private Context context;
	private String[] titles;
	private String[] imgUrls;
	/**
	 * Position that gets the highlight; a value outside 0 to 3 leaves all four cells
	 * unhighlighted.
	 */
	private int selectedItem;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Stays true once refresh has run; getView then relies on each holder's boundPosition to
	 * decide whether the text and image need setting.
	 */
	private boolean isRefresh = false;
	private DisplayImageOptions options;

	public GameTopGridAdapter(Context context, int selectedItem, String[] imgUrls, String[] titles) {
		this.context = context;
		this.selectedItem = selectedItem;
		this.imgUrls = imgUrls;
		this.titles = titles;
		isRefresh = false;
		options = ImageUtil.getListOptions();
	}

	/**
	 * After this call getView only updates the selection highlight on rows that already hold their
	 * title and image; rows not yet bound to their position are bound first.
	 */
	public void refresh(int selectedItem) {
		this.selectedItem = selectedItem;
		isRefresh = true;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 4;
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
	public View getView(int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.ht_game_top_grid_item, null);
			holderView.iv_pic = (RoundImageView) currentView.findViewById(R.id.iv_grid_pic);
			holderView.tv_title = (TextView) currentView.findViewById(R.id.tv_grid_title);
			holderView.bottomLine = currentView.findViewById(R.id.v_bottom_line);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		// Titles and images are bound before the first refresh, and afterwards only for rows not yet bound to this position.
		if (!isRefresh || holderView.boundPosition != position) {
			holderView.boundPosition = position;
			holderView.tv_title.setText(titles[position]);
			// Position 0 gets no image, which is why the URLs are shifted by one: position 2 loads
			// imgUrls[1].
			if (position != 0) {
				imageLoader.displayImage(imgUrls[position - 1], holderView.iv_pic, options);
			}
		}

		// Both branches set the colour and line because cells are recycled. For example, after
		// refresh(2) cell 2 takes view_color with a visible line, and the others take gray with an
		// invisible line that still keeps its layout space.
		if (selectedItem == position) {
			holderView.tv_title.setTextColor(context.getResources().getColor(R.color.view_color));
			holderView.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holderView.tv_title.setTextColor(context.getResources().getColor(R.color.gray_color));
			holderView.bottomLine.setVisibility(View.INVISIBLE);
		}
		return currentView;
	}

	public class HolderView {
		private RoundImageView iv_pic;
		private TextView tv_title;
		private View bottomLine;
		/**
		 * -1 marks a holder that has never been bound, so its first bind after a refresh still
		 * sets the text and image.
		 */
		private int boundPosition = -1;
	}

}
