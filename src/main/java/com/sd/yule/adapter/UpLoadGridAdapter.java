/*
 * Feeds a grid of chosen images for upload plus one trailing add cell, reading the image paths
 * from the static list BitmapCompress.pathArray rather than from data of its own. Cells are sized
 * from the screen width at construction and can be resized later through setItemSize, which
 * rebuilds square layout params. Each image cell shows a delete icon whose OnClick listener sends
 * a Message with what 200 to the Handler, carrying the position in arg1 and the path in obj. Once
 * the list holds maxSize paths, the add cell's image is hidden.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sd.yule.R;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.utils.BitmapCompress;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.ToolForGe;

public class UpLoadGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private int selectedPosition = -1;
	private int mImageItemSize;

	/**
	 * 最多可添加的图片数量，达到后隐藏添加按钮
	 */
	private int maxSize = 9;
	private Handler mHandler;
	private int mItemSize;
	private AbsListView.LayoutParams mItemLayoutParams;

	public UpLoadGridAdapter(Context mContext, Handler mHandler, int maxSize) {
		inflater = LayoutInflater.from(mContext);
		this.context = mContext;
		this.mHandler = mHandler;
		this.maxSize = maxSize;
		// Spacing is converted from dp to px; with a 1080 px screen at density 3, horizontal
		// spacing is 36 px, the width is (1080 - 3 * 36) / 4 = 243 and the image size is 243 - 15
		// = 228.
		int verticalSpacing = DensityUtils.dp2px(context, 5);
		int horizontalSpacing = DensityUtils.dp2px(context, 12);
		// The width goes into a local variable, so the field mItemSize stays 0 until setItemSize
		// is called.
		int mItemSize = (ScreenUtils.getScreenWidth(context) - 3
				* horizontalSpacing) / 4;
		mImageItemSize = mItemSize - verticalSpacing;
		mItemLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);

	}

	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public UpLoadGridAdapter(Context mContext, Handler mHandler) {
		this(mContext, mHandler, 9);
	}

	public void setItemSize(int columnWidth) {
		// The same width as before means nothing to rebuild, so no refresh is triggered.
		if (mItemSize == columnWidth) {
			return;
		}
		this.mItemSize = columnWidth;
		int verticalSpacing = DensityUtils.dp2px(context, 5);
		mImageItemSize = mItemSize - verticalSpacing;

		mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell for the add slot: 3 paths give 4 cells, and a null or empty list gives
		// only the add cell.
		return BitmapCompress.pathArray != null &&
				BitmapCompress.pathArray.size() > 0 ?
				BitmapCompress.pathArray.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		OnClick mClickListener;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_ui_multi_item_published_grida, parent, false);
			holder = new ViewHolder();
			mClickListener = new OnClick();
			holder.image = (ImageView) convertView.findViewById(R.id.image_multi_item_published);
			holder.delImage = (ImageView) convertView.findViewById(R.id.image_multi_item_published_del);
			holder.delImage.setOnClickListener(mClickListener);
			convertView.setTag(holder);
			convertView.setTag(convertView.getId(), mClickListener);
		} else {
			holder = (ViewHolder) convertView.getTag();
			mClickListener = (OnClick) convertView.getTag(convertView.getId());
		}
		// The position equal to the path count is the add slot, e.g. position 3 when there are 3
		// paths.
		if (position == BitmapCompress.pathArray.size()) {
			// 最后一项是添加按钮
			holder.delImage.setVisibility(View.GONE);
			// With maxSize 9 and 9 paths, position 9 is the add slot and its image is hidden, so
			// no more images can be added from the grid.
			if (position == maxSize) {
				holder.image.setVisibility(View.GONE);
			} else {
				ImageLoader.loadImage(context, R.drawable.ic_addpic_normal,
						mImageItemSize,
						mImageItemSize, holder.image,
						R.drawable.default_error_imgbg);
				holder.image.setVisibility(View.VISIBLE);
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				// Layout params are replaced only when the height differs from mItemSize, so cells
				// that are already sized are left alone.
				if (lp.height != mItemSize) {
					convertView.setLayoutParams(mItemLayoutParams);
				}
			}
		} else {
			holder.delImage.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(context, BitmapCompress.pathArray.get(position),
					mImageItemSize,
					mImageItemSize, holder.image,
					R.drawable.default_error_imgbg);
			// Only image cells rebind the listener; the add slot hides its delete icon, so its
			// listener cannot be clicked there.
			mClickListener.setInfo(BitmapCompress.pathArray.get(position), position);
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView
					.getLayoutParams();
			if (lp.height != mItemSize) {
				convertView.setLayoutParams(mItemLayoutParams);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		ImageView delImage;
	}

	class OnClick implements View.OnClickListener {
		String path;
		int position;

		public void setInfo(String path, int pos) {
			this.path = path;
			this.position = pos;
		}

		@Override
		public void onClick(View view) {
			if (ToolForGe.isFastDoubleClick()) {
				return;
			} else {
				Message message = Message.obtain(mHandler, 200);
				message.arg1 = position;
				message.obj = path;
				message.sendToTarget();
			}
		}
	}

}
