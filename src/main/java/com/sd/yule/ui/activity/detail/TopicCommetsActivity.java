/*
 * Runs a topic-writing screen with title and content fields, a send button and a grid of up to
 * MAX_IMG picked images. The image paths live in two lists kept in step: mSelectPath, returned by
 * MultiImageSelectorActivity, and the static BitmapCompress.pathArray, against which the grid
 * click handler compares positions. Selector results refill both lists, while preview results and
 * handler message 200 remove paths from both, and each change refreshes the adapter. Tapping the
 * slot just past the last image opens the selector; other slots, or that slot once nine images are
 * chosen, open PreViewActivity. Leaving by the back key or the cancel button clears the static
 * state through bitmapClear.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sd.yule.R;
import com.sd.yule.adapter.UpLoadGridAdapter;
import com.sd.yule.common.select.MultiImageSelectorActivity;
import com.sd.yule.common.select.PreViewActivity;
import com.sd.yule.common.utils.BitmapCompress;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.ScreenUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.ui.base.BaseFrgActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 写话题界面
 *
 */
public class TopicCommetsActivity extends BaseFrgActivity implements View.OnClickListener {

    //标题栏
    private TitleBar mTitleBar;
    /**
     * Colour resource for the title text, resolved through UIUtils.getColor in initViews.
     */
    private int titleBarTitleColor = R.color.item_title_color;
    //内容
    private EditText etTitle,etContent;
    private GridView gvImages;
    private TextView tvItemPosition;
    private UpLoadGridAdapter gridadapter;

    /** 最大图片数 */
    private static final int MAX_IMG = 9;
    /**
     * onActivityResult uses these two codes to tell selector results from preview results, so they
     * must differ.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_PREVIEW = 3;
    /**
     * Paths from the last selector result; it stays null until the selector first returns OK, and
     * GoPreView passes it on as "imglist".
     */
    private ArrayList<String> mSelectPath;

