/*
 * Shows a topic screen with a blurred header image, a topic list, favourite and share buttons, and
 * an entry into topic writing. onCreate inflates the layout, then calls initViews, setListener,
 * initData and initShareData in that order, because the later steps use the view fields that
 * initViews assigns. setData loads the header image through the shared ImageLoader; once the image
 * arrives it blurs it into the top area and title bar and shows it as the avatar. A
 * TopicListAdapter fills the list, and each row opens TopicDetailActivity. onResume and onPause
 * report the page to MobclickAgent.
 */
package com.sd.yule.ui.activity.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sd.yule.R;
import com.sd.yule.adapter.TopicListAdapter;
import com.sd.yule.common.appinterface.ScrollViewListener;
import com.sd.yule.common.utils.BlurUtils;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.widget.SharePopupWindow;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 话题界面
 */
public class TopicActivity extends BaseActivity implements View.OnClickListener, ScrollViewListener {
    // 控件变量定义
    //标题栏
    private TextView tvTitle;
    private ImageView back_btn;
    /**
     * Favourite toggle; onClick swaps its icon to match isCellect.
     */
    private ImageButton save_btn; // 收藏按钮, 类型为ImageButton
    private ImageButton share_btn;// 分享按钮
    private LinearLayout _headBlankSpace;
    private ImageView imgTopicAvatar;
    private ListView lvTopicList;
    private View _titleBarView;
    private View _topView;
    private View itemWriteTopic;
    // 内容变量定义
    //----------图片显示及滑动处理开始---------------
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions options;
    /**
     * The favourite state is held only in memory: it starts false on each new instance, and
     * onClick flips it together with the icon and a toast.
     */
    private boolean isCellect = false;// 判断是否收藏
    /**
     * Header image URL from the "video_url" extra; when it is null or empty, setData falls back to
     * its built-in URL.
     */
    private String image_url = null;
    private String mMovieTitle = null;
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                	int tag = msg.arg1;
                    int position = msg.arg2;

