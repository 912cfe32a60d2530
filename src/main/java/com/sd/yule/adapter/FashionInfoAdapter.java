/*
 * Adapter for a list of fashion entries, each showing a picture, a title and a time. A tap opens
 * PlayDetailAct with that entry's id, URL and title. When built with a ListView, it registers a
 * scroll listener that pauses Glide requests while the user touches or flings the list and resumes
 * them when scrolling stops. Data arrives through appendList or refreshData into an internal list.
 * getData returns that live list.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.FashionEntity;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.ui.activity.detail.PlayDetailAct;

import java.util.ArrayList;
import java.util.List;

public class FashionInfoAdapter extends BaseAdapter {

    private List<FashionEntity> lists = new ArrayList<FashionEntity>();
    LayoutInflater inflater = null;

    Activity activity;
    
    /**图片滑动监听*/
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Pausing during both touch and fling means images load only once the list is idle.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滚动做出了抛的动作
				ImageLoaderFactory.getLoader().glidePauseRequests(activity);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动结束
				ImageLoaderFactory.getLoader().glideResumeRequests(activity);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://屏幕被触碰
				ImageLoaderFactory.getLoader().glidePauseRequests(activity);
				break;

			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

    public FashionInfoAdapter(Activity activity, ListView mListView) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // The scroll listener is attached only by this constructor. The other constructor never
        // pauses image loading.
        mListView.setOnScrollListener(onScrollListener);
    }

    public FashionInfoAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void appendList(List<FashionEntity> list) {
        // Null or empty input is ignored. containsAll compares with equals, so input is skipped
        // only when every item is already present. If one of three items is new, all three are
        // appended, including the two already present.
        if((list!=null&&list.size()>0)&&!lists.containsAll(list)){
            lists.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * When isRefresh is true, current entries are dropped first. The view is notified when
     * entries are dropped or mListdata has items.
     */
    public void refreshData(List<FashionEntity> mListdata,boolean isRefresh){
        if(isRefresh) {
            lists.clear();
            notifyDataSetChanged();
        }
        if(mListdata!=null&&mListdata.size()>0) {
            lists.addAll(mListdata);
            notifyDataSetChanged();
        }
    }

    public void clear(){
        lists.clear();
        notifyDataSetChanged();
    }

    public List<FashionEntity> getData(){
        // The internal list itself is returned, so edits made through it skip notifyDataSetChanged
        // until the caller triggers it.
        return lists;
    }

    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    public FashionEntity getItem(int position) {
        // An empty list gives null instead of throwing. getView reads the list directly and so
        // does not rely on this.
        return lists == null || lists.size() == 0 ? null : lists.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view=convertView;
        ViewHolder mHolder;
        OnClick listener;
        if (view == null) {
            view = inflater.inflate(R.layout.ht_fashion_list_item, null);
            mHolder = new ViewHolder();
            mHolder.fashion_pic = (ImageView) view.findViewById(R.id.item_normal_iv);
            mHolder.fashion_tv1 = (TextView) view.findViewById(R.id.item_tv_descript1);
            mHolder.fashion_tv2 = (TextView) view.findViewById(R.id.item_tv_descript2);
            mHolder.divider = view.findViewById(R.id.adapter_divider);
            // One listener is created per row view and stored under the image view's id key.
            // Recycled rows reuse it.
            listener= new OnClick();
            view.setOnClickListener(listener);
            view.setTag(mHolder);
            view.setTag(mHolder.fashion_pic.getId(), listener);
        } else {
            mHolder = (ViewHolder) view.getTag();
            listener= (OnClick) view.getTag(mHolder.fashion_pic.getId());
        }
        final FashionEntity fashionEntity= lists.get(position);
        final String picUrl = fashionEntity.getPicUrl();
        ImageLoader.loadImageWithAnim(activity,picUrl,mHolder.fashion_pic, R.drawable.default_logo_style_one);
        mHolder.fashion_tv1.setText(fashionEntity.getTitle());
        mHolder.fashion_tv2.setText(fashionEntity.getTime());
        // The shared listener is updated on every bind, so a tap on a recycled row opens the entry
        // currently shown rather than the one first bound.
        listener.setImageUrl(fashionEntity.getId(),fashionEntity.getTitle(),fashionEntity.getPicUrl());
        //分割线
        if(position!= getCount()-1){//非最后一个显示
            // The divider shows on every row except the last. With five rows, positions 0 to 3
            // show it and position 4 hides it.
            mHolder.divider.setVisibility(View.VISIBLE);
        }else{
            mHolder.divider.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        ImageView fashion_pic;
        TextView fashion_tv1;
        TextView fashion_tv2;
        View divider;
    }

    /**
     * Holds the bound entry's id, title and picture URL until a tap. onClick then packs them under
     * the keys id, url and title for PlayDetailAct.
     */
    class OnClick implements android.view.View.OnClickListener {
        int id;
        String title,url;
        public void setImageUrl(int mId, String mTitle, String  imageUrl) {
           this.id = mId;
           this.title=mTitle;
           this.url=imageUrl;
        }

        public void onClick(View v) {
            Bundle mBundle=new Bundle();
            mBundle.putInt("id",id);
            mBundle.putString("url",url);
            mBundle.putString("title",title);
            Intent intent= new Intent(activity, PlayDetailAct.class);
            intent.putExtras(mBundle);
            activity.startActivity(intent);
        }
    }
}
