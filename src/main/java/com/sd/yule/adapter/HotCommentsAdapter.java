/*
 * Binds comment beans to list rows, reusing each row's child views and two click listeners through
 * view tags. Each getView pushes the row's position, like count, comment id and praise state into
 * those listeners. A row tap posts message 201 to the handler. A tap on the like area, when logged
 * in, posts 202, plays a "+1" animation, updates the bean and patches the visible row in place
 * through updateView. A non-null list passed to the constructor becomes the backing list itself,
 * so the adapter and the caller share later changes to it.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import com.sd.yule.R;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.ColorPhrase;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.activity.LoginDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class HotCommentsAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Backing list. It is kept only when the constructor argument is null; otherwise that argument
	 * replaces it.
	 */
	List<CommentBean> commentsList = new ArrayList<CommentBean>();
	LayoutInflater inflater = null;
	private ListView commentsListView;
	/**
	 * Passed through unchanged as arg2 of every row-click message.
	 */
	private int listType = -1;
	private Handler mHandler;

	public HotCommentsAdapter(Activity activity, List<CommentBean> commentsList, ListView commentsListView,
			int listType, Handler mHandler) {
		this.activity = activity;
		if (commentsList != null) {
			this.commentsList = commentsList;
		}
		this.commentsListView = commentsListView;
		this.listType = listType;
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Inserting at index 0 puts the new comment on top and shifts every other row down by one. The
	 * notify call makes getView rebind, so each listener picks up its new position.
	 */
	public void addItem(CommentBean commentItem) {
		commentsList.add(0, commentItem);
		this.notifyDataSetChanged();
	}

	/**
	 * Negative positions are ignored. Any other position must be below getCount().
	 */
	public void removeItem(int pos) {
		if (commentsList != null && pos >= 0) {
			commentsList.remove(pos);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * With fresh true the old rows are dropped first. notifyDataSetChanged is called when rows are
	 * dropped or a non-empty list is appended.
	 */
	public void refreshData(List<CommentBean> commentsList, boolean fresh) {
		if (fresh) {
			this.commentsList.clear();
			this.notifyDataSetChanged();
		}
		if (commentsList != null && commentsList.size() > 0) {
			this.commentsList.addAll(commentsList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return commentsList == null ? 0 : commentsList.size();
	}

	@Override
	public CommentBean getItem(int position) {
		// Returns null only when the list is empty; otherwise the position must be in range.
		return (commentsList == null || commentsList.size() == 0) ? null : commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		OnClick listener = null;
		ViewOnClick viewOnClick = null;
		// A new row builds its holder and both listeners exactly once. Recycled rows read them
		// back from their tags, so no listener is created per bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.st_item_hot_comments_list, null);
			mHolder = new ViewHolder();
			mHolder._userAvatar = (CircleImageView) convertView.findViewById(R.id.user_avatar);
			mHolder._userName = (TextView) convertView.findViewById(R.id.comment_release_uname);
			mHolder.replyNum = (TextView) convertView.findViewById(R.id.tv_item_hot_comments_list_commentsnum);
			mHolder.replyNum.setVisibility(View.VISIBLE);

			mHolder._clickedLayout = (RelativeLayout) convertView.findViewById(R.id.comment_like_layout);
			mHolder._mLikes = (TextView) convertView.findViewById(R.id.comment_likes);
			// Saves the layout's original like-count colors so the unpraised branch below can
			// restore them on a recycled row.
			mHolder.likesColor = mHolder._mLikes.getTextColors();
			mHolder._mIconLikes = (ImageView) convertView.findViewById(R.id.icon_like);
			mHolder.tvAddOne = (TextView) convertView.findViewById(R.id.tv_item_comments_praise_one);
			mHolder._releaseTime = (TextView) convertView.findViewById(R.id.comment_release_time);
			mHolder._releaseContent = (TextView) convertView.findViewById(R.id.comment_release_content);
			mHolder.mCommentsReplies = (TextView) convertView.findViewById(R.id.comment_reply_content);
			// 分割线
			mHolder.dividerLine = convertView.findViewById(R.id.divider_line);

			listener = new OnClick();
			viewOnClick = new ViewOnClick();
			mHolder._clickedLayout.setOnClickListener(listener);
			convertView.setOnClickListener(viewOnClick);

			convertView.setTag(mHolder);
			// The listeners are stored under the root's and the like layout's view ids as tag
			// keys. This lets the else branch recover the same instances.
			convertView.setTag(convertView.getId(), viewOnClick);
			convertView.setTag(mHolder._clickedLayout.getId(), listener);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			listener = (OnClick) convertView.getTag(mHolder._clickedLayout.getId());
			viewOnClick = (ViewOnClick) convertView.getTag(convertView.getId());
		}
		CommentBean commentItem = getItem(position);
		String urlAvatar = commentItem.getUserAvatar();
		ImageLoader.loadImage(activity, urlAvatar, 200, mHolder._userAvatar, R.drawable.default_avatar_night);
		mHolder._userName.setText(commentItem.getName());
		mHolder._mLikes.setText(commentItem.getLikes() + "");
		mHolder.replyNum.setText(commentItem.getReplyNum() + "");
		// An isClicked of 1 means the user already praised this comment. The listener then gets
		// false, so a tap only shows a toast. Its flag is true only while a praise is still
		// allowed.
		if (commentItem.getIsClicked() == 1) {
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
			listener.setPosition(mHolder.tvAddOne, false, position, commentItem.getLikes(), commentItem.getCommentId());
		} else {
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_normal);
			mHolder._mLikes.setTextColor(mHolder.likesColor);
			listener.setPosition(mHolder.tvAddOne, true, position, commentItem.getLikes(), commentItem.getCommentId());
		}

		// Must run on every bind, because a recycled row's listener still holds the position of
		// the row it showed before.
		viewOnClick.setPosition(position);
		mHolder._releaseTime.setText(commentItem.getReleaseTime());
		mHolder._releaseContent.setText(commentItem.getReleaseContent());
		// The reply line is hidden when the replied-to content is null or empty, and shown
		// formatted otherwise.
		if (StringUtils.isNullEmpty(commentItem.getReplyObjContent())) {
			mHolder.mCommentsReplies.setVisibility(View.GONE);
		} else {
			mHolder.mCommentsReplies.setVisibility(View.VISIBLE);
			setReplyContent(mHolder.mCommentsReplies, commentItem.getReplyObjContent());
		}

		// 最后一条不显示分割线
		if (position == (getCount() - 1)) {
			mHolder.dividerLine.setVisibility(View.GONE);
		} else {
			mHolder.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Converts the adapter index to a child index by subtracting the first visible position; item
	 * 7 with position 5 first on screen is child 2. It shows likes + 1 because callers pass the
	 * count from before the praise.
	 */
	private void updateView(int itemIndex, int likes) {
		int visiblePosition = commentsListView.getFirstVisiblePosition();
		if (itemIndex - visiblePosition >= 0) {
			View view = commentsListView.getChildAt(itemIndex - visiblePosition);
			ViewHolder mHolder = (ViewHolder) view.getTag();
			mHolder._mLikes.setText((likes + 1) + "");
			mHolder._mLikes.setTextColor(UIUtils.getColor(R.color.red));
			mHolder._mIconLikes.setImageResource(R.drawable.ic_praise_clicked);
		}
	}

	/**
	 * Shows the "+1" view, plays the animation, and hides the view again when the animation ends.
	 */
	private void praiseAnim(final TextView textView) {
		textView.setVisibility(View.VISIBLE);
		Animation mPraiseAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_praise_add_one);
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
	 * Each row's listener reads its position from the last bind. The message carries that
	 * position, the list type and the bean.
	 */
	class ViewOnClick implements View.OnClickListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message message = Message.obtain(mHandler, 201);
			message.arg1 = position;
			message.arg2 = listType;
			message.obj = getItem(position);
			message.sendToTarget();
		}
	}

	/**
	 * Holds the values set by the latest bind. A tap acts on those values, not on the current
	 * bean.
	 */
	class OnClick implements View.OnClickListener {
		int position;
		TextView textView;
		boolean isClicked;
		int likes;
		int commentId;

		public void setPosition(TextView tvAddone, boolean isClicked, int position, int likes, int commentId) {
			this.textView = tvAddone;
			this.isClicked = isClicked;
			this.position = position;
			this.likes = likes;
			this.commentId = commentId;
		}

		@Override
		public void onClick(View v) {
			// A user who is not logged in is sent to the login dialog, and nothing else happens.
			if (!SPUtils.isLogin(activity)) {
				Intent intent = new Intent(activity, LoginDialogActivity.class);
				activity.startActivity(intent);
				return;
			}
			// Setting the flag to false at once blocks a second tap before the next rebind. After
			// a rebind, the bean's isClicked of 1 keeps the row blocked.
			if (isClicked) {
				setPosition(textView, false, position, likes, commentId);
				// Message 202 carries only the comment id, in arg1.
				Message message = Message.obtain(mHandler, 202);
				message.arg1 = commentId;
				message.sendToTarget();
				praiseAnim(textView);
				// The row's bean keeps the praise, so a rebind or the comment's detail shows it.
				getItem(position).setIsClicked(1);
				getItem(position).setLikes(likes + 1);
				// Receives the count from before the praise; updateView adds the one itself.
				updateView(position, likes);
			} else {
				AppToast.showShortToast("已经点过赞了");
			}
		}
	}

	/**
	 * Formats the reply with ColorPhrase, using "{}" as the separator and the two reply colors
	 * from resources.
	 */
	private void setReplyContent(TextView textView, String replyObjContent) {
		CharSequence charSequences = ColorPhrase.from(replyObjContent).withSeparator("{}")
				.innerColor(UIUtils.getColor(R.color.reply_inner_color))
				.outerColor(UIUtils.getColor(R.color.reply_outer_color)).format();
		textView.setText(charSequences);
	}

	/**
	 * Same formatting as setReplyContent, plus a click listener that posts message 200 with the
	 * clicked text. LinkMovementMethod is set so clickable spans in the TextView receive taps.
	 */
	private void setRichContent(TextView textView, String replyObjContent) {
		ColorPhrase colorPhrase = ColorPhrase.from(replyObjContent);
		colorPhrase.setOnTextClickListener(new ColorPhrase.OnTextClickListener() {

			@Override
			public boolean textClicked(String clickedText) {
				Logger.e("------------------" + clickedText);
				Message message = Message.obtain(mHandler, 200);
				message.obj = clickedText;
				message.sendToTarget();
				return true;
			}
		});
		CharSequence charSequences = colorPhrase.withSeparator("{}")
				.innerColor(UIUtils.getColor(R.color.reply_inner_color))
				.outerColor(UIUtils.getColor(R.color.reply_outer_color)).format();
		textView.setText(charSequences);

		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	static class ViewHolder {
		CircleImageView _userAvatar;
		TextView _releaseTime;
		TextView _releaseContent;
		TextView _userName;
		RelativeLayout _clickedLayout;
		TextView _mLikes;
		ColorStateList likesColor;
		ImageView _mIconLikes;
		TextView tvAddOne;
		TextView replyNum;
		TextView mCommentsReplies;
		View dividerLine;
	}

}
