/*
 * Shows a works page: a vertical list of TV-series groups, each with its own three-column grid,
 * followed by an MV grid, both filled from static Constants data. Every grid adapter gets the
 * shared handler. Taps arrive there as messages with what 200 (series item) or 201 (MV item),
 * carrying "b_url" and "b_title"; the handler copies these into "url" and "title" and opens
 * MovieDetailAct. The two "more" links only write a log line. Analytics page tracking starts in
 * onResume and ends in onPause.
 */
package com.sd.yule.ui.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.adapter.FilmMakerMvAdapter;
import com.sd.yule.adapter.LinearLayoutBaseAdapter;
import com.sd.yule.adapter.TvWorksGridAdapter;
import com.sd.yule.bean.TvWorksGroupEntity;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.LinearLayoutForListView;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.support.db.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 作品
 */
public class WorksActivity extends SwipeBackActivity implements View.OnClickListener {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private GridViewForScrollView mvGridView;
    private TitleBar mTitleBar;
    private LinearLayoutForListView lvWorksList; // 电视剧
    private TextView btnMvMore; // MV更多

    /**
     * Display options that setImageUrl passes to the loader.
     */
    private DisplayImageOptions options = ImageUtil
            .getListOptions();
    private String pageTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarDarkMode(true, this);
        // Dark status bar icons over a system bar in title_bar_color, the same color initViews
        // gives the title bar.
        HtUtils.initSystemBar(this, R.color.title_bar_color);

        setContentView(R.layout.st_ui_act_film_maker_works);

        // Order matters: views must be found before initData sets adapters and setListener
        // attaches the click handler.
        initViews();
        initData();
        setListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WorksPage"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorksPage");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setTitle("作品", UIUtils.getColor(R.color.title_color));

        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);

        lvWorksList = (LinearLayoutForListView) findView(R.id.lv_act_film_maker_works_list);
        mvGridView = (GridViewForScrollView) findViewById(R.id.gv_act_film_maker_works_grid_mv);

        btnMvMore = (TextView) findView(R.id.tv_act_film_maker_works_mv_more);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // 电视剧 ListView
        WorksAdapter worksAdapter = new WorksAdapter(this, Constants.getWorksListData());
        lvWorksList.setAdapter(worksAdapter);

        // Mv Grid
        FilmMakerMvAdapter mvAdapter = new FilmMakerMvAdapter(this, Constants.getDetailMvData(), mvGridView, handler);
        mvGridView.setAdapter(mvAdapter);
        // Making the grid non-focusable and clearing its focus keeps it from taking focus when the
        // page is shown.
        mvGridView.setFocusable(false);
        mvGridView.clearFocus();
    }

    /**
     * 设置点击事件
     */
    private void setListener() {
        btnMvMore.setOnClickListener(this);// Mv更多
    }

    /**
     * 设置图片
     */
    private void setImageUrl(ImageView iv, String url) {
        // The tag is set to the URL just before the check, so the check matches and the image is
        // loaded with options.
        iv.setTag(url);
        if (iv.getTag() != null && iv.getTag().equals(url)) {
            imageLoader.displayImage(url, iv, options);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the MV "more" id is handled, and only by logging.
        switch (v.getId()) {

            case R.id.tv_act_film_maker_works_mv_more:// Mv更多
                Logger.e("-------------FilmmakerAcitivty---- onClick Mv更多");
                break;
            default:
                break;
        }

    }

    /**
     * Builds one row per TvWorksGroupEntity for the LinearLayoutForListView: a group title, a
     * nested grid and an optional "more" link.
     */
    class WorksAdapter extends LinearLayoutBaseAdapter {
        private View convertView = null;

        public WorksAdapter(Context context, List<? extends Object> list) {
            super(context, list, true);
        }

        @Override
        public View getView(int position) {

            // convertView is never assigned in the shown code, so view starts null and each call
            // inflates a new row with a new ViewHolder.
            View view = convertView;
            ViewHolder mHolder;

            if (view == null) {
                mHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.st_ui_item_works_grid, null);

                mHolder.tvGroupName = (TextView) view.findViewById(R.id.tv_item_works_gird_groupName);
                mHolder.gvList = (GridView) view.findViewById(R.id.gv_item_works_gird_list);
                mHolder.tvMore = (TextView) view.findViewById(R.id.tv_item_works_gird_more);

                view.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) view.getTag();
            }

            // Items must be TvWorksGroupEntity; the list from Constants.getWorksListData is cast
            // without a check.
            final TvWorksGroupEntity worksGroupEntity = (TvWorksGroupEntity) getItem(position);

            mHolder.tvGroupName.setText(worksGroupEntity.getGroupName());


            // Each row gets its own grid adapter holding the group's items, wired to the
            // activity's handler.
            TvWorksGridAdapter worksGridAdapter = new TvWorksGridAdapter(WorksActivity.this, worksGroupEntity.getTvItem(), mHolder.gvList, handler);

            mHolder.gvList.setNumColumns(3);
            mHolder.gvList.setAdapter(worksGridAdapter);

            // isMore decides the link's visibility; a group named "Drama" shows "更多24部Drama".
            if (worksGroupEntity.isMore()) {
                mHolder.tvMore.setVisibility(View.VISIBLE);
                mHolder.tvMore.setText("更多24部" + worksGroupEntity.getGroupName());

            } else {
                mHolder.tvMore.setVisibility(View.GONE);
            }

            // The listener is set even when the link is hidden; it captures this row's final
            // entity, so it logs that row's group name.
            mHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Logger.e("作品页面----------------" + worksGroupEntity.getGroupName());

                }
            });

            return view;
        }

        class ViewHolder {
            TextView tvGroupName;
            GridView gvList;
            TextView tvMore;
        }
    }

    /**
     * Receives tap messages from the grid adapters; what 200 and 201 lead to the same detail
     * screen.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // default comes first in the source, but 200 and 201 still match their own cases; any
            // other code does nothing.
            switch (msg.what) {

                default:

                    break;

                case 200:

                    int id = msg.arg1;
                    // URL and title come from the message's data bundle, not from its arg fields.
                    String url = (String) msg.getData().get("b_url");
                    String title = (String) msg.getData().get("b_title");

                    Bundle mBundle = new Bundle();
                    mBundle.putString("url", url);
                    mBundle.putString("title", title);

                    // Opens the detail screen with the extras under the keys "url" and "title".
                    openActivity(MovieDetailAct.class, mBundle);

                    break;
                case 201:
                    // MV taps follow the same path as series taps, with the same extra keys.
                    String mvUrl = (String) msg.getData().get("b_url");
                    String mvTitle = (String) msg.getData().get("b_title");
                    Bundle mvBundle = new Bundle();
                    mvBundle.putString("url", mvUrl);
                    mvBundle.putString("title", mvTitle);

                    openActivity(MovieDetailAct.class, mvBundle);

                    break;

            }

            // The base handler runs after the switch for every message.
            super.handleMessage(msg);
        }

    };

}
