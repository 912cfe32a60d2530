/*
 * Lists play sources, each as a name with an icon. The constructor parses Constants.playSourceJson
 * into a JSONArray once, and getView looks up each source's name in it through displayImage to get
 * the name of a drawable resource. That drawable is resolved by name at run time and decoded with
 * ImageUtil.readBitMap; a name without a match falls back to icon_video_source_0.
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
import com.sd.yule.bean.CommonBean;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.support.db.Constants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TvSourceAdapter extends BaseAdapter {
  List<CommonBean> tvSourceList;
  LayoutInflater inflater = null; 
  protected ImageLoader imageLoader = ImageLoader.getInstance(); 
  Context activity;
  DisplayImageOptions options;//UIL显示图片的配置
  private int itemSelected = 0;
  JSONArray mJsonArray;
  public TvSourceAdapter(Context mContext,List<CommonBean> tvItemList){
	  this.activity=mContext;
	  this.tvSourceList=tvItemList;
	  inflater = LayoutInflater.from(activity);
	  options = ImageUtil.getListOptions();
	  try {
		// Parsed once here so each getView call only scans the array.
		mJsonArray = new JSONArray(Constants.playSourceJson);
		} catch (JSONException e) {
		e.printStackTrace();
	}
  }

   
   @Override
   public int getCount() {
	   return tvSourceList == null ? 0 : tvSourceList.size();
   }
   
   @Override
   public CommonBean getItem(int position) {
	   return tvSourceList == null ? null : tvSourceList.get(position);
   }   
   
   @Override
   public long getItemId(int position) {
	   return position;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
	   ViewHolder mHolder;
	   if (convertView == null) {
		   convertView = inflater.inflate(R.layout.tv_source_item, null);
		   mHolder = new ViewHolder();
		   mHolder.sourcePic = (ImageView) convertView.findViewById(R.id.source_img);
		   mHolder.sourceTxt = (TextView) convertView.findViewById(R.id.source_txt);
		   convertView.setTag(mHolder);
	   } else {
		   mHolder = (ViewHolder) convertView.getTag();
	   }
	   CommonBean tvSourceInfo = getItem(position);
	   mHolder.sourceTxt.setText(tvSourceInfo.getName());
	   String mValue = displayImage(tvSourceInfo.getName());
	   if(mValue!=null){
		   // getIdentifier maps the value string to a drawable id in this app's package, so each
		   // JSON value has to match a drawable resource name.
		   int resId = activity.getResources().getIdentifier(mValue,"drawable", activity.getPackageName()); 
		   mHolder.sourcePic.setImageBitmap(ImageUtil.readBitMap(activity, resId));
	   }else{
		   mHolder.sourcePic.setImageBitmap(ImageUtil.readBitMap(activity, R.drawable.icon_video_source_0));
	   }
	   return convertView;
   }

   // 按播放源名称在前14项中查找对应的图标资源名，找不到返回null
   private String displayImage(String name) {
	   String value = null;
	   try {
		   // Only the first 14 entries are compared, and the first entry whose name equals the
		   // given name wins, e.g. a match at index 3 returns that entry's value and ends the
		   // loop.
		   for(int i = 0; i<14;i++){
			   String mName = mJsonArray.getJSONObject(i).getString("name");
			   if(name.equals(mName)){
				   value = mJsonArray.getJSONObject(i).getString("value");
				   Logger.e(i+"-------"+mName+"-------------"+name+"-------"+value);
				   break;
			   }
		   }
	   } catch (JSONException e) {
		   // Any JSONException, such as an index past the array's end or a missing key, makes the
		   // lookup return null, which makes getView use the fallback icon.
		   e.printStackTrace();
		   value = null;
	   }
	   return value;
   }

   static class ViewHolder {
	   ImageView sourcePic;
	   TextView  sourceTxt;
   }
   
}
