/*
 * Binds a list of CommonBean entries to grid cells that each show a picture, a name and an
 * optional info line. The list passed to a constructor is stored directly, so clear() and
 * getData() act on the caller's list. getView reuses cells through a HolderView kept in the view
 * tag. It sets the text fields and then hands the picture to the shared Universal Image Loader
 * with list display options.
 */
package com.sd.yule.adapter;

import android.content.Context;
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
import com.sd.yule.bean.CommonBean;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieFilmMakerAdapter extends BaseAdapter {

    private Context context;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;

    List<CommonBean> filmPuppets = new ArrayList<CommonBean>();

    /**
     * Controls how an empty info line is hidden: 1 collapses it with GONE, and any other value
     * keeps its space with INVISIBLE. Only the first constructor sets it, so the other two leave
     * it at 0.
     */
    private int infoIsGone = 0;

    public MovieFilmMakerAdapter(Context context, int mIsGone, List<CommonBean> mFilmPuppets) {
        this.context = context;
        this.filmPuppets = mFilmPuppets;
        infoIsGone = mIsGone;
        options = ImageUtil.getListOptions();
    }

    public MovieFilmMakerAdapter(Context context, GridView mGridView, List<CommonBean> mFilmPuppets) {
        this.context = context;
        this.filmPuppets = mFilmPuppets;
        options = ImageUtil.getListOptions();
    }


    public MovieFilmMakerAdapter(Context context, List<CommonBean> mFilmPuppets) {
        this.context = context;
        this.filmPuppets = mFilmPuppets;
        options = ImageUtil.getListOptions();
    }


    /**
     * 清除ListView数据
     */
    public void clear() {
        filmPuppets.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取 ListView 数据
     */
    public List<CommonBean> getData() {
        return filmPuppets;
    }

    @Override
    public int getCount() {
        return filmPuppets == null ? 0 : filmPuppets.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null for an empty or null list, so getView's commonBean would be null at that
        // point.
        return filmPuppets == null || filmPuppets.size() == 0 ? null : filmPuppets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the three child views of one inflated cell, so recycled cells skip findViewById.
     */
    public class HolderView {
        public TextView tv_title;
        public TextView tv_info;
        public ImageView iv_pic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.st_ui_item_movie_maker_gird, null);
            holderView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_item_movie_maker_pic);
            holderView.tv_title = (TextView) convertView.findViewById(R.id.tv_item_movie_maker_title);
            holderView.tv_info = (TextView) convertView.findViewById(R.id.tv_item_movie_maker_info);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        CommonBean commonBean = (CommonBean) getItem(position);

        String url = commonBean.getPicUrl();
        holderView.tv_title.setText(commonBean.getName());
        String actName = commonBean.getContent();

        // A null or empty content string hides the info line in the mode chosen by infoIsGone.
        if (StringUtils.isNullEmpty(actName)) {
            if (infoIsGone == 1) {
                holderView.tv_info.setVisibility(View.GONE);
            } else {
                holderView.tv_info.setVisibility(View.INVISIBLE);
            }
        } else {
            holderView.tv_info.setVisibility(View.VISIBLE);
            // Only the exact string "导演" is shown as is; any other value gets the "饰 " prefix, so
            // "Li" is shown as "饰 Li".
            if (actName.equals("导演")) {
                holderView.tv_info.setText(actName);
            } else {
                holderView.tv_info.setText("饰 " + actName);
            }
        }
        setImageUrl(holderView.iv_pic, url);
        return convertView;
    }


    /**
     * Puts the default logo in place first, so a recycled cell never shows the previous item's
     * picture while the new one loads, then asks the loader to display url.
     */
    private void setImageUrl(ImageView iv, final String url) {
        iv.setTag(url);
        iv.setImageResource(R.drawable.default_logo_style_two);
        if (iv.getTag() != null && iv.getTag().equals(url)) {
            imageLoader.displayImage(url, iv, options);
        }
    }


}
