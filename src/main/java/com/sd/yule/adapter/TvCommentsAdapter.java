/*
 * Shows TV comments in a ListViewForScrollView and turns row gestures into Handler messages for
 * the hosting screen. Each row view gets one PraiseClick and one ViewOnLongClick when it is
 * inflated. Both are kept in the view's keyed tags, and every getView points them at the current
 * comment through setPosition and setContent. A praise tap by a logged-in user sends message 202
 * with the comment id, plays the +1 animation and updates the visible row through updateView,
 * while a user who is not logged in is sent to LoginDialogActivity. A long press sends message 204
 * with the row position, the row view and the comment details.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.activity.LoginDialogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视评论列表适配器
 */
public class TvCommentsAdapter extends BaseAdapter {
	/**
	 * Starts empty and is replaced by the constructor's list when that is non-null, so refreshData
	 * then edits the caller's own list object.
	 */
	List<CommentBean> commentsList = new ArrayList<CommentBean>();
	LayoutInflater inflater = null;
	Activity activity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler mHandler;
	DisplayImageOptions options;
	/**
	 * Read by updateView to find the on-screen child view for a clicked row.
	 */
	private ListViewForScrollView commentsListView;

	public TvCommentsAdapter(Activity activity, List<CommentBean> commentsList,
			ListViewForScrollView commentsListView, Handler mHandler) {
		this.activity = activity;
		if(commentsList!=null){
			this.commentsList = commentsList;
		}
		this.commentsListView = commentsListView;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(activity);
		options = ImageUtil.getListOptions();
	}

	/**
	 * isRefresh replaces the rows; otherwise new comments are appended. With a null list,
	 * isRefresh clears the rows and notifies the view.
	 */
	public void refreshData(List<CommentBean> commentsList, boolean isRefresh) {
		if(isRefresh){
			// Clears the list this adapter holds, which is the caller's list object when one was
			// passed to the constructor; with a non-null list the view is then notified a second
			// time after the append.
			this.commentsList.clear();
			notifyDataSetChanged();
		}
		if (commentsList != null) {
			this.commentsList.addAll(commentsList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return commentsList == null ? 0 : commentsList.size();
	}

	@Override
	public CommentBean getItem(int position) {
		// Null only when the list is empty; a position outside a non-empty list still throws from
		// List.get.
		return commentsList == null || commentsList.size() == 0 ? null
				: commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a comment's id changes when rows before it are cleared or
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		PraiseClick listener;
		ViewOnLongClick viewOnLongClick;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_item_tv_comments_list,
					null);
			mHolder = new ViewHolder();
			mHolder._userAvatar = (CircleImageView) convertView
					.findViewById(R.id.iv_item_tv_comments_avatar);
			mHolder._userName = (TextView) convertView
					.findViewById(R.id.tv_item_tv_comments_uname);
			mHolder._clickedLayout = (RelativeLayout) convertView
					.findViewById(R.id.view_item_tv_comments_like_layout);
			mHolder._mLikes = (TextView) convertView
					.findViewById(R.id.tv_item_tv_comments_likes);
			mHolder._mIconLikes = (ImageView) convertView
					.findViewById(R.id.iv_item_tv_comments_icon_like);
			mHolder.tvAddOne = (TextView) convertView
					.findViewById(R.id.tv_itemt_tv_comments_praise_one);
			mHolder.tvLikeStatus = (TextView) convertView
					.findViewById(R.id.tv_item_tv_comments_like_status);
			mHolder._releaseTime = (TextView) convertView
					.findViewById(R.id.tv_item_tv_comments_date);
			mHolder._releaseContent = (TextView) convertView
					.findViewById(R.id.tv_item_tv_comments_content);
			mHolder._otherContent = (TextView) convertView
					.findViewById(R.id.tv_item_tv_comments_reply_content);
			mHolder._otherContent.setVisibility(View.GONE);
			mHolder.dividerLine = (View) convertView
					.findViewById(R.id.divider_line);
			// The listener is created only at inflation; later binds change its fields, so
			// scrolling makes no new listener objects.
			listener = new PraiseClick();
			mHolder._clickedLayout.setOnClickListener(listener);
			
			viewOnLongClick = new ViewOnLongClick();
			convertView.setOnLongClickListener(viewOnLongClick);
			convertView.setTag(mHolder);
			// The keyed tags use view ids from R as keys, which Android requires to be application
			// resource ids; the plain tag still holds the ViewHolder that updateView reads.
			convertView.setTag(mHolder._clickedLayout.getId(), listener);
			convertView.setTag(mHolder._userName.getId(), viewOnLongClick);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			listener = (PraiseClick) convertView.getTag(mHolder._clickedLayout
					.getId());
			viewOnLongClick = (ViewOnLongClick) convertView.getTag(mHolder._userName.getId());
		}

		CommentBean commentItem = getItem(position);
		 String urlAvatar = commentItem.getUserAvatar();
		 com.sd.yule.common.imageloader.ImageLoader.loadImage(activity, urlAvatar, 200, mHolder._userAvatar,
		 R.drawable.default_avatar_night);
		mHolder._userName.setText(commentItem.getName());
		mHolder._mLikes.setText("" + commentItem.getLikes());
		// A bean value of 1 means the comment is already praised, so the listener gets isClicked
		// false, blocking another praise; any other value allows one.
		if (commentItem.getIsClicked() == 1) {
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
			listener.setPosition(mHolder.tvAddOne, false, position,
					commentItem.getLikes(), commentItem.getCommentId());
		} else {
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_normal);
			listener.setPosition(mHolder.tvAddOne, true, position,
					commentItem.getLikes(), commentItem.getCommentId());
		}

