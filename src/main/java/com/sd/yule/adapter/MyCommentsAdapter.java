/*
 * Shows the user's own comments as list rows, each with a film poster, title, like status and
 * comment text. Rows do not start screens themselves. Clicking a row or its edit button packs the
 * row's data into a Bundle and sends a Message to the Handler given at construction, with what 200
 * for the row and 202 for edit. Each inflated row gets one listener object of each kind, kept
 * under keyed view tags. On every bind, getView only refreshes their data through setInfo.
 * refreshData, removeItem and clear change the list and then call notifyDataSetChanged.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.MyCommentBean;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsAdapter extends BaseAdapter {
    Activity activity;

    LayoutInflater inflater = null;

    List<MyCommentBean> listData = new ArrayList<MyCommentBean>();
    /**
     * Receives every click message; its owner decides what 200 and 202 mean.
     */
    Handler handler;

    public MyCommentsAdapter(Activity activity, ArrayList<MyCommentBean> mListData, Handler mHandler) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        handler = mHandler;
        // A null list keeps the empty ArrayList, so getCount starts at 0. Otherwise the caller's
        // list itself is used.
        if (mListData != null)
            listData = mListData;
    }


    /**
     * 刷新数据
     *
     * @param mListData
     * @param isRefresh
     */
    public void refreshData(List<MyCommentBean> mListData, boolean isRefresh) {
        // With isRefresh true the old rows are dropped before the new ones are appended; with
        // false, mListData is added after the existing rows, as when a further page is loaded.
        if (isRefresh) {
            listData.clear();
            notifyDataSetChanged();
        }
        if (mListData != null) {
            listData.addAll(mListData);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除ListView单个项
     *
     * @param pos
     */
    public void removeItem(int pos) {
        // Negative positions are ignored. The index goes straight to List.remove, and the later
        // rows shift down by one.
        if (listData != null && pos >= 0) {
            listData.remove(pos);
            notifyDataSetChanged();
        }
    }


    /**
     * 清除ListView数据
     */
    public void clear() {
        listData.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取 ListView 数据
     */
    public List<MyCommentBean> getData() {
        return listData;
    }


    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public MyCommentBean getItem(int position) {
        return listData == null || listData.size() == 0 ? null : listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder mHolder;
        ViewOnClick viewOnClick;
        EditOnClick editOnClick;
        if (view == null) {
            view = inflater.inflate(R.layout.st_item_my_comments_list, null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView) view.findViewById(R.id.iv_item_my_comments_pic);
            mHolder.btnEdit = (ImageView) view.findViewById(R.id.iv_item_my_comments_edit);
            mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_my_comments_title);
            mHolder.tvLikeStatus = (TextView) view.findViewById(R.id.tv_item_my_comments_like_status);
            mHolder.tvContent = (TextView) view.findViewById(R.id.tv_item_my_comments_content);

            // One listener per inflated row is stored under the row's own id as the tag key, so a
            // recycled row keeps the same listener and only its fields change.
            viewOnClick = new ViewOnClick();
            view.setOnClickListener(viewOnClick);
            view.setTag(view.getId(), viewOnClick);

            editOnClick = new EditOnClick();
            ToolForGe.setPressImage(mHolder.btnEdit, R.drawable.icon_mycomments_more_normal, R.drawable.icon_mycomments_more_pressed);
            mHolder.btnEdit.setOnClickListener(editOnClick);
            // Keyed by the edit button's id so that it sits beside the ViewHolder without
            // replacing it, since the ViewHolder uses the untagged slot.
            view.setTag(mHolder.btnEdit.getId(), editOnClick);

            view.setTag(mHolder);

        } else {
            mHolder = (ViewHolder) view.getTag();
            // The listeners are fetched with the same keys used when the row was inflated. These
            // keys must stay the same as the ones in the inflate branch, or the casts get the
            // wrong object.
            viewOnClick = (ViewOnClick) convertView.getTag(view.getId());
            editOnClick = (EditOnClick) convertView.getTag(mHolder.btnEdit.getId());
        }
        MyCommentBean commentItem = getItem(position);
        String urlAvatar = commentItem.getPicUrl();
        // Loads the poster at 174×219 with the default logo as placeholder.
        ImageLoader.loadImageWithAnim(activity, urlAvatar, 174, 219, mHolder.image, R.drawable.default_logo_style_two);

        mHolder.tvTitle.setText(commentItem.getFilmTitle());
        // The like status is a string. "1" shows the like text with a like icon, "0" shows the
        // dislike text with a hate icon. Null, empty or any other value hides the label but keeps
        // its space.
        if (StringUtils.isNullEmpty(commentItem.getLikeStatus())) {
            mHolder.tvLikeStatus.setVisibility(View.INVISIBLE);
        } else {
            if (commentItem.getLikeStatus().equals("1")) {
                mHolder.tvLikeStatus.setVisibility(View.VISIBLE);
                mHolder.tvLikeStatus.setText(UIUtils.getString(R.string.like));
                UIUtils.setDrawableLeft(mHolder.tvLikeStatus, R.drawable.ic_movie_like);

            } else if (commentItem.getLikeStatus().equals("0")) {
                mHolder.tvLikeStatus.setVisibility(View.VISIBLE);
                mHolder.tvLikeStatus.setText(UIUtils.getString(R.string.no_like));
                UIUtils.setDrawableLeft(mHolder.tvLikeStatus, R.drawable.ic_movie_hate);

            } else {
                mHolder.tvLikeStatus.setVisibility(View.INVISIBLE);
            }
        }
        mHolder.tvContent.setText(commentItem.getContent());

        // Rebinds the reused listeners to this position's item, so a click always reports the row
        // as currently bound.
        viewOnClick.setInfo(commentItem.getFilmId(), commentItem.getPicUrl(), commentItem.getFilmTitle());
        editOnClick.setInfo(position, commentItem.getFilmId(), commentItem.getCommentId(), commentItem.getLikeStatus(), commentItem.getFilmTitle(), commentItem.getContent());
        return view;
    }

    static class ViewHolder {
        ImageView image;
        ImageView btnEdit;
        TextView tvTitle;
        TextView tvLikeStatus;
        TextView tvContent;
    }

    /**
     * Holds the film id, poster URL and title of the row it is attached to. On click it sends them
     * to the handler as what 200 under the keys tvId, tvUrl and tvTitle.
     */
    class ViewOnClick implements View.OnClickListener {
        int filmId;
        String filmTitle;
        String picUrl;

        public void setInfo(int mFilmId, String mPicUrl, String mFilmTitle) {
            this.filmId = mFilmId;
            this.picUrl = mPicUrl;
            this.filmTitle = mFilmTitle;

        }

        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("tvId", filmId);
            mBundle.putString("tvUrl", picUrl);
            mBundle.putString("tvTitle", filmTitle);
            // Message.obtain binds the message to handler, so sendToTarget delivers it there.
            Message message = Message.obtain(handler, 200);
            message.setData(mBundle);
            message.sendToTarget();
        }
    }

    /**
     * Holds everything an edit action needs. On click it sends what 202, with the row position in
     * arg1 so the receiver can later call removeItem with it.
     */
    class EditOnClick implements View.OnClickListener {
        int pos;
        int filmId;
        int commentId;
        String likeStatus;
        String title;
        String content;

        public void setInfo(int mPos, int mFilmId, int mCommentId, String mLikeStatus, String mTitle, String mContent) {
            this.pos = mPos;
            this.filmId = mFilmId;
            this.commentId = mCommentId;
            this.likeStatus = mLikeStatus;
            this.title = mTitle;
            this.content = mContent;
        }

        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("tvId", filmId);
            mBundle.putInt("commentId", commentId);
            mBundle.putString("likeStatus", likeStatus);
            mBundle.putString("title", title);
            mBundle.putString("content", content);
            Message message = Message.obtain(handler, 202);
            message.setData(mBundle);
            message.arg1 = pos;
            message.sendToTarget();
        }
    }
}