                    break;
            }
            super.handleMessage(msg);
        }
    };

    //-----------图片显示及滑动处理结束---------------

    //-----------分享相关开始--------------------
    private String title = null;// 分享标题
    private String titleUrl = null;// 分享链接
    private String imageUrl = null; // 分享封面图片
    private String shareText = null;
    /**
     * Built in initShareData from title and titleUrl, so it is assigned after both of them.
     */
    private String weiboShareText = null;
    //-------------分享相关结束--------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the system bar with a transparent colour before the layout is inflated.
        HtUtils.initSystemBar(this,R.color.transparent);
        setContentView(R.layout.st_ui_act_topic);

        // initViews must run first, because setListener and setData dereference the fields it
        // assigns; the share fields stay null until initShareData runs last.
        initViews();
        setListener();
        initData();
        initShareData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        _titleBarView = findViewById(R.id.detail_headBar);
        // Passes the spacer view to ScreenUtils so it is sized for the title bar.
        ScreenUtils.setTitleBarSpacedHeight(this,findView(R.id.view_detail_head_bar_spaced));
        tvTitle = (TextView) _titleBarView.findViewById(R.id.headBar_title);
        back_btn = (ImageView) _titleBarView.findViewById(R.id.headBar_leftButton);
        save_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right1);
        share_btn = (ImageButton) _titleBarView.findViewById(R.id.headBar_button_right2);

        _topView = findViewById(R.id.view_act_topic_topview);
        _headBlankSpace = (LinearLayout) _topView.findViewById(R.id.head_blank_space);
        // Passes the blank header strip and the top-view spacing from ScreenUtils to
        // ToolForGe.changeH.
        ToolForGe.changeH(_headBlankSpace,ScreenUtils.getTopViewSpacedHeight(this));
        imgTopicAvatar = (ImageView) _topView.findViewById(R.id.comment_detail_pic);
        lvTopicList = (ListView) findViewById(R.id.lv_act_topic_list);
        itemWriteTopic = findView(R.id.view_act_topic_writetopic);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle mBundle = this.getIntent().getExtras();
        // Without extras both fields stay null, and setData then keeps the layout's title and uses
        // the fallback image.
        if(mBundle != null){
            // Callers must put the image URL under "video_url" and the title under "video_title";
            // any other keys are ignored.
            image_url = mBundle.getString("video_url");
            mMovieTitle = mBundle.getString("video_title");
        }
        setData();
    }

    private void setListener() {
        back_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        itemWriteTopic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the handled ids are the views registered in setListener, and
        // any other id does nothing.
        switch (v.getId()) {
            case R.id.headBar_leftButton: // 返回按钮
            	finish();
                break;
            case R.id.headBar_button_right2: // 分享按钮
                // Creates a new popup on each tap and fills it from the fields set in
                // initShareData.
                SharePopupWindow mSharePopupWindow = new SharePopupWindow(this);
                mSharePopupWindow.setShareData(title, titleUrl, shareText, imageUrl, weiboShareText);
                break;
            case R.id.headBar_button_right1: // 保存
            	// Toggles the favourite: from true the icon returns to normal with a cancel toast,
            	// and from false it switches to the clicked icon with a success toast, so two taps
            	// restore the starting state.
            	if(isCellect){
            		save_btn.setImageResource(R.drawable.ic_detail_favorite_normal);
            		AppToast.showShortToast(this, "取消收藏!");
            		isCellect = false;
            	}else{
            		save_btn.setImageResource(R.drawable.ic_detail_favorite_clicked);
            		AppToast.showShortToast(this, "收藏成功!");
            		isCellect = true;
            	}

                break;
            case R.id.view_act_topic_writetopic:
                openActivity(TopicCommetsActivity.class);
            	break;
            default:
                break;
        }
    }


    private void setData() {
        // Keeps the layout's default title when the extra is null or empty.
        if(!StringUtils.isNullEmpty(mMovieTitle)){
            tvTitle.setText(mMovieTitle);
        }
        // Fallback header image, used unless the intent supplied a non-empty URL.
        String pic_url = "http://img4.imgtn.bdimg.com/it/u=1699479374,1964129354&fm=21&gp=0.jpg";
        if(!StringUtils.isNullEmpty(image_url)){
            pic_url = image_url;
        }
        // loadImage hands the Bitmap to this listener without binding it to any view; only the
        // failure and completion callbacks do work.
        imageLoader.loadImage(pic_url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the title bar gets a plain light gray background instead of a blurred
                // one.
                _titleBarView.setBackgroundColor(getResources().getColor(R.color.gray_more_light));
            }
            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                if(bitmap != null){
                    // The blurring is queued on _topView's message queue, and both views are
                    // blurred from the same bitmap. The title-bar background alpha is then set to
                    // 0, so the bar starts fully transparent.
                    _topView.post(new Runnable() {
                        @Override
                        public void run() {
                           BlurUtils.blurView(TopicActivity.this, _topView, bitmap);
                            BlurUtils.blurView(TopicActivity.this, _titleBarView, bitmap);
                            _titleBarView.getBackground().setAlpha(0);
                        }
                    });
                    // The unblurred bitmap is shown directly as the avatar.
                    imgTopicAvatar.setImageBitmap(bitmap);
                }

            }
            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });


        // options is read only by setImageUrl, so setImageUrl needs setData to have run first.
        options = ImageUtil.getListOptions();

        TopicListAdapter topicListAdapter = new TopicListAdapter(this,16);

        lvTopicList.setAdapter(topicListAdapter);
        lvTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Bundle bundle = new Bundle();
            	// The row position itself is sent as "topic_id", so the first row sends 0, the
            	// second sends 1, and so on.
            	bundle.putInt("topic_id", position);
                openActivity(TopicDetailActivity.class, bundle, 0);
            }
        });

    }


    /**
     * Tags the view with the URL and asks ImageLoader to display it using options.
     */
    private void setImageUrl(ImageView iv,String url) {
        iv.setTag(url);
        if(iv.getTag() != null && iv.getTag().equals(url)){
            imageLoader.displayImage(url, iv, options);
        }
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    //-----------分享数据处理开始---------------
    private void initShareData() {
        // Fills the share fields with fixed text and URLs; weiboShareText joins "话题 ", title, "!"
        // and titleUrl in that order.
        title = "不要说话";// 分享标题
        titleUrl = "http://y.qq.com/i/song.html?songid=XXX&source=mobileQQ#wechat_redirect";
        shareText = "专辑名：不想放手歌手名：陈奕迅";
        imageUrl = "http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg";
        weiboShareText = "话题 " + title + "!" + titleUrl;

    }
    //-----------分享数据处理结束---------------



    @Override public void onResume() {
        super.onResume();
        // Page start and end are both reported under "TopicPage", so the names in onResume and
        // onPause must stay equal for the timing to pair up.
        MobclickAgent.onPageStart("TopicPage"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicPage");
        MobclickAgent.onPause(this);
    }
}
