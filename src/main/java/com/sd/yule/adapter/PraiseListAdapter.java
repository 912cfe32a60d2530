/*
 * Fills a praise list with rows that each show an avatar, a name and a short introduction. The row
 * count is fixed, and every row binds the same avatar address, name and introduction text, so no
 * row depends on a bean. getView inflates a row once and keeps its three views in a ViewHolder
 * tag, so a recycled row only needs rebinding.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.widget.CircleImageView;

/**
 * 点赞列表适配器
 * 
 */
public class PraiseListAdapter extends BaseAdapter {
	LayoutInflater inflater = null;

	Activity activity;

	public PraiseListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// Always 18 rows, whatever data the adapter holds.
		return 18;
	}

	@Override
	public CommentBean getItem(int position) {
		// No bean is looked up, so getItem returns null for every position.
		CommentBean commentItem = null;

		return commentItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final ViewHolder mHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout parameters are not resolved
			// against the list.
			view = inflater.inflate(R.layout.st_ui_item_praise_list, null);
			mHolder = new ViewHolder();
			mHolder.userAvatar = (CircleImageView) view.findViewById(R.id.iv_item_praise_avatar);
			mHolder.userName = (TextView) view.findViewById(R.id.tv_item_praise_name);
			mHolder.userIntroduce = (TextView) view
					.findViewById(R.id.tv_item_praise_introduce);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}

		//头像
		String urlAvatar = "http://img4.imgtn.bdimg.com/it/u=915569077,2235715221&fm=23&gp=0.jpg";
		// Loads the fixed avatar address into the row's CircleImageView, with default_avatar given
		// as the fallback drawable.
		ImageLoader.loadImage(activity, urlAvatar, 200, mHolder.userAvatar,
				R.drawable.default_avatar);
		
		mHolder.userName.setText("昵称昵称昵称");
		mHolder.userIntroduce.setText("个人介绍个人签名个人签名");
		
		return view;
	}

	static class ViewHolder {
		CircleImageView userAvatar;
		TextView userName;
		TextView userIntroduce;//个人介绍
	}
}
