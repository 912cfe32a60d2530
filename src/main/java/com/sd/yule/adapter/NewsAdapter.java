/*
 * Fills a news ListView whose rows come from one inflated layout. Each row toggles its child
 * views' visibility to show one of four looks: three thumbnails, one large picture with a picture
 * count, a right-side thumbnail with a side title, or text only. Data arrives through the
 * IDataAdapter setData method, which replaces the list or appends to it. updateSingleRow changes
 * one item's comment count and rebinds only that row's visible view. Picture sizes in pixels are
 * worked out once in the constructor from dp values and passed to the image loader.
 */
package com.sd.yule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sd.refreshlib.view.listviewhelper.IDataAdapter;
import com.sd.yule.R;
import com.sd.yule.bean.NewsEntity;
import com.sd.yule.common.imageloader.ImageLoaderFactory;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.views.SearchSpanTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter implements IDataAdapter<List<NewsEntity>> {
    Activity activity;
    ListView mListView;
    LayoutInflater inflater = null;
    List<NewsEntity> newsList = new ArrayList<NewsEntity>();
    /**
     * Target pixel sizes for the small thumbnails (106×79 dp) and the large picture (345×178 dp),
     * converted with the activity's screen density.
     */
    int smallW , smallH,bigW,bigH;

    public NewsAdapter(ListView mListView, Activity activity, List<NewsEntity> newsList) {
        super();
        this.activity = activity;
        this.mListView = mListView;
        if (newsList != null) {
            this.newsList = newsList;
        }
        inflater = LayoutInflater.from(activity);
        smallW = DensityUtils.dp2px(activity, 106);
        smallH = DensityUtils.dp2px(activity, 79);
        bigW = DensityUtils.dp2px(activity, 345);
        bigH = DensityUtils.dp2px(activity, 178);
    }

    public NewsAdapter(ListView mListView, Activity activity) {
        this(mListView, activity, null);
    }


    /**
     * 刷新单条布局
     *
     * @param position
     */
    public void updateSingleRow(int position, boolean isAdd) {
        // position counts one row ahead of the data, so list row 3 maps to newsList.get(2). Row 0
        // would give index -1 and throw.
        int mNewsListPos = position - 1;
        int commentsNum = newsList.get(mNewsListPos).getCommentNum();
        Logger.e(position + "------------updateSingle---num ------" + commentsNum);
        if (isAdd) {
            newsList.get(mNewsListPos).setCommentNum(commentsNum + 1);
        } else {
            commentsNum = commentsNum - 1;
            // A decrement is clamped at zero, so a count of 0 stays 0 instead of becoming -1.
            if (commentsNum < 0) {
                commentsNum = 0;
            }
            newsList.get(mNewsListPos).setCommentNum(commentsNum);
        }

        if (mListView != null) {
            int visiblePosition = mListView.getFirstVisiblePosition();
            // Only rows at or after the first visible one are redrawn. For example, with the first
            // visible at 2 and position 5, child 3 is passed back to getView to refresh its text
            // in place, without notifyDataSetChanged.
            if (position - visiblePosition >= 0) {
                View view = mListView.getChildAt(position - visiblePosition);
                // Goes through the ListView's own adapter rather than this one, since that adapter
                // takes the same list position used to compute the child index.
                mListView.getAdapter().getView(position, view, mListView);
            }
        }
    }


    public void clear() {
        newsList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setData(List<NewsEntity> newsEntities, boolean isRefresh) {
        // isRefresh true drops the old items first; a null newsEntities then leaves the list empty
        // instead of appending.
        if (isRefresh) {
            newsList.clear();
            notifyDataSetChanged();
        }
        if (newsEntities != null) {
            newsList.addAll(newsEntities);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取 ListView 数据
     */
    @Override
    public List<NewsEntity> getData() {
        return newsList;
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public NewsEntity getItem(int position) {
        return newsList == null || newsList.size() == 0 ? null : newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         View view =convertView;
        ViewHolder mHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.ht_news_list_item, null);
            mHolder = new ViewHolder();
            mHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            mHolder.item_title_h = (SearchSpanTextView) view.findViewById(R.id.item_title_h);
            mHolder.item_title_v = (SearchSpanTextView) view.findViewById(R.id.item_title_v);
            mHolder.item_image_layout = (LinearLayout) view.findViewById(R.id.item_image_layout);
            mHolder.item_source_h = (TextView) view.findViewById(R.id.item_source_h);
            mHolder.item_source_v = (TextView) view.findViewById(R.id.item_source_v);
            mHolder.right_relat = (RelativeLayout) view.findViewById(R.id.play_relat);
            mHolder.right_image = (ImageView) view.findViewById(R.id.right_image);
            //加载大图布局
            mHolder.largerView = view.findViewById(R.id.news_larger_type_view);
            mHolder.ivLarger = (ImageView) view.findViewById(R.id.iv_item_news_larger);
            mHolder.tvLargerNum = (TextView) view.findViewById(R.id.iv_item_news_larger_num);
            mHolder.newsTypeH = (TextView) view.findViewById(R.id.tv_item_news_type_h);
            mHolder.newsTypeV = (TextView) view.findViewById(R.id.tv_item_news_type_v);
            mHolder.ic_video = (ImageView) view.findViewById(R.id.ic_video);
            mHolder.ic_video1 = (ImageView) view.findViewById(R.id.ic_video1);
            mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
            mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
            mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        NewsEntity news = getItem(position);
        // Category 1 is the three-image layout. Every branch sets the visibility of the large,
        // right and image views again, because a recycled row may still carry another look.
        if (news.getNewsCategoryId() == 1) {
            mHolder.largerView.setVisibility(View.GONE);
            mHolder.right_relat.setVisibility(View.GONE);
            mHolder.item_image_layout.setVisibility(View.VISIBLE);
            mHolder.item_title_h.setVisibility(View.VISIBLE);
            mHolder.item_title_v.setVisibility(View.GONE);
            mHolder.newsTypeH.setVisibility(View.GONE);
            mHolder.newsTypeV.setVisibility(View.GONE);
            mHolder.item_title_h.setText(news.getTitle());//设置标题
            loadImage(news.getPicOne(),mHolder.item_image_0);
            loadImage(news.getPicTwo(),mHolder.item_image_1);
            loadImage(news.getPicThr(),mHolder.item_image_2);
            // The tag joins the position and the first picture URL. The video icon becomes visible
            // only for isVideo 1 and is otherwise hidden while keeping its space.
            mHolder.ic_video1.setTag(position+news.getPicOne());
            String imageUrlTag = (String) mHolder.ic_video1.getTag();
            if (news.getIsVideo() == 1) {
                // 视频新闻，显示视频标志
                if (mHolder.ic_video1.getTag().equals(imageUrlTag)) {
                    mHolder.ic_video1.setVisibility(View.VISIBLE);//视频图标
                }
            } else {
                mHolder.ic_video1.setVisibility(View.INVISIBLE);//视频图标
            }
            mHolder.item_source_v.setVisibility(View.GONE);
            mHolder.item_source_h.setVisibility(View.VISIBLE);
            // The source line reads source, two spaces, the comment count followed by "评论", two
            // spaces, then the publish time.
            mHolder.item_source_h.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
        } else if (news.getNewsCategoryId() == 0) {
            /**
             * 判断新闻是否加载大图
             */
            if (news.getIsLarger() == 1) {
                mHolder.item_image_layout.setVisibility(View.GONE);
                mHolder.right_image.setVisibility(View.GONE);
                mHolder.right_relat.setVisibility(View.GONE);
                mHolder.item_title_v.setVisibility(View.GONE);
                mHolder.item_title_h.setVisibility(View.VISIBLE);
                mHolder.item_title_h.setText(news.getTitle());//设置标题
                mHolder.newsTypeH.setVisibility(View.VISIBLE);
                mHolder.newsTypeV.setVisibility(View.GONE);
                mHolder.item_source_v.setVisibility(View.GONE);
                mHolder.item_source_h.setVisibility(View.VISIBLE);
                mHolder.item_source_h.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
                mHolder.largerView.setVisibility(View.VISIBLE);
                loadBigImage(news.getPicOne(),mHolder.ivLarger);
                mHolder.tvLargerNum.setText(news.getPicsCount() + "张");
            } else {
                mHolder.largerView.setVisibility(View.GONE);
                mHolder.item_image_layout.setVisibility(View.GONE);
                mHolder.item_title_h.setVisibility(View.GONE);
                mHolder.right_relat.setVisibility(View.VISIBLE);
                mHolder.right_image.setVisibility(View.VISIBLE);
                mHolder.item_title_v.setVisibility(View.VISIBLE);
                mHolder.item_title_v.setText(news.getTitle());
                mHolder.newsTypeH.setVisibility(View.GONE);
                mHolder.newsTypeV.setVisibility(View.GONE);
                loadImage(news.getPicOne(),mHolder.right_image);
                mHolder.ic_video.setTag(position+news.getPicOne());
                String imageUrlTag = (String) mHolder.ic_video.getTag();
                if (news.getIsVideo() == 1) {
                    // 视频新闻，显示视频标志
                    if (mHolder.ic_video.getTag().equals(imageUrlTag)) {
                        mHolder.ic_video.setVisibility(View.VISIBLE);//视频图标
                    }
                } else {
                    mHolder.ic_video.setVisibility(View.INVISIBLE);//视频图标
                }
                mHolder.item_source_h.setVisibility(View.GONE);
                mHolder.item_source_v.setVisibility(View.VISIBLE);
                mHolder.item_source_v.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
            }

        } else {
            mHolder.largerView.setVisibility(View.GONE);
            mHolder.item_image_layout.setVisibility(View.GONE);
            mHolder.right_image.setVisibility(View.GONE);
            mHolder.right_relat.setVisibility(View.GONE);
            mHolder.item_title_v.setVisibility(View.GONE);
            mHolder.item_title_h.setVisibility(View.VISIBLE);
            mHolder.item_title_h.setText(news.getTitle());
            mHolder.newsTypeH.setVisibility(View.GONE);
            mHolder.newsTypeV.setVisibility(View.GONE);
            mHolder.item_source_v.setVisibility(View.GONE);
            mHolder.item_source_h.setVisibility(View.VISIBLE);
            mHolder.item_source_h.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " + news.getPublishTime());
        }
        return view;
    }

    /**
     * 加载小图
     * @param uri
     * @param imageView
     */
    private void loadImage(String uri ,ImageView imageView ){
        ImageLoaderFactory.getLoader().loadImageWithBigPic(activity,uri,imageView,smallW ,smallH);
    }

    /**
     * 加载大图
     * @param uri
     * @param imageView
     */
    private void loadBigImage(String uri ,ImageView imageView ){
        ImageLoaderFactory.getLoader().loadImageWithBigPic(activity,uri,imageView,bigW,bigH, R.drawable.default_news_list_big_pic);
    }

    /**
     * Holds every child view of a row, so each rebind can switch between the four looks without
     * looking the views up again.
     */
    static class ViewHolder {
        LinearLayout item_layout;
        SearchSpanTextView item_title_h;
        SearchSpanTextView item_title_v;
        LinearLayout item_image_layout;
        TextView item_source_h;
        TextView item_source_v;
        ImageView item_image_0;
        ImageView item_image_1;
        ImageView item_image_2;
        RelativeLayout right_relat;
        ImageView right_image;
        ImageView ic_video;
        View largerView;
        ImageView ivLarger;
        TextView tvLargerNum;
        TextView newsTypeH;
        TextView newsTypeV;
        ImageView ic_video1;
    }
}
