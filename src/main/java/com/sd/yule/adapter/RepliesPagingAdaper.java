/*
 * Backs a paged list of comments and replies, whose rows show avatar, name, like count, time and
 * content, and turns taps into Handler messages for the hosting screen. refreshData and addItem
 * fill the list. getView binds each CommentBean and arms three per-row listeners kept in view
 * tags, and each listener sends its own what code with position, list type and comment fields. A
 * like tap first requires a login, then sends the comment id, plays the +1 animation and repaints
 * the visible row through updateView without reloading data.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.ColorPhrase;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.activity.LoginDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class RepliesPagingAdaper extends BaseAdapter {
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	List<CommentBean> commentsList = new ArrayList<CommentBean>();
	Activity activity;
	/**
	 * Passed back as arg2 of the click and long-click messages, so the handler can tell which list
	 * a row came from.
	 */
	int listType = 0;

	DisplayImageOptions options;

	/**
	 * Used to offset like positions by the header row count and to reach visible child views in
	 * updateView.
	 */
	private ListView commentsListView;
	/**
	 * Receives every message this adapter sends; each one is built with Message.obtain against it.
	 */
	private Handler mHandler;

	public RepliesPagingAdaper(Activity activity, ListView commentsListView,Handler mHandler,int mListType) {
		this.activity = activity;
		this.mHandler = mHandler;
		this.commentsListView = commentsListView;
		listType = mListType;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
	}

	public void addItem(CommentBean commentItem) {
		// New comments go in at index 0, so they appear as the first row.
		commentsList.add(0, commentItem);
		notifyDataSetChanged();
	}
	
	/**
	 * 刷新数据，一般为最新数据
	 * 
	 * @param commentsList
	 */
	public void refreshData(List<CommentBean> commentsList, boolean isFresh) {
		// With isFresh the old rows are cleared first; otherwise the new rows are appended for
		// paging. A null or empty list still clears when isFresh, and the change is notified.
		if (isFresh) {
			this.commentsList.clear();
			notifyDataSetChanged();
		}
		if (commentsList != null && commentsList.size() > 0) {
			this.commentsList.addAll(commentsList);
			notifyDataSetChanged();
		}
	}
	
	
	public void removeItem(int pos) {
		// A negative position is ignored, while a position at or past the size throws from
		// List.remove.
		if (commentsList == null || pos < 0)
			return;
		commentsList.remove(pos);
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return commentsList == null ? 0 : commentsList.size();
	}

	@Override
	public CommentBean getItem(int position) {
		// An empty list yields null. A position outside 0..size-1 on a non-empty list throws from
		// List.get.
		if(commentsList==null ||commentsList.size()==0){
			return null;
		}
		return commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		final ViewHolder mHolder;
		final ViewOnClick viewOnClick;
		final ViewOnLongClick viewOnLongClick;
		final OnClick listener;

		if (convertView == null) {
			view = inflater.inflate(R.layout.st_item_hot_comments_list, null);
			mHolder = new ViewHolder();
			mHolder._userAvatar = (CircleImageView) view.findViewById(R.id.user_avatar);
			mHolder._userName = (TextView) view.findViewById(R.id.comment_release_uname);
			mHolder._userName.setTextColor(UIUtils.getColor(R.color.reply_inner_color));
			mHolder._clickedLayout = (RelativeLayout) view.findViewById(R.id.comment_like_layout);
			mHolder._mLikes = (TextView) view.findViewById(R.id.comment_likes);
			// The like count's original colours are captured once per inflated row, so getView can
			// restore them after updateView has painted the count red.
			mHolder._likesColors = mHolder._mLikes.getTextColors();
			mHolder._mIconLikes=(ImageView) view.findViewById(R.id.icon_like);
			mHolder.tvAddOne=(TextView) view.findViewById(R.id.tv_item_comments_praise_one);
			mHolder._releaseTime = (TextView) view.findViewById(R.id.comment_release_time);
			mHolder._releaseContent = (TextView) view.findViewById(R.id.comment_release_content);
			mHolder.dividerLine=view.findViewById(R.id.divider_line);
			
			viewOnClick=new ViewOnClick();
			viewOnLongClick=new ViewOnLongClick();
			listener=new OnClick();
			view.setOnClickListener(viewOnClick);
			view.setOnLongClickListener(viewOnLongClick);
			mHolder._clickedLayout.setOnClickListener(listener);
			view.setTag(mHolder);
			// Each listener is stored in a keyed tag, using the ID of the view it belongs to as
			// the key. A recycled row therefore gets back the same listener objects, and only
			// their fields are rebound below.
			view.setTag(mHolder._clickedLayout.getId(), listener);
			view.setTag(view.getId(), viewOnClick);
			view.setTag(mHolder._userName.getId(), viewOnLongClick);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
			// These keys must match the setTag keys above; otherwise the lookups return null and
			// the setContent and setPosition calls below throw.
			viewOnClick=(ViewOnClick) convertView.getTag(view.getId());
			viewOnLongClick = (ViewOnLongClick) convertView.getTag(mHolder._userName.getId());
			listener=(OnClick) convertView.getTag(mHolder._clickedLayout.getId());
		}
		
		// getView is only asked for positions below getCount, so the list is non-empty here and
		// getItem skips its empty-list branch.
		CommentBean commentItem = getItem(position);
		
		//用户头像
		String urlAvatar = commentItem.getUserAvatar();
		com.sd.yule.common.imageloader.ImageLoader.loadImageWithAnim(activity, urlAvatar, 200,mHolder._userAvatar, R.drawable.default_avatar_night);
		//姓名
		mHolder._userName.setText(commentItem.getName());
		//点赞数
		mHolder._mLikes.setText(""+commentItem.getLikes());
		// Resets any red set by updateView, since this row may have been recycled from a liked
		// comment.
		mHolder._mLikes.setTextColor(mHolder._likesColors);
		//是否点赞  
		if (commentItem.getIsClicked()==1) {
			// Already praised: the listener is armed with false, so a tap only shows a toast. The
			// position is passed as the list position (after the list's header rows, which only
			// the all-replies list has), which updateView then offsets by the first visible position.
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
			listener.setPosition(mHolder.tvAddOne,false,position+commentsListView.getHeaderViewsCount(),commentItem.getLikes(),commentItem.getCommentId());
		} else {
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_normal);
			listener.setPosition(mHolder.tvAddOne,true, position+commentsListView.getHeaderViewsCount(),commentItem.getLikes(),commentItem.getCommentId());
		}
		
		//给Item 设置点击事件
		viewOnClick.setContent(position, listType, commentItem.getName(), commentItem.getCommentId(),commentItem.getUserId());
		viewOnLongClick.setContent(position, listType, view, commentItem
				.getName(), commentItem.getReleaseContent(), commentItem
				.getCommentId(), commentItem.getUserId());
		
		//发布时间 
		mHolder._releaseTime.setText(commentItem.getReleaseTime());
		//发布内容：评论只显示评论内容，回复时附带被回复的内容
		if(commentItem.getReplyType()==1){
			// Status 1 wraps only the replied-to content in braces, shown in gray. Otherwise the
			// braces wrap the replied-to name and a colon: for example "ok  ||  {name:}  text"
			// paints "name:" in the inner colour and the other text in the outer colour.
			if(commentItem.getStatusTo()==1){
				CharSequence chars = ColorPhrase
						.from(commentItem.getReleaseContent() + "  ||  {"+commentItem.getReplyToCotent()+"}").withSeparator("{}")
						.innerColor(UIUtils.getColor(R.color.gray_color))
						.outerColor(UIUtils.getColor(R.color.reply_outer_color)).format();
				mHolder._releaseContent.setText(chars);
				
			}else{
				CharSequence chars = ColorPhrase
						.from(commentItem.getReleaseContent() + "  ||  {"+commentItem.getReplyToName()+":}  "+commentItem.getReplyToCotent()).withSeparator("{}")
						.innerColor(UIUtils.getColor(R.color.reply_inner_color))
						.outerColor(UIUtils.getColor(R.color.reply_outer_color)).format();
				mHolder._releaseContent.setText(chars);
			}

		}else{
			mHolder._releaseContent.setText(commentItem.getReleaseContent());
		}
		
		// The divider is hidden only under the last row, for example position 9 of 10.
		if (position == getCount() - 1) {
			mHolder.dividerLine.setVisibility(View.GONE);
		}else{
			mHolder.dividerLine.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	
	/**
	 * 点赞动画
	 * @param textView
	 */
	private void praiseAnim(final TextView textView) {
		// The text is made visible before the animation and hidden again in onAnimationEnd, so the
		// +1 shows only while it animates.
		textView.setVisibility(View.VISIBLE);
		Animation mPraiseAnim = AnimationUtils.loadAnimation(
				activity,
				R.anim.anim_praise_add_one);
		textView.startAnimation(mPraiseAnim);
		
		mPraiseAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 刷新点赞后的条目
	 * @param itemIndex
	 * @param likes
	 */
	private void updateView(int itemIndex,int likes) {
		// itemIndex is a list position that includes header rows, so subtracting the first visible
		// position gives the child index. For example, item 7 with first visible 4 gives child 3.
		// Rows above the screen give a negative index and are skipped, and rows below the screen
		// give a null child.
		int visiblePosition = commentsListView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0) {
			View view = commentsListView.getChildAt(itemIndex - visiblePosition);
			if (view != null) {
				ViewHolder mHolder = (ViewHolder) view.getTag();
				// Shows one more than the likes bound at getView time, because the bean itself is
				// not updated here.
				mHolder._mLikes.setText(""+(likes+1));
				mHolder._mLikes.setTextColor(UIUtils.getColor(R.color.red));
				mHolder._mIconLikes
						.setImageResource(R.drawable.ic_praise_clicked);
			}
		}
	}
	
	/**
	 * 设置可点击的富文本，点击的文字交给Handler处理
	 * @param textView
	 * @param richString
	 */
	private void setRichContent(TextView textView, final String richString) {
		// 获取需要添加监听事件文字
		ColorPhrase colorPhrase = ColorPhrase.from(richString);
		// 添加监听事件
		colorPhrase.setOnTextClickListener(new ColorPhrase.OnTextClickListener() {

			@Override
			public boolean textClicked(String color) {
				Logger.e("------------------"+color );
				// The clicked text segment is sent as obj of a message with what 200.
				Message message = Message.obtain(mHandler, 200);
				message.obj = color;
				message.sendToTarget();

				return true;
			}
		});
		CharSequence chars = colorPhrase.withSeparator("{}")
				.innerColor(UIUtils.getColor(R.color.reply_inner_color))
				.outerColor(UIUtils.getColor(R.color.reply_outer_color))
				.format();

		textView.setText(chars);

		// LinkMovementMethod lets the clickable spans in the text receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

	}
	
	
	static class ViewHolder {
		CircleImageView _userAvatar;
		TextView _userName;
		RelativeLayout _clickedLayout;
		TextView _mLikes;
		ColorStateList _likesColors;
		TextView tvAddOne;
		TextView _releaseTime;
		TextView _releaseContent;
		ImageView _mIconLikes;
		View dividerLine;
	}
	
	/**
	 * Holds the current row's fields, which are rebound on every getView. On a tap it sends what
	 * 203 with position and list type as args, and comment id, user id and name in a Bundle.
	 */
	class ViewOnClick implements View.OnClickListener {
		int pos;
		int userId;
		int listType;
		int commentId;
		String name;

		public void setContent(int mPos, int mListType, String mName,
				int mCommentId, int mUserId) {
			pos = mPos;
			listType = mListType;
			name = mName;
			commentId = mCommentId;
			userId=mUserId;
		}

		@Override
		public void onClick(View v) {
			Message message = Message.obtain(mHandler, 203);
			message.arg1 = pos;
			message.arg2 = listType;

			Bundle bundle = new Bundle();
			bundle.putInt("commentId", commentId);
			bundle.putInt("userId", userId);
			bundle.putString("name", name);
			message.setData(bundle);
			message.sendToTarget();
		}
	}
	
	/**
	 * Like ViewOnClick, but it sends what 204 with the row view as obj and adds the content to the
	 * Bundle. Returning true consumes the long press, so the row's click listener does not also
	 * fire.
	 */
	class ViewOnLongClick implements View.OnLongClickListener {
		int pos;
		int listType;
		int commentId;
		int userId;
		String name;
		String content;
		View curView;
		public void setContent(int mPos,int mListType,View mCurView, 
				String mName,String mContent, int mCommentId, int mUserId) {
			pos = mPos;
			listType=mListType;
			curView=mCurView;
			commentId = mCommentId;
			userId=mUserId;
			name=mName;
			content=mContent;
		}

		@Override
		public boolean onLongClick(View v) {
			Message message = Message.obtain(mHandler, 204);
			message.arg1 = pos;
			message.arg2 = listType;
			message.obj=curView;

			Bundle bundle = new Bundle();
			bundle.putInt("commentId", commentId);
			bundle.putInt("userId", userId);
			bundle.putString("name", name);
			bundle.putString("content", content);
			message.setData(bundle);
			message.sendToTarget();
			return true;
		}
	}
	
	/**赞点击监听事件*/
	class OnClick implements View.OnClickListener{
		TextView textView;
		/**
		 * True means a tap may still like. The first accepted tap calls setPosition with false, so
		 * later taps on the same bound row show the toast instead.
		 */
		boolean isClicked;
		int position;
		int likes;
		int commentId;
		
		public void setPosition(TextView tvAddone,boolean isClick, int pos, int mLikes,int mCommentId) {
			this.textView=tvAddone;
			this.isClicked = isClick;
			this.position = pos;
			this.likes = mLikes;
			commentId = mCommentId;
		}

		@Override
		public void onClick(View v) {
			// Without a login, only the login dialog activity is started; no message, animation or
			// count change happens.
			if(!SPUtils.isLogin(activity)){
				Intent intent = new Intent(activity,LoginDialogActivity.class);
				activity.startActivity(intent);
			}else{
				if (isClicked) {
					setPosition(textView,false,position, likes,commentId);
					// Sends what 202 with the comment id in arg1; the like is only recorded by
					// whatever handles this message.
					Message message = Message.obtain(mHandler, 202);
					message.arg1=commentId;
					message.sendToTarget();
					
					praiseAnim(textView);//点赞动画
					updateView(position, likes);
				} else {
					AppToast.showShortToast("已经点过赞了");
				}
			}
		}
	}
}
