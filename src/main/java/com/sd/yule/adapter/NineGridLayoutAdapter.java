/*
 * Turns image beans into ImageViews for a nine-grid layout, reusing a passed ImageView and loading
 * each URL with Glide.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sd.yule.bean.Image;

import java.util.List;

/**
 * NineGridlayout 的数据：每张图一个 ImageView（居中裁剪），图片用 Glide 加载
 */
public class NineGridLayoutAdapter {

    private Context context;
    private List<Image> list;

    public NineGridLayoutAdapter(Context context, List<Image> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Image getItem(int position) {
        return list.get(position);
    }

    /**
     * @param convertView 可复用的旧 View，可为 null
     */
    public View getView(int position, View convertView) {
        ImageView imageView;
        // Any convertView that is not an ImageView, null included, is replaced by a new view; a
        // reused view keeps the crop and background set when it was made.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
        }
        // Glide centre-crops into the view and shows the same light grey as the background while
        // loading; loading into a reused view replaces that view's earlier request.
        Glide.with(context).load(getItem(position).getUrl()).centerCrop()
                .placeholder(new ColorDrawable(0xFFEEEEEE)).into(imageView);
        return imageView;
    }
}
