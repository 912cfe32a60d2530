/*
 * Binds a caller-supplied list of TopicFollowEntity rows to a list view, each row showing a name,
 * a detail line and an image loaded through the shared Universal Image Loader instance. The
 * adapter keeps the exact list object it was given, so callers edit that list and then call
 * refresh to redraw. getView reuses recycled rows through the HolderView stored in each row's tag.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.TopicFollowEntity;
import com.sd.yule.common.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注话题
 */
public class TopicFollowAdapter extends BaseAdapter{

	/**
	 * Overwritten by the constructor argument, which may be null; getCount then reports zero rows.
	 */
	private List<TopicFollowEntity> topicFollowEntities = new ArrayList<TopicFollowEntity>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context			context;
	private DisplayImageOptions options;

	public TopicFollowAdapter(Context context, List<TopicFollowEntity> mTopicFollowEntities) {
		this.context = context;
		this.topicFollowEntities = mTopicFollowEntities;
		// One set of display options is fetched here and reused for every image this adapter
		// loads.
		options = ImageUtil.getListOptions();
	}

	/**
	 * Because the adapter reads the same list object the caller passed in, changes made to that
	 * list appear only after this redraw.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return topicFollowEntities == null ? 0:topicFollowEntities.size();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup arg2) {

		HolderView holderView = null;
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.st_ui_item_topic_follow, null);
			holderView.ivPic = (ImageView) currentView.findViewById(R.id.iv_item_topic_follow_avatar);
			holderView.tvName = (TextView) currentView.findViewById(R.id.tv_item_topic_follow_title);
			holderView.tvDetail = (TextView) currentView.findViewById(R.id.tv_item_topic_follow_detail);
			holderView.dividerLine = currentView.findViewById(R.id.divider_line);
			holderView.dividerLine.setVisibility(View.VISIBLE);
			currentView.setTag(holderView); // 将HolderView存储到currentView中。
		} else {
			holderView = (HolderView) currentView.getTag(); // 重新获取HolderView。
		}
		TopicFollowEntity topicFollowEntity = topicFollowEntities.get(position);
		holderView.tvName.setText(topicFollowEntity.getName());
		holderView.tvDetail.setText(topicFollowEntity.getDetail());
		setImageUrl(holderView.ivPic, topicFollowEntity.getUrl());
		return currentView;
	}

	private void setImageUrl(ImageView iv, String url) {
		// The tag is set to url just before the check, so the check passes for any non-null url;
		// the image load is skipped only when url is null.
		iv.setTag(url);
		if (iv.getTag() != null && iv.getTag().equals(url)) {
			imageLoader.displayImage(url, iv, options);
		}
	}

	/**
	 * Caches a row's child views so a recycled row needs no findViewById calls; the divider is
	 * made visible once, when the row is inflated.
	 */
	public class HolderView {

		private ImageView ivPic;

		private TextView tvName;

		private TextView tvDetail;
		
		private View dividerLine;

	}
}
