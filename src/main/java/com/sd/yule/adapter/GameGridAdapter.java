/*
 * Fills a grid of video cards, each with a cover image and platform, anchor, view-count and
 * description text. The cell count comes from the constructor and no data is held. Every cell
 * therefore shows the same fixed URL and strings, and getItem returns null for every position.
 * Images go through the shared universal image loader instance with the list options from
 * ImageUtil.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.ShowsEntity;
import com.sd.yule.common.utils.ImageUtil;

public class GameGridAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	DisplayImageOptions options;
	/**
	 * Number of cells reported by getCount; nothing compares it against any data.
	 */
	private int size;

	public GameGridAdapter(Activity activity, int size) {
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
	public ShowsEntity getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Views are looked up once per inflated cell and kept in the holder stored as the view's
		// tag, so recycled cells skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ht_game_grid_item, null);

			mHolder = new ViewHolder();
			mHolder.videoIv = (ImageView) convertView.findViewById(R.id.iv_game_video);
			mHolder.videoPlatform = (TextView) convertView.findViewById(R.id.tv_video_platform);
			mHolder.videoAnchor = (TextView) convertView.findViewById(R.id.tv_video_anchor);
			mHolder.videoNum = (TextView) convertView.findViewById(R.id.tv_video_num);
			mHolder.videoDescript = (TextView) convertView.findViewById(R.id.tv_video_descript);
			convertView.setTag(mHolder);
		} else
			mHolder = (ViewHolder) convertView.getTag();

		String url = "http://img5.imgtn.bdimg.com/it/u=80998548,3661127621&fm=21&gp=0.jpg";
		mHolder.videoIv.setTag(url);
		imageLoader.displayImage(url, mHolder.videoIv, options);
		mHolder.videoPlatform.setText("龙族");
		mHolder.videoAnchor.setText("若风");
		mHolder.videoNum.setText("14.8万");
		
		mHolder.videoDescript.setText("瞬间爆炸!若风草莓合璧双飞");

		return convertView;
	}

	static class ViewHolder {
		ImageView videoIv;
		TextView videoPlatform;
		TextView videoAnchor;
		TextView videoNum;
		TextView videoDescript;
	}
}
