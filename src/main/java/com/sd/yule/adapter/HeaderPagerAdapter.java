/*
 * Pages through a list of header image URLs, one inflated page per URL. A tap on a page's image
 * opens PhotoGalleryActivity at that page's index, passing every URL. Pages are created in
 * instantiateItem and removed in destroyItem, and mAdView tracks the page views currently
 * attached. The description texts are the same fixed strings on every page.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sd.yule.R;
import com.sd.yule.ui.activity.detail.PhotoGalleryActivity;

import java.util.ArrayList;

public class HeaderPagerAdapter extends PagerAdapter {
	private ArrayList<String> mAdList = new ArrayList<String>();
	/**
	 * Page views currently in the container: instantiateItem adds each new page here and
	 * destroyItem removes it.
	 */
	private ArrayList<View> mAdView = new ArrayList<View>();
	private Activity mContext;
	LayoutInflater inflater = null;
	private DisplayImageOptions mOptions;

	public HeaderPagerAdapter(Activity context, ArrayList<String> adList) {
		super();
		mContext = context;
		// The caller's list is kept by reference and getCount reads its size live, so a change to
		// the list needs notifyDataSetChanged on this adapter.
		mAdList = adList;
		inflater = LayoutInflater.from(context);
		// Scales images exactly to the view, clears the view before each load, keeps a disk cache,
		// decodes as RGB_565 (two bytes per pixel, half of ARGB_8888) and applies EXIF
		// orientation.
		mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return mAdList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are their own keys, since instantiateItem returns the inflated view itself.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = null;
		ViewHolder mHolder;
		// A fresh page and holder are built on each call; ViewPager passes no view here for reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.ht_home_list_header, null);
			mHolder = new ViewHolder();
			mHolder._ivHeader = (ImageView) view.findViewById(R.id.normal_image_header);
			mHolder._tvHeaderDescript1 = (TextView) view.findViewById(R.id.home_header_descript1);
			mHolder._tvHeaderDescript2 = (TextView) view.findViewById(R.id.home_header_descript2);
			mHolder._tvHeaderDescript3 = (TextView) view.findViewById(R.id.home_header_descript3);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		String imageUrl = mAdList.get(position);
		mHolder._ivHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The final position parameter is captured, so each page opens the gallery at its
				// own index. toArray(new String[1]) returns an array sized to the list: three URLs
				// give a three-element array.
				PhotoGalleryActivity.toGallery(mContext, position, mAdList.toArray(new String[1]));
			}
		});

		mHolder._tvHeaderDescript1.setText("2015时髦秋冬12大潮流趋势");
		mHolder._tvHeaderDescript2.setText("2015年1030日");
		mHolder._tvHeaderDescript3.setText("时尚芭莎");
		ImageLoader.getInstance().displayImage(imageUrl, mHolder._ivHeader, mOptions);
		mAdView.add(view);

		// The page must be added before it is returned, since ViewPager matches the returned
		// object against its children through isViewFromObject.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added, both from the container and from mAdView.
		container.removeView((View) object);
		mAdView.remove(object);
	}

	static class ViewHolder {
		ImageView _ivHeader;
		TextView _tvHeaderDescript1;
		TextView _tvHeaderDescript2;
		TextView _tvHeaderDescript3;
	}

}
