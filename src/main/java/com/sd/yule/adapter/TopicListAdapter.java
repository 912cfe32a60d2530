/*
 * Backs a topic feed whose length is a running counter rather than a data list: the constructor
 * sets the starting count and refreshData adds to it. Each row reuses a ViewHolder kept in the
 * view tag. getView fills only the row's MultiImageViewLayout, using one of the image-URL lists in
 * aaa, picked by row position modulo 10. Tapping an image opens PhotoGalleryActivity at the tapped
 * index with that row's URL list.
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
import com.sd.yule.bean.Image;
import com.sd.yule.common.ninegrid.MultiImageViewLayout;
import com.sd.yule.common.ninegrid.NineGridlayout;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.support.db.Constants;
import com.sd.yule.ui.activity.detail.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表页适配器
 */
public class TopicListAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Row count returned by getCount; each refreshData call adds to it and nothing resets it.
	 */
	private int size;
	int minWidth;
	int minHeight;
	int maxWidth;
	int maxHeight;
	/**
	 * Lists of image URLs from Constants; getView reads index position % 10, so this needs an
	 * entry for every index that can reach, which means ten entries once size is at least ten.
	 */
	List<List<String>> aaa;

	public TopicListAdapter(Activity activity, int size) {
		this.activity = activity;
		this.size = size;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
		// Pixel bounds converted from dp: minHeight equals minWidth, and maxWidth is the screen
		// width less 30 dp.
		minWidth = DensityUtils.dp2px(activity, 120.0F);
		minHeight = minWidth;
		maxWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 30.0F);
		maxHeight = DensityUtils.dp2px(activity, 300.0F);
		aaa = Constants.addNineGridLayoutData1();
	}

	/**
	 * Adds mSize to the row count and redraws; a count of 10 plus 10 gives 20 rows, which show aaa
	 * entries 0 to 9 twice. A negative mSize shrinks the list.
	 */
	public void refreshData(boolean isRefresh, int mSize) {
		size += mSize;
		notifyDataSetChanged();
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
		// A new row inflates the layout and looks up each child once; a recycled row reads those
		// views back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_ui_item_topic_list, null);
			mHolder = new ViewHolder();
			mHolder.ivPic = (CircleImageView) convertView.findViewById(R.id.iv_item_topic_list_avatar);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_topic_list_uname);
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_topic_list_date);
			mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_topic_list_title);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_topic_list_content);
			mHolder.nineGridlayout = (NineGridlayout) convertView.findViewById(R.id.ninegrid_layout_item_topic_list);
			mHolder.imageViewLayout = (MultiImageViewLayout) convertView.findViewById(R.id.item_topic_list_multiimage);
			mHolder.tvLocPos = (TextView) convertView.findViewById(R.id.tv_item_topic_loc_pos);
			mHolder.tvPraises = (TextView) convertView.findViewById(R.id.tv_item_topic_comments);
			mHolder.tvComments = (TextView) convertView.findViewById(R.id.tv_item_topic_praise);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		/** 加载自定义MultiImageViewLayout ***/
		loadMultiImageView(mHolder.imageViewLayout, position % 10);

		return convertView;
	}

	private void loadMultiImageView(MultiImageViewLayout imageViewLayout, int position) {
		// datalist is final so the click listener below can capture it; because each bind installs
		// a new listener, a tap opens the gallery with the URLs of the row's current binding.
		final List<String> datalist = aaa.get(position);
		// A null or empty entry hides the layout with GONE so the row collapses instead of leaving
		// a blank area; otherwise the new list and listener replace whatever a recycled row
		// showed.
		if (datalist != null && datalist.size() > 0) {
			imageViewLayout.setVisibility(View.VISIBLE);
			imageViewLayout.setList(datalist);
			imageViewLayout.setOnItemClickListener(new MultiImageViewLayout.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int PressImagePosition, float PressX, float PressY) {
					PhotoGalleryActivity.toGallery(activity, PressImagePosition, datalist);
				}

				@Override
				public void onItemLongClick(View view, int PressImagePosition, float PressX, float PressY) {

				}
			});
		} else {
			imageViewLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载NineGridLayout
	 * 
	 * @param nineGridlayout
	 * @param position
	 */
	private void loadNineGridLayout(NineGridlayout nineGridlayout, int position) {
		final List<Image> datalist = (List<Image>) Constants.addNineGridLayoutData().get(position);
		if (datalist != null && datalist.size() > 0) {
			nineGridlayout.setVisibility(View.VISIBLE);
			if (datalist.size() == 1) {
				onlyOnePic(datalist, nineGridlayout);
			}
			NineGridLayoutAdapter nineAdapter = new NineGridLayoutAdapter(activity, datalist);
			nineGridlayout.setAdapter(nineAdapter);
			nineGridlayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {

				@Override
				public void onItemClick(View view, int position) {
					List<String> imageUrlList = new ArrayList<String>();
					for (int i = 0; i < datalist.size(); i++) {
						imageUrlList.add(datalist.get(i).getUrl());
					}
					PhotoGalleryActivity.toGallery(activity, position, imageUrlList);
				}
			});
		} else {
			nineGridlayout.setVisibility(View.GONE);
		}
	}

	private void onlyOnePic(List<Image> datalist, NineGridlayout nineGridLayout) {
		int imageWidth = datalist.get(0).getWidth();
		int imageHeight = datalist.get(0).getHeight();
		if (imageWidth < imageHeight) {// 竖向
			if (imageWidth < minWidth) {
				imageHeight = (int) (minWidth * imageHeight / imageWidth);
				imageWidth = minWidth;
			}
			if (imageWidth > maxWidth) {
				imageHeight = (int) (maxWidth * imageHeight / imageWidth);
				imageWidth = maxWidth;
			}
			if (imageHeight > maxHeight) {
				imageHeight = maxHeight;
			}
		} else {// 横向
			if (imageHeight < minHeight) {
				imageWidth = (int) (minHeight * imageWidth / imageHeight);
				imageHeight = minHeight;
			}
			if (imageHeight > maxHeight) {
				imageWidth = (int) (maxHeight * imageWidth / imageHeight);
				imageHeight = maxHeight;
			}
			if (imageWidth > maxWidth) {
				imageWidth = maxWidth;
			}
		}
		Logger.e(imageWidth + "__________Adapter___________" + imageHeight);
		nineGridLayout.setDefaultWidth(imageWidth);
		nineGridLayout.setDefaultHeight(imageHeight);
	}

	static class ViewHolder {
		CircleImageView ivPic;
		TextView tvName;
		TextView tvDate;
		TextView tvTitle;
		TextView tvContent;

		NineGridlayout nineGridlayout;
		MultiImageViewLayout imageViewLayout;

		TextView tvLocPos; // 位置描述
		TextView tvPraises; // 点赞
		TextView tvComments; // 评论
	}
}
