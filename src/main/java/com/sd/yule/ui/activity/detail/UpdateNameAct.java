/*
 * Lets the user edit their nickname. It prefills an edit field from the "name" extra and shows a
 * clear icon only while the field has text. The right title action trims and checks the text, then
 * sends it as a token request tagged with updateNameRequestId. The base activity's callbacks route
 * replies by that tag: a zero result code hands the trimmed name back to the caller as "newName"
 * with RESULT_OK and finishes, while a failure shows a toast. The loading HUD opened before the
 * request is closed again in the success, finished and failed callbacks.
 */
package com.sd.yule.ui.activity.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sd.yule.R;
import com.sd.yule.common.manager.ThemeManager;
import com.sd.yule.common.utils.KeyBoardUtils;
import com.sd.yule.common.utils.Logger;
import com.sd.yule.common.utils.StringUtils;
import com.sd.yule.common.utils.ToolForGe;
import com.sd.yule.common.utils.UIUtils;
import com.sd.yule.common.widget.TitleBar;
import com.sd.yule.common.widget.toast.AppToast;
import com.sd.yule.support.http.json.CommonJson;
import com.sd.yule.ui.activity.UserInfoActivity;
import com.sd.yule.ui.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 修改昵称
 */
public class UpdateNameAct extends BaseFragmentActivity {
    private EditText etUserName;
    private TitleBar mTitleBar;
    private ImageView ivDel;
    /**
     * Tag sent with the request and compared in each callback, so replies to other requests made
     * through the base activity are ignored here.
     */
    private String updateNameRequestId = "update_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the translucent status bar with the current theme color before the layout is set.
        UIUtils.applyKitKatTranslucency(this, ThemeManager.with(this).getCurrentColor());

        setContentView(R.layout.ht_ui_update_name);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateNamePage"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateNamePage");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("昵称");
        mTitleBar.setLeftViewText("取消", R.color.white, R.color.text_color_pressed);
        // Cancel finishes without calling setResult, so the caller gets no "newName" extra.
        mTitleBar.setOnBackListener(new TitleBar.ITitleBackListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }
        });

        mTitleBar.setRightViewText("完成", R.color.white, R.color.text_color_pressed);
        mTitleBar.setOnRightListener(new TitleBar.ITitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // Whitespace-only input trims to empty and gets the empty-name toast; otherwise
                // the trimmed text, e.g. "  Tom " becoming "Tom", goes on to the length check.
                String uName = etUserName.getText().toString().trim();
                if (etUserName.getText().toString().trim().length() > 0) {
                    updateNameRequest(uName);
                } else {
                    AppToast.showCustomToast("新昵称不能为空!");
                }
            }
        });

        etUserName = (EditText) findViewById(R.id.et_act_update_name_newname);
        ivDel = (ImageView) findViewById(R.id.iv_act_update_name_del);
        ToolForGe.setPressImage(ivDel, R.drawable.ic_search_del_normal, R.drawable.ic_search_del_press);
        // initData runs last because it uses both etUserName and ivDel, found just above.
        initData();
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String strName;
            strName = bundle.getString("name");
            // Only a non-empty existing name is shown, with the cursor at its end and the clear
            // icon revealed; otherwise the icon keeps its layout visibility.
            if (!StringUtils.isNullEmpty(strName)) {
                etUserName.setText(strName);
                etUserName.setSelection(strName.length());
                ivDel.setVisibility(View.VISIBLE);
            }
        }
        KeyBoardUtils.displaySoftInput(etUserName, 600);
        // The watcher is added after the prefill, so the setText above does not reach it, which is
        // why the icon is shown directly there.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivDel.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so hiding it does not
                    // move the field.
                    ivDel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires onTextChanged, which hides the icon as well; the
                // next line sets the same state directly.
                etUserName.setText("");
                ivDel.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 提交新昵称，长度须为2-16个字符
     */
    private void updateNameRequest(String name) {
        int length = name.toString().length();
        Logger.e(length + "------------------name length = " + name.length());
        // Length counts UTF-16 chars, so "a" fails, "ab" passes and a 17-char name fails; each
        // Chinese character counts as one.
        if (length < 2 || length > 16) {
            AppToast.showCustomToast("昵称长度必须为2-16个字符");
        } else {
            // The keyboard is closed and the HUD shown before sending; the callbacks below close
            // the HUD.
            KeyBoardUtils.closeKeybord(etUserName, this);
            showLoadingHUD("正在修改");
            // The nickname is URI-encoded into the query string, so spaces and non-ASCII
            // characters reach the server intact.
            hasTokenRequest("https://api.example/entertainmentremit/app/v1.1.0/user/updatenickname/",
                    "?nickName=" + Uri.encode(name), updateNameRequestId, null);
        }
    }


    @Override
    public void callBackSuccess(JSONObject jsonObject, String requestIdentity) {
        super.callBackSuccess(jsonObject, requestIdentity);
        if (requestIdentity.equals(updateNameRequestId)) {
            closeLoadingHUD();
            // Any non-zero code leaves the screen open; only code 0 returns a result and finishes.
            int code = CommonJson.instance(this).getCode(jsonObject.toString(), true);
            if (code == 0) {
                // "newName" is read back from the field and trimmed, matching the value that
                // was sent.
                String uName = etUserName.getText().toString().trim();
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("newName", uName);
                setResult(RESULT_OK, intent);
                AppToast.showShortToast(this, "修改昵称成功!");
                this.finish();
            }
        }
    }

    @Override
    public void callBackFinished(boolean isSuccess, String requestIdentity) {
        super.callBackFinished(isSuccess, requestIdentity);
        // Closes the HUD for every request identity, whatever the outcome.
        closeLoadingHUD();
    }

    @Override
    public void callBackFailed(String requestIdentity) {
        super.callBackFailed(requestIdentity);
        // The failure toast appears only for this screen's own request.
        if (requestIdentity.equals(updateNameRequestId)) {
            AppToast.showShortToast(this, "修改昵称失败!");
            closeLoadingHUD();
        }
    }
}
