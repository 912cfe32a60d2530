/*
 * Lets the user edit a personal list of interest tags by drawing from a server-supplied list of
 * hot tags, adding custom tags, and saving the result. Each list is shown through its own adapter;
 * row actions arrive as Handler messages, and custom text arrives through the EditDialog callback.
 * All of these edit myInterestingData, which is the one list that is shown, saved and cached. On
 * start the page shows the cached tags if there are any, and otherwise loads them from the server
 * first. Save posts the joined list together with the user id. The loading dialog's dismiss
 * callback closes the page only if the post set isPostSuccess.
 */
package com.sd.yule.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.sd.yule.R;
import com.sd.yule.adapter.InterestingLabsAdapter;
import com.sd.yule.common.appinterface.SNetworkInterface;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.NetUtils;
import com.sd.yule.common.utils.SPUtils;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.views.ListViewForScrollView;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.dialog.EditDialog;
import com.sd.yule.common.widget.dialog.ProgressHUD;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.helper.InterestingHelper;
import com.sd.yule.support.http.AsynHttpUtil;
import com.sd.yule.support.http.AsyncTaskCallBack;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.support.http.json.InterestingLabsJson;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣标签设置页面
 */
public class InterestingLabsAct extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Built with mode 0 and paired with lvMyInteresting; the hot adapter uses mode 1. Both share
     * mHandler, whose cases 111 and 222 remove a tag from the personal list or add one from the
     * hot list.
     */
    private InterestingLabsAdapter myInterestingLabsAdapter;
    private InterestingLabsAdapter hotInterestingLabsAdapter;

    private TitleBar mTitleBar;
    private ListViewForScrollView lvMyInteresting;
    private ListViewForScrollView lvInteresting;
    private TextView btnSave;
    private TextView btnUpdate;
    private TextView btnAddLab;

    /**
     * The shared backing list for the personal tags. Loads replace it outright, the add and remove
     * methods change it in place, and save turns it into one string. The 30-tag cap is checked
     * only when a tag is added, so a loaded list is not trimmed.
     */
    List<String> myInterestingData = new ArrayList<>();

    /**
     * Each save callback sets this before it calls dismissLoading, because the onDismiss listener
     * in onClick reads it to decide whether to finish.
     */
    private boolean isPostSuccess = false;

    /**
     * msg.arg1 carries the row position in the list that the message refers to.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 从我的标签中移除
                case 111:
                    int position = msg.arg1;
                    removeUpdateList(position);
                    break;
                // 从热门标签中添加
                case 222:
                    int p = msg.arg1;
                    addUpdateList(p);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Text typed into the custom-tag dialog goes through the same string path as a hot tag, so
     * trimming, the duplicate check and the 30-tag cap all apply to it.
     */
    EditDialog.Dialogcallback dialogcallback = new EditDialog.Dialogcallback() {

        @Override
        public void sendMessage(String content) {
            addUpdateList(content);
        }
    };
    /**
     * These codes are passed with each GET and come back as requestIdentity, so one callback
     * object can tell the personal-tag reply from the hot-tag reply.
     */
    private String myInterestLabsCode = "getMyInterestLabs_request";
    private String hotInterestLabsCode = "getHotInterestLabs_request";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_ui_act_interesting_labs);
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visible stretch is counted
        // as one page view.
        MobclickAgent.onPageStart("InterestingLabsPage");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InterestingLabsPage");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("兴趣标签");
        mTitleBar.setLeftViewText("取消", R.color.white, R.color.text_color_pressed);
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                // Cancelling discards any unsaved edits, because the local tag cache changes only
                // after a server load or a successful save.
                InterestingLabsAct.this.finish();
            }
        });
        btnSave = (TextView) findViewById(R.id.act_interesting_btn_save);
        btnSave.setOnClickListener(this);

        btnUpdate = (TextView) findViewById(R.id.act_interesting_btn_update);
        btnUpdate.setOnClickListener(this);

        btnAddLab = (TextView) findViewById(R.id.interesting_item_tv_right);
        btnAddLab.setOnClickListener(this);
        btnAddLab.setBackgroundResource(R.drawable.red_round_border);

        lvMyInteresting = (ListViewForScrollView) findViewById(R.id.act_interesting_lv_my_interesting);
        lvInteresting = (ListViewForScrollView) findViewById(R.id.act_interesting_lv_interesting);

        // 0: 我的标签, 1: 热门标签
        myInterestingLabsAdapter = new InterestingLabsAdapter(this, 0, mHandler);
        hotInterestingLabsAdapter = new InterestingLabsAdapter(this, 1, mHandler);

        lvMyInteresting.setAdapter(myInterestingLabsAdapter);
        lvInteresting.setAdapter(hotInterestingLabsAdapter);

        /**
         * 获取兴趣标签
         */
        List<String> myData = InterestingHelper.instance(this).getMyInterestingList();
        // Both branches end up requesting hot tags. With a non-empty cache, the hot list is
        // fetched at once. Otherwise the personal tags are fetched by GUID, and their success
        // handler chains the hot request. If that first request fails, the hot list is never
        // loaded.
        if (myData != null && myData.size() > 0) {
            myInterestingData = myData;
            myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, true);
            String url = "https://app-server.example/entertainmentremit/app/v1.1.0/interest/getList";
            getInterestLabs(url, hotInterestLabsCode);
        } else {
            String userGUID = SPUtils.getUserGUID(this);
            String url = "https://app-server.example/entertainmentremit/app/v1.1.0/user/getLableList?guid=" + userGUID;
            getInterestLabs(url, myInterestLabsCode);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh re-fetches the hot list and replaces what the hot adapter shows; the
            // personal list is left as it is.
            case R.id.act_interesting_btn_update:
                String url = "https://app-server.example/entertainmentremit/app/v1.1.0/interest/getList";
                getInterestLabs(url, hotInterestLabsCode);
                break;
            case R.id.interesting_item_tv_right:
                EditDialog.getInstance().showEditDialog(this, "输入自定义标签，最多8个字", 8, dialogcallback);
                break;
            case R.id.act_interesting_btn_save:
                // Network is checked first, then login. The loading dialog is shown before the
                // post starts so that its dismiss listener is already in place when a save
                // callback dismisses it.
                if (NetUtils.isConnected(this)) {
                    if (SPUtils.isLogin(this)) {
                        showLoading("保存标签中....",
                                new ProgressHUD.OnDialogDismiss() {

                                    @Override
                                    public void onDismiss() {
                                        if (isPostSuccess) {
                                            InterestingLabsAct.this.finish();
                                        }
                                    }
                                });
                        // The same joined string is posted to the server and, on success, written
                        // to the local cache.
                        String strSave = StringUtils.listToString(myInterestingData);
                        Logger.e("-----------strSave = " + strSave);
                        saveInterestLabs(strSave);
                    } else {
                        AppToast.showCustomToast("请登录再保存,OK?", 2000);
                    }

                } else {
                    AppToast.showCustomToast(UIUtils.getString(R.string.net_unusable));
                }


                break;
            default:
                break;
        }
    }


    /**
     * 根据position更新列表
     *
     * @param pos
     */
    private void addUpdateList(int pos) {
        // A null item is skipped so that nothing is added; otherwise the tag text goes through the
        // same checks as custom input.
        String strItem = hotInterestingLabsAdapter.getItem(pos);
        if (strItem != null) {
            addUpdateList(strItem);
        }

    }

    /**
     * The content is trimmed, and a blank result is dropped without a message. Next comes the
     * duplicate check, then the cap: for example, " 电影 " becomes "电影" and is rejected with a toast
     * if already present, and a 31st distinct tag is refused once the list holds 30.
     */
    private void addUpdateList(String content) {
        if (myInterestingLabsAdapter != null) {
            content = content.trim();
            if (content.length() == 0) {
                return;
            }
            if (InterestingHelper.useLoop(myInterestingData, content)) {
                AppToast.showCustomToast("已经添加过了,添加点别的吧");
            } else if (myInterestingData.size() >= 30) {
                AppToast.showCustomToast("最多只能添加30个兴趣标签");
            } else {
                String s = content.trim();
                myInterestingData.add(s);
                myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, false);
            }
        }
    }

    /**
     * 根据position更新列表
     *
     * @param pos
     */
    private void removeUpdateList(int pos) {
        // The only guard is a non-empty list. A position outside 0..size-1 would make List.remove
        // throw IndexOutOfBoundsException.
        if (myInterestingLabsAdapter != null && myInterestingData.size() > 0) {
            myInterestingData.remove(pos);
            myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, false);
        }
    }

    /**
     * 获取兴趣标签
     *
     * @param url
     */
    private void getInterestLabs(String url, final String requestCode) {
        Logger.e("--------------get interest labs url = " + url);
        // One callback serves both request codes and branches on requestIdentity.
        AsyncTaskCallBack.getInstance().getRequest(this, url, requestCode, false, new SNetworkInterface() {
            @Override
            public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
                if (requestIdentity.equals(myInterestLabsCode)) {
                    String url = "https://app-server.example/entertainmentremit/app/v1.1.0/interest/getList";
                    // The hot-tag request is fired before the personal reply is parsed, so it runs
                    // whether or not "name" is present.
                    getInterestLabs(url, hotInterestLabsCode);
                    String strLabs = CommonJson.instance(InterestingLabsAct.this).getSigleStringValue(jsonObject.toString(), "name");
                    Logger.e("--------json strLabs = " + strLabs);
                    // A null "name" value leaves the list and the cache untouched. If strToList
                    // returns null, the old list is kept, but the raw string is still cached and
                    // the adapter is refreshed.
                    if (strLabs != null) {
                        List<String> myData = InterestingHelper.instance(InterestingLabsAct.this).strToList(strLabs);
                        if (myData != null) {
                            myInterestingData = myData;
                        }
                        myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, true);
                        InterestingHelper.instance(InterestingLabsAct.this).saveMyInteresting(strLabs);
                    }
                }
                if (requestIdentity.equals(hotInterestLabsCode)) {
                    List<String> hotInterestingData = InterestingLabsJson.instance(InterestingLabsAct.this)
                            .getHotInterestLabs(jsonObject.toString());
                    hotInterestingLabsAdapter.updateDataSetChanged(hotInterestingData, true);
                }
            }

            @Override
            public void callBackFailed(String requestIdentity) {
                if (requestIdentity.equals(myInterestLabsCode)) {
                    // When the server fetch fails, the page falls back to the cached tags, keeping
                    // the current list if the cache gives null. No hot request is chained on this
                    // path.
                    List<String> myData = InterestingHelper.instance(InterestingLabsAct.this).getMyInterestingList();
                    if (myData != null) {
                        myInterestingData = myData;
                    }
                    myInterestingLabsAdapter.updateDataSetChanged(myInterestingData, true);
                }
                // A failed hot request leaves the hot list as it was.
                if (requestIdentity.equals(hotInterestLabsCode)) {

                }
            }

            @Override
            public void callBackFinished(boolean isSuccess, String requestIdentity) {

            }
        });
    }

    /**
     * 发送兴趣标签
     *
     * @param interestLabs
     */
    private void saveInterestLabs(final String interestLabs) {
        // Posts a JSON body of the form {"name": joined tags, "userId": id}. The JSONObject
        // success path decides the outcome from requestIsSuccess on the body, and only that path
        // caches the tags and sets isPostSuccess. A JSONArray body and each overridden failure
        // report "保存失败", and the page stays open.
        final int userId = SPUtils.getUserID(InterestingLabsAct.this);
        String url = "https://app-server.example/entertainmentremit/app/v1.1.0/user/addLable";
        Logger.e(userId + "--------------save interest labs url = " + url);
        try {
            JSONObject tJsonObject = new JSONObject();
            tJsonObject.put("name", interestLabs);
            tJsonObject.put("userId", userId);
            StringEntity mStringEntity = new StringEntity(tJsonObject.toString(), ContentType.APPLICATION_JSON);
            AsynHttpUtil.post(InterestingLabsAct.this, url, mStringEntity,
                    "application/json;charset=UTF-8", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Logger.e("=====================save Interesting labs uploadToken success!!!!" + response.toString());
                            boolean isSuccess = CommonJson.instance(InterestingLabsAct.this).requestIsSuccess(response.toString());
                            if (isSuccess) {
                                InterestingHelper.instance(InterestingLabsAct.this).saveMyInteresting(interestLabs);
                                isPostSuccess = true;
                                dismissLoading(isPostSuccess, "保存成功");
                            } else {
                                isPostSuccess = false;
                                // The server's own message is shown when it is non-empty;
                                // otherwise the generic failure text is used.
                                String errorMsg = CommonJson.instance(InterestingLabsAct.this).getResultMessageField(response.toString());
                                if (StringUtils.isNullEmpty(errorMsg)) {
                                    dismissLoading(isPostSuccess, "保存失败");
                                } else {
                                    dismissLoading(isPostSuccess, errorMsg);
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Logger.e("=====================save Interesting labs uploadToken failed!!!!" + throwable.toString());
                            isPostSuccess = false;
                            dismissLoading(isPostSuccess, "保存失败");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            isPostSuccess = false;
                            dismissLoading(isPostSuccess, "保存失败");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            isPostSuccess = false;
                            dismissLoading(isPostSuccess, "保存失败");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            isPostSuccess = false;
                            dismissLoading(isPostSuccess, "保存失败");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
