/*
 * Collects a feedback message, an optional contact text and at most one picture, then sends them
 * as JSON. Tapping send checks the network and the content, shows a loading dialog and posts
 * message 300 to mHandler. The handler uploads the first selected picture and posts the feedback
 * once the picture's address returns, or posts straight away when no picture is selected. The
 * selection lives in both mSelectPath and the static BitmapCompress.pathArray, which
 * onActivityResult and message 200 keep in step. Every exit path clears that static state and
 * finishes the screen.
 */
package com.sd.yule.ui.activity.detail;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.sd.yule.common.appinterface.CommonRqInterface;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.manager.UploadPicManager;
import com.sd.yule.common.select.MultiImageSelectorActivity;
import com.sd.yule.common.select.PreViewActivity;
import com.sd.yule.common.utils.AppUtils;
import com.sd.yule.common.utils.BitmapCompress;
import com.sd.yule.common.utils.DensityUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.ProgressHUD;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置--意见反馈页面
 */
public class FeedBackActivity extends BaseFragmentActivity{
    private TextView tvAppInfo;

    private EditText etTitle;       //标题
    private EditText etContent;   //内容
    private TitleBar mTitleBar;

    private GridView gvImages;   //图片展示
    private UpLoadGridAdapter gridadapter;  //适配器
    /**
     * Request codes that tell the selector result apart from the preview result in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_PREVIEW = 3;
    /**
     * Paths chosen in the selector; it stays null until the first successful selection and mirrors
     * BitmapCompress.pathArray.
     */
    private ArrayList<String> mSelectPath;
    /**
     * One limit drives the adapter, the grid's click range and the selector's max count, so only
     * one picture can be attached.
     */
    private static final int MAX_IMG = 1;   //图片最多多少张

