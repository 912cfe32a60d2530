/*
 * Lets a user write a short review of one of three kinds of title, chosen by pageId, with an
 * optional like or dislike, and submits it. Each launcher packs title, existing text, like status,
 * item id and page kind into the Intent, and initViews reads them back. If text or a status
 * already exists, initViews opens the screen locked; otherwise it opens ready for a new review.
 * The right title button first unlocks a locked review. On a later press it checks login, network
 * and freeze status, then btnRightListener validates and postMyComment sends the request. The
 * response callbacks set isUpdateSuccess, and the loading dialog's dismiss handler reads it to
 * either return a result or just close.
 */
package com.sd.yule.ui.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.common.utils.KeyBoardUtils;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.ProgressHUD;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.JsonPacket;
import com.sd.yule.ui.activity.LoginDialogActivity;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 影视评论编辑页面
 */
public class FilmEditCommentActivity extends BaseFragmentActivity implements View.OnClickListener{
    // 顶部标题按钮
    private TitleBar mTitleBar;
    /**
     * Review text input; the watcher added in initListener counts its length against num.
     */
    private EditText _etContent;
    /**
     * Shows the characters left, or a red negative count once the text is over the limit.
     */
    private TextView _tvContentLength;
    private View likeView;
    private TextView tvLike, tvHate;
    /**
     * Maximum review length; both the live counter and the submit check compare against it, and
     * the over-limit toast text repeats 200.
     */
    int num = 200;

    /**
     * Holds the passed-in content (null becomes empty) until submit, then the trimmed text that
     * was posted and returned to the caller.
     */
    private String strContent = "";
    
    /**
     * "1" for like, "0" for dislike, empty when neither is picked; it is posted with the review
     * and returned as isLike.
     */
    private String likeStatus = "";
    
    /**
     * Detail screen class named in the result Intent; stays null when no pageId extra arrived.
     */
    private Class<?> pClass;

    private int titleBarBgColor = R.color.white;
    private int titleBarTitleColor = R.color.item_title_color;
    
    /**
     * Item id posted with the review; -1 when the launcher gave no filmId.
     */
    private int tvId = -1;
    
    /**
     * 0, 1 or any other value selects which post method runs and which detail class is used.
     */
    private int pageId = -1;
    
    /**
     * True while an existing review is shown locked; the first right-button press clears it and
     * unlocks the inputs.
     */
    private boolean isUpdate = false;
    
    /**
     * Written by the response callbacks and read when the loading dialog closes.
     */
    private boolean isUpdateSuccess = false;
    
    /**
     * 0 means the caller waits for a result and 1 means it does not; the dismiss handler only
     * builds a result for 0.
     */
    private int fromPage = 0;
    
    InputMethodManager imm;

