/*
 * Lists search history entries with a delete button on each row, showing at most three entries
 * unless the display-all flag is set. updateCount switches that flag and redraws the list. Each
 * row keeps its delete listener in a view tag keyed by the button's ID. The listener is rebound to
 * the row position in getView and, when tapped, sends a Handler message with what 0 and the
 * position in arg1.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.SearchData;
import com.sd.yule.common.utils.Logger;

import java.util.List;

/**
 * 搜索记录 Adapter
 * 
 * 类名： SearchHistoryAdapter
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<SearchData> lstHistory;
	private Handler mHandler;
	private boolean isDisplayAll;

	public SearchHistoryAdapter(Context context, List<SearchData> lstHistory,boolean mIsDisplayAll,Handler mHandler) {
		super();
		this.mContext = context;
		this.lstHistory = lstHistory;
		this.mHandler = mHandler;
		isDisplayAll=mIsDisplayAll;
	}

	public void updateCount(boolean mIsDisplayAll) {
		this.isDisplayAll=mIsDisplayAll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 5 entries this gives 3 rows while isDisplayAll is false and 5 after
		// updateCount(true). With 2 entries it always gives 2.
		return lstHistory == null ? 0 : (lstHistory.size()>3 && !isDisplayAll?3:lstHistory.size());
	}

	@Override
	public Object getItem(int position) {
		// A null list returns the boxed integer 0 rather than a SearchData.
		return lstHistory == null ? 0 : lstHistory.get(position);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {

		ViewHolder holder;
		OnClick listener;

		if (convertView == null) {
			holder = new ViewHolder();
			listener = new OnClick();

			// Inflating with the parent and false applies the parent's layout parameters without
			// attaching the row to it.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ht_search_history_item, parent, false);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.btnDel = (RelativeLayout) convertView.findViewById(R.id.linear_delete_history_item);
			
			holder.btnDel.setOnClickListener(listener);
			convertView.setTag(holder);
			convertView.setTag(holder.btnDel.getId(), listener);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The key must match the one used in setTag above, or listener is null and setPosition
			// below throws.
			listener = (OnClick) convertView.getTag(holder.btnDel.getId());
		}

		// A position outside the list is logged with the list size instead of throwing, and the
		// row keeps its previous text.
		try {
			SearchData data = lstHistory.get(postion);
			holder.tvContent.setText(data.getContent());
		} catch (IndexOutOfBoundsException e) {
			Logger.e(lstHistory.size()+"-------------Postion="+postion);
		}

		// Set on every bind, so a delete tap reports the position this row now shows rather than
		// the one it was created for.
		listener.setPosition(postion);
		return convertView;
	}

	class OnClick implements View.OnClickListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message message = Message.obtain(mHandler, 0);
			message.arg1=position;
			message.sendToTarget();
		}

	}

	private class ViewHolder {
		TextView tvContent;
		RelativeLayout btnDel;
	}

}
