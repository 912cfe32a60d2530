/*
 * Grid adapter for TV items. Each cell shows a picture, a title and an optional introduction. A
 * tap does not open a screen itself. Unless ToolForGe reports a fast double click, it sends
 * message 201 to the supplied Handler. The message carries the 1-based cell position in arg1 and
 * the picture URL and title in its data bundle, so the Handler's owner decides what to show.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ToolForGe;

import java.util.List;

public class FilmMakerMvAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    List<TvItemEntity> tvItemList;

    Activity activity;
    Handler mHandler;

    //图片加载配置项
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public FilmMakerMvAdapter(Activity activity, List<TvItemEntity> tvList, GridView gridView, Handler handler) {
        this.activity = activity;
        this.tvItemList = tvList;
        this.mHandler = handler;
        inflater = LayoutInflater.from(activity);
        // 图片配置项
        options = ImageUtil.getListOptions();
    }

    public int getCount() {
        return tvItemList == null ? 0 : tvItemList.size();
    }

    public TvItemEntity getItem(int position) {
        return tvItemList == null || tvItemList.size() == 0 ? null
                : tvItemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder mHolder;
        if (view == null) {
            // Inflating against the grid without attaching lets the grid's layout params apply to
            // the cell.
            view = inflater.inflate(R.layout.st_ui_item_film_maker_mv, parent, false);
            mHolder = new ViewHolder();
            mHolder.ivPic = (ImageView) view.findViewById(R.id.iv_item_tv_operation_image);
            mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_item_tv_operation_title);
            mHolder.tvDetail = (TextView) view.findViewById(R.id.tv_item_tv_operation_detail);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // getItem returns null only for an empty list. getView is reached only for positions below
        // getCount, so tvInfo is non-null here.
        final TvItemEntity tvInfo = getItem(position);

        //图片
        imageLoader.displayImage(tvInfo.getPicUrl(), mHolder.ivPic, options);
        //标题
        mHolder.tvTitle.setText(tvInfo.getTitle());
        //简介
        if(tvInfo.getIntroduction()==null){//简介为空
            // Visibility is set on both branches because a recycled cell may carry the previous
            // item's state. Only a null introduction hides the text, so an empty string leaves a
            // blank visible view.
            mHolder.tvDetail.setVisibility(View.GONE);
        }else{//简介不为空
            mHolder.tvDetail.setVisibility(View.VISIBLE);
            mHolder.tvDetail.setText(tvInfo.getIntroduction());
        }

        // A new listener is made on each bind. It captures this position and item, so a recycled
        // cell reports the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toDetailView(position+1,tvInfo.getPicUrl(),tvInfo.getTitle());
            }
        });
        return view;
    }
    /**
     * 跳转Play详情
     * @param position
     */
    private void toDetailView(int position,String pic_url,String title_txt){
        // The fast-double-click check runs before the message is built, so a rapid second tap
        // sends nothing.
        if(!ToolForGe.isFastDoubleClick()){
            Bundle mBundle=new Bundle();
            mBundle.putString("b_url",pic_url);
            mBundle.putString("b_title",title_txt);

            // The message is taken from the pool and targeted at mHandler with what 201. Its arg1
            // holds the shifted position, so the third cell (position 2) arrives as 3.
            Message message = Message.obtain(mHandler, 201);
            message.arg1 = position;
            message.setData(mBundle);
            message.sendToTarget();
        }
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle, tvDetail;
    }
}
