/*
 * Fills a grid of video tiles, each with a cover image, an anchor name and a view count. It holds
 * no data: the cell count comes from the constructor, and every tile shows the same fixed URL and
 * strings. Images load through the shared universal image loader instance. getItem returns null
 * and item ids equal positions.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.ShowsEntity;
import com.sd.yule.common.utils.ImageUtil;

public class GameYuleAdapter extends BaseAdapter {
    LayoutInflater inflater=null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Activity activity;
    DisplayImageOptions options;
    /**
     * Cell count returned by getCount; no method changes it after construction.
     */
    private int size;
    public GameYuleAdapter(Activity activity,int size){
        this.activity=activity;
        this.size=size;
        inflater= LayoutInflater.from(activity);
        options= ImageUtil.getListOptions();
    }
    @Override
    public int getCount() {
        return size;
    }

    @Override
    public ShowsEntity getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflation and view lookups happen once per cell; recycled cells reuse the holder saved
        // as their tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.st_game_yule_grid_item,null);

            mHolder=new ViewHolder();
            mHolder.videoIv= (ImageView) convertView.findViewById(R.id.iv_game_video);
            mHolder.videoAnchor= (TextView) convertView.findViewById(R.id.tv_video_anchor);
            mHolder.videoNum= (TextView) convertView.findViewById(R.id.tv_video_num);
            convertView.setTag(mHolder);
        }else
            mHolder= (ViewHolder) convertView.getTag();

        String url="http://img2.imgtn.bdimg.com/it/u=2248496767,3730474919&fm=21&gp=0.jpg";
        mHolder.videoIv.setTag(url);
        imageLoader.displayImage(url,mHolder.videoIv, options);
        mHolder.videoAnchor.setText("喵喵小萝莉");
        mHolder.videoNum.setText("17.3万");
        return convertView;
    }
    static class ViewHolder{
        ImageView videoIv;
        TextView videoAnchor;
        TextView videoNum;
    }
}
