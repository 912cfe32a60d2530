/*
 * Shows one comment's detail screen: a list header with the author, the comment text, the linked
 * news item, the users who praised it and any hot replies, followed by a paged list of all
 * replies. The comment arrives as an intent extra. initViews builds the views and then fires two
 * requests, one for the comment detail and one for the first page of replies. Every network
 * response comes back through callBackSuccess or callBackFailed and is matched by its request
 * identity string. The reply adapters post messages to mHandler, which records the tapped row and
 * the reply target in fields that the shared edit-dialog callback and the delete response read
 * later.
 */
package com.sd.yule.ui.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.ListViewFinal;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;

import com.sd.yule.R;
import com.sd.yule.adapter.GameHotMasterAdapter;
import com.sd.yule.adapter.RepliesPagingAdaper;
import com.sd.yule.bean.CommentBean;
import com.sd.yule.bean.User;
import com.sd.yule.common.imageloader.ImageLoader;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.CustomPopupWindow;
import com.sd.yule.common.widget.ImageDownloadPopupWindow;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.ActionSheetDialog;
import com.sd.yule.common.widget.dialog.CommentsEditDialog;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.ListFinalLoadMoreView;
import com.sd.yule.support.helper.LoginHelper;
import com.sd.yule.support.http.Url;
import com.sd.yule.support.http.json.CommentDetailJson;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.support.http.json.NewsDetailJson;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:评论详情
 */
