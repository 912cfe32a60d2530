/*
 * Shows comment entities as title and content rows, recycling each row's text views through a
 * ViewHolder tag. The list is held by reference as passed in. A null list gives zero rows and a
 * null getItem result.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.CommentTextEntity;

import java.util.ArrayList;

/********************************************
* 功能说明: 评论来源详情
********************************************/
public class CommentDetailTopItemAdapter extends BaseAdapter{

	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
	}

	LayoutInflater inflater = null;
	ArrayList<CommentTextEntity> commentTextEntities = new ArrayList<CommentTextEntity>();
	Activity activity;
	public CommentDetailTopItemAdapter(Activity activity, ArrayList<CommentTextEntity> commentTextEntities) {
		this.activity = activity;
		// This replaces the empty list built at the field declaration, so a null argument leaves
		// the field null. That is why getCount and getItem test for null.
		this.commentTextEntities = commentTextEntities;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return commentTextEntities!=null?commentTextEntities.size():0;
	}

	@Override
	public Object getItem(int position) {
		return commentTextEntities!=null?commentTextEntities.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		ViewHolder mHolder;

		if (view == null) {
			view = inflater.inflate(R.layout.comment_detail_top_item_view, null);
			mHolder = new ViewHolder();
			mHolder.tv_title = (TextView) view.findViewById(R.id.comment_detail_top_item_title);
			mHolder.tv_content = (TextView) view.findViewById(R.id.comment_detail_top_item_content);
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}

		// The list is read without a null check. The list view only asks for positions below
		// getCount, which is zero when the list is null.
		CommentTextEntity commentTextEntity=commentTextEntities.get(position);
		mHolder.tv_title.setText(commentTextEntity.getTitle());
		mHolder.tv_content.setText(commentTextEntity.getContent());

		return view;
	}

}
