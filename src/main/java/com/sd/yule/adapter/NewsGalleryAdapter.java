/*
 * Shows news images as swipeable pages, with an optional extra last page holding a grid of
 * recommended atlases. Each image page downloads its bytes through one shared KJHttp client. The
 * callbacks toggle a spinner and an error label, then hand the bytes to either an animated GIF
 * view or a pinch-zoom view, depending on the sniffed image type. Decoding downsamples to the
 * screen size, and taps and long presses are posted to the caller's Handler. Call setArrayData
 * before the pager asks for pages, because instantiateItem reads imageUrls directly.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sd.yule.R;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.photosgallery.GifRequest;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.widget.PinchImageView;
import com.sd.yule.ui.activity.detail.NewsGalleryActivity;

import java.io.IOException;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.DensityUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewsGalleryAdapter extends PagerAdapter {

	private Activity aty;
	private List<String> imageUrls;
	private Handler handler = null;
	/**
	 * When true, getCount adds one page after the images, and instantiateItem fills that page with
	 * the recommendation grid.
	 */
	private boolean isShowPics;
	/**
	 * Read only when the grid page is instantiated, so a later setRecommendedAtlasListData call
	 * shows up on the next rebuild of that page.
	 */
	List<NewsEntity> mRecommendedAtlasListData = null;

	/**
	 * One client serves every page's GifRequest, which lets cacelRequest stop all of them at once.
	 */
	private KJHttp kjh;

	public NewsGalleryAdapter(Activity aty, Handler mHandler, boolean mIsShowPics) {
		this.aty = aty;
		this.imageUrls = null;
		this.handler = mHandler;
		this.isShowPics = mIsShowPics;
		kjh = new KJHttp();
	}

	/**
	 * A null argument is ignored, so the previous list stays in place. notifyDataSetChanged makes
	 * the pager call getCount again.
	 */
	public void setArrayData(List<String> imageUrls) {
		if (imageUrls != null) {
			this.imageUrls = imageUrls;
			notifyDataSetChanged();
		}
	}

	public void setRecommendedAtlasListData(List<NewsEntity> listData) {
		mRecommendedAtlasListData = listData;
	}
	
	/**
	 * Cancels every request queued on the shared client, including those of pages still on screen.
	 */
	public void cacelRequest(){
		if(kjh != null) kjh.cancelAll();
	}

	@Override
	public int getCount() {
		// For example, 5 URLs give 6 pages with isShowPics (index 5 is the grid) and 5 pages
		// without it. A null list gives 0 pages either way.
		int count = 0;
		if (isShowPics) {
			count = imageUrls != null ? imageUrls.size() + 1 : 0;
		} else {
			count = imageUrls != null ? imageUrls.size() : 0;
		}
		return count;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		ViewHolder mHolder = null;
		LastViewHolder mLastHolder = null;
		View view = null;
		ReLoadOnClick reLoadOnClick = null;
		if (view == null) {// 还没有view，那么就创建一个
			// An index equal to the URL count can only be the extra grid page, since without
			// isShowPics indexes stay below the count.
			if (position == imageUrls.size()) {
				view = LayoutInflater.from(aty).inflate(R.layout.st_ui_item_news_gallery_gridview, null);
				mLastHolder = new LastViewHolder();
				mLastHolder.mGridView = (GridView) view.findViewById(R.id.item_news_gallery_grid);
				view.setTag(mLastHolder);// caching child object of getView method parent view
			} else {
				view = View.inflate(aty, R.layout.ht_ui_photos_gallery_item_pager, null);
				mHolder = new ViewHolder();
				mHolder.pinchView = (PinchImageView) view.findViewById(R.id.gallery_item_pinch_image);
				mHolder.gifView = (GifImageView) view.findViewById(R.id.gifimage);
				mHolder.ivProgressBar = (ImageView) view.findViewById(R.id.spinnerImageView);
				mHolder.errorView = (TextView) view.findViewById(R.id.tv_item_news_gallery_error);

				reLoadOnClick = new ReLoadOnClick();
				mHolder.errorView.setOnClickListener(reLoadOnClick);
				// 缓存mHolder到convertView
				view.setTag(mHolder);
				// Stores the reload listener as a keyed tag, using the error view's id, beside the
				// holder tag.
				view.setTag(mHolder.errorView.getId(), reLoadOnClick);
			}
		} else {
			if (position == imageUrls.size()) {
				mLastHolder = (LastViewHolder) view.getTag();
			} else {
				mHolder = (ViewHolder) view.getTag();
				reLoadOnClick = (ReLoadOnClick) view.getTag(mHolder.errorView.getId());
			}
		}

		if (isShowPics) {
			if (position == imageUrls.size()) {
				// A new grid adapter is built each time this page is instantiated, over whatever
				// list is current at that moment.
				RecommendAdapter starLiveGridAdapter = new RecommendAdapter(aty, mRecommendedAtlasListData);
				mLastHolder.mGridView.setAdapter(starLiveGridAdapter);
			} else {
				loadImage(mHolder, position);
				// Binds the listener to this holder and index, so tapping the error label retries
				// the same URL.
				reLoadOnClick.setContent(mHolder, position);
			}
		} else {
			loadImage(mHolder, position);
			reLoadOnClick.setContent(mHolder, position);
		}

		// The returned view is also the page key, which isViewFromObject matches by identity.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return view;
	}

	/**
	 * Called on the first bind and again from ReLoadOnClick. The anonymous callback captures the
	 * holder, so results land in the views of the page that asked for them.
	 */
	private void loadImage(ViewHolder mHolder, int position) {
		final ViewHolder finalMHolder = mHolder;
		GifRequest request = new GifRequest(imageUrls.get(position), new HttpCallBack() {
			@Override
			public void onPreStart() {
				super.onPreStart();
				finalMHolder.ivProgressBar.setVisibility(View.VISIBLE);
				// The spinner's background must be an AnimationDrawable, or this cast throws.
				AnimationDrawable animationDrawable = (AnimationDrawable) finalMHolder.ivProgressBar.getBackground();
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Logger.e("---NewsGalleryAdapter GifRequest onFailure errorNo == "+errorNo+",strMsg == "+strMsg);
				// The error label stays visible until a later success, or until a tap on it
				// triggers a reload.
				finalMHolder.errorView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(byte[] t) {
				finalMHolder.errorView.setVisibility(View.GONE);
				// The type comes from the downloaded bytes, not from the URL, so a GIF served
				// under any name still animates.
				if (ImageUtil.TYPE_GIF == ImageUtil.getType(t)) {
					displayGif(finalMHolder.gifView, t);
				} else {
					displayImage(finalMHolder.pinchView, t);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				finalMHolder.ivProgressBar.setVisibility(View.GONE);
			}
		});
		kjh.doRequest(request);
	}

	private void displayGif(GifImageView gifView, byte[] res) {
		gifView.setVisibility(View.VISIBLE);
		try {
			// If GifDrawable cannot parse the bytes, it throws IOException and the launcher icon
			// is shown instead.
			GifDrawable gifFromBytes = new GifDrawable(res);
			gifView.setImageDrawable(gifFromBytes);
		} catch (IOException e) {
			gifView.setImageBitmap(ImageUtil.readBitMap(aty, R.mipmap.ic_launcher));
		}
		gifView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Tap posts what 200 and long press posts what 201. The long-press listener
				// returns false, leaving that event unconsumed.
				Message message = Message.obtain(handler, 200);
				message.sendToTarget();
			}
		});

		gifView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Message message = Message.obtain(handler, 201);
				message.sendToTarget();
				return false;
			}
		});
	}

	private void displayImage(PinchImageView photoView, byte[] res) {
		photoView.setVisibility(View.VISIBLE);
		// A null result means the decode failed, even after the out-of-memory retries, and the
		// launcher icon is shown instead.
		Bitmap bitmap = byteArrayToBitmap(res);
		if (bitmap == null) {
			photoView.setImageBitmap(ImageUtil.readBitMap(aty, R.mipmap.ic_launcher));
		} else {
			photoView.setImageBitmap(bitmap);
		}

		photoView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message message = Message.obtain(handler, 200);
				message.sendToTarget();
			}
		});

		photoView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				Message message = Message.obtain(handler, 201);
				message.sendToTarget();
				return false;
			}
		});
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Backs the grid on the last page. Each cell shows a picture and title and opens that news
	 * item's gallery when tapped.
	 */
	private class RecommendAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		Activity activity;
		List<NewsEntity> tvItemList;
		DisplayImageOptions options;

		public RecommendAdapter(Activity activity, List<NewsEntity> tvList) {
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
		public NewsEntity getItem(int position) {
			// Returns null only for an empty list, where getCount is 0 and getView is not reached.
			return tvItemList != null && tvItemList.size() != 0 ? tvItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.st_ui_item_news_gallery_gridview_item, parent, false);
				mHolder = new ViewHolder();
				mHolder.ivPic = (ImageView) view.findViewById(R.id.iv_tv_video_pic);
				mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_title);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			final NewsEntity tvInfo = getItem(position);
			ImageLoader.loadImageWithAnim(activity, tvInfo.getPicOne(), 300, 200, mHolder.ivPic, R.drawable.default_recommend_atlas_pic);
			mHolder.tvTitle.setText(tvInfo.getTitle());

			view.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					toDetailView(tvInfo.getNewsId());
				}
			});
			return view;
		}

		private void toDetailView(int newsId) {
			// A tap that ToolForGe.isFastDoubleClick() flags is dropped, so rapid repeats do not
			// open the gallery twice.
			if (!ToolForGe.isFastDoubleClick()) {
				NewsGalleryActivity.toGallery(activity, newsId);
			}
		}

		class ViewHolder {
			ImageView ivPic;
			TextView tvTitle;
		}

	}

	/**
	 * Decodes in two passes: bounds first, then pixels at a power-of-two sample size aimed at the
	 * screen size. Any remaining excess is scaled off afterwards. For example, a 2000x1000 image
	 * on a 1080x1920 screen targets 1080x540, decodes with sample size 1, and is then scaled to
	 * 1080x540.
	 */
	private Bitmap byteArrayToBitmap(byte[] data) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		int mMaxWidth = DensityUtils.getScreenW(aty);
		int mMaxHeight = DensityUtils.getScreenH(aty);
		// Decode to get the dimensions
		option.inSampleSize = 1;
		option.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, and no pixel memory
		// is allocated.
		BitmapFactory.decodeByteArray(data, 0, data.length, option);

		// Perform an initial sampling pass that limits the size of the bitmap
		// to a maximum dimension of width/height or the desired width/height
		// given.
		final int actualWidth = option.outWidth;
		final int actualHeight = option.outHeight;
		// Then compute the dimensions we would ideally like to decode to.
		final int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight);
		final int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth);
		// Decode to the nearest power of two scaling factor.
		int sampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
		option.inSampleSize = sampleSize;
		option.inJustDecodeBounds = false;
		// RGB_565 uses 2 bytes per pixel instead of 4, at the cost of the alpha channel.
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		// On OutOfMemoryError, retry with a larger sample size
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
		} catch (OutOfMemoryError e) {
			Logger.e("GalleryPagerAdapter_byteArrayToBitmap--111--options.inSampleSize= " + option.inSampleSize + ",OutOfMemoryError e==" + e);
			try {
				// Starting from sample size 1, the first retry uses 2. The second retry uses 3
				// with the decoder's default config.
				option.inSampleSize += sampleSize;
				option.inJustDecodeBounds = false;
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
			} catch (OutOfMemoryError e1) {
				Logger.e("GalleryPagerAdapter_byteArrayToBitmap--222--options.inSampleSize= " + option.inSampleSize + ",OutOfMemoryError e1==" + e1);
				try {
					option.inSampleSize = sampleSize + 2;
					option.inJustDecodeBounds = false;
					option.inPreferredConfig = null;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
				} catch (OutOfMemoryError ex) {
					Logger.e("GalleryPagerAdapter_byteArrayToBitmap--333--options.inSampleSize= " + option.inSampleSize + ",OutOfMemoryError ex==" + ex);
					bitmap = null;
				}
			}
		}

		// If necessary, scale down to the maximal acceptable size.
		if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
			Bitmap bmp = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
			bitmap.recycle();
			bitmap = bmp;
		}
		return bitmap;
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 * 
	 * @param maxPrimary
	 *            Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect ratio with secondary dimension
	 * @param maxSecondary
	 *            Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary dimension
	 * @param actualPrimary
	 *            Actual size of the primary dimension
	 * @param actualSecondary
	 *            Actual size of the secondary dimension
	 */
	private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			return maxPrimary;
		}

		// Fits the primary side inside both limits while keeping the aspect ratio. For limits
		// 1920x1080 and an image of height 1000 and width 2000, the ratio is 2; 1920*2 exceeds
		// 1080, so the result is 1080/2 = 540.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * Returns the largest power-of-two divisor for use in downscaling a bitmap that will not result in the scaling past the desired dimensions.
	 * 
	 * @param actualWidth
	 *            Actual width of the bitmap
	 * @param actualHeight
	 *            Actual height of the bitmap
	 * @param desiredWidth
	 *            Desired width of the bitmap
	 * @param desiredHeight
	 *            Desired height of the bitmap
	 */
	static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
		// The smaller ratio is used, so neither side drops below its desired size. For 4000x3000
		// aimed at 1000x750, the ratio is 4, and n doubles 1, 2, 4, stopping before 8.
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

	/**
	 * Picks the smaller of the two rounded ratios. For a 3000-wide, 2000-tall image and a
	 * 1000x1000 request, the height ratio is 2 and the width ratio is 3, so the result is 2.
	 * Images within both limits get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) { // 原图的高宽
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// 如果原图的宽或高大于我们设定图片的宽高
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	/**
	 * One instance per image page, kept in the page's tag. setContent must run before any tap, or
	 * holder is still null.
	 */
	class ReLoadOnClick implements OnClickListener {
		int pos;
		ViewHolder holder;

		public void setContent(ViewHolder mHolder, int mPosition) {
			holder = mHolder;
			pos = mPosition;
		}

		@Override
		public void onClick(View v) {
			// Hides the error label first. The new request's onPreStart then brings the spinner
			// back.
			holder.errorView.setVisibility(View.GONE);
			loadImage(holder, pos);
		}
	}

	/**
	 * Both image views sit in the page layout. The success callback makes visible only the one
	 * that matches the downloaded bytes.
	 */
	static class ViewHolder {
		PinchImageView pinchView;
		GifImageView gifView;
		ImageView ivProgressBar;
		TextView errorView;
	}

	static class LastViewHolder {
		GridView mGridView;
		View currentView;
	}

}