    /**
     * Static entry point: starts this screen for a result with the caller's request code and
     * applies the enter and exit animations on the caller.
     */
    public static void openTopicCommets(Activity cxt, int requestCode){
        Intent intent = new Intent();
        intent.setClass(cxt, TopicCommetsActivity.class);
        cxt.startActivityForResult(intent, requestCode);
        cxt.overridePendingTransition(R.anim.enter, R.anim.exit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarDarkMode(true,this);
        setContentView(R.layout.st_ui_act_topic_comments);

        UIUtils.applyKitKatTranslucency(this, UIUtils.getColor(R.color.white));
        //禁止弹出时默认获得焦点弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                |WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initImagesGridView creates gridadapter, which onActivityResult and mHandler later
        // refresh.
        initViews();
        initImagesGridView();

    };

    //-----------初始化数据开始---------------

    /**
     * 初始化控件
     */
    private void initViews() {
    	String title = "话题";
        //标题栏
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleBarBackgroundColor(R.color.white);
        mTitleBar.setTitle(title, UIUtils.getColor(titleBarTitleColor));
        mTitleBar.setBottomLine();
        mTitleBar.setLeftViewText("取消", R.color.title_color, R.color.news_detail_title);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                // Posts the cleanup and finish to a new Handler, so they run on a later pass of
                // the UI thread's queue instead of inside the click callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapClear();
                        finish();
                    }
                });
            }
        });
        
        //内容
        etTitle = (EditText) findViewById(R.id.et_act_topic_comments_title);
        etContent = (EditText) findViewById(R.id.et_act_topic_comments_content);
        tvItemPosition = (TextView) findView(R.id.item_position);
        tvItemPosition.setOnClickListener(this);
      //发表
          mTitleBar.setRightViewText("发送", R.color.title_color,  R.color.news_detail_title);
          mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
              @Override
              public void onTitleRightClick() {
                  btnRightListener();
              }
          });
    }

    /**
     * Send action: reads only the trimmed content, not the title, so whitespace-only input counts
     * as empty and shows the prompt. Non-empty input shows only a success toast and leaves the
     * fields and images as they are.
     */
    private void btnRightListener() {
        String editContent = etContent.getText().toString().trim();
        if(StringUtils.isNullEmpty(editContent)){
            AppToast.showShortToast("请输入内容!");
        }else{

            AppToast.showShortToast("评论成功!");
        }
    }


    //-------------初始化数据结束---------------


    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported under the same "TopicCommentsPage" name, so the pair matches.
        MobclickAgent.onPageStart("TopicCommentsPage"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicCommentsPage");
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
        switch (v.getId()) {
        case R.id.item_position://选择位置
        	
        	break;

        }
    }

    //---------------GridView图片选择开始------------------

    private void initImagesGridView(){
        gvImages = (GridView) findView(R.id.gv_act_topic_comments_images);

        // The adapter receives mHandler; a message 200 with a path string in obj removes that path
        // from both lists.
        gridadapter = new UpLoadGridAdapter(TopicCommetsActivity.this, mHandler);
        gvImages.setAdapter(gridadapter);

        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // A position equal to pathArray.size() is the slot after the last image. For
                // example, with 3 images pos 3 opens the selector and pos 0 to 2 open the preview;
                // with 9 images pos 9 opens the preview, since MAX_IMG is reached.
                if (pos == BitmapCompress.pathArray.size()) {
                    //已选满时进入预览
                    if(pos==MAX_IMG){
                        GoPreView(pos);
                    }else{
                        // The selector gets the camera option, the MAX_IMG limit and mode 1. It
                        // also gets the current paths as a preselection when there are any, so
                        // reopening it keeps earlier picks.
                        Intent intent = new Intent(TopicCommetsActivity.this, MultiImageSelectorActivity.class);
                        // 是否显示拍摄图片
                        intent.putExtra("show_camera", true);
                        // 最大可选择图片数量
                        intent.putExtra("max_select_count", MAX_IMG);
                        // 选择模式
                        intent.putExtra("select_count_mode", 1);
                        // 默认选择
                        if (mSelectPath != null && mSelectPath.size() > 0) {
                            intent.putExtra("default_list", mSelectPath);
                        }
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }else{
                    GoPreView(pos);
                }
            }
        });

        // The column width is computed only after layout, since getWidth returns 0 before then,
        // and the listener removes itself after its first call. For example, a width of 1080 px
        // with 12 dp = 36 px at density 3 gives (1080 − 36×3) / 4 = 243 px per item.
        gvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                int width = gvImages.getWidth();
                int height = gvImages.getHeight();
                int columnSpace = DensityUtils.dp2px(TopicCommetsActivity.this, 12);
                int columnWidth = (width - columnSpace * (4 - 1)) / 4;
                gridadapter.setItemSize(columnWidth);
                // removeOnGlobalLayoutListener exists from API 16; older releases only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    gvImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gvImages.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
    //GoPreView
    public void GoPreView(int pos){
    	// Opens the preview at pos with the current path list, wrapped in a Bundle under the extra
    	// "b"; the list is null if the selector has never returned OK.
    	Intent intent = new Intent(TopicCommetsActivity.this, PreViewActivity.class);
    	Bundle b = new Bundle();
    	b.putStringArrayList("imglist", mSelectPath);
    	b.putInt("position", pos);
    	b.putBoolean("isFromPage", true);
    	intent.putExtra("b", b);
    	startActivityForResult(intent,REQUEST_PREVIEW);
    }
    /**
     * Message 200 carries a path in obj; the path is removed from both lists so they stay in step,
     * and then the grid is refreshed.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    String path = (String)msg.obj;
                    BitmapCompress.pathArray.remove(path);
                    mSelectPath.remove(path);
                    gridadapter.notifyDataSetChanged();

                    gridadapter.notifyDataSetChanged();
                    break;

            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Replaces mSelectPath with the selector's full result and rebuilds pathArray
                    // from it in order, so pathArray mirrors the current selection instead of
                    // adding to earlier picks.
                    mSelectPath = data.getStringArrayListExtra("select_result");

                    //将大图集合清空
                    BitmapCompress.pathArray.clear();
                    for(int i=0;i<mSelectPath.size();i++){
                        try {
                            BitmapCompress.pathArray.add(mSelectPath.get(i));
                            // The grid is refreshed after each path is added.
                            gridadapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Logs the resulting pathArray size for every REQUEST_IMAGE result, whether OK or
                // not.
                Log.d("info", BitmapCompress.pathArray.size()+"");
                break;

            case REQUEST_PREVIEW:
                if (resultCode == RESULT_OK) {
                    // The preview returns the paths to delete. A null list changes nothing, and
                    // ArrayList.remove on a path that is not in mSelectPath just returns false.
                    ArrayList<String> mDelPaths = data.getStringArrayListExtra("select_result");
                    if(mDelPaths==null){
                    }else{
                        for(int i=0;i<mDelPaths.size();i++){
                            //将大图及已选路径进行相对应的删减
                            try {
                                BitmapCompress.pathArray.remove(mDelPaths.get(i));
                                mSelectPath.remove(mDelPaths.get(i));
                                gridadapter.notifyDataSetChanged();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }
    /**
     * Clears the static path list, sets BitmapCompress.max to 0 and finishes. Because this state
     * is static, it outlives this activity unless it is reset here.
     */
    public void bitmapClear(){
        BitmapCompress.pathArray.clear();
        BitmapCompress.max=0;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: it clears the static image state and finishes, then returns true
        // so the default back handling does not also run.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            bitmapClear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