		// "1" shows the like label and icon, "0" shows the dislike label and icon; null, empty or
		// any other value hides the view with INVISIBLE so the row keeps its layout space.
		if (StringUtils.isNullEmpty(commentItem.getLikeStatus())) {
			mHolder.tvLikeStatus.setVisibility(View.INVISIBLE);
		} else if (commentItem.getLikeStatus().equals("1")) {
			mHolder.tvLikeStatus.setVisibility(View.VISIBLE);
			mHolder.tvLikeStatus.setText(UIUtils.getString(R.string.like));
			UIUtils.setDrawableLeft(mHolder.tvLikeStatus,
					R.drawable.ic_movie_like);
		} else if (commentItem.getLikeStatus().equals("0")) {
			mHolder.tvLikeStatus.setVisibility(View.VISIBLE);
			mHolder.tvLikeStatus.setText(UIUtils.getString(R.string.no_like));
			UIUtils.setDrawableLeft(mHolder.tvLikeStatus,
					R.drawable.ic_movie_hate);
		} else {
			mHolder.tvLikeStatus.setVisibility(View.INVISIBLE);
		}
		mHolder._releaseTime.setText(commentItem.getReleaseTime());
		mHolder._releaseContent.setText(commentItem.getReleaseContent());
		viewOnLongClick.setContent(position, convertView, commentItem.getReleaseContent(), commentItem.getCommentId(), commentItem.getUserId());
		// The divider under the last row is hidden.
		if (position == getCount() - 1) {
			mHolder.dividerLine.setVisibility(View.INVISIBLE);
		} else {
			mHolder.dividerLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void updateView(int itemIndex, int likes) {
		// Turns an adapter position into a ListView child index: with the first visible row at 5,
		// position 7 is child 2.
		int visiblePosition = commentsListView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0) { // 如果点击的位置在第一个可视位置之前，表示已经不在可视范围内，无需处理
			// 得到要更新的item的view
			View view = commentsListView.getChildAt(itemIndex - visiblePosition);
			ViewHolder mHolder = (ViewHolder) view.getTag();
			// Shows the like count captured when the row was bound plus one, with the clicked
			// icon; the CommentBean itself is not changed.
			mHolder._mLikes.setText("" + (likes + 1));
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
		}
	}

	/**
	 * Per-row click state rebound on each getView; isClicked true means this comment may still be
	 * praised.
	 */
	class PraiseClick implements View.OnClickListener {
		TextView textView;
		boolean isClicked;
		int position;
		int likes;
		int commentId;

		public void setPosition(TextView tvAddone, boolean isClicked,
				int position, int likes, int mCommentId) {
			this.textView = tvAddone;
			this.isClicked = isClicked;
			this.position = position;
			this.likes = likes;
			this.commentId = mCommentId;
		}

		@Override
		public void onClick(View v) {
			if (!SPUtils.isLogin(activity)) {
				Intent intent = new Intent(activity, LoginDialogActivity.class);
				activity.startActivity(intent);
			} else {
				if (isClicked) {
					// Setting isClicked to false first means another tap on the same binding shows
					// the already-praised toast instead of sending a second message.
					setPosition(textView, false, position, likes, commentId);
					// Message.obtain targets mHandler, so sendToTarget delivers code 202 with the
					// comment id in arg1 to that handler.
					Message message = Message.obtain(mHandler, 202);
					message.arg1 = commentId;
					message.sendToTarget();
					praiseAnim(textView);
					updateView(position, likes);
				} else {
					AppToast.showShortToast("已经点过赞了");
				}
			}

		}
	}

	/**
	 * Shows the +1 view, plays anim_praise_add_one on it and sets it to GONE when the animation
	 * ends.
	 */
	private void praiseAnim(final TextView textView) {
		textView.setVisibility(View.VISIBLE);
		Animation mPraiseAnim = AnimationUtils.loadAnimation(activity,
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
	 * Holds the details of the row's last binding, so a long press reports the comment currently
	 * shown rather than the one the view was inflated for.
	 */
	class ViewOnLongClick implements View.OnLongClickListener {
		int pos;
		View curView;
		String content;
		int commentId;
		int userId;
		
		public void setContent(int mPos, View mCurView, String mContent, int mCommentId, int mUserId) {
			pos = mPos;
			curView = mCurView;
			commentId = mCommentId;
			userId = mUserId;
			content = mContent;
		}

		@Override
		public boolean onLongClick(View v) {
			// Code 204 carries the row position in arg1, the row view in obj, and content, userId
			// and commentId in the data bundle.
			Message message = Message.obtain(mHandler, 204);
			message.arg1 = pos;
			message.obj = curView;
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			bundle.putInt("userId", userId);
			bundle.putInt("commentId", commentId);
			message.setData(bundle);
			message.sendToTarget();
			// Returning true consumes the long press.
			return true;
		}
	}
	static class ViewHolder {
		CircleImageView _userAvatar;
		TextView _userName;// 用户名
		TextView _mLikes;// 点赞数
		ImageView _mIconLikes;
		TextView tvAddOne; // +1动画
		TextView tvLikeStatus; // 喜欢或不喜欢
		TextView _releaseTime; // 发布时间
		TextView _releaseContent; // 评论content
		TextView _otherContent; // 评论的评论的content
		// 父布局
		RelativeLayout _clickedLayout;
		// 分割线
		View dividerLine;
	}
}
