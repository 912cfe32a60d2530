/*
 * Lists tag beans as fixed-width TextViews that show each bean's name; the beans are appended
 * through onlyAddAll.
 */
package com.sd.yule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.bean.CommonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣标签，每个标签一个TextView，宽度为itemWidth
 */
public class LabTagAdapter extends BaseAdapter {

    private List<CommonBean> mDataList = new ArrayList<CommonBean>();
    private LayoutInflater inflater;
    private int itemWidth;

    /**
     * 传入的列表随后由onlyAddAll加入，这里不预先填充
     */
    public LabTagAdapter(Context context, int itemWidth, List<CommonBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.itemWidth = itemWidth;
    }

    /**
     * Appends rather than replaces, so two calls with the same list show its tags twice; a null
     * list still refreshes the view.
     */
    public void onlyAddAll(List<CommonBean> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CommonBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new TextView for every row and ignores convertView; the layout's root must be
        // a TextView for the cast.
        TextView tvTag = (TextView) inflater.inflate(R.layout.st_ui_item_lab_tag, parent, false);
        // setWidth fixes the pixel width, so every tag has the same width whatever the length of
        // its text.
        tvTag.setWidth(itemWidth);
        tvTag.setText(getItem(position).getName());
        return tvTag;
    }
}
