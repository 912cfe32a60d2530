/*
 * Supplies list rows from a JSONArray, each row showing an object's "item_title" string on the
 * left and its "item_value" string on the right. The constructor keeps the activity's inflater,
 * and refresh swaps in a new array and tells the list to redraw. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAdapter extends BaseAdapter {
	Activity activity;
	JSONArray jsonArray;
	LayoutInflater inflater = null;

	public  UserInfoAdapter(Activity activity,JSONArray jsonArray)
	{
		this.activity=activity;
		inflater= LayoutInflater.from(activity);
		this.jsonArray=jsonArray;
	}
	/**
	 * Replaces the array reference and asks the list to rebuild its rows from it.
	 */
	public void refresh(JSONArray jsonArray){
		this.jsonArray = jsonArray;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated and its two TextViews are cached in the tag, so a recycled row
		// skips the findViewById lookups.
		ViewHolder mHolder = null;
		if(convertView==null)
		{

			convertView = inflater.inflate(R.layout.ht_list_item_textview, null);
			mHolder = new ViewHolder();
			mHolder.left_text = (TextView) convertView.findViewById(R.id.left_textview);
			mHolder.right_text = (TextView) convertView.findViewById(R.id.right_textview);
			convertView.setTag(mHolder);

		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// If an entry is not an object or lacks either key, the exception is printed and the row
		// keeps the text its views already held.
		try {
			JSONObject myjObject = jsonArray.getJSONObject(position);
			String leftTitle = myjObject.getString("item_title");
			String rightValue = myjObject.getString("item_value");

			mHolder.left_text.setText(leftTitle);
			mHolder.right_text.setText(rightValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder
	{
		TextView left_text;
		TextView right_text;
	}
}