public class CommentDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Colour resources shared by the status bar and the title bar so the two match.
     */
    private int titleBarBgColor = R.color.white;
    private int titleBarTitleColor = R.color.item_title_color;

    /**
     * Read from the "COMMENT_BEAN" intent extra. Most request queries are built from its comment
     * id, and requestListData loads nothing when it is null.
     */
    private CommentBean commentBean;
    private TitleBar mTitleBar;
    private TextView replyView;
    private ListViewFinal lvAllReplies;
    private View commentsHeader;

    private CircleImageView ivAvatar;
    private TextView tvName;
    private TextView tvDate;
    private TextView tvContent;
    private ImageView ivNewsImage;
    private TextView tvNewContent;

    /* 热门回复View */
    private View viewHotReplies;
    private ListViewForScrollView lvHotReplies;

    /* 点赞用户列表View */
    private ImageView btnPraise;
    private GridView gvPraise;

    private TextView tvPraiseCount;
    private CustomPopupWindow mPopupWindow;

    /**
     * Header values, filled from the detail response and applied to the views by loadComment.
     */
    private String mAvatarUrl;
    private String mName;
    private String mDate;
    private String mContent;
    private String mNewImageUrl;
    private String mNewContent;
    private int praiseCount;
    /**
     * Author id of the shown comment, taken from the detail response. The title-bar menu compares
     * it with the logged-in user id to choose between delete and report.
     */
    private int mCurUserId;
    // 当前页码
    private int curPage = 1;

    List<CommentBean> hotRepliesData = new ArrayList<CommentBean>();
    /**
     * Mirrors every reply loaded so far; its total size decides whether load-more stays enabled.
     */
    List<CommentBean> allRepliesData = new ArrayList<CommentBean>();
    private RepliesPagingAdaper mHotRepliesAdapter;
    private RepliesPagingAdaper mAllRepliesAdapter;
    private String replyContent = null;
    /**
     * Both the tapped position and the list type are set by handler messages 203 and 204. The
     * delete-reply success branch reads them to remove the right row from the right adapter.
     */
    private int mListPos;// 点击的Item
    private int mListType;// 点击的列表类型(0-热门回复列表/1-全部回复列表)

    /**
     * Number of avatar columns that fit in the praise row; computed by setPraiseListAdapter and
     * used to cap the avatars shown.
     */
    private int praiseUserSize = 0;

    private boolean isFristLoadSuccess = true;

    /**
     * 是否被点赞
     */
    private boolean isClickedPraise = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtils.setStatusBarBackground(this, titleBarBgColor);
        setContentView(R.layout.st_ui_act_news_comment_detail);

        // Besides finding views, initViews ends by starting the network requests.
        initViews();
    }

    private void initViews() {
        // May be null when the extra is missing; only the praise-state check and requestListData
        // guard against that.
        commentBean = (CommentBean) getIntent()
                .getSerializableExtra("COMMENT_BEAN");

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(titleBarBgColor);
        mTitleBar.setTitle(UIUtils.getString(R.string.detail_txt),
                UIUtils.getColor(titleBarTitleColor));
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

                // mCurUserId stays 0 until the detail response arrives. The button is kept
                // invisible until loadComment shows it, so this comparison runs against the loaded
                // author id. The owner gets a delete confirmation sheet; anyone else gets a report
                // option.
                if (mCurUserId == SPUtils.getUserID(CommentDetailActivity.this)) {
                    new ActionSheetDialog(CommentDetailActivity.this)
                            .builder()
                            .setTitle("确定删除本次评论")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            deleteCommment();
                                        }
                                    }).show();
                } else {
                    new ImageDownloadPopupWindow(CommentDetailActivity.this, "举报", new ImageDownloadPopupWindow.SaveSelectedListener() {
                        @Override
                        public void onSaveLinstener() {
                            // Report type 1 is used for the comment itself; replies are reported
                            // with type 2 from the popup.
                            showReportWindowPop(commentBean.getCommentId(), 1);
                        }
                    });
                }
            }
        });
        // Hidden until the author id is known, so the wrong menu cannot be offered.
        mTitleBar.setRightViewVisibility(View.INVISIBLE);

        replyView = (TextView) findView(R.id.act_topic_detail_replyview);
        replyView.setOnClickListener(this);

        /*----------------------评论列表----------------------*/
        // 2、设置事件监听
        lvAllReplies = (ListViewFinal) findViewById(R.id.act_topic_detail_paging_listview);
        lvAllReplies.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // curPage is incremented before the request so that requestAllReplies and the
                // response handlers all see the new page number.
                curPage++;
                requestAllReplies(curPage);
            }
        });

        // 3、 创建悬浮组件
        // 创建头部
        commentsHeader = getLayoutInflater().inflate(
                R.layout.st_ui_item_topic_detail_header, lvAllReplies, false);
        // The header is added before the adapter is set, which older ListView versions require.
        lvAllReplies.addHeaderView(commentsHeader);

        ivAvatar = (CircleImageView) commentsHeader
                .findViewById(R.id.tv_topic_detail_header_user_avatar);
        tvName = (TextView) commentsHeader
                .findViewById(R.id.tv_topic_detail_header_user_name);
        tvDate = (TextView) commentsHeader
                .findViewById(R.id.tv_topic_detail_header_date);
        tvContent = (TextView) commentsHeader
                .findViewById(R.id.tv_topic_detail_header_content);
        ivNewsImage = (ImageView) commentsHeader
                .findViewById(R.id.iv_item_topic_detail_header_newsimg);
        tvNewContent = (TextView) commentsHeader
                .findViewById(R.id.iv_item_topic_detail_header_newsdes);

        btnPraise = (ImageView) commentsHeader
                .findViewById(R.id.iv_act_topic_detail_praise);
        btnPraise.setOnClickListener(this);
        // If the bean says the user already praised this comment, the button starts in its pressed
        // state and taps are ignored.
        if (commentBean != null && commentBean.getIsClicked() == 1) {
            isClickedPraise = true;
            btnPraise.setImageBitmap(ImageUtil.readBitMap(this,
                        R.drawable.ic_praise_right_press));
        }
        gvPraise = (GridView) commentsHeader
                .findViewById(R.id.topic_detail_header_praise_list);
        gvPraise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }

        });

        tvPraiseCount = (TextView) commentsHeader
                .findViewById(R.id.tv_topic_detail_header_praisecount);

        // The grid is sized before any data arrives so that praiseUserSize is known when
        // loadPraiseList caps the avatar list.
        setPraiseListAdapter();

        viewHotReplies = commentsHeader
                .findViewById(R.id.topic_detail_header_hot_view);
        lvHotReplies = (ListViewForScrollView) commentsHeader
                .findViewById(R.id.topic_detail_header_hot_comments_list);

        // O、热门评论
        mHotRepliesAdapter = new RepliesPagingAdaper(this, lvHotReplies,
                mHandler, 0);
        lvHotReplies.setAdapter(mHotRepliesAdapter);

        // ？、 全部评论
        // 1、设置loadmore提示View
        lvAllReplies.setLoadMoreView(new ListFinalLoadMoreView(this));

        mAllRepliesAdapter = new RepliesPagingAdaper(this, lvAllReplies,
                mHandler, 1);
        lvAllReplies.setAdapter(mAllRepliesAdapter);
        // 设置是否开启加载更多
        lvAllReplies.setHasLoadMore(true);

        /* 请求数据 */
        requestListData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics page start is paired with the page end in onPause.
        MobclickAgent.onPageStart("CommentDetailPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("CommentDetailPage");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();
        switch (vId) {
            case R.id.act_topic_detail_replyview:
                int curUserId = SPUtils.getUserID(this);
                // A reply to the comment itself: replyType 0, replyId set to the comment id, and
                // toUserId set to the current user's id. replyContent is passed in so that text
                // from an earlier unsent or failed reply is pre-filled; it is cleared only after a
                // successful add.
                setReplyTypeValue(0, commentBean.getCommentId(), curUserId);

                CommentsEditDialog.getInstance().showEditDialog(
                        CommentDetailActivity.this, null, replyContent,
                        dialogcallback);
                break;
            case R.id.iv_act_topic_detail_praise:
                /* 赞 */
                if (!isClickedPraise) {
                    if (!NetUtils.isConnected(this)) {
                        AppToast.showShortToast(
                                this,
                                UIUtils.getString(R.string.net_unusable));
                        return;
                    }
                    if (!SPUtils.isLogin(this)) {
                        Intent intent = new Intent(this, LoginDialogActivity.class);
                        startActivity(intent);
                        return;
                    }

                    btnPraise.setImageBitmap(ImageUtil.readBitMap(this,
                            R.drawable.ic_praise_right_press));
                    isClickedPraise = true;
                    // The pre-increment makes the shown count include this tap; for example, 5
                    // becomes "6赞".
                    tvPraiseCount.setText(++praiseCount + "赞");
                    hasTokenRequest(
                            "https://api.example/entertainmentremit/app/v1.1.0/comments/clicklike/",
                            "?commentId=" + commentBean.getCommentId(),
                            "CommentDetailPraise", null);
                }
                break;
        }
    }

    /**
     * Lays the GridView out as one horizontal row. Its width is the screen width minus 90dp, each
     * cell is 24dp plus a 9dp gap, and the column count is the width divided by 33dp, rounded
     * down. Example at density 3 on a 1080px screen: 1080 − 270 = 810 and 810 / (72 + 27) = 8
     * columns. The height equals one cell, so only one row is visible.
     */
    private void setPraiseListAdapter() {

        int totalSpaceWidth = DensityUtils.dp2px(this, 90);
        int gridviewWidth = (int) (ScreenUtils.getScreenWidth(this) - totalSpaceWidth);
        int itemWidth = DensityUtils.dp2px(this, 24);
        int itemSpaceWidth = DensityUtils.dp2px(this, 9);
        int mSize = gridviewWidth / (itemWidth + itemSpaceWidth);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                gridviewWidth, itemWidth);
        gvPraise.setLayoutParams(layoutParams); // 设置GirdView布局参数,横向布局的关键
        gvPraise.setColumnWidth(itemWidth); // 设置列表项宽
        gvPraise.setHorizontalSpacing(itemSpaceWidth); // 设置列表项水平间距
        gvPraise.setStretchMode(GridView.NO_STRETCH);
        gvPraise.setNumColumns(mSize); // 设置列数量
        praiseUserSize = mSize;
    }

    /**
     * 加载点赞列表
     *
     * @param praiseData
     */
    private void loadPraiseList(List<User> praiseData) {

        // The avatar count is capped at the number of columns so that extra users do not wrap into
        // an invisible second row.
        int mSize = getPraiseUserSize(praiseData);
        int itemWidth = DensityUtils.dp2px(this, 24);
        // 装载适配器
        GameHotMasterAdapter hotMasterAdapter = new GameHotMasterAdapter(this,
                praiseData, itemWidth, mSize);
        gvPraise.setAdapter(hotMasterAdapter);
        tvPraiseCount.setText(praiseCount + "赞");
    }

    /**
     * Returns the smaller of the list size and praiseUserSize, or 0 for a null or empty list. For
     * example, 12 praising users with 8 columns gives 8.
     */
    private int getPraiseUserSize(List<User> praiseData) {
        if (praiseData == null || praiseData.size() <= 0) {
            return 0;
        } else {
            return praiseData.size() > praiseUserSize ? praiseUserSize
                    : praiseData.size();
        }
    }

    /**
     * Receives messages posted by both reply adapters. It is created on the main thread with the
     * activity fields, so its handling runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    int type = msg.arg1;
                    int position = msg.arg2;
                    break;
                // 202 carries the reply id in arg1 and only sends a praise request.
                case 202:
                    int replyId = msg.arg1;
                    replyPraise(replyId);
                    break;
                // 203 carries the position in arg1, the list type in arg2, and commentId, userId
                // and name in the bundle. The user's own reply opens the delete confirmation;
                // anyone else's opens the reply dialog aimed at that reply with replyType 1.
                case 203:
                    int pos1 = msg.arg1;
                    int type1 = msg.arg2;
                    mListPos = pos1;
                    mListType = type1;

                    Bundle bundle1 = msg.getData();

                    int replyId1 = bundle1.getInt("commentId");
                    int userId = bundle1.getInt("userId");

                    if (userId == SPUtils.getUserID(CommentDetailActivity.this)) {
                        deleteReply(replyId1);
                    } else {
                        setReplyTypeValue(1, replyId1, userId);
                        String uName = bundle1.getString("name");
                        CommentsEditDialog.getInstance().showEditDialog(
                                CommentDetailActivity.this,
                                "回复  " + uName, dialogcallback);
                    }
                    break;
                // 204 carries the same data plus the reply text and the tapped row view, and opens
                // the action popup anchored to that view.
                case 204:
                    int pos2 = msg.arg1;
                    int type2 = msg.arg2;
                    mListPos = pos2;
                    mListType = type2;

                    Bundle bundle2 = msg.getData();
                    final int replyId2 = bundle2.getInt("commentId");
                    final int userId1 = bundle2.getInt("userId");
                    final String uName1 = bundle2.getString("name");
                    // This local shadows the field: the popup copies this reply's text, and the
                    // pending draft in the field is left alone.
                    final String replyContent = bundle2.getString("content");
                    // The reply target is set before the popup opens, so the popup's reply and
                    // report/delete buttons both act on this reply through the field replyId.
                    setReplyTypeValue(1, replyId2, userId1);

                    View curView = (View) msg.obj;
                    showPop(curView, uName1, replyContent, userId1);
                    break;
            }
        }

        ;
    };

    /**
     * Reply target read by dialogcallback. The defaults are -1, -1 and 0 until the first
     * setReplyTypeValue call.
     */
    int replyType = -1;
    int replyId = -1;
    int toUserId = 0;

    /**
     * 初始化回复数值
     *
     * @param mReplyType 0:文字评论回复 1:作为楼层回复
     * @param mReplyId   评论id/楼层回复id
     * @param mToUserId  回复作者
     */
    private void setReplyTypeValue(int mReplyType, int mReplyId, int mToUserId) {
        replyType = mReplyType;
        replyId = mReplyId;
        toUserId = mToUserId;
    }

    /**
     * Shared by every reply entry point. The send is posted to a new Handler so it runs after the
     * dialog's own callback returns. The text is kept as a draft before the login check, so if the
     * user is not logged in, the login screen opens and the text survives for the next attempt.
     * The body always carries the parent commentId plus the current target; replying to reply 57
     * by user 9 sends {"commentId":C,"toUid":9,"content":…,"replyType":1,"replyId":57}.
     */
    CommentsEditDialog.Dialogcallback dialogcallback = new CommentsEditDialog.Dialogcallback() {
        @Override
        public void sendMessage(final String string) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    replyContent = string;

                    JSONObject tJsonObject = new JSONObject();
                    try {
                        if (!SPUtils.isLogin(CommentDetailActivity.this)) {
                            openActivity(LoginDialogActivity.class);
                        } else {
                            tJsonObject.put("commentId",
                                    commentBean.getCommentId());
                            tJsonObject.put("toUid", toUserId);
                            tJsonObject.put("content", string);
                            tJsonObject.put("replyType", replyType);
                            tJsonObject.put("replyId", replyId);

                            StringEntity mStringEntity = new StringEntity(
                                    tJsonObject.toString(), ContentType.APPLICATION_JSON);
                            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/reply/add/",
                                    addReplyRequestId, mStringEntity, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

    };

    /**
     * Shows the reply action popup above the tapped row. xoff = (screenWidth − popupWidth) / 2,
     * which centres the popup when the row starts at the screen's left edge. The negative y offset
     * is the popup height plus half the row height. For example, with a 300px popup and a 120px
     * row, the popup is moved up 360px from the row's bottom, so its bottom edge sits at the row's
     * middle.
     */
    private void showPop(View view, final String uName,
                         final String replyContent, final int userId) {
        mPopupWindow = new CustomPopupWindow(this, R.layout.ht_comments_pop);
        int width = mPopupWindow.getWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int xoff = (screenWidth - width) / 2;

        int yoff = mPopupWindow.getHeight() + view.getHeight() / 2;

        mPopupWindow.showAsDropDown(view, xoff, -yoff);
        View mView = mPopupWindow.getView();

        Button mReply = (Button) mView.findViewById(R.id.btn_reply);
        Button mReport = (Button) mView.findViewById(R.id.btn_report);
        Button mCopy = (Button) mView.findViewById(R.id.btn_copy);

        // On the user's own reply, the middle button becomes delete instead of report.
        if (userId == SPUtils.getUserID(this)) {
            mReport.setText("删除");
        } else {
            mReport.setText(UIUtils.getString(R.string.comments_pop_report));
        }

        mReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentsEditDialog.getInstance().showEditDialog(
                        CommentDetailActivity.this, "回复  " + uName, dialogcallback);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replyId here is the field set by handler message 204 just before the popup
                // opened.
                if(userId == SPUtils.getUserID(CommentDetailActivity.this)) {
                    deleteReply(replyId);
                } else {
                    showReportWindowPop(replyId,2);
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppToast.showCustomToast("复制成功!");
                ToolForGe.copy(replyContent, CommentDetailActivity.this);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 请求数据回调，加载CommentDetail
     */
    private void loadComment() {

        mTitleBar.setRightViewVisibility(View.VISIBLE);
        loadImage(mAvatarUrl, ivAvatar, R.drawable.default_avatar_night);
        tvName.setText(mName);
        tvDate.setText(mDate);
        tvContent.setText(mContent);
        if (StringUtils.isNullEmpty(mNewImageUrl)) {
            ivNewsImage.setVisibility(View.GONE);
        } else {
            ivNewsImage.setVisibility(View.VISIBLE);
            loadImage(mNewImageUrl, ivNewsImage,
                    R.drawable.logo_default_square_error);
        }
        tvNewContent.setText(mNewContent);
    }

    private void loadImage(String url, ImageView imageview, int defaultImgId) {
        ImageLoader.loadImage(CommentDetailActivity.this, url, 200, imageview,
                defaultImgId);
    }

    // 消息详情请求
    private String commentContentRequestId = "", addReplyRequestId = "ADD_COMMENT_REPLY", allRepliesRequestId = "", replyPraiseRequestId = "REPLY_PRAISE_REQUEST", deleteCommentRequestId = "DELETE_COMMENT_REQUEST", deleteReplyRequestId = "DELETE_REPLY_REQUEST";

    /**
     * The detail identity includes the comment id, for example "NEWS_COMMENT_DETAIL_42". The
     * access-token fragment is appended directly after the commentId parameter. The loading HUD
     * shown here is closed only by the detail response or the detail failure.
     */
    private void requestListData() {

        if (commentBean != null) {
            commentContentRequestId = "NEWS_COMMENT_DETAIL_"
                    + commentBean.getCommentId();
            String accessToken = LoginHelper.getInstance().getUrlAccessToken(
                    this);
            requestData("https://api.example/entertainmentremit/app/v1.1.0/comments/detail"
                            + "?commentId=" + commentBean.getCommentId()
                            + accessToken,
                    commentContentRequestId, true);

            Logger.e("CommentDetailActivity-----------------CommentId = "
                    + commentBean.getCommentId());
            showLoadingHUD("加载中");

            // Resets paging so the replies list starts again from page 1.
            curPage = 1;
            // 全部回复
            requestAllReplies(curPage);
        } else {
            Logger.e("CommentDetailActivity----------commentBean==null");
        }
    }

    private void requestAllReplies(int pageNo) {
        // The identity combines the comment id and the page; comment 42, page 3 gives
        // "42ALL_COMMENT_REPLIES3".
        allRepliesRequestId = commentBean.getCommentId()
                + "ALL_COMMENT_REPLIES" + pageNo;

        String accessToken = LoginHelper.getInstance().getUrlAccessToken(this);
        requestData("https://api.example/entertainmentremit/app/v1.1.0/reply/detailByReply"
                        + "?commentId=" + commentBean.getCommentId()
                        + "&pageNo=" + pageNo
                        + accessToken,
                allRepliesRequestId, false);
    }

    /**
     * 回复点赞
     *
     * @param commentId
     */
    private void replyPraise(int commentId) {
        // The praise result is only logged in the callbacks; nothing in the list is updated here.
        hasTokenRequest(
                "https://api.example/entertainmentremit/app/v1.1.0/reply/clicklike/",
                "?replyId=" + commentId, replyPraiseRequestId, null);
    }

    /**
     * 删除评论
     */
    private void deleteCommment() {
        // Requires login. The HUD opened here is closed by either the success or the failure
        // branch for deleteCommentRequestId.
        if (!SPUtils.isLogin(this)) {
            openActivity(LoginDialogActivity.class);
        } else {
            showLoadingHUD("正在删除");
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/comments/delete/", "?commentId=" + commentBean.getCommentId(), deleteCommentRequestId, null);
        }
    }

    /**
     * Asks for confirmation before sending. Removing the row afterwards relies on mListPos and
     * mListType having been set by the handler message that led here.
     */
    private void deleteReply(final int commentId) {
        new ActionSheetDialog(this)
                .builder()
                .setTitle("确定删除本次回复")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                showLoadingHUD("正在删除");
                                hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/reply/delete/", "?replyId=" + commentId, deleteReplyRequestId, null);
                            }
                        }).show();
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        Logger.e(requestIdentity + "---------------------" + jsonObject.toString());
        // 消息评论详情列表
        if (requestIdentity.equals(commentContentRequestId)) {
            JSONObject jsonData = CommentDetailJson.instance(this)
                    .readJsonListModles(jsonObject.toString());

            // A null result from readJsonListModles means the detail could not be read; the else
            // branch shows the server's message instead, if there is one.
            if (jsonData != null) {
                try {
                    // The first entry of userByNews holds every header field. userByTen holds the
                    // praising users, and hotReply holds the hot replies.
                    JSONObject curUserObject = jsonData
                            .getJSONArray("userByNews").getJSONObject(0);
                    mAvatarUrl = JsonPacket.getString("headImgUrl",
                            curUserObject);
                    mName = JsonPacket.getString("nickName", curUserObject);
                    mDate = JsonPacket
                            .getString("commentCreatetime", curUserObject);
                    mContent = JsonPacket
                            .getString("commentContent", curUserObject);
                    mNewImageUrl = JsonPacket.getStringNull("picture",
                            curUserObject);
                    mNewContent = JsonPacket.getString("title", curUserObject);
                    // A missing clickCount becomes 0, so the header shows "0赞".
                    praiseCount = JsonPacket
                            .getIntZero("clickCount", curUserObject);
                    mCurUserId = JsonPacket.getInt("userId", curUserObject);

                    JSONArray praiseUsers = jsonData.getJSONArray("userByTen");
                    List<User> praiseData = CommentDetailJson.instance(this)
                            .getCommentsListModles(praiseUsers);
                    loadPraiseList(praiseData);

                    JSONArray hotReplies = jsonData.getJSONArray("hotReply");
                    // The hot replies block is hidden when the array is missing or empty.
                    if (hotReplies != null && hotReplies.length() > 0) {
                        List<CommentBean> mCommentsData = NewsDetailJson
                                .instance(this).getRepliesListModles(
                                        hotReplies);
                        viewHotReplies.setVisibility(View.VISIBLE);
                        mHotRepliesAdapter.refreshData(mCommentsData, true);
                    } else {
                        viewHotReplies.setVisibility(View.GONE);
                    }

                    // Runs last, so the header and menu appear only once every field parsed. A
                    // parse exception leaves the header unfilled, but the HUD still closes below.
                    loadComment();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Logger.e("-----------------requestIdentity commentContentRequestId==null");

                try {
                    String msg = JsonPacket.getString("message", jsonObject);
                    if (!StringUtils.isNullEmpty(msg)) {
                        AppToast.showCustomToast(this, msg, 2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            closeLoadingHUD();
        }

        // 列表
        if (requestIdentity.equals(allRepliesRequestId)) {

            JSONArray jsonArray = NewsDetailJson.instance(this)
                    .getListModlesData(jsonObject.toString());
            // An empty page turns load-more off. The footer-hide flag is true on the first page
            // and false on later pages, so a comment with no replies and the end of a longer list
            // are shown differently.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CommentBean> mCommentsData = NewsDetailJson.instance(this)
                        .getRepliesListModles(jsonArray);
                loadData(mCommentsData);
            } else {
                if(curPage == 1) {
                    lvAllReplies.onLoadMoreComplete();
                    lvAllReplies.setNoLoadMoreHideView(true);
                    lvAllReplies.setHasLoadMore(false);
                } else {
                    lvAllReplies.onLoadMoreComplete();
                    lvAllReplies.setNoLoadMoreHideView(false);
                    lvAllReplies.setHasLoadMore(false);
                }
            }

        }

        if (requestIdentity.equals(addReplyRequestId)) {

            // A successful add appends the returned reply to the all-replies adapter without
            // reloading the list, and clears the draft.
            try {
                // 添加回复后不刷新列表
                CommentBean commentBean = NewsDetailJson.instance(this)
                        .getSingleReplyModle(jsonObject.toString());
                if (commentBean != null) {
                    replyContent = null;
                    dismissLoading(true);
                    mAllRepliesAdapter.addItem(commentBean);
                } else {
                    dismissLoading(false);
                    int code = CommonJson.instance(this).getCode(jsonObject.toString());
                    // Code 999 triggers a token re-request; the draft stays in replyContent for
                    // the next send.
                    if(code == 999) {
                        LoginHelper.getInstance().rerequestTokenValue(this, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoading(false);
            }
        }
        if (requestIdentity.equals(replyPraiseRequestId)) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            Logger.e(jsonObject.toString()
                    + "----------CommentDetailActivity--CallBack--回复点赞--code = "
                    + code);
        }
        // Report responses arrive under the fixed identity "REPORT_ADD_REQUEST" and are only
        // logged.
        if (requestIdentity.equals("REPORT_ADD_REQUEST")) {
            int code = CommonJson.instance(this).getCode(jsonObject.toString(), true);
            Logger.e(jsonObject.toString()
                    + "----------CommentDetailActivity--CallBack--举报成功--code = "
                    + code);
        }
        if(requestIdentity.equals(deleteCommentRequestId)){
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            // Code 0 means success: the shared static flag Url.commentIsDelete is set to 1 and the
            // screen closes.
            if(code == 0){
                Url.commentIsDelete = 1;
                AppToast.showShortToast(this,"删除评论成功");
                finish();
            } else {
                AppToast.showShortToast(this,"删除评论失败");
            }
            closeLoadingHUD();
        }
        if(requestIdentity.equals(deleteReplyRequestId)){
            int code = CommonJson.instance(this).getCode(jsonObject.toString());
            if(code == 0){
                // List type 0 removes the row from the hot replies; any other value removes it
                // from all replies.
                if (mListType == 0) {
                    mHotRepliesAdapter.removeItem(mListPos);
                } else {
                    mAllRepliesAdapter.removeItem(mListPos);
                }
                AppToast.showShortToast(this,"删除回复成功");
            } else {
                AppToast.showShortToast(this,"删除回复失败");
            }
            closeLoadingHUD();
        }
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);

        if (requestIdentity.equals(commentContentRequestId)) {
            AppToast.showShortToast(this,"请求数据失败!");
            closeLoadingHUD();
        }

        if (requestIdentity.equals(allRepliesRequestId)) {
            // A failed later page rolls curPage back, so the next load-more asks for the same page
            // again. For example, a failed page 3 leaves curPage at 2. A first-page failure leaves
            // curPage at 1.
            if (curPage != 1) {
                curPage--;
                UIUtils.showFailUI(lvAllReplies);
            }
        }

        if (requestIdentity.equals(addReplyRequestId)) {
            dismissLoading(false);
        }

        if (requestIdentity.equals(replyPraiseRequestId)) {
            Logger.e("----------CommentDetailActivity--CallBack--回复点赞请求失败");
        }
        if (requestIdentity.equals("REPORT_ADD_REQUEST")) {
            Logger.e("----------CommentDetailActivity--CallBack--举报失败");
        }
        if(requestIdentity.equals(deleteCommentRequestId)){
            Logger.e("----------CommentDetailActivity--CallBack--删除评论请求失败");
            closeLoadingHUD();
            AppToast.showShortToast(this,"删除评论失败");
        }
        if(requestIdentity.equals(deleteReplyRequestId)){
            closeLoadingHUD();
            AppToast.showShortToast(this,"删除回复失败");
        }
    }

    /**
     * 刷新列表
     */
    private void loadData(List<CommentBean> mCommentsData) {
        // Page 1 replaces both the adapter contents and allRepliesData; later pages append to
        // both.
        if (curPage == 1) {
            mAllRepliesAdapter.refreshData(mCommentsData, true);
            if(allRepliesData != null){
                allRepliesData.clear();
            }
            allRepliesData.addAll(mCommentsData);
            settingRefreshAndLoadmore();
        } else {
            mAllRepliesAdapter.refreshData(mCommentsData, false);
            allRepliesData.addAll(mCommentsData);
            settingRefreshAndLoadmore();
        }
    }

    /**
     * 设置刷新
     */
    private void settingRefreshAndLoadmore() {
        // The total loaded count is checked, not the size of the last page. With a first page of
        // 20, load-more stays on; a second page of 7 gives a total of 27, so it stays on until an
        // empty page turns it off in callBackSuccess. A first page of fewer than 20 turns it off
        // at once.
        if (allRepliesData != null && allRepliesData.size() >= 20) {
            // 设置是否开启加载更多
            lvAllReplies.setHasLoadMore(true);
        } else {
            lvAllReplies.setHasLoadMore(false);
        }
    }
}