    // 启动该Activity
    public static void openFeedbackAct(int pageId, Activity cxt, String title, String commentsContent, String likeStatus, int filmId) {
        // Started with plain startActivity, so fromPage 1 tells the dismiss handler to finish
        // without setResult. The "likesatus" key must match the one initViews reads.
        Intent intent = new Intent();
        intent.putExtra("pageId", pageId);
        intent.putExtra("title", title);
        intent.putExtra("content", commentsContent);
        intent.putExtra("likesatus", likeStatus);
        intent.putExtra("filmId", filmId);
        intent.putExtra("fromPage", 1);
        intent.setClass(cxt, FilmEditCommentActivity.class);
        cxt.startActivity(intent);
        cxt.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    
    /**
     * Same extras as openFeedbackAct, but launched for a result with fromPage 0, so a successful
     * post sends isLike and content back.
     */
    public static void openFeedbackAct1(int pageId, Activity cxt, String title, String commentsContent, String likeStatus, int requestCode, int filmId) {
    	Intent intent = new Intent();
    	intent.putExtra("title", title);
    	intent.putExtra("content", commentsContent);
    	intent.putExtra("likesatus", likeStatus);
    	intent.putExtra("pageId", pageId);
    	intent.putExtra("filmId", filmId);
    	intent.putExtra("fromPage", 0);
    	intent.setClass(cxt, FilmEditCommentActivity.class);
    	cxt.startActivityForResult(intent, requestCode);
    	cxt.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    
    /**
     * Opens an empty editor for a result. With no content, status or filmId extras, initViews
     * starts in new-review mode, tvId stays -1 and fromPage defaults to 0.
     */
    public static void openFeedbackAct(int pageId, Activity cxt, String title, int requestCode) {
    	Intent intent = new Intent();
    	intent.putExtra("title", title);
    	intent.putExtra("pageId", pageId);
    	intent.setClass(cxt, FilmEditCommentActivity.class);
    	cxt.startActivityForResult(intent, requestCode);
    	cxt.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
    
    

    /**
     * Activity 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        UIUtils.setStatusBarBackground(this, titleBarBgColor);
        setContentView(R.layout.ht_ui_feedback);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The extras may be absent entirely, in which case the title and status stay empty and
        // both ids keep their -1 defaults.
        Bundle mBundle = getIntent().getExtras();
        String title = "";
        String mLikeStatus = "";
        if (mBundle != null) {
        	title = mBundle.getString("title");
        	strContent = mBundle.getString("content");
        	// Needed because the unlock branch later calls strContent.length().
        	if(strContent == null) {
        		strContent = "";
        	}
        	mLikeStatus = mBundle.getString("likesatus");
        	tvId = mBundle.getInt("filmId", -1);
        	pageId = mBundle.getInt("pageId", -1);
        	fromPage = mBundle.getInt("fromPage", 0);
        }
        // Example: pageId 1 maps to TvDetailActivity, while any value other than 0 or 1, such as
        // 2, falls through to VarietyDetailActivity.
        if (pageId != -1) {
        	if(pageId == 0){
        		pClass = MovieDetailAct.class;
        	}else if(pageId == 1){
        		pClass = TvDetailActivity.class;
        	}else{
        		pClass = VarietyDetailActivity.class;
        	}
        }
        
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(titleBarBgColor);
        mTitleBar.setTitle(title, UIUtils.getColor(titleBarTitleColor));
        mTitleBar.setBottomLine();
        mTitleBar.setLeftViewText("取消", R.color.title_color, R.color.news_detail_title);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {

            @Override
            public void onTitleBackClick() {
            	
                 finish();
                 
            }
        });
        _etContent = (EditText) findViewById(R.id.et_feedback_content);
        _tvContentLength = (TextView) findViewById(R.id.tv_feedback_content_length);
        likeView = findView(R.id.comment_like_layout);
        tvLike = (TextView) findView(R.id.tv_feedback_comment_like);
        tvHate = (TextView) findView(R.id.tv_feedback_comment_hate);
        likeView.setVisibility(View.VISIBLE);
        
        tvLike.setOnClickListener(this);
        tvHate.setOnClickListener(this);
        
        // Existing text or an existing status alone counts as a prior review, so a status-only
        // review still opens locked.
        if(StringUtils.isNullEmpty(strContent) && StringUtils.isNullEmpty(mLikeStatus)){ //未评论
        	isUpdate = false;
        	mTitleBar.setRightViewText("确定", R.color.title_color, R.color.news_detail_title);
        	_etContent.setHint("写几句评价吧");
        }else { //评论过，点击编辑后才可修改
        	isUpdate = true;
        	mTitleBar.setRightViewText("编辑", UIUtils.getColor(R.color.title_btn_color));
        	_etContent.setText(strContent);
        	likeStatus = mLikeStatus;
        	// Only "0" and "1" change the icons; any other status leaves the layout's default
        	// drawables.
        	if ("0".equals(mLikeStatus)) {
        		setDrawableTop(tvLike, R.drawable.movie_comment_like_normal);
        		setDrawableTop(tvHate, R.drawable.movie_comment_hate_clicked);
        	}else if("1".equals(mLikeStatus)){
        		setDrawableTop(tvLike, R.drawable.movie_comment_like_clicked);
        		setDrawableTop(tvHate, R.drawable.movie_comment_hate_normal);
        	}
        	_etContent.setEnabled(false);
        	tvLike.setEnabled(false);
        	tvHate.setEnabled(false);
        }
        
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
            	// In new-review mode the press submits; in locked mode it only unlocks, so
            	// changing an existing review takes two presses.
            	if (!isUpdate){
            		if (SPUtils.isLogin(FilmEditCommentActivity.this)) { // 已经登陆
                        if (NetUtils.isConnected(FilmEditCommentActivity.this)) {
                            // 用户被冻结
                            if (SPUtils.isUserFreezeStatus(FilmEditCommentActivity.this)) {
                                AppToast.showCustomToast("您的账户因多次被举报,已被冻结!", 2000);
                            } else {
                            	btnRightListener();
                            }
                        } else {
                            AppToast.showShortToast(UIUtils.getString(R.string.net_unusable));
                        }
                    } else {
                    	// When not logged in, the login screen opens and nothing is posted; the
                    	// user must press again after returning.
                    	openActivity(LoginDialogActivity.class);
                    }
            	}else{
            		mTitleBar.setRightViewText("确定", R.color.title_color, R.color.news_detail_title);
            		// Puts the cursor at the end of the original text; strContent still holds that
            		// text because nothing has been submitted yet.
            		_etContent.setSelection(strContent.length());
            		KeyBoardUtils.displaySoftInput(_etContent, 250);
            		_etContent.setEnabled(true);
            		tvLike.setEnabled(true);
                	tvHate.setEnabled(true);
            		isUpdate = false;
            	}
                
            }
        });
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        _etContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 180 characters show 20 in the disabled colour, while 205 characters
                // show -5 in red.
                int number = num - s.length();
                _tvContentLength.setTextColor(getResources().getColor(R.color.txt_disable_color));
                _tvContentLength.setText("" + number);
                // temp is the same text recorded in onTextChanged, which runs just before this, so
                // the red branch overrides the grey value set above.
                if (temp.length() > num) {
                    _tvContentLength.setTextColor(getResources().getColor(R.color.red));
                    _tvContentLength.setText("-" + (temp.length() - num));
                }
            }
        });

    }

	private void setDrawableTop(TextView textView, int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
		// is applied first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}
    
    /**
     * 监听提交按钮
     */
    private void btnRightListener() {
        // Trimmed so that input made only of whitespace counts as empty.
        String editContent = _etContent.getText().toString().trim();
        
        // Text alone or a status alone is enough to submit; only both empty is rejected.
        if (StringUtils.isNullEmpty(editContent) && StringUtils.isNullEmpty(likeStatus)) {
        	AppToast.showShortToast("请输入内容或选择喜欢状态");
        } else if (_etContent.length() > num) {
            AppToast.showShortToast("输入内容超出了!最多200字");
        } else {
        	// Stored before posting so the dismiss handler returns exactly the text that was sent.
        	strContent = editContent;
            postMyComment();
        }
    }
    
    private void postMyComment() {
        // The dialog is shown before the request goes out. Its dismiss callback, not the response
        // callback, closes the screen, so after a failure the user stays here to retry.
        showLoading("正在评论....", new ProgressHUD.OnDialogDismiss() {

            @Override
            public void onDismiss() {
                // The callbacks write isUpdateSuccess before calling dismissLoading, so this read
                // sees the outcome of the current request.
                if (isUpdateSuccess) {
                    if (fromPage == 0) {
                        Intent intent = new Intent(FilmEditCommentActivity.this, pClass);
                        intent.putExtra("isLike", likeStatus);
                        intent.putExtra("content", strContent);
                        
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });
        // All three kinds use the same request identity, so one branch in each callback handles
        // every kind.
        if (pageId == 0) {
            filmPostMyComment(tvId, "update_my_comment", strContent, likeStatus);
        }
        else if (pageId == 1) {
            teleplayPostMyComment(tvId, "update_my_comment", strContent, likeStatus);
        }
        else {
            varietyPostMyComment(tvId, "update_my_comment", strContent, likeStatus);
        }
    }

    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        // Responses with any other identity are left to the base class.
        if (requestIdentity.equals("update_my_comment")) {
            boolean isSuccess = CommonJson.instance(this).requestIsSuccess(jsonObject.toString());
            if (isSuccess) {
                isUpdateSuccess = true;
                dismissLoading(isUpdateSuccess, "评论成功");
            } else {
                isUpdateSuccess = false;
                // A server message, when present, is shown for 1200 ms; otherwise a generic
                // failure text is used.
                try {
                    String msg = JsonPacket.getStringNull("message", jsonObject);
                    if (!StringUtils.isNullEmpty(msg)) {
                        dismissLoading(isUpdateSuccess, msg, 1200);
                    } else {
                        dismissLoading(isUpdateSuccess, "评论失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
    
    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        if (requestIdentity.equals("update_my_comment")) {
            // A transport failure is treated like a rejected post: the dialog closes and the
            // screen stays open.
            isUpdateSuccess = false;
            dismissLoading(isUpdateSuccess, "评论失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls pair with onPause so the analytics library times this
        // screen under one name.
        MobclickAgent.onPageStart("FilmEditCommentPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FilmEditCommentPage");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		// The two buttons are exclusive: each press resets both icons and overwrites likeStatus,
		// so once a status is picked it cannot return to empty.
		int vId = v.getId();
		switch(vId){
			case R.id.tv_feedback_comment_like:
				setDrawableTop(tvLike, R.drawable.movie_comment_like_clicked);
        		setDrawableTop(tvHate, R.drawable.movie_comment_hate_normal);
        		likeStatus = "1";
        		break;
			case R.id.tv_feedback_comment_hate:
				setDrawableTop(tvLike, R.drawable.movie_comment_like_normal);
        		setDrawableTop(tvHate, R.drawable.movie_comment_hate_clicked);
        		likeStatus = "0";
        		break;
		}
	}

}
