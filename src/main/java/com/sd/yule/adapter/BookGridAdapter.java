/*
 * Adapter for a grid of book entries. Each cell shows the name, the script text and a picture
 * loaded asynchronously by Universal Image Loader with ImageUtil's list options. Cells are
 * recycled through a ViewHolder stored as the view's tag. The list is kept by reference, so
 * changes made by the caller show up after the adapter is notified.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.bean.BookGridItemEntity;
import com.sd.yule.common.utils.ImageUtil;

import java.util.ArrayList;

public class BookGridAdapter extends BaseAdapter {

    LayoutInflater inflater = null;

    ArrayList<BookGridItemEntity> bookGridList;

    Activity activity;
    //图片加载配置项
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    public BookGridAdapter(Activity activity, ArrayList<BookGridItemEntity> bookGridList) {
        this.bookGridList = bookGridList;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // 图片配置项
        options = ImageUtil.getListOptions();
    }

    public int getCount() {
        // A null list counts as zero items. getItem has no null check and relies on the list view
        // asking only for positions below this count.
        return bookGridList == null ? 0 : bookGridList.size();
    }

    public BookGridItemEntity getItem(int position) {
        return bookGridList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder mHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.book_list_grid_item, null);
            mHolder = new ViewHolder();
            mHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            mHolder.item_title = (TextView) view.findViewById(R.id.item_txt);
            mHolder.item_image = (ImageView) view.findViewById(R.id.item_image);
            mHolder.time_text = (TextView) view.findViewById(R.id.time_txt);

            // The holder is stored as the tag so a recycled cell skips the findViewById lookups on
            // the else branch.
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

    	final BookGridItemEntity bookEnt = getItem(position);

        mHolder.item_title.setText(bookEnt.getBookName());
        mHolder.time_text.setText(bookEnt.getBookScript());

        // The tag is set to the URL just before the check, so the check passes exactly when the
        // URL is non-null. Only then is the image requested.
        mHolder.item_image.setTag(bookEnt.getPicUrl());
        if(mHolder.item_image.getTag()!=null&&mHolder.item_image.getTag().equals(bookEnt.getPicUrl())){
        	imageLoader.displayImage(bookEnt.getPicUrl(),
                    mHolder.item_image, options);
        }

        return view;
    }

    static class ViewHolder {
        ImageView item_image;
        LinearLayout item_layout;

        TextView item_title;
        TextView time_text;
    }

}
