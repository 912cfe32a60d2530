/*
 * Binds message-center beans to rows showing an avatar, user name, time, content, an optional news
 * image and a news title. Both images are loaded through the app's own ImageLoader with
 * placeholder drawables. The content first goes through convertTag, which turns a marker into an
 * HTML img tag. Html.fromHtml then renders it, asking emojiGetter for a drawable sized to the text
 * height.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.MsgCenterBean;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater = null;
	/**
	 * Owned by the adapter: refreshData copies items in with addAll and never keeps the caller's
	 * list.
	 */
	List<MsgCenterBean> listData = new ArrayList<MsgCenterBean>();
	DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MessagesAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();

	}

	/**
	 * notifyDataSetChanged runs when the list is cleared on refresh and when a non-empty list is
	 * appended.
	 */
	public void refreshData(List<MsgCenterBean> mListData, boolean isRefresh) {
		if (isRefresh) {
			this.listData.clear();
			this.notifyDataSetChanged();
		}
		if (mListData != null && mListData.size() > 0) {
			this.listData.addAll(mListData);
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		// The size check is true for any list, so this clears and notifies whenever the list is
		// non-null.
		if (this.listData != null && this.listData.size() >= 0) {
			this.listData.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public MsgCenterBean getItem(int position) {
		// Returns null only when the list is empty; otherwise the position must be in range.
		return (listData == null || listData.size() == 0) ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_item_message_center_list, null);
			mHolder = new ViewHolder();
			mHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.item_msg_center_avatar);
			mHolder.tvUserName = (TextView) convertView.findViewById(R.id.item_msg_center_uname);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.item_msg_center_time);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.item_msg_center_content);
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_msg_center_newsImg);
			mHolder.tvNewsTitle = (TextView) convertView.findViewById(R.id.item_msg_center_newsTitle);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		MsgCenterBean mModle = getItem(position);
		String urlAvatar = mModle.getAvatarUrl();
		com.sd.yule.common.imageloader.ImageLoader.loadImageWithAnim(activity, urlAvatar, 100, mHolder.ivAvatar,
				R.drawable.default_avatar_night);
		mHolder.tvUserName.setText(mModle.getuName());
		mHolder.tvTime.setText(mModle.getTime());
		setEmojiText(mHolder.tvContent, mModle.getContent());
		String newImage = mModle.getNewsImgUrl();
		// A null or empty news image URL hides the image view. Otherwise the image is shown and
		// loaded at size 200 with the logo placeholder.
		if (StringUtils.isNullEmpty(newImage)) {
			mHolder.mImageView.setVisibility(View.GONE);
		} else {
			mHolder.mImageView.setVisibility(View.VISIBLE);
			com.sd.yule.common.imageloader.ImageLoader.loadImageWithAnim(activity, newImage, 200, mHolder.mImageView,
					R.drawable.default_logo_style_one);
		}

		mHolder.tvNewsTitle.setText(mModle.getNewsTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView tvUserName;
		TextView tvTime;
		TextView tvContent;
		CircleImageView ivAvatar;
		ImageView mImageView;
		TextView tvNewsTitle;
	}

	/**
	 * 根据表情名称字符串生成表情图片。
	 */
	public void setEmojiText(TextView textView, String text) {
		CharSequence spanned = Html.fromHtml(convertTag(text), emojiGetter, null);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(spanned);
	}

	/**
	 * replaceAll treats the marker as a regular expression. None of its characters is special, so
	 * each literal occurrence becomes an img tag. The text must be non-null.
	 */
	private static String convertTag(String text) {
		return text.replaceAll("%%i:1%%", "<img src=\"icon_msg_praise\"/>");
	}

	/**
	 * The source name is ignored, so every img tag gets the same drawable. Its height is the sp_14
	 * dimension and its width keeps the aspect ratio; a 40x20 drawable at height 42 gets width 84.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int fontH = UIUtils.getDimens(R.dimen.sp_14) * 1;
			Drawable emoji = activity.getResources().getDrawable(R.drawable.ic_praise_right_press);
			int height = fontH;
			int width = (int) ((float) emoji.getIntrinsicWidth() / emoji.getIntrinsicHeight() * fontH);

			// If scaling rounds the width to 0, the drawable's own intrinsic width is used
			// instead.
			if (width == 0) {
				width = emoji.getIntrinsicWidth();
			}

			emoji.setBounds(0, 0, width, height);
			return emoji;
		}
	};

}
