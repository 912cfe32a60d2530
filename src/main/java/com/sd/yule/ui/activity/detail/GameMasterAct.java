/*
 * Builds a profile screen from fixed sample data: an avatar loaded through the shared ImageLoader,
 * a name, a video count, a grid of 8 items and a description paragraph. Before its first draw the
 * description is measured, and if it runs past 4 lines it is folded to 3. Each tap on status_text
 * calls toggle, which starts a worker thread. That thread posts one line count every 20 ms to a
 * Handler on the main thread, which grows or shrinks the visible lines. textLines, text_status,
 * thread and hasMesure are the state shared by the pre-draw listener, toggle, its thread and its
 * Handler.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sd.yule.R;
import com.sd.yule.adapter.GameGridAdapter;
import com.sd.yule.common.swipebacklayout.SwipeBackActivity;
import com.sd.yule.common.utils.HtUtils;
import com.sd.yule.common.utils.ImageUtil;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.GridViewForScrollView;
import com.sd.yule.common.widget.CircleImageView;
import com.sd.yule.common.widget.toast.AppToast;

/**
 * 游戏资料
 */
public class GameMasterAct extends SwipeBackActivity  {


    private CircleImageView _masterAvatar;
    private TextView _masterName;
    private TextView _masterVideoNum;
    private TextView _btnSubscribe;
    private TextView _masterDescription;
    private GridViewForScrollView _videoGridView;
    private GameGridAdapter gridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarDarkMode(true, this);
        HtUtils.initSystemBar(this, R.color.transparent);
        setContentView(R.layout.ht_ui_game_master);
        // initViews must run before initData, because setFilmAbout and its pre-draw listener use
        // the views found there, including status_text.
        initViews();
        initData();
        setListener();
    }


    private void initViews() {
        _masterAvatar = (CircleImageView) findViewById(R.id.iv_master_avatar);
        _masterName = (TextView) findViewById(R.id.tv_master_name);
        _masterVideoNum = (TextView) findViewById(R.id.tv_video_num);
        _btnSubscribe = (TextView) findViewById(R.id.tv_master_subscribe);
        _masterDescription = (TextView) findViewById(R.id.tv_master_decript);
        status_text = (TextView) findViewById(R.id.status_text);
        _videoGridView = (GridViewForScrollView) findViewById(R.id.master_video_grid);

    }

    private void initData() {
        setFilmAbout();
        gridAdapter = new GameGridAdapter(this, 8);
        _videoGridView.setAdapter(gridAdapter);
        // Taking focus away from the grid keeps it from claiming the initial focus when the screen
        // opens.
        _videoGridView.setFocusable(false);
        _videoGridView.clearFocus();
    }

    private void setListener() {
        _btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppToast.showShortToast(GameMasterAct.this, "订阅");
            }
        });
        status_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new animation; toggle interrupts any previous worker thread
                // first.
                toggle();
            }
        });
    }

    /**
     * 影片简介
     */
    private void setFilmAbout() {
        String pic_url = "http://img1.imgtn.bdimg.com/it/u=17450837,1439926586&fm=23&gp=0.jpg";
        setImageUrl(_masterAvatar, pic_url);
        String masterName = "若风无尘";
        String masterVideoNum = "35";
        _masterName.setText(masterName);
        _masterVideoNum.setText(masterVideoNum);

        _masterDescription.setText("《传奇盛世》是一款东方魔幻风格的即时战斗类页游大作，游戏延续传奇经典设置并融合一些创新的特色玩法；背景音乐华丽清晰，怪物模型生动逼真，装备丰富多样，技能特效绚丽，操作手感爽快。11月10日，《传奇盛世》热血登陆斗鱼TV，升级、抢BOSS、打装备、与兄弟并肩作战，快来与兄弟一起热血沙城吧！\n");
        // 首次绘制前测量行数，超过4行时折叠为3行
        ViewTreeObserver vto = _masterDescription.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // onPreDraw fires before every frame, and hasMesure limits the measurement to the
                // first pass, after layout has made getLineCount meaningful.
                if (!hasMesure) {
                    textLines = _masterDescription.getLineCount();
                    if (textLines > 4) {
                        // text_status 0 marks the collapsed state, which toggle reads to decide
                        // that the next tap expands; the field's default of 1 means fully shown.
                        _masterDescription.setMaxLines(MAX);
                        text_status = 0;
                    } else {
                        // Text of 4 lines or fewer never needs folding, so the toggle control is
                        // hidden and text_status stays 1.
                        status_text.setVisibility(View.GONE);
                    }
                    hasMesure = true;
                }
                // Returning true lets the frame draw; the listener stays registered but does
                // nothing after the first pass.
                return true;
            }
        });
    }

    /**
     * 设置图片
     *
     * @param iv
     * @param url
     */
    private void setImageUrl(ImageView iv, String url) {
        // The tag is set to url just before the check, so with a non-null url the load always
        // proceeds; imageLoader and options are field initializers, so they are ready before
        // onCreate calls here.
        iv.setTag(url);
        if (iv.getTag() != null && iv.getTag().equals(url)) {
            imageLoader.displayImage(url, iv, options);
        }
    }


    int maxLength = 50;


    /**
     * Cuts result to its first maxLength characters and appends a clickable, coloured suffix that
     * restores the full trimmed text when tapped; result must hold at least maxLength characters
     * or substring throws.
     */
    private SpannableStringBuilder getTextSpan(final String result) {

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _masterDescription.setText(result.trim());
            }
        };

        String currentStr = result.substring(0, maxLength) + "...展开>>>";
        // indexOf returns the first match, so if the first 50 characters already contain "...展开"
        // the spans start there rather than at the suffix.
        int startIndex = currentStr.indexOf("...展开");
        int endIndex = currentStr.indexOf(">>>");
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(currentStr);
        if (startIndex != -1 && endIndex != -1) {
            // The +3 skips the three dots at startIndex and, at endIndex, covers the three '>'
            // characters; with 50 kept characters the suffix starts at 50, so the span runs from
            // 53 to 58, the string's full length, covering "展开>>>".
            mSpannableStringBuilder.setSpan(
                    new NoLineClickSpan(l),
                    startIndex + 3,
                    endIndex + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.font_blue)),
                    startIndex + 3,
                    endIndex + 3,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return mSpannableStringBuilder;
    }

    private TextView status_text;

    /**
     * ClickableSpan that forwards the click to a plain View.OnClickListener and draws in the
     * paint's link colour without the usual underline.
     */
    private class NoLineClickSpan extends ClickableSpan implements View
            .OnClickListener {
        private final View.OnClickListener mListener;

        public NoLineClickSpan(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }

    /**
     * Line count measured in onPreDraw; toggle and its Handler use it as the expanded target, and
     * it stays 0 until the first draw.
     */
    private int textLines;
    private Thread thread;
    private int text_status = 1;
    /**
     * Collapsed height in lines, used both for the initial fold and as the end point of a
     * collapse.
     */
    private final int MAX = 3;
    private boolean hasMesure = false;
    /**
     * Delay in milliseconds between successive line-count steps of the animation.
     */
    private static final int TIME = 20;

    @SuppressLint("HandlerLeak")
    private void toggle() {
        // A new Handler is made on each call; since toggle runs from a click on the main thread,
        // the Handler binds to the main looper and handleMessage can touch the views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages carry the thread that sent them; any sent by a thread that a later tap
                // has replaced are dropped, so two animations never fight over the line count.
                if (msg.obj != thread) {
                    return;
                }
                int temp = msg.what;
                _masterDescription.setMaxLines(temp);//此处导致textview整体高度发生变化
                _masterDescription.postInvalidate();
                // Reaching textLines while collapsed flips the state to expanded and the label to
                // "收起"; reaching 3 marks it collapsed again with label "展开".
                if (temp == textLines && text_status == 0) {
                    status_text.setText("收起");
                    text_status = 1;
                } else if (temp == 3) {
                    text_status = 0;
                    status_text.setText("展开");
                }
            }
        };

        if (thread != null) {
            // Interrupting makes the old thread's sleep throw, and its catch returns, ending that
            // animation.
            thread.interrupt();
        }

        thread = new Thread() {

            @Override
            public void run() {
                int i;
                // Traced with textLines 6: the test compares before incrementing, so the messages
                // are 4, 5, 6 and 7; the Handler flips the state at 6.
                if (text_status == 0) {//展开
                    i = MAX;
                    while (i++ <= textLines) {
                        Message message = new Message();
                        message.what = i;
                        message.obj = this;
                        handler.sendMessage(message);
                        try {
                            sleep(TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                } else {//收起
                    // Traced with textLines 6: the decrement follows the compare, so the messages
                    // are 5, 4 and 3, and the last one marks the text collapsed.
                    i = textLines;
                    while (i-- > MAX) {
                        Message message = new Message();
                        message.what = i;
                        message.obj = this;
                        handler.sendMessage(message);
                        try {
                            sleep(TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                super.run();
            }
        };
        thread.start();
    }


    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageUtil.getListOptions();

}
