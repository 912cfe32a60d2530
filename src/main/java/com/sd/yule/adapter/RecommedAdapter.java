/*
 * Shows related-news rows on a news detail page, built on LinearLayoutBaseAdapter, which supplies
 * the items, the count and the inflater. Each row shows the title, then the publish time and
 * source. The title turns grey once an entry's read status is 1, and the divider is hidden under
 * the final row. updateReadStatus marks an entry read and calls notifyDataSetChanged so the colour
 * change is redrawn.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.utils.UIUtils;

import java.util.List;

/**
 * 新闻详细页 相关推荐
 * 
 */
public class RecommedAdapter extends LinearLayoutBaseAdapter {
	/**
	 * Private and never assigned here, so getView takes the inflate branch on each call and builds
	 * a new row.
	 */
	private View convertView = null;

	
	public RecommedAdapter(Context context, List<? extends Object> list) {
		super(context, list, true);
	}

	/**
	 * 点击阅读后改变状态
	 * @param itemIndex
	 */
	 public void updateReadStatus(int itemIndex){
		// The cast is needed because items come back as Object. A null entry leaves its status and
		// the display unchanged.
		NewsEntity newsEntity = (NewsEntity) getItem(itemIndex);
		if (newsEntity != null) {
			newsEntity.setReadStatus(1);
			notifyDataSetChanged();
		}
	 }
	
	
	@Override
	public View getView(int position) {
		final View view;
		final ViewHolder mHolder;
		
		if (convertView == null) {
			mHolder = new ViewHolder();
			view = getLayoutInflater().inflate(R.layout.st_ui_item_new_detail_recommed, null);
			mHolder.tvContent = (TextView) view.findViewById(R.id.tv_item_new_detail_recommed_content);
			mHolder.tvTime = (TextView) view
					.findViewById(R.id.tv_item_new_detail_recommed_left_info);
			mHolder.divider = view.findViewById(R.id.divider_line);
			view.setTag(mHolder);
		} else {
			view = convertView;
			mHolder = (ViewHolder) view.getTag();
		}

		mHolder.tvContent.setText(((NewsEntity) getItem(position)).getTitle());
		mHolder.tvTime.setText(((NewsEntity) getItem(position)).getPublishTime()
				+ "  " + ((NewsEntity) getItem(position)).getSource());

		
		// Read status 1 selects the dimmer news_little_font colour, and any other value uses
		// item_title_color. Both branches set a colour, so no row is left without an explicit one.
		if (((NewsEntity) getItem(position)).getReadStatus() == 1) {
			mHolder.tvContent.setTextColor(UIUtils.getColor(R.color.news_little_font));
		} else {
			mHolder.tvContent.setTextColor(UIUtils.getColor(R.color.item_title_color));
		}
		
		// With 4 entries only position 3 hides its divider. Both branches set visibility, so every
		// row states it explicitly.
		if (position == getCount() - 1) {
			mHolder.divider.setVisibility(View.GONE);
		}else{
			mHolder.divider.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		TextView tvContent;
		TextView tvTime;
		View divider;
	}
}
