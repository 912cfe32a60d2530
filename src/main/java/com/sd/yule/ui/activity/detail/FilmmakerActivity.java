/*
 * Shows a detail screen for one film person whose name arrives in the launching Intent's
 * "FilmMakerName" extra; with no name the screen finishes before any data is bound. onCreate runs
 * initViews to find the views, then initData fills the profile, photos, film grid, MV grid and
 * news list from hard-coded text and Constants data, and setListener wires the clicks. The long
 * second description is measured once in a pre-draw pass and clamped to three lines when it is
 * longer than four. Its toggle label animates it open or shut on a worker thread that posts one
 * line count every 20 ms to a Handler. Item taps in the film and MV grids come back through the
 * shared handler field, which opens the movie detail screen.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.adapter.FilmMakerMvAdapter;
import com.sd.yule.adapter.NewsAdapter;
import com.sd.yule.adapter.TvGridAdapter1;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.support.db.Constants;
import com.umeng.analytics.MobclickAgent;

/**
 * 影人详情
 *
 */
public class FilmmakerActivity extends SwipeBackActivity implements
        View.OnClickListener {

    /**
     * Avatar plus four gallery photos; the four photos and the photo-more label all open the same
     * photo grid screen in onClick.
     */
    private ImageView filmMakerAvatar;
    private ImageView filmMakerPhoto1;
    private ImageView filmMakerPhoto2;
    private ImageView filmMakerPhoto3;
    private ImageView filmMakerPhoto4;
    private TextView filmMakerName;
    private TextView filmMakerInfo;

    /**
     * Both grids get the shared handler through their adapters, so their item taps arrive in
     * handleMessage below.
     */
    private GridViewForScrollView filmGridView;
    private GridViewForScrollView mvGridView;
    private ListViewForScrollView newsListView;

    /**
     * 更多：图片/电影/MV
     */
    private TextView btnPhotoMore, btnFilmMore, btnMvMore;

    /**
     * 关于影人
     */
    private TextView filmMakerDescription1, filmMakerDescription2;

    /**
     * 专题相关
     */
    private View vTopic;
    /**
     * Topic card views: the title repeats the page name, and the counts are fixed text set in
     * setFilmAbout.
     */
    private ImageView ivTopicAvatar;
    private TextView tvTopicName, tvTopicInfo;

    /**
     * 展开和收起
     */
    private TextView status_text;
    /**
     * Each toggle step changes the max line count by one and then sleeps this many milliseconds,
     * so expanding a 10-line text from 3 lines takes 8 steps, about 160 ms.
     */
    private static final int TIME = 20;// 睡眠时间，也就是展开和收缩的速度
    /**
     * Starts at 1 before measuring, and the pre-draw pass sets it to 0 only when the text is
     * clamped; the worker thread reads it to pick a direction, and after that only the handler
     * changes it.
     */
    private int text_status = 1;// 当前状态：1为展开状态，0为收缩状态

    /**
     * Measured once from the unclamped second description; it is the upper bound of the expand
     * animation.
     */
    private int textLines;// TextView一共的行数

    /**
     * Worker for the running animation; toggle interrupts it before starting a new one, and its
     * identity goes into msg.obj so late messages from a replaced worker are dropped.
     */
    private Thread thread;

    /**
     * 标题栏
     */
    private TitleBar mTitleBar;

    /**
     * 收缩时显示的最大行数
     */
    private final int MAX = 3;
    /**
     * Makes the pre-draw listener measure only on the first pass; without it, later passes would
     * read the clamped count of 3 lines.
     */
    private boolean hasMesure = false;

    /**
     * Shared image loader instance used by setImageUrl together with the list display options.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageUtil.getListOptions();

    /**
     * Name from the "FilmMakerName" extra; it drives the title bar, the name and topic labels, and
     * which hard-coded profile setFilmAbout picks.
     */
    private String pageTitle = null;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarDarkMode(true, this);
        HtUtils.initSystemBar(this, R.color.title_bar_color);
        setContentView(R.layout.st_ui_act_film_maker);

        // initViews calls finish() when the name is missing but still goes on binding the title
        // bar, so the isFinishing check is what skips the data and the listeners.
        initViews();
        if (isFinishing()) return; // no FilmMakerName: nothing to show
        initData();
        setListener();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Extras may be absent; pageTitle then stays null and the empty check below finishes the
        // activity.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            pageTitle = mBundle.getString("FilmMakerName");
        }
        if (StringUtils.isNullEmpty(pageTitle)) {
            finish();
        }
        // 设置标题
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.title_bar_color);
        mTitleBar.setTitle(pageTitle, UIUtils.getColor(R.color.title_color));
        // 设置返回按钮监听
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                FilmmakerActivity.this.finish();
            }
        }, 1);

        /** 影人头像、名字、个人描述 **/
        filmMakerAvatar = (ImageView) findView(R.id.iv_act_film_maker_avatar);
        filmMakerName = (TextView) findView(R.id.tv_act_film_maker_name);
        filmMakerInfo = (TextView) findView(R.id.tv_act_film_maker_info);
        filmMakerDescription1 = (TextView) findViewById(R.id.tv_act_film_maker_descript1);
        filmMakerDescription2 = (TextView) findViewById(R.id.tv_act_film_maker_descript2);

        /** 话题 **/
        vTopic = findViewById(R.id.item_topic_follow);
        ivTopicAvatar = (ImageView) findViewById(R.id.iv_item_topic_follow_avatar);
        tvTopicName = (TextView) findViewById(R.id.tv_item_topic_follow_title);
        tvTopicInfo = (TextView) findViewById(R.id.tv_item_topic_follow_detail);

        // Label that toggles the second description; the pre-draw pass hides it when the text has
        // four lines or fewer.
        status_text = (TextView) findViewById(R.id.status_text);

        /** 影人照片 **/
        filmMakerPhoto1 = (ImageView) findView(R.id.iv_act_film_maker_photo1);
        filmMakerPhoto2 = (ImageView) findView(R.id.iv_act_film_maker_photo2);
        filmMakerPhoto3 = (ImageView) findView(R.id.iv_act_film_maker_photo3);
        filmMakerPhoto4 = (ImageView) findView(R.id.iv_act_film_maker_photo4);

        /** 影人电影 **/
        filmGridView = (GridViewForScrollView) findViewById(R.id.gv_act_film_maker_grid_film);

        /** 影人MV **/
        mvGridView = (GridViewForScrollView) findViewById(R.id.gv_act_film_maker_grid_mv);

        /** 影人新闻 **/
        newsListView = (ListViewForScrollView) findViewById(R.id.tv_act_film_maker_news);

        /** 更多 **/
        btnPhotoMore = (TextView) findView(R.id.tv_act_film_maker_photo_more);
        btnFilmMore = (TextView) findView(R.id.tv_act_film_maker_film_more);
        btnMvMore = (TextView) findView(R.id.tv_act_film_maker_mv_more);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 影人数据初始化
        setFilmAbout();

        /** 加载影人电影数据 **/
        TvGridAdapter1 gridViewAdapter = new TvGridAdapter1(this,
                Constants.getDetailFilmData(), filmGridView, handler);
        filmGridView.setAdapter(gridViewAdapter);
        filmGridView.setFocusable(false);
        filmGridView.clearFocus();

        /** 加载影人MV数据 **/
        FilmMakerMvAdapter gridViewAdapter1 = new FilmMakerMvAdapter(this,
                Constants.getDetailMvData(), mvGridView, handler);
        mvGridView.setAdapter(gridViewAdapter1);
        mvGridView.setFocusable(false);
        mvGridView.clearFocus();

        /** 加载影人相关新闻数据 **/
        NewsAdapter newsAdapter = new NewsAdapter(newsListView, this,
                Constants.getNewsInfoList());
        newsListView.setAdapter(newsAdapter);
        newsListView.setFocusable(false);
        newsListView.clearFocus();
    }

    /**
     * Every photo, the three more labels and the topic card share onClick; the expand label gets
     * its own listener that calls toggle.
     */
    private void setListener() {
        vTopic.setOnClickListener(this);
        btnPhotoMore.setOnClickListener(this);
        btnFilmMore.setOnClickListener(this);
        btnMvMore.setOnClickListener(this);
        filmMakerPhoto1.setOnClickListener(this);
        filmMakerPhoto2.setOnClickListener(this);
        filmMakerPhoto3.setOnClickListener(this);
        filmMakerPhoto4.setOnClickListener(this);

        status_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * data
     */
    private void setFilmAbout() {
        String picUrl, fileInfoStr, descriptionText1, descriptionText2;
        // pageTitle is non-null here because onCreate returns early for a missing name; one
        // specific name selects the first profile, and every other name falls back to the second.
        if (pageTitle.equals("舒淇")) {
            picUrl = "https://ss0.bdstatic.com/"
                    + "70cFuHSh_Q1YnxGkpoWK1HF6hhy/it"
                    + "/u=3786265647,2199265205&fm=116&gp=0.jpg";
            fileInfoStr = "性别 : 女\n"
                    + "生日 : 1976-04-16\n"
                    + "星座 : 白羊座\n"
                    + "出生地 : 台湾,台北\n" + "身高 : 165cm";
            descriptionText1 = "      舒淇，女，1976年4月16日出生于台湾省新北市新店区，演员、模特。";
            descriptionText2 = "      她从高中开始就当上了业余模特。1996年从台湾到香港发展，被王晶发掘主演多部影片，后凭借尔冬升导演的《色情男女》获得香港电影金像奖最佳女配角、最佳新人两项奖项。2001年登上美国《时代周刊》封面，并对舒淇进行了专访。2005年凭借《最好的时光》获得台湾电影金马奖最佳女主角奖。2008年担任第58届柏林国际电影节评委。2009年担任第62届戛纳国际电影节评委；同年，舒淇凭借《非诚勿扰》获得第13届中国电影华表奖优秀境外华裔女演员奖。2015年12月，主演的电影《鬼吹灯之寻龙诀》上映。";
        } else {
            picUrl = "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it"
                    + "/u=1356495727,3405101250&fm=58";
            fileInfoStr = "性别 : 女\n"
                    + "生日 : 1978年12月17日\n"
                    + "星座 : 射手座\n"
                    + "出生地 : 温州\n" + "身高 : 167cm";
            descriptionText1 = "      周韵（原名周斯拉）, 1978年12月17日出生于浙江省温州市。毕业于中央戏剧学院表演系，中国大陆女演员。";
            descriptionText2 = "      2001年与梁朝伟合作拍摄广告而正式进入演艺圈。2003年首次出演电影《天地英雄》饰演小和尚觉慧。随后与孙红雷合作，首次主演电视剧《走过幸福》。2005年与夏雨主演电视剧《爱上单眼皮男生》。2007年出演姜文自导自演的电影《太阳照常升起》。2010年与胡军主演电视剧《金婚风雨情》，凭借该剧获得第一届亚洲电视彩虹奖最佳女演员，同年在电影《让子弹飞》饰演花姐。周韵与姜文于2005年注册结婚，婚后诞下两个儿子。";
        }
        // The four gallery photos are the same for both profiles, one per photo view in order.
        String picUrls[] = {
                "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=4122910130,2505504880&fm=116&gp=0.jpg",
                "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=3786265647,2199265205&fm=116&gp=0.jpg",
                "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2475591700,394289841&fm=116&gp=0.jpg",
                "http://e.hiphotos.baidu.com/image/h%3D360/sign=b53107276409c93d18f208f1af3df8bb/aa64034f78f0f736d3e501280955b319ebc413fb.jpg" };

        setImageUrl(filmMakerPhoto1, picUrls[0]);
        setImageUrl(filmMakerPhoto2, picUrls[1]);
        setImageUrl(filmMakerPhoto3, picUrls[2]);
        setImageUrl(filmMakerPhoto4, picUrls[3]);
        setImageUrl(filmMakerAvatar, picUrl);
        filmMakerName.setText(pageTitle);
        filmMakerInfo.setText(fileInfoStr);
        filmMakerDescription1.setText(descriptionText1);
        filmMakerDescription2.setText(descriptionText2);

        // Line counts are only known after layout, so the count is read in a pre-draw callback
        // rather than right after setText.
        ViewTreeObserver vto = filmMakerDescription2.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMesure) {
                    textLines = filmMakerDescription2.getLineCount();
                    // More than four lines clamps the text to MAX (3) and marks it collapsed; four
                    // or fewer lines leaves it whole and hides the toggle, so a 4-line text is
                    // never clamped.
                    if (textLines > 4) {

                        filmMakerDescription2.setMaxLines(MAX);
                        text_status = 0;
                    } else {
                        status_text.setVisibility(View.GONE);
                    }
                    hasMesure = true;
                }

                // Returning true lets the current frame draw; after the first pass the listener
                // stays registered but does nothing.
                return true;
            }
        });

        // The topic avatar goes through the app's own image loader wrapper, with default_avatar
        // passed as its drawable resource.
        com.sd.yule.common.imageloader.ImageLoader.loadImage(this,
                "https://ss0.baidu.com/6ONWsjip0QIZ8tyhnq"
                        + "/it/u=3158232432,2945405039&fm=58",
                Integer.MIN_VALUE, Integer.MIN_VALUE, ivTopicAvatar,
                R.drawable.default_avatar);
        tvTopicName.setText(pageTitle);
        tvTopicInfo.setText("25151人关注   251个帖子");
    }

    /**
     * Tags the view with its url and then loads that url through the shared loader with the list
     * display options.
     */
    private void setImageUrl(ImageView iv, String url) {
        iv.setTag(url);
        if (iv.getTag() != null && iv.getTag().equals(url)) {
            imageLoader.displayImage(url, iv, options);
        }
    }

    /**
     * Builds a fresh Handler on the main thread for each tap and starts a worker that sends one
     * max-line value per step; the handler applies each value and flips the label and state at the
     * end value.
     */
    @SuppressLint("HandlerLeak")
    private void toggle() {
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Drops messages from a worker that a later tap replaced, so two animations never
                // fight over the max line count.
                if (msg.obj != thread) return;
                int i = msg.what;
                filmMakerDescription2.setMaxLines(i);
                filmMakerDescription2.postInvalidate();
                // Expanding reaches textLines one step before its last, so the label switches to
                // collapse there; the value textLines+1 that follows only sets max lines. Reaching
                // MAX (3) marks the text collapsed again.
                if (i == textLines && text_status == 0) {
                    status_text.setText("收起");
                    text_status = 1;
                } else if (i == MAX) {
                    text_status = 0;
                    status_text.setText("展开");
                }
            }
        };

        // Interrupting a running worker wakes it from sleep, and its catch block returns, which
        // ends the old animation.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            @Override
            public void run() {
                int i;
                // Expand trace with textLines 6: the post-increment check passes for 3, 4, 5 and
                // 6, so the worker sends 4, 5, 6 and 7.
                if (text_status == 0) {
                    i = MAX;
                    while (i++ <= textLines) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = i;
                        msg.obj = this;
                        handler.sendMessage(msg);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                } else {
                    // Collapse trace with textLines 6: the post-decrement check passes for 6, 5
                    // and 4, so the worker sends 5, 4 and 3, ending on MAX.
                    i = textLines;
                    while (i-- > MAX) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = i;
                        msg.obj = this;
                        handler.sendMessage(msg);
                        try {
                            Thread.sleep(TIME);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                super.run();
            }
        };
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Any photo or the photo-more label opens the photo grid with type 2. Film-more opens the
        // works list without extras, MV-more only writes a log line, and the topic card opens the
        // topic screen.
        switch (v.getId()) {
            case R.id.tv_act_film_maker_photo_more:
            case R.id.iv_act_film_maker_photo1:
            case R.id.iv_act_film_maker_photo2:
            case R.id.iv_act_film_maker_photo3:
            case R.id.iv_act_film_maker_photo4:
                Bundle bundle = new Bundle();
                bundle.putString("pageTitle", "影人照片");
                bundle.putInt("type", 2);
                openActivity(TvPhotosGridAct.class, bundle);
                break;
            case R.id.tv_act_film_maker_film_more:
                openActivity(WorksActivity.class);
                break;
            case R.id.tv_act_film_maker_mv_more:
                Logger.e("-------------FilmmakerAcitivty---- onClick Mv更多");
                break;

            case R.id.item_topic_follow:
                openActivity(TopicActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Created during field initialization, so it is bound to the main looper and can start
     * activities; initData hands it to the two grid adapters.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 200 (TvGridAdapter1: "tv_url", "tv_title") and 201 (FilmMakerMvAdapter: "b_url",
            // "b_title") both open the movie detail screen with the url and title from the message data.
            switch (msg.what) {
                case 201:
                    String mvUrl = (String) msg.getData().get("b_url");
                    String mvTitle = (String) msg.getData()
                            .get("b_title");
                    Bundle mvBundle = new Bundle();
                    mvBundle.putString("url", mvUrl);
                    mvBundle.putString("title", mvTitle);
                    openActivity(MovieDetailAct.class, mvBundle);
                    break;
                case 200:
                    int position = msg.arg1;
                    String url = (String) msg.getData().get("tv_url");
                    String title = (String) msg.getData().get("tv_title");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("url", url);
                    mBundle.putString("title", title);
                    openActivity(MovieDetailAct.class, mBundle);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Page start here and page end in onPause use the same page name so the analytics agent can
     * pair them, and the resume and pause calls track time in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FilmmakerPage"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilmmakerPage");
        MobclickAgent.onPause(this);
    }

}
