/*
 * Shows a grid of user avatars in circular views, each sized to a height given at construction.
 * The count comes from a separate size argument, not from the list. Each cell reads its user
 * through getItem and loads that user's avatar URL with the shared universal image loader.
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
import com.sd.yule.bean.User;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GameHotMasterAdapter extends BaseAdapter {
    /**
     * The empty list is replaced in the constructor by the caller's list, which the adapter keeps
     * by reference.
     */
    List<User> listData = new ArrayList<User>();
    private Context context;
    int itemHeight;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * getCount returns this value, so it must not exceed the list size. For example, size 8 with 5
     * users makes getItem(5) throw IndexOutOfBoundsException when the sixth cell binds.
     */
    int size = 0;
    private DisplayImageOptions options;

    public GameHotMasterAdapter(Context context, List<User> mData, int itemHeight, int mSize) {
        this.context = context;
        this.listData = mData;
        this.itemHeight = itemHeight;
        this.size = mSize;
        options = ImageUtil.getListOptions();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public User getItem(int pos) {
        // Returns null when no list was given; getView calls getAvatar on the result, so a list is
        // required whenever size is above zero.
        return listData == null ? null : listData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View currentView, ViewGroup parent) {
        HolderView holderView;
        if (currentView == null) {
            holderView = new HolderView();
            currentView = LayoutInflater.from(context).inflate(R.layout.st_ui_item_topic_detail_praise_griditem, null);
            holderView.ivHotMaster = (CircleImageView) currentView.findViewById(R.id.iv_grid_circle);
            // ToolForGe.changeH is applied with itemHeight only when a cell is inflated, so
            // recycled cells keep the height set then.
            ToolForGe.changeH(holderView.ivHotMaster, itemHeight);
            holderView.tv_title = (TextView) currentView.findViewById(R.id.tv_grid_title);
            currentView.setTag(holderView);
        } else {
            holderView = (HolderView) currentView.getTag();
        }

        String url = getItem(position).getAvatar();
        setImageUrl(holderView.ivHotMaster, url);
        return currentView;

    }

    /**
     * The default avatar is set before the load so that a recycled cell does not show the previous
     * user's picture in the meantime; the URL is kept as the view's tag.
     */
    private void setImageUrl(ImageView iv, String url) {
        iv.setTag(url);
        iv.setImageResource(R.drawable.default_avatar);
        if (iv.getTag() != null && iv.getTag().equals(url)) {
            imageLoader.displayImage(url, iv, options);
        }
    }

    public class HolderView {
        private CircleImageView ivHotMaster;
        private TextView tv_title;

    }
}
