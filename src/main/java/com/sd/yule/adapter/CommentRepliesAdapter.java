/*
 * Builds reply rows for LinearLayoutBaseAdapter. Each row shows the replier's title and text in
 * two colours via ColorPhrase. The last row shows a divider and, when there are at least three
 * replies, a see-all link.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.CommentTextEntity;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.ColorPhrase;

import java.util.List;

public class CommentRepliesAdapter extends LinearLayoutBaseAdapter{
	/**
	 * This field is private and never assigned after being set to null. As a result, every getView
	 * call takes the inflate branch.
	 */
	private View convertView = null;
	public CommentRepliesAdapter(Context context, List<? extends Object> list) {
		super(context, list);
	}

	@Override
	public View getView(int position) {
		View view = convertView;
		ViewHolder mHolder;
		if(view==null){
			mHolder = new ViewHolder();
			view = getLayoutInflater().inflate(R.layout.st_ui_item_comment_replies, null);
			mHolder.divider = view.findViewById(R.id.item_sigle_tv_bottom_divider);
			mHolder.tvContent = (TextView) view.findViewById(R.id.item_sigle_tv_reply_content);
			mHolder.tvSeeAll = (TextView) view.findViewById(R.id.item_sigle_tv_seeall);
			view.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) view.getTag();
		}

		/******************************************
		 * 显示内容
		 */
		CommentTextEntity commentTextEntity = (CommentTextEntity) getItem(position);
		// The title and colon are wrapped in the braces given to ColorPhrase as its separator
		// pair. They get the inner colour, and the reply text after them gets the outer colour.
		String sigleReplyContent ="{" + commentTextEntity.getTitle() + " :}  "+ commentTextEntity.getContent();
		CharSequence chars = ColorPhrase.from(sigleReplyContent)
				.withSeparator("{}")
				.innerColor(UIUtils.getColor(R.color.reply_inner_color)).outerColor(UIUtils.getColor(R.color.reply_outer_color))
				.format();
		mHolder.tvContent.setText(chars);
		/******************************************
		 * 查看全部
		 */
		if(position==(getCount()-1)){
			if(getCount()>=3){//显示查看全部
				mHolder.tvSeeAll.setVisibility(View.VISIBLE);
			}else{//不显示查看全部
				mHolder.tvSeeAll.setVisibility(View.GONE);
			}
			mHolder.divider.setVisibility(View.VISIBLE);
		}else{
			mHolder.divider.setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * 回复
	 */
	class ViewHolder{
		TextView tvContent,tvSeeAll;
		View divider;
	}
}
