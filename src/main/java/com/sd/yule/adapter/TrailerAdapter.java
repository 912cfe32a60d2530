/*
 * Shows the shared detail MV list as rows of picture and title, reusing rows through a ViewHolder
 * kept in each view's tag and loading pictures with Universal Image Loader.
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
import com.sd.yule.bean.TvItemEntity;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.support.db.Constants;

import java.util.List;

/**
 * 预告.花絮.音乐 列表适配器
 */
public class TrailerAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    List<TvItemEntity> trailerList;
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public TrailerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The list is fetched once here, so later changes show only if that same list object is
        // changed and notifyDataSetChanged is called.
        trailerList = Constants.getDetailMvData();
        options = ImageUtil.getListOptions();
    }

    @Override
    public int getCount() {
        return trailerList.size();
    }

    @Override
    public TvItemEntity getItem(int position) {
        return trailerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // New rows are inflated and their child views looked up once; recycled rows take the
        // holder from their tag, so every row this adapter makes must carry one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.st_ui_item_film_maker_mv, parent, false);
            mHolder = new ViewHolder();
            mHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_item_tv_operation_image);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_tv_operation_title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        TvItemEntity trailer = getItem(position);
        // displayImage on a recycled ImageView replaces the earlier load for that view, so a fast
        // scroll does not leave the old row's picture in place.
        imageLoader.displayImage(trailer.getPicUrl(), mHolder.ivPic, options);
        mHolder.tvTitle.setText(trailer.getTitle());
        return convertView;
    }

    static class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
    }
}
