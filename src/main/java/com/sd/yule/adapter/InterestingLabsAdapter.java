/*
 * Shows a flat list of label strings two per row, so row p displays labels 2p and 2p+1. When the
 * count is odd, the last row hides its right cell. itemType picks both the cell styling and the
 * handler message code. A tap posts the tapped label's index, not the row position. Listeners are
 * created once per inflated row, kept in view tags, and repointed on each bind.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestingLabsAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> array = new ArrayList<String>();
	private Handler mHandler;
	/**
	 * 0 selects the solid style and message 111; any other value selects the outlined style and
	 * message 222.
	 */
	private int itemType = 0;

	public InterestingLabsAdapter(Context mContext, int type, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.itemType = type;
		this.mHandler = mHandler;
	}

	/**
	 * isResh replaces the current list with an empty one and notifies. The passed list is then
	 * assigned as the backing list, not copied. A null argument skips the assignment.
	 */
	public void updateDataSetChanged(List<String> newDataArray, boolean isResh) {
		if (isResh) {
			array = new ArrayList<String>();
			this.notifyDataSetChanged();
		}
		// The size check passes for every non-null list, so an empty list also replaces the data.
		if (null != newDataArray && newDataArray.size() >= 0) {
			array = newDataArray;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Number of rows, i.e. the label count divided by two, rounded up; 5 labels give 2 + 1 = 3
		// rows.
		int items = array == null ? 0 : array.size() / 2;
		int isSingle = array == null ? 0 : array.size() % 2;
		if (isSingle > 0) {
			items += 1;
		}
		return items;
	}

	@Override
	public String getItem(int position) {
		// Indexes the flat label list, so the argument is a label index, unlike the row position
		// used by getView.
		return array == null ? null : array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OnClickLeft listenerLeft = null;
		OnClickRight listenerRight = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.st_ui_item_interesting_labs, parent, false);
			holder._tvLeft = (TextView) convertView.findViewById(R.id.interesting_item_tv_left);
			holder._tvRight = (TextView) convertView.findViewById(R.id.interesting_item_tv_right);
			settingTextView(holder._tvLeft);
			settingTextView(holder._tvRight);
			listenerLeft = new OnClickLeft();
			listenerRight = new OnClickRight();
			holder._tvLeft.setOnClickListener(listenerLeft);
			holder._tvRight.setOnClickListener(listenerRight);

			convertView.setTag(holder);
			convertView.setTag(holder._tvLeft.getId(), listenerLeft);
			convertView.setTag(holder._tvRight.getId(), listenerRight);
		} else {
			holder = (ViewHolder) convertView.getTag();
			listenerLeft = (OnClickLeft) convertView.getTag(holder._tvLeft.getId());
			listenerRight = (OnClickRight) convertView.getTag(holder._tvRight.getId());
		}
		// Repeats getCount's arithmetic to find whether this is the half-filled last row of an odd
		// list.
		int items = array == null ? 0 : array.size() / 2;
		int isSingle = array == null ? 0 : array.size() % 2;
		if (isSingle > 0) {
			// With 5 labels, rows 0 and 1 show labels 0/1 and 2/3, while row 2 shows label 4 with
			// the right cell hidden. The right listener's position is left as it was, but its view
			// is gone.
			if (items == position) {
				holder._tvLeft.setText(array.get(position * 2));
				holder._tvRight.setVisibility(View.GONE);
			} else {
				holder._tvLeft.setText(array.get(position * 2));
				holder._tvRight.setVisibility(View.VISIBLE);
				holder._tvRight.setText(array.get(position * 2 + 1));
				listenerRight.setPosition(position * 2 + 1);
			}
		} else {
			holder._tvLeft.setText(array.get(position * 2));
			holder._tvRight.setVisibility(View.VISIBLE);
			holder._tvRight.setText(array.get(position * 2 + 1));
			listenerRight.setPosition(position * 2 + 1);
		}
		// The left cell is always label 2p, whatever the row.
		listenerLeft.setPosition(position * 2);
		return convertView;
	}

	/**
	 * Called only when a row is inflated, so the style stays with the recycled view.
	 * setCompoundDrawables draws with the drawable's own bounds, which is why they are set to its
	 * minimum size first.
	 */
	private void settingTextView(TextView textView) {
		if (itemType == 0) {
			textView.setBackgroundResource(R.drawable.red_solid_round_border);
			textView.setTextColor(UIUtils.getColor(R.color.white));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.interest_lab_del_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
			textView.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 10.0F));
		} else {
			textView.setBackgroundResource(R.drawable.red_round_border);
			textView.setTextColor(UIUtils.getColor(R.color.interest_lab_red_font));
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.interest_lab_add_normal);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, drawable, null);
			textView.setCompoundDrawablePadding(DensityUtils.dp2px(mContext, 10.0F));
		}
	}

	class OnClickLeft implements View.OnClickListener {

		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			sendMessage(position);
		}
	}

	class OnClickRight implements View.OnClickListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			sendMessage(position);
		}
	}

	/**
	 * Posts 111 when itemType is 0 and 222 otherwise, with the label index in arg1.
	 */
	private void sendMessage(int position) {
		if (itemType == 0) {
			Message message = Message.obtain(mHandler, 111);
			message.arg1 = position;
			message.sendToTarget();
		} else {
			Message message = Message.obtain(mHandler, 222);
			message.arg1 = position;
			message.sendToTarget();
		}
	}

	private class ViewHolder {
		TextView _tvLeft;
		TextView _tvRight;

	}

}
