/*
 * Shows one topic's detail screen: a header with the poster's details, a linked news item, a
 * praise count, a nine-image grid and a praise avatar strip, above a paged list of replies.
 * onCreate sets up the window and then calls initViews. initViews wires the title bar and the
 * reply list, then fills the header through loadComment, loadNineImages and setPraiseListAdapter,
 * in that order. The header text, images and praise count come from this class's field values, and
 * the reply and image data come from Constants. Tapping the reply bar opens the comment dialog,
 * whose callback shows a success message.
 */
package com.sd.yule.ui.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ListViewFinal;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.sd.yule.R;
import com.sd.yule.adapter.NineGridLayoutAdapter;
import com.sd.yule.adapter.RepliesPagingAdaper;
import com.sd.yule.bean.Image;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.ninegrid.NineGridlayout;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.CommentsEditDialog;
import com.sd.yule.support.db.Constants;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 话题详情页面
 */
public class TopicDetailActivity extends BaseFrgActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    /**
     * Resource ids, not colour values; onCreate resolves the background id with UIUtils.getColor
     * before applying it to the status bar.
     */
    private int titleBarBgColor = R.color.white;
    private int titleBarTitleColor = R.color.item_title_color;

    /**
     * Read from the "topic_id" extra; loadNineImages may fold it into a smaller range before using
     * it as a lookup key.
     */
    private int topic_id = 0;

    private TextView replyView;

    private ListViewFinal lvAllReplies;
    private RepliesPagingAdaper pagingAdapter;
    private View commentsHeader;

    /**
     * The header fields below are shown as they are by loadComment; nothing else in this class
     * assigns them.
     */
    private String mAvatarUrl = "";
    private String mName = "姓名姓名";
    private String mDate = "2016-05-05";
    private String mContent = "这是内容这是内容这是内容这是内容这是内容这是内容这是内容";

    private String mNewImageUrl = "";
    private String mNewContent = "新闻标题新闻标题新闻标题新闻标题";

    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvContent;
    private ImageView ivNewsImage;
    private TextView tvNewContent;

    private int praiseCount = 10;
    private TextView tvPraiseCount;
    private View praiseView;

    private NineGridlayout nineGridLayout;
    private NineGridLayoutAdapter nineAdapter;

    /**
     * Filled by loadNineImages after the grid's click listener is set; the listener reads the
     * field only when tapped, so it sees the finished array.
     */
    private String[] imageUrls;
    private GridView gvPraise;

    /**
     * Passed to the reply adapter. A what of 200 carries two ints in arg1 and arg2; other values
     * are dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    int before = msg.arg1;
                    int after = msg.arg2;
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons go with the white title bar chosen in titleBarBgColor.
        ScreenUtils.setStatusBarDarkMode(true, this);
        setContentView(R.layout.st_ui_act_topic_detail);
        UIUtils.applyKitKatTranslucency(this, UIUtils.getColor(titleBarBgColor));
        initViews();
    }

    private void initViews() {
        Bundle mBundle = getIntent().getExtras();
        String title = UIUtils.getString(R.string.detail_txt);
        // Without extras, the title stays the default detail text and topic_id stays 0.
        if (mBundle != null) {
            topic_id = mBundle.getInt("topic_id");
            title = mBundle.getString("title");
        }
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(titleBarBgColor);
        mTitleBar.setTitle(title, UIUtils.getColor(titleBarTitleColor));
        mTitleBar.setBottomLine();
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        }, 1);
        mTitleBar.setRightViewImage(R.drawable.more_pgc_comment_normal_night, R.drawable.more_pgc_comment_pressed_night);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {

            }
        });


        replyView = (TextView) findView(R.id.act_topic_detail_replyview);
        replyView.setOnClickListener(this);

        //评论列表
        lvAllReplies = (ListViewFinal) findViewById(R.id.act_topic_detail_paging_list_view);

        pagingAdapter = new RepliesPagingAdaper(this, lvAllReplies, mHandler,1);
        lvAllReplies.setAdapter(pagingAdapter);
        // Reply rows come from Constants.addHotListViewData(); true is passed to the adapter's
        // refresh.
        pagingAdapter.refreshData(Constants.addHotListViewData(), true);

        // Inflated with the list as parent but not attached (false), so the list's layout params
        // apply and addHeaderView does the attaching.
        commentsHeader = getLayoutInflater().inflate(R.layout.st_ui_item_topic_detail_header, lvAllReplies, false);
        lvAllReplies.addHeaderView(commentsHeader);

        ivAvatar = (CircleImageView) commentsHeader.findViewById(R.id.tv_topic_detail_header_user_avatar);
        tvName = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_user_name);
        tvDate = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_date);
        tvContent = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_content);
        ivNewsImage = (ImageView) commentsHeader.findViewById(R.id.iv_item_topic_detail_header_newsimg);
        tvNewContent = (TextView) commentsHeader.findViewById(R.id.iv_item_topic_detail_header_newsdes);
        tvPraiseCount = (TextView) commentsHeader.findViewById(R.id.tv_topic_detail_header_praisecount);
        // The header views above must be found first, because loadComment writes into them
        // directly.
        loadComment();

        //点赞
        praiseView = commentsHeader.findViewById(R.id.act_topic_detail_praiseview);
        praiseView.setOnClickListener(this);

        nineGridLayout = (NineGridlayout) commentsHeader.findViewById(R.id.topic_detail_header_ninegrid_layout);
        loadNineImages();

        gvPraise = (GridView) commentsHeader.findViewById(R.id.topic_detail_header_praise_list);
        setPraiseListAdapter();

    }

    /**
     * Also shows the title bar's right icon, then fills every header text and image from the
     * fields; each image falls back to its default drawable while loading or on failure.
     */
    private void loadComment() {
        mTitleBar.setRightViewVisibility(View.VISIBLE);
        loadImage(mAvatarUrl, ivAvatar, R.drawable.default_avatar_night);

        tvName.setText(mName);
        tvDate.setText(mDate);
        tvContent.setText(mContent);

        loadImage(mNewImageUrl, ivNewsImage, R.drawable.logo_default_square_error);
        tvNewContent.setText(mNewContent);

        // With praiseCount at 10 this shows "10 赞".
        tvPraiseCount.setText(praiseCount + " 赞");
    }

    private void loadImage(String url, final ImageView imageview, int defaultImgId) {

        // The 200 is passed to ImageLoader with the URL, target view and fallback drawable; its
        // meaning is defined by ImageLoader.
        ImageLoader.loadImage(this, url, 200, imageview, defaultImgId);
    }

    private void loadNineImages() {
        // Values above 9 are folded with modulo 9: 12 becomes 3, 18 becomes 0. A value of exactly
        // 9 is kept.
        if (topic_id > 9) topic_id = topic_id % 9;
        List<Image> datalist = Constants.addNineGridLayoutData().get(topic_id);
        // A null or empty image list hides the grid entirely (else branch below).
        if (datalist!=null && datalist.size()>0) {
            nineGridLayout.setVisibility(View.VISIBLE);
            // A single image gets its own size, bounded by 120dp minimum, 300dp maximum height and
            // screen width less 30dp. More than one image uses the grid's own sizing.
            if (datalist.size() == 1) {
                int minPicWidth = DensityUtils.dp2px(this, 120);
                int minPicHeiht = minPicWidth;
                int maxPicWidth = ScreenUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 30);
                int maxPicHeiht = DensityUtils.dp2px(this, 300);

                int curPicWidth = datalist.get(0).getWidth();
                int curPicHeight = datalist.get(0).getHeight();

                // Portrait images are fitted by width first and then have their height capped.
                // Square and landscape images use the mirrored else branch. Example at 2x density
                // on a 1080px screen (min 240, max width 1020, max height 600): a 100x300 image
                // widens to 240x720, then its height is capped to give 240x600.
                if (curPicWidth < curPicHeight) {
                    if (curPicWidth < minPicWidth) {
                        int dw = minPicWidth;
                        int dh = curPicHeight * minPicWidth / curPicWidth;
                        curPicWidth = dw;
                        curPicHeight = dh;
                    }
                    if (curPicWidth > maxPicWidth) {
                        int dw = maxPicWidth;
                        int dh = curPicHeight * maxPicWidth / curPicWidth;
                        curPicWidth = dw;
                        curPicHeight = dh;
                    }
                    // Only the height is cut here, so very tall images lose their aspect ratio.
                    if (curPicHeight > maxPicHeiht) curPicHeight = maxPicHeiht;
                } else {
                    // Landscape example with the same limits: 400x100 scales up to 960x240, which
                    // already fits within 1020 wide and 600 high.
                    if (curPicHeight < minPicHeiht) {
                        int dh = minPicHeiht;
                        int dw = curPicWidth * minPicHeiht / curPicHeight;
                        curPicWidth = dw;
                        curPicHeight = dh;
                    }
                    if (curPicHeight > maxPicHeiht) {
                        int dh = maxPicHeiht;
                        int dw = curPicWidth * maxPicHeiht / curPicHeight;
                        curPicWidth = dw;
                        curPicHeight = dh;
                    }
                    if (curPicWidth > maxPicWidth) curPicWidth = maxPicWidth;
                }
                Logger.e(curPicWidth + "_____________________" + curPicHeight);
                nineGridLayout.setDefaultWidth(curPicWidth);
                nineGridLayout.setDefaultHeight(curPicHeight);
            }
            // The adapter gets the same list that the URL array below is built from, so grid
            // positions match gallery indexes.
            nineAdapter = new NineGridLayoutAdapter(this, datalist);
            nineGridLayout.setAdapter(nineAdapter);
            nineGridLayout.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
                @Override
                public void onItemClick(View v, int position) {
                    // Opens the gallery at the tapped position with every URL from this topic.
                    PhotoGalleryActivity.toGallery(TopicDetailActivity.this, position, imageUrls);
                }
            });
            List<String> imageUrlList = new ArrayList<String>();
            for (int i = 0;i<datalist.size();i++){
                imageUrlList.add(datalist.get(i).getUrl());
            }
            imageUrls = imageUrlList.toArray(new String[imageUrlList.size()]);
        } else {
            nineGridLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: the page name must match the onPageEnd call in onPause so each
        // visit is recorded as a pair.
        MobclickAgent.onPageStart("TopicDetailPage");
        MobclickAgent.onResume(this);

    }

    /**
     * 页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicDetailPage");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.act_topic_detail_replyview:

                // Only the reply bar's id is handled; the dialog is a shared instance and reports
                // back through dialogcallback.
                CommentsEditDialog.getInstance().showEditDialog(this, dialogcallback);
                break;
            default:
                break;
        }
    }

    /**
     * On send, a success HUD is posted 100 ms later and stays for 2000 ms (clear mask type).
     */
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
        @Override
        public void sendMessage(String message) {

            new Handler().postDelayed(new Runnable() {
                public void run() {

                    new SVProgressHUD(TopicDetailActivity.this).showWhiteSuccessWithStatus("发送成功!", SVProgressHUD.SVProgressHUDMaskType.Clear, 2000);
                }
            }, 100);

        }
    };

    /**
     * Sizes the praise strip to the screen width less 90dp, with fixed 24dp cells and 9dp gaps.
     * The column count is the number of whole cell-plus-gap units that fit: at 2x density on
     * 1080px, (1080-180)/(48+18) = 900/66 = 13.
     */
    private void setPraiseListAdapter(){
        int screenPadding = DensityUtils.dp2px(this, 90);
        int screenWidth = ScreenUtils.getScreenWidth(this) - screenPadding;
        int gridItemWidth = DensityUtils.dp2px(this, 24);
        int gridItemPader = DensityUtils.dp2px(this, 9);

        int gridColumns = screenWidth / (gridItemWidth + gridItemPader);

        // The height equals one cell, so the strip shows a single row of avatars.
        LinearLayout.LayoutParams mViewParams = new LinearLayout.LayoutParams(screenWidth, gridItemWidth);
        gvPraise.setLayoutParams(mViewParams);
        gvPraise.setColumnWidth(gridItemWidth);
        gvPraise.setHorizontalSpacing(gridItemPader);
        // NO_STRETCH keeps cells at exactly 24dp, so the count above matches what is drawn.
        gvPraise.setStretchMode(GridView.NO_STRETCH);
        gvPraise.setNumColumns(gridColumns);
    }
}