    /**
     * Empty until an upload succeeds; postFeedBackContent adds a picture key only when this is
     * non-empty.
     */
    private String feedBackImageUrl = "";   //图片上传后回传的地址
    /**
     * Set by the post callbacks before the dialog is dismissed, so the dismiss listener reads the
     * final outcome.
     */
    private boolean isPostSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_feedback);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //默认隐藏键盘
        // pathArray and max are static, so they outlive this activity; a selection left by another
        // screen would otherwise appear in this grid.
        BitmapCompress.pathArray.clear();
        BitmapCompress.max = 0;
        initViews();
        initImagesGridView();
    }


    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(UIUtils.getString(R.string.title_suggestion));
        mTitleBar.setLeftViewText("取消");
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                // Clearing and finishing run as a later message on the main thread rather than
                // inside the title bar callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapClear();
                        FeedBackActivity.this.finish();
                    }
                });
            }
        });
        etTitle = (EditText) findViewById(R.id.et_act_feedback_comments_title);
        etContent = (EditText) findViewById(R.id.et_act_feedback_comments_content);
        tvAppInfo = findView(R.id.item_act_feedback_info);

        mTitleBar.setRightViewText("发送");
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
               // Without a connection, nothing is validated or sent and only a toast is shown.
               if(NetUtils.isConnected(FeedBackActivity.this)){
                   btnRightListener();
               }else{
                   AppToast.showShortToast(R.string.no_net);
               }
            }
        });
        // For display only; the request builds its own values and adds the manufacturer to the
        // model.
        tvAppInfo.setText("设备：" + AppUtils.getModel() + "  系统：" + Build.VERSION.RELEASE + "  客户端版本：" + AppUtils.getVersionName(this));
    }

    private void btnRightListener() {
        String editContent = etContent.getText().toString().trim();
        // The text is trimmed first, so whitespace-only content counts as empty.
        if(StringUtils.isNullEmpty(editContent)){
            AppToast.showShortToast("请输入内容!");
        } else{
            showLoading("提交反馈中....", new ProgressHUD.OnDialogDismiss() {

                @Override
                public void onDismiss() {
                    // The screen closes only when the post succeeded, and clears the shared
                    // picture selection as back does. After a failure the dialog dismisses but the
                    // typed feedback stays for another try.
                    if (isPostSuccess) {
                        bitmapClear();
                    }
                }
            });
            // Message 300 arrives 100 ms later, so the upload or post starts from the handler
            // after the loading dialog is shown.
            mHandler.sendEmptyMessageDelayed(300, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBackPage"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBackPage");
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

    private void initImagesGridView(){
        gvImages = findView(R.id.gv_act_feedback_comments_images);
        // The adapter receives mHandler, which is how message 200 with a path to remove can reach
        // this screen.
        gridadapter = new UpLoadGridAdapter(this, mHandler, MAX_IMG);
        gvImages.setAdapter(gridadapter);
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With MAX_IMG at 1, only the cell at position 0 reacts. With no picture, 0 equals
                // the list size, so the selector opens. With one picture, the size is 1, so
                // position 0 opens the preview.
                if((position + 1) <= MAX_IMG){
                    //显示添加图片
                    if(position == BitmapCompress.pathArray.size()){
                        if(position >= 1){
                            //一张图片时，进入大图预览
                            GoPreView(position - 1);
                        }else{
                            //进入多图选择界面
                            Intent intent = new Intent(FeedBackActivity.this, MultiImageSelectorActivity.class);
                            // 是否显示调用相机拍照
                            intent.putExtra("show_camera", true);
                            // 最大可选择图片数量
                            intent.putExtra("max_select_count", MAX_IMG);
                            // 选择模式
                            intent.putExtra("select_count_mode", 0);
                            // 默认选择
                            if(mSelectPath != null && mSelectPath.size()>0){
                                // Passing the current paths lets the selector start with them
                                // already marked.
                                intent.putExtra("default_list", mSelectPath);
                            }
                            startActivityForResult(intent, REQUEST_IMAGE);
                        }
                    }else{
                        //大图预览
                        GoPreView(position);
                    }
                }
            }
        });
        gvImages.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 此接口在onCreat没有绘制view时，看不到具体的大小
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {

                int height = gvImages.getHeight();
                int width = gvImages.getWidth();
                int columnSpace = DensityUtils.dp2px(FeedBackActivity.this, 12);    //gvImages的间隔设置为12
                // The width is split into four columns with three gaps. For example, a width of
                // 1080 px at a density of 3 gives a 36 px gap, and (1080 − 108) / 4 = 243 px per
                // item.
                int columnWidth = (width - (3 * columnSpace)) / 4;  // 去掉3个间隔，一行4个的图片大小
                gridadapter.setItemSize(columnWidth);
                // The listener removes itself after its first layout pass so the size is set only
                // once. Older APIs offer only the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    gvImages.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    gvImages.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    //进入大图预览
    public void GoPreView(int position){
        Intent intent = new Intent(FeedBackActivity.this, PreViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imglist", mSelectPath);
        bundle.putInt("position", position);
        bundle.putBoolean("isFromPage", true);
        intent.putExtra("b", bundle);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_IMAGE:

                if (resultCode == RESULT_OK) {
                    // The selector returns the whole new selection, so pathArray is cleared and
                    // refilled to match it rather than appended to.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    BitmapCompress.pathArray.clear();
                    for (int i = 0; i < mSelectPath.size(); i++) {

                        try {
                            BitmapCompress.pathArray.add(mSelectPath.get(i));
                            gridadapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.d("info", "" + BitmapCompress.pathArray.size());
                break;
            case REQUEST_PREVIEW:

                if (resultCode == RESULT_OK) {
                    // The preview returns the paths the user deleted under the same key, and each
                    // is removed from both lists.
                    ArrayList<String> mDelPaths = data.getStringArrayListExtra("select_result");
                    if (mDelPaths != null) {
                        for (int i = 0; i < mDelPaths.size(); i++) {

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
            default:
                break;
        }
    }

    /**
     * Every caller leaves the screen, because finishing is part of the clearing step.
     */
    public void bitmapClear(){
        BitmapCompress.pathArray.clear();
        BitmapCompress.max = 0;

        this.finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bitmapClear();
            // Returning true consumes back, so the default handling never runs. Clearing finishes
            // the activity instead.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
    //定义Handler对象
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // Message 200 carries a path in obj and drops it from both selection lists, so
                    // the grid and the preview list stay the same.
                    String path = (String) msg.obj;
                    BitmapCompress.pathArray.remove(path);
                    mSelectPath.remove(path);
                    gridadapter.notifyDataSetChanged();
                    gridadapter.notifyDataSetChanged();
                    break;
                case 300:
                    // Only the first path is uploaded, which matches the one-picture limit.
                    if(BitmapCompress.pathArray.size() > 0){
                        String imagePath = BitmapCompress.pathArray.get(0);
                        // 上传图片七牛服务器
                        uploadImage(imagePath);
                    }else{
                        postFeedBackContent();
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    private void uploadImage(String imagePath){
        Logger.e("---------imagePath = " + imagePath);
        try {
            // Reading or resizing the file can throw IOException. The catch below then reports the
            // error and dismisses the dialog, leaving the typed text in place.
            Bitmap bitmap = BitmapCompress.revitionImageSize(imagePath);
            UploadPicManager.getInstance().uploadImage(bitmap, new CommonRqInterface() {
                @Override
                public void callBackSuccess(Object object) {
                    Logger.e("-----------------七牛上传图片成功----------------" + object.toString());
                    // The returned address is kept in the field that postFeedBackContent reads as
                    // picUrl, so the field must be set before the post runs.
                    feedBackImageUrl = (String) object;
                    //成功后提交资料
                    postFeedBackContent();
                }

                @Override
                public void callBackFailed() {
                    Logger.e("-----------------七牛上传图片失败!");
                    AppToast.showLongToast(FeedBackActivity.this ,"反馈失败,请重新提交反馈!");
                    // On upload failure no feedback is posted. The dismiss listener sees
                    // isPostSuccess as false and keeps the screen open.
                    dismissLoading();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            AppToast.showLongToast(FeedBackActivity.this , "提交数据异常,请重新提交反馈!");
            dismissLoading();
        }
    }

    private void postFeedBackContent(){
        String url = "https://api.example/entertainmentremit/app/v1.1.0/user/postFeedBack";
        // The text of the title field is sent under the email key, and only when it is non-empty.
        String mEmail = etTitle.getText().toString().trim();
        String mContent = etContent.getText().toString().trim();
        String phoneModel = AppUtils.getManufacturer() + "-" + AppUtils.getModel();
        String phoneVersion = "Android" + Build.VERSION.RELEASE;
        String appVersion = AppUtils.getVersionName(this);
        String picUrl = feedBackImageUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", mContent);
            jsonObject.put("phonemodel",phoneModel);
            jsonObject.put("systemVersion",phoneVersion);
            jsonObject.put("clientVersion",appVersion);
            if(!StringUtils.isNullEmpty(mEmail)){
                jsonObject.put("email",mEmail);
            }
            // The user id is included only for a logged-in user; anonymous feedback omits it.
            if(SPUtils.isLogin(this)){
                int userId = SPUtils.getUserID(this);
                jsonObject.put("userId",userId);
            }
            if(!StringUtils.isNullEmpty(picUrl)){
                jsonObject.put("picture",picUrl);
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the request still goes out with whatever fields
            // were already put.
            e.printStackTrace();
        }
        StringEntity mStringEntity = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
        Logger.e("-------Url = " + url);
        AsyncTaskCallBack.getInstance().postRequest(this, url, mStringEntity, "FeedBackRequest", new SNetworkInterface() {

            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                // Callbacks are matched by the request tag passed to postRequest, so only this
                // request's replies are handled.
                if(requestIdentity.equals("FeedBackRequest")){
                    boolean isSuccess = CommonJson.instance(FeedBackActivity.this).requestIsSuccess(jsonObject.toString());
                    if(isSuccess){
                        isPostSuccess = true;
                        // The flag is set before dismissing because dismissal runs the listener in
                        // btnRightListener, which decides from it whether to clear and close.
                        dismissLoading(isPostSuccess ,"反馈成功");
                    }else{
                        isPostSuccess = false;
                        String errorMsg = CommonJson.instance(FeedBackActivity.this).getResultMessageField(jsonObject.toString());
                        // When the server gives no message, a generic failure text is shown
                        // instead.
                        if(StringUtils.isNullEmpty(errorMsg)){
                            dismissLoading(isPostSuccess ,"反馈失败");
                        }else{
                            dismissLoading(isPostSuccess ,errorMsg);
                        }
                    }
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if(requestIdentity.equals("FeedBackRequest")){
                    isPostSuccess = false;
                    dismissLoading(isPostSuccess ,"反馈失败");
                }
            }
            // Nothing runs here; success and failure are handled fully in the two callbacks above.
            @Override
            public void callBackFinished(boolean isSuccess ,String requestIdentity) {
            }
        });
    }
}
