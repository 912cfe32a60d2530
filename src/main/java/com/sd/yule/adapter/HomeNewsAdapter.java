/*
 * Backs a home-page news ListView whose rows come from a list of NewsEntity objects. After a
 * pull-to-refresh that is not the first load, it adds one extra divider row right after the newly
 * fetched items. setData is the entry point: a first-load refresh appends into an emptied list, a
 * later refresh prepends and moves the divider, and a load-more page is filtered on a pool thread
 * against loadedList before being appended. Each batch that reaches refreshData has its ids
 * recorded into loadedList by a second background task, and both tasks touch that list only
 * through synchronized methods. Positions past the divider are shifted by one wherever a row is
 * mapped back to newsList.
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
import com.sd.yule.common.utils.DateUtil;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.SearchSpanTextView;
import com.sd.yule.support.task.MyAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeNewsAdapter extends BaseAdapter implements IDataAdapter<List<NewsEntity>> {

    List<NewsEntity> newsList = new ArrayList<NewsEntity>();
    LayoutInflater inflater = null;
    Activity activity;
    /**
     * Adapter position of the divider row, which is also the number of items prepended by the last
     * non-empty later refresh; -1 means no divider, so getCount, getItem and getItemViewType map
     * positions straight to newsList.
     */
    private int recommendPos = -1;
    /**
     * Chooses between the two refresh paths in setData; it starts true and changes only through
     * setIsFirstLoad.
     */
    private boolean isFirst = true;
    /**
     * Epoch millis shown on the divider row, read through SPUtils when a later refresh lands; 0 or
     * less means no stored time.
     */
    private long refreshTimestamp = 0;

    ListView mListView;

    /**
     * Ids of every entity passed through refreshData, used to drop repeats from load-more pages;
     * clear() empties newsList but leaves this list as is.
     */
    ArrayList<Integer> loadedList = new ArrayList<Integer>();

    int smallW;//小图宽
    int smallH;//小图高

    int bigW;//大图宽
    int bigH;//大图高


    /**
     * Converts the fixed dp sizes of the small and large thumbnails to pixels once, so each bind
     * passes ready pixel sizes to the image loader.
     */
    public HomeNewsAdapter(ListView mListView, Activity activity) {
        this.activity = activity;
        this.mListView = mListView;
        inflater = LayoutInflater.from(activity);
        smallW = DensityUtils.dp2px(activity, 106);
        smallH = DensityUtils.dp2px(activity, 79);
        bigW = DensityUtils.dp2px(activity, 345);
        bigH = DensityUtils.dp2px(activity, 178);
    }

    public void setIsFirstLoad(boolean mIsFirst) {
        this.isFirst = mIsFirst;
    }

    /**
     * 刷新推荐新闻数据
     */
    public void recommendNewsData(List<NewsEntity> newsListdata) {
        // A null or empty batch changes nothing: recommendPos and the divider time keep their
        // previous values.
        if (newsListdata != null) {
            int pos = newsListdata.size();
            if (pos > 0) {
                // The new items will occupy indexes 0..pos-1, so the divider lands at adapter
                // position pos; with 4 new items it sits at position 4 and the old newsList[4]
                // shows at position 5.
                recommendPos = pos;
                refreshTimestamp = (long) SPUtils.get(activity, "NEWS_LIST_REFRESH_TIME", 0L);
                Logger.e("------------------NewsAdapter RecommendNewsData size = " + newsListdata.size());
                // Passing true makes refreshData insert at the front instead of appending.
                refreshData(true, newsListdata);
            }
        }
    }

    /**
     * Empties the shown entries and redraws; recommendPos, refreshTimestamp and loadedList are
     * left untouched.
     */
    public void clear() {
        newsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Called with each fetched page. Refresh batches go straight into newsList without duplicate
     * filtering; only load-more pages are checked against loadedList.
     */
    @Override
    public void setData(List<NewsEntity> newsEntities, boolean isRefresh) {
        if (isRefresh) {
            if (isFirst) {
                // The first load replaces whatever was shown, then appends in order.
                newsList.clear();
                refreshData(false, newsEntities);
            } else {
                recommendNewsData(newsEntities);
            }
        } else {
            // The filtered page is appended by the task's onPostExecute, so the list grows after
            // this call has returned.
            new removeDuplicateData(newsEntities).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Removes, in place, every entity whose id is already in loadedList and returns the same list
     * object; synchronized on the adapter so it never runs alongside addLoadedListData.
     */
    private synchronized List<NewsEntity> updateListData(List<NewsEntity> newsEntities) {
        for (int index = 0; index < newsEntities.size(); index++) {
            if (loadedList.contains(newsEntities.get(index).getNewsId())) {
                newsEntities.remove(newsEntities.get(index));
                // Steps back so the element that shifted into the freed slot is checked too; for
                // ids [5, 7, 9] with 7 loaded, index 1 is removed and the loop next looks at 9,
                // now at index 1.
                index--;
            }
        }
        return newsEntities;
    }

    /**
     * Here isRefresh means prepend (true) or append (false); null or empty input is ignored, so
     * nothing is redrawn and no ids are saved.
     */
    private void refreshData(boolean isRefresh, List<NewsEntity> newsEntities) {
        if (newsEntities != null && newsEntities.size() > 0) {
            if (isRefresh) {
                newsList.addAll(0, newsEntities);
                notifyDataSetChanged();
            } else {
                newsList.addAll(newsEntities);
                notifyDataSetChanged();
            }
            // Ids are recorded on a pool thread after the rows are already in the list.
            new saveLoadedNewsId(newsEntities).executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Adds each id not already present, so loadedList holds no repeats; the result is always true.
     */
    private synchronized boolean addLoadedListData(List<NewsEntity> newsEntities) {
        int size = newsEntities.size();
        for (int i = 0; i < size; i++) {
            int newsId = newsEntities.get(i).getNewsId();
            if (!loadedList.contains(newsId)) {
                loadedList.add(newsId);
            }
        }
        return true;
    }

    /**
     * True when no entries are held, regardless of whether the divider is set.
     */
    public boolean getDataIsNull() {
        return newsList == null || newsList.size() <= 0;
    }

    /**
     * 更新单行评论数
     */
    public void updateSingleRow(int position, boolean isAdd) {
        // The caller's position is one more than the newsList index it refers to; when a divider
        // exists and position is past recommendPos, one more is subtracted to skip the divider.
        int mNewsListPos = position - 1;
        // Reads the current count at the same index the branches below resolve, for the log line.
        int commentsNum = newsList.get(recommendPos != -1 && position > recommendPos ? mNewsListPos - 1 : mNewsListPos).getCommentNum();
        Logger.e(position + "------------updateSingleRow---------" + commentsNum);
        if (recommendPos != -1 && position > recommendPos) {
            mNewsListPos = mNewsListPos - 1;
            commentsNum = newsList.get(mNewsListPos).getCommentNum();
            if (isAdd) {
                newsList.get(mNewsListPos).setCommentNum(commentsNum + 1);
            } else {
                commentsNum = commentsNum - 1;
                // Decrementing clamps at zero, so a removal on a row showing 0 comments leaves it
                // at 0.
                if (commentsNum < 0) {
                    commentsNum = 0;
                }
                newsList.get(mNewsListPos).setCommentNum(commentsNum);
            }
        } else {
            if (isAdd) {
                newsList.get(mNewsListPos).setCommentNum(commentsNum + 1);
            } else {
                commentsNum = commentsNum - 1;
                if (commentsNum < 0) {
                    commentsNum = 0;
                }
                newsList.get(mNewsListPos).setCommentNum(commentsNum);
            }
        }
        // Rebinds only the on-screen row instead of calling notifyDataSetChanged, passing the
        // unadjusted position.
        updateSingleItem(position);
    }

    /**
     * 设置文章为已读  0--未读，1--已阅读
     */
    public void setItemReadStatus(int position) {
        int mNewsListPos = position - 1;
        Logger.e(position + "------------setItemReadStatus---------" + mNewsListPos);
        // Uses the same index mapping as updateSingleRow; read status 1 makes the title use the
        // muted colour on rebind.
        if (recommendPos != -1 && position > recommendPos) {
            mNewsListPos = mNewsListPos - 1;
            newsList.get(mNewsListPos).setReadStatus(1);
        } else {
            newsList.get(mNewsListPos).setReadStatus(1);
        }
        updateSingleItem(position);
    }

    /**
     * 刷新单条
     */
    private void updateSingleItem(int position) {
        // Maps position to a child by subtracting the first visible position. For example, first
        // visible 3 and position 5 gives child 2. It then has the ListView's adapter bind that
        // child again as convertView, so the row updates in place; positions above the first
        // visible one are skipped.
        if (mListView != null) {
            int visiblePosition = mListView.getFirstVisiblePosition();
            if (position - visiblePosition >= 0) {
                View view = mListView.getChildAt(position - visiblePosition);
                mListView.getAdapter().getView(position, view, mListView);
            }
        }
    }

    @Override
    public List<NewsEntity> getData() {
        return newsList;
    }

    /**
     * Two view types let the ListView keep divider views and news rows in separate recycle pools,
     * so a news row is handed back a recycled news row with its ViewHolder tag.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (recommendPos != -1 && (position == recommendPos)) ? 1 : 0;
    }

    /**
     * One extra row is counted for the divider while recommendPos is set.
     */
    @Override
    public int getCount() {
        return newsList == null ? 0 : (recommendPos != -1 ? (newsList.size() + 1) : newsList.size());
    }

    /**
     * Positions after the divider read one index back; getView never asks for an item on the
     * divider row itself.
     */
    @Override
    public NewsEntity getItem(int position) {
        return newsList == null || newsList.size() == 0 ? null : (recommendPos != -1 ? (position > recommendPos ?
                newsList.get(position - 1) : newsList.get(position)) : newsList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final int viewType = getItemViewType(position);
        // Type 0 rows reuse convertView and its ViewHolder; the divider row is inflated fresh on
        // each call.
        if (viewType == 0) {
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

            // Shows the publish time by default and switches to the formatted refresh time when
            // that time is within the last two days (2*24*60*60*1000 = 172,800,000 ms) and not in
            // the future.
            String time = news.getPublishTime();
            long timeDuration = (System.currentTimeMillis() - news.getRefreshTime());
            if (timeDuration >= 0 && timeDuration < 2 * 24 * 60 * 60 * 1000) {
                time = DateUtil.getTimestampString(new Date(news.getRefreshTime()));
            }

            // Category 1 shows three thumbnails under a full-width title, category 0 a single
            // picture, and any other value a text-only row. Each branch sets the visibility of the
            // parts it shows or hides, because a recycled row may come from another layout.
            if (news.getNewsCategoryId() == 1) { // 3图
                mHolder.largerView.setVisibility(View.GONE);
                mHolder.right_relat.setVisibility(View.GONE);
                mHolder.item_image_layout.setVisibility(View.VISIBLE);
                mHolder.item_title_h.setVisibility(View.VISIBLE);
                mHolder.item_title_v.setVisibility(View.GONE);
                mHolder.newsTypeH.setVisibility(View.GONE);
                mHolder.newsTypeV.setVisibility(View.GONE);
                mHolder.item_title_h.setText(news.getTitle());
                setReadStatusColor(news.getReadStatus(), mHolder.item_title_h);
                loadImage(news.getPicOne(), mHolder.item_image_0);
                loadImage(news.getPicTwo(), mHolder.item_image_1);
                loadImage(news.getPicThr(), mHolder.item_image_2);
                mHolder.ic_video1.setTag(position + news.getPicOne());
                String imageUrlTag = (String) mHolder.ic_video1.getTag();
                // The icon is shown for isVideo 1 and made INVISIBLE otherwise, so the row keeps
                // its space either way.
                if (news.getIsVideo() == 1) {
                    if (mHolder.ic_video1.getTag().equals(imageUrlTag)) {
                        mHolder.ic_video1.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHolder.ic_video1.setVisibility(View.INVISIBLE);
                }
                mHolder.item_source_v.setVisibility(View.GONE);
                mHolder.item_source_h.setVisibility(View.VISIBLE);
                mHolder.item_source_h.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " +
                        time);

            } else if (news.getNewsCategoryId() == 0) { // 单图
                // isLarger 1 shows one wide picture with a picture count; otherwise a small
                // picture sits to the right of the title, using the _v title and source views.
                if (news.getIsLarger() == 1) { // 大图
                    mHolder.item_image_layout.setVisibility(View.GONE);
                    mHolder.right_image.setVisibility(View.GONE);
                    mHolder.right_relat.setVisibility(View.GONE);
                    mHolder.item_title_v.setVisibility(View.GONE);
                    mHolder.item_title_h.setVisibility(View.VISIBLE);
                    mHolder.item_title_h.setText(news.getTitle());
                    mHolder.newsTypeH.setVisibility(View.VISIBLE);
                    mHolder.newsTypeV.setVisibility(View.GONE);
                    mHolder.item_source_v.setVisibility(View.GONE);
                    mHolder.item_source_h.setVisibility(View.VISIBLE);
                    setReadStatusColor(news.getReadStatus(), mHolder.item_title_h);
                    mHolder.item_source_h.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " +
                            time);
                    mHolder.largerView.setVisibility(View.VISIBLE);
                    loadBigImage(news.getPicOne(), mHolder.ivLarger);
                    // The picture count from getPicsCount, followed by a fixed unit label.
                    mHolder.tvLargerNum.setText(news.getPicsCount() + "张");
                } else { // 小图
                    mHolder.largerView.setVisibility(View.GONE);
                    mHolder.item_image_layout.setVisibility(View.GONE);
                    mHolder.item_title_h.setVisibility(View.GONE);
                    mHolder.right_relat.setVisibility(View.VISIBLE);
                    mHolder.right_image.setVisibility(View.VISIBLE);
                    mHolder.item_title_v.setVisibility(View.VISIBLE);
                    mHolder.item_title_v.setText(news.getTitle());
                    setReadStatusColor(news.getReadStatus(), mHolder.item_title_v);
                    mHolder.newsTypeH.setVisibility(View.GONE);
                    mHolder.newsTypeV.setVisibility(View.GONE);
                    loadImage(news.getPicOne(), mHolder.right_image);
                    mHolder.ic_video.setTag(position + news.getPicOne());
                    String imageUrlTag = (String) mHolder.ic_video.getTag();
                    if (news.getIsVideo() == 1) {
                        if (mHolder.ic_video.getTag().equals(imageUrlTag)) {
                            mHolder.ic_video.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHolder.ic_video.setVisibility(View.INVISIBLE);
                    }
                    mHolder.item_source_h.setVisibility(View.GONE);
                    mHolder.item_source_v.setVisibility(View.VISIBLE);
                    mHolder.item_source_v.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " +
                            time);
                }
            } else {  //无图
                // Text-only rows hide every image container and use the horizontal title and
                // source views.
                mHolder.largerView.setVisibility(View.GONE);
                mHolder.item_image_layout.setVisibility(View.GONE);
                mHolder.right_image.setVisibility(View.GONE);
                mHolder.right_relat.setVisibility(View.GONE);
                mHolder.item_title_v.setVisibility(View.GONE);
                mHolder.item_title_h.setVisibility(View.VISIBLE);
                setReadStatusColor(news.getReadStatus(), mHolder.item_title_h);
                mHolder.item_title_h.setText(news.getTitle());
                mHolder.newsTypeH.setVisibility(View.GONE);
                mHolder.newsTypeV.setVisibility(View.GONE);
                mHolder.item_source_v.setVisibility(View.GONE);
                mHolder.item_source_h.setVisibility(View.VISIBLE);
                mHolder.item_source_h.setText(news.getSource() + "  " + news.getCommentNum().toString() + "评论" + "  " +
                        time);
            }
        } else {
            view = inflater.inflate(R.layout.ui_home_news_list_refresh_item, null);
            TextView tvRefresh = (TextView) view.findViewById(R.id.tv_news_list_refresh_item);
            // The divider shows a fixed prompt when no time is stored or the stored time is two
            // days old or more; otherwise the prompt is prefixed with the formatted time.
            long timeDuration = System.currentTimeMillis() - refreshTimestamp;
            if (refreshTimestamp <= 0 || timeDuration >= 2 * 24 * 60 * 60 * 1000) {
                tvRefresh.setText("刚刚看到这里 点击刷新");
            } else {
                tvRefresh.setText(DateUtil.getTimestampString(new Date(refreshTimestamp)) + "看到这里 点击刷新");
            }
        }
        return view;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout item_layout;
        SearchSpanTextView item_title_h;
        SearchSpanTextView item_title_v;
        LinearLayout item_image_layout;
        TextView item_source_h;
        TextView item_source_v;
        RelativeLayout right_relat;
        ImageView right_image;
        View largerView;
        ImageView ivLarger;
        TextView tvLargerNum;
        TextView newsTypeH;
        TextView newsTypeV;
        ImageView ic_video;
        ImageView ic_video1;
        ImageView item_image_0;
        ImageView item_image_1;
        ImageView item_image_2;
    }

    /**
     * Read status 1 gives the title the muted colour, and any other value gives the normal title
     * colour. It is set on every bind because recycled rows keep their previous colour.
     */
    private void setReadStatusColor(int readStatus, SearchSpanTextView textView) {
        if (readStatus == 1) {
            textView.setTextColor(UIUtils.getColor(R.color.news_little_font));
        } else {
            textView.setTextColor(UIUtils.getColor(R.color.item_title_color));
        }
    }

    /**
     * Loads into a small thumbnail at the pixel size computed in the constructor.
     */
    private void loadImage(String uri, ImageView imageView) {
        ImageLoaderFactory.getLoader().loadImageWithBigPic(activity, uri, imageView, smallW, smallH);
    }

    /**
     * Uses the same loader at the large size, with a placeholder drawable.
     */
    private void loadBigImage(String uri, ImageView imageView) {
        ImageLoaderFactory.getLoader().loadImageWithBigPic(activity, uri, imageView, bigW, bigH, R.drawable.default_news_list_big_pic);
    }

    /**
     * Records a batch's ids into loadedList on a pool thread after refreshData has added the
     * batch.
     */
    private class saveLoadedNewsId extends MyAsyncTask<String, Void, Boolean> {
        private List<NewsEntity> mLists;

        public saveLoadedNewsId(List<NewsEntity> lists) {
            mLists = lists;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return addLoadedListData(mLists);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
            }
        }
    }

    /**
     * Filters a load-more page against loadedList on a pool thread, then appends what survives
     * through refreshData; an empty result is ignored there.
     */
    private class removeDuplicateData extends MyAsyncTask<String, Void, List<NewsEntity>> {
        private List<NewsEntity> mLists;

        public removeDuplicateData(List<NewsEntity> lists) {
            mLists = lists;
        }

        @Override
        protected List<NewsEntity> doInBackground(String... params) {
            return updateListData(mLists);
        }

        @Override
        protected void onPostExecute(List<NewsEntity> result) {
            super.onPostExecute(result);
            if (result != null) {
                refreshData(false, result);
            }
        }
    }
}
