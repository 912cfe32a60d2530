/*
 * Feeds a grid of TV items: each cell shows a picture loaded through Universal Image Loader, a
 * title, an optional info label and an optional introduction line that may be colored in segments.
 * Both constructors attach a PauseOnScrollListener to the given GridView, so image loading pauses
 * while it scrolls or flings. Each cell view carries a ViewHolder and its own OnClick listener,
 * which getView rebinds to the current item on every call. A click becomes a Message with what 200
 * sent to the Handler given at construction, carrying the position in arg1 and the item's id,
 * picture URL, title and list type in a Bundle; with no Handler, clicks do nothing.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sd.yule.R;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.ColorPhrase;

import java.util.ArrayList;
import java.util.List;

public class TvGridAdapter1 extends BaseAdapter {
	List<TvItemEntity> tvItemList = new ArrayList<TvItemEntity>();
	LayoutInflater inflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
	Activity activity;
	DisplayImageOptions options;// UIL显示图片的配置
	private Handler mHandler;

	/**
	 * Leaves mHandler null, so cells built through this constructor ignore clicks; the list is
	 * kept as given, and when it is null getCount reports 0.
	 */
	public TvGridAdapter1(Activity mContext, List<TvItemEntity> list,
			GridView gridView) {					//看这里也还是给了一个初始值mHandler
		this.activity = mContext;
		this.tvItemList = list;
		this.mHandler = null;
		inflater = LayoutInflater.from(activity);
		
		options = ImageUtil.getListOptions();										//console图片显示选项设置
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,true, true));//console暂停滚动显示下载的图片的滑动监听器
	}
	
	public TvGridAdapter1(Activity mContext, List<TvItemEntity> list,
			GridView gridView, Handler mHandler) {
		this.activity = mContext;
		// A null list keeps the field's own empty ArrayList, so getCount returns 0 instead of
		// failing.
		if (list != null)
			this.tvItemList = list;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader,true, true));
	}
	
	@Override
	public int getCount() {
		return tvItemList == null ? 0 : tvItemList.size();//如果有物品展位图个数就是物品展位图的个数，否则就是0
	}

	@Override
	public TvItemEntity getItem(int position) {
		// Returns null for an empty list; otherwise it indexes directly, so position must be below
		// getCount().
		return tvItemList == null || tvItemList.size() == 0 ? null : tvItemList
				.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		OnClick onClick;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_grid_item1, null, false);
			mHolder = new ViewHolder();
			mHolder.ivPic = (ImageView) convertView.findViewById(R.id.item_iv_grid_pic);
			mHolder.tvInfo = (TextView) convertView.findViewById(R.id.item_tv_grid_info);
			mHolder.tvRow1 = (TextView) convertView.findViewById(R.id.item_tv_grid_1);
			mHolder.tvRow2 = (TextView) convertView.findViewById(R.id.item_tv_grid_2);
			onClick = new OnClick();
			convertView.setOnClickListener(onClick);
			convertView.setTag(mHolder);
			// The listener is kept as a keyed tag next to the holder, so a recycled cell hands
			// back the same listener object and only its data is replaced below.
			convertView.setTag(convertView.getId(), onClick);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			onClick = (OnClick) convertView.getTag(convertView.getId());
		}
		TvItemEntity tvInfo = getItem(position);
			
		// The default logo is set first so a recycled cell does not keep showing the previous
		// item's picture while the new one loads.
		mHolder.ivPic.setImageResource(R.drawable.default_logo_style_two);
		imageLoader.displayImage(tvInfo.getPicUrl(),mHolder.ivPic, options);
		mHolder.tvRow1.setText(tvInfo.getTitle());
		
		// INVISIBLE rather than GONE keeps the label's space, so cells without info keep the same
		// layout as cells with it.
		if (StringUtils.isNullEmpty(tvInfo.getTvInfo())) {
			mHolder.tvInfo.setVisibility(View.INVISIBLE);
		} else {
			mHolder.tvInfo.setVisibility(View.VISIBLE);
			mHolder.tvInfo.setText(tvInfo.getTvInfo());
		}
		
		if (StringUtils.isNullEmpty(tvInfo.getIntroduction())) {
			mHolder.tvRow2.setVisibility(View.INVISIBLE);
		} else {
			mHolder.tvRow2.setVisibility(View.VISIBLE);
			String strRow2=tvInfo.getIntroduction();
			// This exact placeholder text is shown as is in gray1_color and skips the colored
			// formatting.
			if(strRow2.equals("暂无评分")){
				mHolder.tvRow2.setText("暂无评分");
				mHolder.tvRow2.setTextColor(UIUtils.getColor(R.color.gray1_color));			
			}
			else{
				// Any other introduction goes through ColorPhrase with "[]" as the separator,
				// tv_item_des as the inner color and gray_color as the outer color.
				CharSequence chars = ColorPhrase.from(strRow2)
						.withSeparator("[]").innerColor(UIUtils.getColor(R.color.tv_item_des))
						.outerColor(UIUtils.getColor(R.color.gray_color)).format();
				 mHolder.tvRow2.setText(chars);
			}
		}
		// Rebinds the recycled listener to this position, so the cell reports the item it now
		// shows rather than the one it was built for.
		onClick.setInfo(position, tvInfo.getId(), tvInfo.getPicUrl(),
				tvInfo.getTitle(),tvInfo.getListType());
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPic;
		TextView tvRow1;
		TextView tvRow2;
		TextView tvInfo;
	}

	class OnClick implements View.OnClickListener {
		int position;
		int id;
		String url;
		String title;
		int listType;

		public void setInfo(int pos, int mId, String mUrl, String mTitle,int mListType) {
			this.position = pos;
			this.id = mId;
			this.url = mUrl;
			this.title = mTitle;
			this.listType=mListType;
		}

		@Override
		public void onClick(View view) {
			// A click that ToolForGe.isFastDoubleClick flags is dropped before any message is
			// built.
			if (ToolForGe.isFastDoubleClick()) {
				return;
			}
			if (mHandler == null) {
				return;
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putInt("tv_id", id);
				mBundle.putString("tv_url", url);
				mBundle.putString("tv_title", title);
				mBundle.putInt("tv_listType", this.listType);
				// Message.obtain takes a pooled message aimed at mHandler; the receiver reads the
				// position from arg1 and the details from the Bundle keys tv_id, tv_url, tv_title
				// and tv_listType.
				Message message = Message.obtain(mHandler, 200);
				message.arg1 = position;
				message.setData(mBundle);
				message.sendToTarget();
			}

		}
	}
}
